package com.valroto.laundry;

import unnamed.Phone;

/**
 * Test support: a level played on the main screen, with garments laid on the board.
 */
final class Board {
	final LaundryMenuScreen screen;
	final GameBoard game;
	final Garment[][] cells;

	/** Loads the level through the loading screen and lets the reserve row shake in. */
	Board(int level) throws Exception {
		screen = Phone.fresh();
		Phone.set(screen, "currLevel", new Integer(level));
		screen.setState((byte)13);
		while (screen.state == 13) {
			Phone.frame();
		}
		for (int i = 0; i < 8; i++) {
			Phone.frame();
		}
		game = (GameBoard) Phone.get(screen, "game");
		cells = (Garment[][]) Phone.get(game, "cells");
	}

	Garment[] reserves() throws Exception {
		return (Garment[]) Phone.get(game, "reserves");
	}

	void cursor(int row, int col) throws Exception {
		Phone.set(game, "indexRow", new Integer(row));
		Phone.set(game, "indexCol", new Integer(col));
	}

	int cursorRow() throws Exception {
		return ((Integer) Phone.get(game, "indexRow")).intValue();
	}

	int cursorCol() throws Exception {
		return ((Integer) Phone.get(game, "indexCol")).intValue();
	}

	/** Picks a garment of this type from the first reserve slot, drops it on the cell, runs a frame. */
	void place(int type, int row, int col) throws Exception {
		reserves()[0] = new Garment((byte)type);
		cursor(-1, 0);
		Phone.press(Phone.FIRE);
		cursor(row, col);
		Phone.press(Phone.FIRE);
		Phone.frame();
	}
}
