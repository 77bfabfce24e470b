/*
 * Plays through the real menu screen on the simulated phone. It covers the level map, picking and
 * dropping garments, the pause menu, the result screen, score submission and saved progress across
 * a restart.
 */
package com.valroto.laundry;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import unnamed.GameUtil;
import unnamed.Phone;

public class PlayTest {

	@Before
	public void setUp() throws Exception {
		Phone.start();
	}

	private static int pixel(Image frame, int x, int y) {
		int[] rgb = new int[1];
		frame.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	private static boolean paused(LaundryMenuScreen screen) throws Exception {
		return ((Boolean) Phone.get(screen, "paused")).booleanValue();
	}

	@Test
	public void theLevelMapLoadsAnUnlockedLevelAndRefusesALockedOne() {
		LaundryMenuScreen screen = Phone.fresh();
		screen.setState((byte)16);
		// LEFT selects a locked level, and the next FIRE closes its one-button dialog of type 1;
		// DOWN then reaches an unlocked level, which loads in exactly 21 frames.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertEquals(1, screen.getDialogType());
		Phone.frame();
		Phone.press(Phone.FIRE);
		assertEquals(-1, screen.getDialogType());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(13, screen.state);
		int frames = 0;
		while (screen.state == 13 && frames < 100) {
			Phone.frame();
			frames++;
		}
		assertEquals(21, frames);
		assertEquals(14, screen.state);
	}

	@Test
	public void playPicksFromTheReserveDropsOnTheBoardAndRefillsTheReserve() throws Exception {
		Board b = new Board(0);
		// The first FIRE takes the garment out of reserve slot 0, and the second puts it back.
		Phone.press(Phone.FIRE);
		assertNull(b.reserves()[0]);
		Phone.press(Phone.FIRE);
		assertNotNull(b.reserves()[0]);
		for (int c = 0; c < 5; c++) {
			while (b.cursorRow() > -1) {
				Phone.press(Phone.UP);
			}
			Phone.press(Phone.FIRE);
			// Column c is dropped on row c % 2, one or two DOWN presses below the reserve row.
			for (int r = 0; r <= c % 2; r++) {
				Phone.press(Phone.DOWN);
			}
			// The cursor is at row 1, column 1; LEFT and UP reach the filled cell at row 0, column
			// 0, where FIRE fails, and DOWN and RIGHT return.
			if (c == 1) {
				// an occupied cell keeps the garment in hand
				Phone.press(Phone.LEFT);
				Phone.press(Phone.UP);
				Phone.press(Phone.FIRE);
				Phone.press(Phone.DOWN);
				Phone.press(Phone.RIGHT);
			}
			Phone.press(Phone.FIRE);
			assertNotNull(b.cells[c % 2][c]);
			Image frame = Phone.frame();
			if (c < 4) {
				// A used slot stays empty until all five are used; after the loop the row is
				// refilled and the cursor is back at row -1, column 0.
				assertNull(b.reserves()[c]);
				Phone.press(Phone.RIGHT);
			} else {
				// score 0, the target -1000 and the timer in the board's digits
				assertEquals(0x000000, pixel(frame, 65, 278));
				assertEquals(0x0b5394, pixel(frame, 115, 278));
				assertEquals(0x000000, pixel(frame, 195, 105));
			}
		}
		for (int c = 0; c < 5; c++) {
			assertNotNull(b.reserves()[c]);
		}
		assertEquals(-1, b.cursorRow());
		assertEquals(0, b.cursorCol());
	}

	@Test
	public void thePauseMenuResumesSetsSoundShowsHelpOpensPagesAndLeaves() throws Exception {
		Board b = new Board(0);
		LaundryMenuScreen screen = b.screen;
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(paused(screen));
		Phone.frame();
		Phone.press(Phone.FIRE);
		assertFalse(paused(screen));

		// Offline, the second pause item asks to sign in; answering yes opens the page at index 1,
		// and the third item then opens the page at index 2 without asking.
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(95, screen.getDialogType());
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(GameUtil.defaults[1], Phone.requests(1).elementAt(0));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(GameUtil.defaults[2], Phone.requests(2).elementAt(1));

		// The fourth and fifth items open states 7 and 4, and SOFT_RIGHT from each returns to the
		// board, which is still paused.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(7, screen.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(14, screen.state);
		assertTrue(paused(screen));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(4, screen.state);
		Phone.frame();
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(14, screen.state);
		assertTrue(paused(screen));

		// The sixth item's dialog of type 4 closes on SOFT_RIGHT. Reopened and answered with
		// SOFT_LEFT, it leaves for state 3 unpaused.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(4, screen.getDialogType());
		Phone.frame();
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(-1, screen.getDialogType());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(3, screen.state);
		assertFalse(paused(screen));
	}

	@Test
	public void theResultScreenLeadsToTheNextLevelOrBackToTheMap() throws Exception {
		// Grade 2 with SOFT_LEFT loads level 1. Grade 0 with SOFT_LEFT, or grade 2 with
		// SOFT_RIGHT, returns to the map, state 16, keeping level 0.
		int[] grade = {2, 0, 2};
		int[] key = {Phone.SOFT_LEFT, Phone.SOFT_LEFT, Phone.SOFT_RIGHT};
		int[] next = {13, 16, 16};
		for (int n = 0; n < grade.length; n++) {
			LaundryMenuScreen screen = new Board(0).screen;
			screen.setResultGrade(grade[n]);
			screen.setState((byte)20);
			// the board shows dimmed behind the result
			int dimmed = pixel(Phone.frame(), 5, 5);
			assertTrue(dimmed != 0 && dimmed != 0xd9ead3);
			Phone.press(key[n]);
			assertEquals(next[n], screen.state);
			assertEquals(next[n] == 13 ? 1 : 0, ((Integer) Phone.get(screen, "currLevel")).intValue());
		}
	}

	private static void waitForSubmission(LaundryMenuScreen screen) throws InterruptedException {
		// Waits up to 20 × 50 ms = 1 s for the worker thread to leave state 2.
		for (int i = 0; i < 20 && screen.getSubmitState() == 2; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void submittingTheScoreFailsOfflineAndSucceedsSignedIn() throws Exception {
		LaundryMenuScreen screen = new Board(0).screen;
		screen.setState((byte)20);
		// KEY_5 submits the score. Offline the state ends in 1, and after startNetwork it ends in
		// 0. SOFT_RIGHT resets it to -1 while the result screen stays.
		Phone.press(Phone.KEY_5);
		waitForSubmission(screen);
		assertEquals(1, screen.getSubmitState());
		Phone.frame();
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(-1, screen.getSubmitState());
		assertEquals(20, screen.state);

		screen.startNetwork();
		Phone.press(Phone.KEY_5);
		waitForSubmission(screen);
		assertEquals(0, screen.getSubmitState());
		Phone.frame();
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(-1, screen.getSubmitState());
	}

	@Test
	public void savedProgressShowsOnTheLevelMapAfterARestart() throws Exception {
		Phone.fresh().saveData.recordScore(0, 1234);
		// Clearing ScoreStore's static store makes the next screen read the saved record, as it
		// would after a restart.
		Phone.set(ScoreStore.class, "store", null);
		LaundryMenuScreen screen = Phone.fresh();
		assertEquals(1234, screen.saveData.getBestScores()[0]);
		screen.setState((byte)16);
		Phone.frame();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(13, screen.state);
	}
}
