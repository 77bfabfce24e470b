package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.valroto.laundry.GameMidlet;
import com.valroto.laundry.LaundryMenuScreen;

/**
 * Test support: starts the game's MIDlet headless in MicroEmulator once per JVM, pauses its loop,
 * and lets a test press keys (raw key codes, through GameCanvas.keyPressed) and run frames.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, KEY_5 = 53;

	/** Addresses the MIDlet asked the emulator to open. */
	public static final Vector requests = new Vector();
	private static Image frame = null;
	private static boolean started = false;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				int at = text.indexOf("http");
				if (at >= 0) {
					requests.addElement(text.substring(at).trim());
				}
			}
		});
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", GameMidlet.class.getName()});
		long end = System.currentTimeMillis() + 20000;
		while (GameMidlet.getGame() == null || !GameMidlet.getGame().isShown()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the MIDlet did not show its canvas");
			}
			Thread.sleep(50);
		}
		frame = Image.createImage(240, 320);
		pause();
	}

	/** Stops the game loop, so that the test runs the frames. */
	public static void pause() throws InterruptedException {
		GameMidlet.getGame().setPaused(true);
		Thread.sleep(300);
	}

	/** A new main screen put in place as startApp does, signed out, with no page requests. */
	public static LaundryMenuScreen fresh() {
		LaundryMenuScreen screen = new LaundryMenuScreen();
		GameCanvas.setScreen(screen);
		NetService.online = false;
		requests.removeAllElements();
		return screen;
	}

	public static void press(int keyCode) {
		GameMidlet.getGame().keyPressed(keyCode);
	}

	/** One turn of the loop: update, then paint into a 240x320 image, which it returns. */
	public static Image frame() {
		GameCanvas.screen.update();
		GameCanvas.screen.paintScene(frame.getGraphics());
		return frame;
	}

	public static boolean musicPlaying() {
		return GameResources.getSoundPlayer().player != null;
	}

	/** Waits up to a second for the MIDlet's page requests. */
	public static Vector requests(int count) throws InterruptedException {
		for (int i = 0; i < 20 && requests.size() < count; i++) {
			Thread.sleep(50);
		}
		return requests;
	}

	public static Object get(Object target, String name) throws Exception {
		Field f = field(target, name);
		return f.get(target instanceof Class ? null : target);
	}

	public static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target instanceof Class ? null : target, value);
	}

	private static Field field(Object target, String name) throws Exception {
		Class c = target instanceof Class ? (Class) target : target.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
