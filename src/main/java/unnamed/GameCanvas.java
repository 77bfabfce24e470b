/*
 * A full-screen canvas whose run loop updates and then paints the static current screen at most
 * ten times a second. It turns raw key codes into one-bit masks for that screen. setScreen must
 * come before the loop, any paint or any key event.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import com.valroto.laundry.LaundryBaseScreen;

/**
 * 游戏画布：游戏主循环，把按键转成按键位交给当前场景
 */
public class GameCanvas extends Canvas implements Runnable {
	/**
	 * 当前场景
	 */
	static LaundryBaseScreen screen = null;
	/**
	 * 主循环是否继续，AppExit.finish 结束它
	 */
	static boolean running = true;
	private boolean paused = false;

	public GameCanvas(MIDlet midlet) {
		setFullScreenMode(true);
	}

	public static void setScreen(LaundryBaseScreen s) {
		screen = s;
	}

	public void setPaused(boolean pause) {
		paused = pause;
	}

	public void run() {
		while (running) {
			// While paused, the loop neither updates nor paints but keeps sleeping.
			if (!paused) {
				screen.update();
				repaint();
				serviceRepaints();
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		screen.paintScene(g);
	}

	protected void keyPressed(int keyCode) {
		int bit = toKeyBit(keyCode);
		// handleFirePress sees the key first; only a false return passes it on to handleKeyInput.
		if (!screen.handleFirePress(bit)) {
			screen.handleKeyInput(bit);
		}
	}

	protected void showNotify() {
		paused = false;
	}

	/**
	 * 数字键n为 1 << n，方向键、中键和左右软键各占一位，其它键为0
	 */
	private static int toKeyBit(int keyCode) {
		// KEY_NUM5 gives 1 << 5 = 0x20. Digits use 0x1 to 0x200, codes -1 to -7 take 0x400 to
		// 0x10000, and any other key yields 0.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return 1 << (keyCode - KEY_NUM0);
		}
		switch (keyCode) {
		case -1:
			return 0x400;
		case -2:
			return 0x800;
		case -3:
			return 0x1000;
		case -4:
			return 0x2000;
		case -5:
			return 0x4000;
		case -6:
			return 0x8000;
		case -7:
			return 0x10000;
		default:
			return 0;
		}
	}
}
