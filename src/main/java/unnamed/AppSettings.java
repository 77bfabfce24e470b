/*
 * A lazily created single instance holding values written at startup and read across the game:
 * screen size, font, help and about texts, record store name, title background colour and the
 * network settings array.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * 全局设置，由MIDlet在启动时写入
 */
public final class AppSettings {
	private static AppSettings instance = null;

	/**
	 * Zero until set, so getCenterX and getCenterY return 0, and screens built before then keep a
	 * size of 0.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private boolean rightKeyEnabled = true;
	private boolean rightKeyBackgroundEnabled = true;
	private int carouselSpeed = 0;
	private boolean musicEnabled = false;
	private int flashInterval = 0;
	private String helpText = "";
	private String aboutText = "";
	/**
	 * 游戏代码，也是记录库的名字
	 */
	private String gameCode = null;
	private int titleBackgroundColor = 0;
	/**
	 * 网络设置，见 GameUtil.defaults
	 */
	private String[] defaults = null;
	/**
	 * A fixed medium plain system font; no setter changes it.
	 */
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	private AppSettings() {
	}

	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int w) {
		screenWidth = w;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int h) {
		screenHeight = h;
	}

	public int getCenterX() {
		// Integer division: widths of 240 and 241 both give 120.
		return screenWidth / 2;
	}

	public int getCenterY() {
		return screenHeight / 2;
	}

	public Font getFont() {
		return font;
	}

	public void setRightKeyEnabled(boolean enabled) {
		rightKeyEnabled = enabled;
	}

	public void setRightKeyBackgroundEnabled(boolean enabled) {
		rightKeyBackgroundEnabled = enabled;
	}

	public void setCarouselSpeed(int speed) {
		carouselSpeed = speed;
	}

	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	public void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
	}

	public void setFlashInterval(int interval) {
		flashInterval = interval;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String text) {
		helpText = text;
	}

	public String getAboutText() {
		return aboutText;
	}

	public void setAboutText(String text) {
		aboutText = text;
	}

	public void setGameCode(String code) {
		gameCode = code;
	}

	/**
	 * The game code doubles as the record store name; it is null until setGameCode.
	 */
	public String getRecordStoreName() {
		return gameCode;
	}

	public int getTitleBackgroundColor() {
		return titleBackgroundColor;
	}

	public void setTitleBackgroundColor(int color) {
		titleBackgroundColor = color;
	}

	/**
	 * Returns the stored array itself. Before setDefaults it is null, and
	 * GameResources.getSettings then hands callers null.
	 */
	public String[] getDefaults() {
		return defaults;
	}

	public void setDefaults(String[] values) {
		defaults = values;
	}
}
