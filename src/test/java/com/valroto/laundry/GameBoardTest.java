/*
 * Checks board rules through the Board helper, starting a fresh phone for each test. It covers
 * lines of one type that clear and score, mixed lines that stay, the result after passing a level
 * or filling the board, and the cursor limits.
 */
package com.valroto.laundry;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import unnamed.Phone;

public class GameBoardTest {

	@Before
	public void setUp() throws Exception {
		Phone.start();
	}

	@Test
	public void aFullRowColumnOrDiagonalClearsAndScoresByType() throws Exception {
		// each line: its five cells as row, column pairs; the last one is placed
		int[][][] lines = {
			{{2, 0}, {2, 1}, {2, 3}, {2, 4}, {2, 2}},
			{{0, 3}, {1, 3}, {2, 3}, {4, 3}, {3, 3}},
			{{0, 0}, {1, 1}, {3, 3}, {4, 4}, {2, 2}},
			{{0, 4}, {1, 3}, {3, 1}, {4, 0}, {2, 2}},
		};
		// The four lines are row 2, column 3 and the two diagonals, each completed at its own
		// cell.
		for (int n = 0; n < lines.length; n++) {
			Board b = new Board(0);
			int type = n + 1;
			for (int i = 0; i < 4; i++) {
				b.cells[lines[n][i][0]][lines[n][i][1]] = new Garment((byte)type);
			}
			b.place(type, lines[n][4][0], lines[n][4][1]);
			// The expected points are (type + 10) * 9, for example 99 for type 1 and 126 for type
			// 4.
			assertEquals("line " + n, (type + 10) * 9, b.game.getScore());
			for (int i = 0; i < 5; i++) {
				assertEquals(2, b.cells[lines[n][i][0]][lines[n][i][1]].getState());
			}
			// Seven frames after the clear, the five garments in state 2 are gone.
			for (int i = 0; i < 7; i++) {
				Phone.frame();
			}
			for (int i = 0; i < 5; i++) {
				assertNull(b.cells[lines[n][i][0]][lines[n][i][1]]);
			}
		}
	}

	@Test
	public void aLineOfMixedTypesStays() throws Exception {
		Board b = new Board(0);
		for (int c = 0; c < 4; c++) {
			b.cells[1][c] = new Garment((byte)3);
		}
		b.place(4, 1, 4);
		assertEquals(0, b.game.getScore());
		assertEquals(0, b.cells[1][0].getState());
	}

	@Test
	public void passingALevelSavesItsScoreAndUnlocksTheNextUntilTheLast() throws Exception {
		int[] level = {0, 4, 5};
		int[] grade = {2, 2, 1};
		for (int n = 0; n < level.length; n++) {
			Board b = new Board(level[n]);
			int target = GameConfig.levelScoreThresholds[level[n]];
			// Starting 10 below the target, a row of type 3 adds (3 + 10) * 9 = 117, ending at
			// target + 107.
			Phone.set(b.game, "score", new Integer(target - 10));
			for (int c = 1; c < 5; c++) {
				b.cells[0][c] = new Garment((byte)3);
			}
			b.place(3, 0, 0);
			assertEquals(20, b.screen.state);
			assertEquals(grade[n], ((Integer) Phone.get(b.screen, "resultGrade")).intValue());
			// Level 5 has no next level to unlock, so only the other levels are checked.
			if (level[n] < 5) {
				assertEquals(1, b.screen.saveData.getUnlocked()[level[n] + 1]);
				assertEquals(target - 10 + 117, b.screen.saveData.getBestScores()[level[n]]);
			}
		}
	}

	@Test
	public void aFullBoardBelowTheTargetFailsTheLevel() throws Exception {
		Board b = new Board(1);
		for (int r = 0; r < 5; r++) {
			// Along a row, 2c mod 5 differs for each column; along a column, r differs; and the
			// diagonals give 3c and 4 + c, all distinct mod 5.
			for (int c = 0; c < 5; c++) {
				// no two garments of a row, column or diagonal share a type
				b.cells[r][c] = new Garment((byte)((r + 2 * c) % 5));
			}
		}
		b.cells[4][4] = null;
		// a cleared line's garment still falls; its points are already in the score
		Garment fallen = new Garment((byte)4);
		fallen.setState((byte)4);
		Phone.set(b.game, "fallen", fallen);
		Phone.set(b.game, "score", new Integer(1000));
		b.place(2, 4, 4);
		assertEquals(20, b.screen.state);
		assertEquals(1000, b.game.getScore());
		assertEquals(0, ((Integer) Phone.get(b.screen, "resultGrade")).intValue());
		// Failing leaves level 2 locked.
		assertEquals(0, b.screen.saveData.getUnlocked()[2]);
	}

	@Test
	public void theCursorStopsAtTheTopAndBottomAndWrapsSideways() throws Exception {
		Board b = new Board(0);
		Phone.press(Phone.UP);
		assertEquals(-1, b.cursorRow());
		Phone.press(Phone.LEFT);
		assertEquals(4, b.cursorCol());
		// KEY_5 + 1 moves the cursor right, wrapping column 4 back to 0; six DOWN presses stop at
		// row 4.
		Phone.press(Phone.KEY_5 + 1);
		assertEquals(0, b.cursorCol());
		for (int i = 0; i < 6; i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals(4, b.cursorRow());
	}
}
