/*
 * Static helpers: images loaded by path and cached in a shared table, drawing wrappers, an
 * inclusive random range, a key-mask test, and a digit-strip renderer that drawNumber feeds.
 * defaults lists the network settings by index.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 绘图、随机数与按键工具
 */
public final class GameUtil {
	/**
	 * 网络设置，下标即使用它的网络操作：
	 * 0 登录地址，1 排行榜页面，2 互动社区页面，3 更多游戏页面，4 成绩提交地址，5 渠道号，6 游戏版本
	 */
	public static final String[] defaults = {
		"http://localhost/login",
		"http://localhost/rank",
		"http://localhost/hub",
		"http://localhost/more",
		"http://localhost/score",
		"0",
		"1.0"
	};

	private static final Hashtable images = new Hashtable();
	private static final Random random = new Random();

	private GameUtil() {
	}

	/**
	 * 载入图片，缓存到 clearCache 为止
	 */
	public static Image loadImage(String path) {
		// Each path is loaded once and kept until clearCache, so per-frame calls such as the
		// splash logo do not reload the image.
		Image img = (Image) images.get(path);
		if (img == null) {
			try {
				img = Image.createImage(path);
			} catch (IOException e) {
				throw new RuntimeException("image " + path + ": " + e);
			}
			images.put(path, img);
		}
		return img;
	}

	public static void clearCache() {
		images.clear();
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	/**
	 * 画图片的一块区域，空区域不画
	 */
	public static void drawRegion(Graphics g, Image img, int srcX, int srcY, int w, int h,
			int transform, int x, int y, int anchor) {
		if (w <= 0 || h <= 0) {
			return;
		}
		g.drawRegion(img, srcX, srcY, w, h, transform, x, y, anchor);
	}

	public static void drawBackground(Graphics g, String path) {
		// MIDP treats anchor 0 as TOP | LEFT, so the image's corner sits at the origin.
		drawImage(g, loadImage(path), 0, 0, 0);
	}

	public static void clearScreen(Graphics g, int color) {
		AppSettings settings = AppSettings.getInstance();
		g.setColor(color);
		g.fillRect(0, 0, settings.getScreenWidth(), settings.getScreenHeight());
	}

	/**
	 * min..max 之间的随机数，包括两端
	 */
	public static int randomInt(int min, int max) {
		// For example, min 1 and max 6 give nextInt(6), which returns 0 to 5, so the result is 1
		// to 6; a max below min makes nextInt throw.
		return min + random.nextInt(max - min + 1);
	}

	public static boolean isKey(int key, int mask) {
		return (key & mask) != 0;
	}

	/**
	 * 并排画数字，图片切成11个字（有第11个字时）或10个字
	 */
	public static void drawDigits(Graphics g, Image img, boolean hasEleventhGlyph, int[] digits,
			int x, int y, int anchor) {
		// A 110 px wide strip gives 10 px glyphs when it has the eleventh glyph and 11 px glyphs
		// when it does not; each digit value is its glyph's index.
		int w = img.getWidth() / (hasEleventhGlyph ? 11 : 10);
		int h = img.getHeight();
		int total = w * digits.length;
		// Glyphs are drawn TOP | LEFT, so the anchor is applied here: three 10 px glyphs centred
		// at x 100 start at 85.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= total / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= total;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		}
		for (int i = 0; i < digits.length; i++) {
			drawRegion(g, img, w * digits[i], 0, w, h, 0, x + w * i, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * 画整数，负数以第11个字开头
	 */
	public static void drawNumber(Graphics g, Image img, boolean hasEleventhGlyph, int value,
			int x, int y, int anchor) {
		String text = String.valueOf(Math.abs(value));
		// For example, -42 gives the text 42, a sign of 1 and the digits {10, 4, 2}, so glyph 10
		// leads.
		int sign = value < 0 ? 1 : 0;
		int[] digits = new int[text.length() + sign];
		if (sign == 1) {
			digits[0] = 10;
		}
		for (int i = 0; i < text.length(); i++) {
			digits[sign + i] = text.charAt(i) - '0';
		}
		drawDigits(g, img, hasEleventhGlyph, digits, x, y, anchor);
	}
}
