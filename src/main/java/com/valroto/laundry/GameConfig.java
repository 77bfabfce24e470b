/*
 * Holds static game tables (level pass thresholds, level map positions, story texts) plus two
 * drawing helpers shared by screens: a screen-sized dimming mask and a vertically tiled
 * background.
 */
package com.valroto.laundry;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppSettings;
import unnamed.GameUtil;

/**
 * 游戏配置
 *
 */
public final class GameConfig {
	
	/**
	 * 每关的过关分数
	 */
	public final static int[] levelScoreThresholds = {
		1000,1100,1200,1300,1400,1500
	};
	
	/**
	 * 位置坐标
	 */
	public final static int[][] levelPositions = {
		{34, 104}, {200, 100}, {120, 158}, {34, 209}, {205,205}, {125,273}
	};
	
	static final String[] storyTexts;
	
	static {
		int[] dimension = {400, 100};
		int[][] typeWeights = {
			{60, 40}, {60, 30, 10}, {30, 30, 20, 20}, {30, 20, 20, 30}, {20, 20, 20, 20, 20},
			{20, 20, 15, 15, 15, 15}, {20, 15, 10, 10, 10, 15, 15}, {20, 20, 10, 10, 10, 10, 10, 10},
			{20, 20, 10, 10, 10, 10, 10, 5, 5}, {20, 20, 20, 10, 10, 10, 5, 5, 3, 2}
		};
		storyTexts = new String[] {
			"小美大学刚毕业，一直想自己有一番事业，想开一家洗衣店。。。",
			"洗衣店终于开张啦，生意出奇的好，客户络绎不绝。。。",
			"但是创业是艰难的，前方的道路还很漫长，故事从此开始了。。。",
		};
	}
	
	/**
	 * 半透明的暗色遮罩
	 */
	private static Image mask = null;
	
	/**
	 * 遮罩盖住整个屏幕
	 */
	public static void paintMask(Graphics g) {
		if (mask == null) {
			int w = AppSettings.getInstance().getScreenWidth();
			int h = AppSettings.getInstance().getScreenHeight();
			int[] argb = new int[w * h];
			for (int i = 0; i < argb.length; i++) {
				// 0x80000000 is black at half alpha in ARGB; the mask is built once at the current
				// screen size and reused on every later call.
				argb[i] = 0x80000000;
			}
			mask = Image.createRGBImage(argb, w, h, true);
		}
		g.drawImage(mask, 0, 0, 0);
	}
	
	/**
	 * 纵向平铺背景图
	 */
	public static void drawTiledBackground(Graphics g) {
		Image image = GameUtil.loadImage("/tmbg.png");
		// Tiles step down by the image height from y 0 until the screen height is covered.
		for (int i = 0; i < AppSettings.getInstance().getScreenHeight(); i += image.getHeight()) {
			GameUtil.drawImage(g, image, 0, i, 0);
		}
	}
}
