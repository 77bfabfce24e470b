/*
 * Breaks text into lines at each newline and wherever the next character would pass the width. It
 * then paints only the lines that fit the box height, starting from the top index, which scrollUp
 * and scrollDown move one line at a time. setText must come before paint or the scroll checks,
 * because they need the font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文本框：按字折行（中文没有空格），显示框内放得下的行，可逐行滚动
 */
public final class ScrollText {
	private Vector lines = new Vector();
	private Font font = null;
	private int x = 0;
	private int y = 0;
	private int height = 0;
	private int style = 0;
	private byte mode = 0;
	private int color = 0;
	private int lineGap = 0;
	/**
	 * 第一条显示的行
	 */
	private int top = 0;

	public void setText(String text, Font font, int x, int y, int w, int h, int style) {
		this.font = font;
		this.x = x;
		this.y = y;
		this.height = h;
		this.style = style;
		lines.removeAllElements();
		top = 0;
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
				continue;
			}
			// The width test runs only on a non-empty line, so a character wider than w still gets
			// a line of its own.
			if (line.length() > 0 && font.stringWidth(line.toString()) + font.charWidth(c) > w) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			line.append(c);
		}
		// Text that ends in a newline adds no trailing empty line.
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineGap(int gap) {
		lineGap = gap;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	private int visibleLines() {
		// For example, a height of 80 with a 16 px font gives 5 lines; adding a gap of 2 gives 80
		// / 18 = 4.
		return height / (font.getHeight() + lineGap);
	}

	public boolean canScrollUp() {
		return top > 0;
	}

	public boolean canScrollDown() {
		return top + visibleLines() < lines.size();
	}

	public void scrollUp() {
		if (canScrollUp()) {
			top--;
		}
	}

	public void scrollDown() {
		if (canScrollDown()) {
			top++;
		}
	}

	public void reset() {
		top = 0;
	}

	public void paint(Graphics g) {
		g.setFont(font);
		g.setColor(color);
		int end = Math.min(top + visibleLines(), lines.size());
		for (int i = top; i < end; i++) {
			g.drawString((String) lines.elementAt(i), x, y + (i - top) * (font.getHeight() + lineGap),
					Graphics.TOP | Graphics.LEFT);
		}
	}
}
