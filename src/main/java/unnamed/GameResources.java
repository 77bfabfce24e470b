/*
 * A single instance that hands out the network settings stored in AppSettings and one shared
 * SoundPlayer.
 */
package unnamed;

/**
 * 游戏资源：网络设置与声音播放器
 */
public final class GameResources {
	private static GameResources instance = null;
	private static SoundPlayer soundPlayer = null;

	private GameResources() {
	}

	public static GameResources getInstance() {
		if (instance == null) {
			instance = new GameResources();
		}
		return instance;
	}

	public String[] getSettings() {
		return AppSettings.getInstance().getDefaults();
	}

	public static SoundPlayer getSoundPlayer() {
		if (soundPlayer == null) {
			// The player's on/off state is the music setting at the first call; later
			// setMusicEnabled calls do not change it.
			soundPlayer = new SoundPlayer(AppSettings.getInstance().isMusicEnabled());
		}
		return soundPlayer;
	}
}
