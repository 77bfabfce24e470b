/*
 * Keeps a pool of bubbles whose size is set by setCount; each paint draws every bubble and swaps
 * any dead one for a newly spawned one, so the pool size stays as set.
 */
package com.valroto.laundry;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.AppSettings;
import unnamed.GameUtil;

/**
 * 气泡域
 *
 */
public final class BubbleField {
	
	private int spawnCounter = 0;
	
	private int count = 0;
	
	private Vector bubbles = null;
	
	public final void setCount(int v) {
		count = v;
		if(bubbles == null) {
			bubbles = new Vector(count);
		} else {
			bubbles.removeAllElements();
		}
		
		for(int i=0; i<count; ++i) {
			bubbles.addElement(createBubble());
		}
	}
	
	private Bubble createBubble() {
		// spawnCounter cycles through 1..100, and its parity is passed to each new Bubble.
		if(spawnCounter == 100) {
			spawnCounter = 0;
		}
		return new Bubble(this, ++spawnCounter % 2,
				GameUtil.randomInt(30, AppSettings.getInstance().getScreenWidth()-30),
				GameUtil.randomInt(AppSettings.getInstance().getScreenHeight()-150, AppSettings.getInstance().getScreenHeight()-10),
				GameUtil.randomInt(-2, 2),
				GameUtil.randomInt(-10, -2)
				);
	}
	
	public final void paint(Graphics g) {
		int len = bubbles.size();
		Bubble b = null;
		
		for(int i=0; i<len; ++i) {
			b = (Bubble)bubbles.elementAt(i);
			b.draw(g);
			if(b.isDead())
			{
				// Removing shifts later bubbles down one slot and the replacement goes to the end,
				// so --i revisits this index for the next bubble, len stays valid, and the new
				// bubble is drawn later in this same pass.
				bubbles.removeElement(b);
				--i;
				bubbles.addElement(createBubble());
			}
		}
	}
}
