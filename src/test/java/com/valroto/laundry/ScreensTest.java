/*
 * Walks through the splash, the cover, the story pages, the main menu, the help and about pages,
 * the network pages and music on the simulated phone, with a fresh screen for each test.
 */
package com.valroto.laundry;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import unnamed.GameResources;
import unnamed.GameUtil;
import unnamed.Phone;

public class ScreensTest {
	private LaundryMenuScreen screen;

	@Before
	public void setUp() throws Exception {
		Phone.start();
		screen = Phone.fresh();
	}

	/** From the splash to the cover, the network question answered no. */
	private void toCover() {
		// FIRE skips the splash, the frame moves to the cover with its sign-in dialog, and
		// SOFT_RIGHT answers no.
		Phone.press(Phone.FIRE);
		Phone.frame();
		Phone.press(Phone.SOFT_RIGHT);
	}

	@Test
	public void splashEndsOnItsOwnOrOnAKeyAndTheCoverAsksToSignIn() throws Exception {
		Phone.frame();
		// 2100 ms passes the 2000 ms splash time, so the next frame leaves the splash without any
		// key.
		Thread.sleep(2100);
		Phone.frame();
		assertEquals(2, screen.state);
		assertEquals(95, screen.getDialogType());

		screen = Phone.fresh();
		Phone.frame();
		// One frame without a key keeps the splash, state 1.
		assertEquals(1, screen.state);
		Phone.press(Phone.KEY_5);
		Phone.frame();
		assertEquals(2, screen.state);
		assertEquals(95, screen.getDialogType());
	}

	@Test
	public void theNetworkQuestionSignsInOnYesAndClosesOnNo() {
		toCover();
		assertEquals(-1, screen.getDialogType());
		assertFalse(screen.isOnline());

		screen = Phone.fresh();
		Phone.press(Phone.FIRE);
		Phone.frame();
		// SOFT_LEFT answers yes and signs in.
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(-1, screen.getDialogType());
		assertTrue(screen.isOnline());
	}

	@Test
	public void theStoryPagesLeadToTheMainMenu() {
		toCover();
		Phone.frame();
		// UP on the cover opens state 101. Two more presses keep state 101, and a further FIRE
		// opens the main menu.
		Phone.press(Phone.UP);
		assertEquals(101, screen.state);
		Phone.frame();
		Phone.press(Phone.FIRE);
		Phone.frame();
		Phone.press(Phone.KEY_5);
		Phone.frame();
		assertEquals(101, screen.state);
		Phone.press(Phone.FIRE);
		assertEquals(3, screen.state);
		Phone.frame();
	}

	@Test
	public void theMainMenuWrapsAndOpensEachScreen() {
		screen.setState((byte)3);
		// LEFT from the first item wraps to the exit confirmation. After SOFT_RIGHT closes it,
		// RIGHT wraps back to the first item, which opens state 16.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertTrue(screen.isConfirmShown());
		Phone.frame();
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(16, screen.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, screen.state);

		// Moving 4, 5 and 6 items right opens states 7, 4 and 5, and as many LEFT presses return
		// to the first item.
		int[] item = {4, 5, 6};
		int[] opens = {7, 4, 5};
		for (int i = 0; i < item.length; i++) {
			for (int k = 0; k < item[i]; k++) {
				Phone.press(Phone.RIGHT);
			}
			Phone.press(Phone.FIRE);
			assertEquals(opens[i], screen.state);
			Phone.frame();
			Phone.press(Phone.SOFT_RIGHT);
			assertEquals(3, screen.state);
			for (int k = 0; k < item[i]; k++) {
				Phone.press(Phone.LEFT);
			}
		}
	}

	@Test
	public void helpScrollsAndAboutShows() {
		// Twice the help text overflows the page whatever width the phone's font gives a glyph.
		String help = screen.layout.getHelpText();
		// The doubled help text is in place only while setState wraps it, and is then restored.
		screen.layout.setHelpText(help + help);
		screen.setState((byte)4);
		screen.layout.setHelpText(help);
		Phone.frame();
		assertTrue(screen.scrollPanel.canScrollDown());
		assertFalse(screen.scrollPanel.canScrollUp());
		Phone.press(Phone.DOWN);
		assertTrue(screen.scrollPanel.canScrollUp());
		Phone.press(Phone.UP);
		assertFalse(screen.scrollPanel.canScrollUp());
		Phone.press(Phone.DOWN);
		Phone.frame();
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, screen.state);
		// Back on the menu, the panel is at its top line.
		assertFalse(screen.scrollPanel.canScrollUp());

		screen.setState((byte)5);
		Phone.frame();
		// The about text fits on one page.
		assertFalse(screen.scrollPanel.canScrollDown());
	}

	@Test
	public void leaderboardAndOnlineHubAskToSignInWhenOfflineAndOpenTheirPage() throws Exception {
		screen.setState((byte)3);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(95, screen.getDialogType());
		// No page is requested until the sign-in question is answered yes.
		assertTrue(Phone.requests.isEmpty());
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(GameUtil.defaults[1], Phone.requests(1).elementAt(0));

		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		// Once signed in, the second item opens its page with no dialog.
		assertEquals(-1, screen.getDialogType());
		assertEquals(GameUtil.defaults[2], Phone.requests(2).elementAt(1));
	}

	@Test
	public void moreGamesOpensItsPage() throws Exception {
		screen.setState((byte)3);
		for (int k = 0; k < 3; k++) {
			Phone.press(Phone.RIGHT);
		}
		Phone.press(Phone.FIRE);
		assertEquals(GameUtil.defaults[3], Phone.requests(1).elementAt(0));
	}

	@Test
	public void musicStartsOnlyOnceSoundIsSwitchedOn() {
		// With the player disabled, the cover starts no music. SOFT_LEFT in state 7 switches sound
		// on and plays, and SOFT_RIGHT there stops it.
		GameResources.getSoundPlayer().setEnabled(false);
		toCover();
		assertFalse(Phone.musicPlaying());

		screen.setState((byte)7);
		Phone.frame();
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(3, screen.state);
		assertTrue(Phone.musicPlaying());
		screen.setState((byte)7);
		Phone.press(Phone.SOFT_RIGHT);
		assertFalse(Phone.musicPlaying());
	}
}
