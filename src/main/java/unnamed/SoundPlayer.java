/*
 * Plays a MIDI resource through one Player at a time and does nothing while disabled.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 背景音乐播放器，关闭时不播放
 */
public final class SoundPlayer {
	private boolean enabled;
	Player player = null;

	SoundPlayer(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Disabling does not stop a player that is already running; only stop does.
	 */
	public void setEnabled(boolean enable) {
		enabled = enable;
	}

	/**
	 * 播放MIDI资源，loopCount 为 -1 时循环不止；没有声音的设备照样继续游戏
	 */
	public void play(String path, int loopCount) {
		if (!enabled) {
			return;
		}
		// Closing the previous player first keeps at most one open.
		stop();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
			player.setLoopCount(loopCount);
			player.start();
		} catch (Exception e) {
			System.out.println("sound " + path + ": " + e);
		}
	}

	public void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
