/*
 * Runs the real loop thread. Its paints end the splash and its updates finish loading. The exit
 * confirmation is answered no, then yes, and SOFT_RIGHT on the exit page stops the loop.
 */
package com.valroto.laundry;

import static org.junit.Assert.*;

import java.util.Iterator;

import org.junit.Test;

import unnamed.Phone;
import unnamed.GameUtil;

public class QuitTest {

	private static boolean loopRunning() {
		// The loop counts as running while any thread's stack contains GameCanvas.run.
		Iterator stacks = Thread.getAllStackTraces().values().iterator();
		while (stacks.hasNext()) {
			StackTraceElement[] stack = (StackTraceElement[]) stacks.next();
			for (int i = 0; i < stack.length; i++) {
				if (stack[i].getClassName().equals("unnamed.GameCanvas") && stack[i].getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theLoopRunsTheScreenUntilQuitFromTheExitScreen() throws Exception {
		Phone.start();
		LaundryMenuScreen screen = Phone.fresh();
		// the loop's own paints end the splash
		GameMidlet.getGame().setPaused(false);
		// 4000 ms is twice the splash time.
		Thread.sleep(4000);
		Phone.pause();
		assertEquals(2, screen.state);
		Phone.press(Phone.SOFT_RIGHT);
		// and its own updates fill the loading bar
		screen.setState((byte)13);
		GameMidlet.getGame().setPaused(false);
		Thread.sleep(4000);
		Phone.pause();
		assertEquals(14, screen.state);

		screen.setState((byte)3);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertTrue(screen.isConfirmShown());
		Phone.press(Phone.SOFT_RIGHT);
		assertFalse(screen.isConfirmShown());
		Phone.press(Phone.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(18, screen.state);
		Phone.frame();
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(GameUtil.defaults[3], Phone.requests(1).elementAt(0));

		assertTrue(loopRunning());
		Phone.press(Phone.SOFT_RIGHT);
		// 500 ms covers the loop's 100 ms sleep before it checks running again.
		Thread.sleep(500);
		assertFalse(loopRunning());
	}
}
