/*
 * One rising bubble sprite: draw paints its current frame from a three-frame strip and then moves
 * it and ages it by one frame, and isDead tells the owning field when to replace it.
 */
package com.valroto.laundry;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppSettings;
import unnamed.GameUtil;

/**
 * 气泡
 */
final class Bubble {
	private int x = 0;
	private int y = 0;
	private int dx = 0;
	private int dy = 0;
	private int frame = 0;
	
    Bubble(BubbleField field, int phase, int x,
    		int y, int dx, int dy) {
    	this.x = x;
    	this.y = y;
    	this.dx = dx;
    	this.dy = dy;
    }

    final void draw(Graphics g) {
    	Image txtr = GameUtil.loadImage("/paopao.png");
        int gfx_width = txtr.getWidth() / 3;
        int gfx_height = txtr.getHeight();
        // frame / 7 picks the strip cell: frames 0–6 use cell 0, 7–13 cell 1 and 14–19 cell 2, and
        // isDead retires the bubble once frame reaches 20.
        GameUtil.drawRegion(g, txtr, gfx_width * (frame / 7),
                0, gfx_width, gfx_height, 0, x, y, 3);
        frame++;
        x += dx;
        y += dy;
    }
    final boolean isDead(){
    	if(frame>=20){
    		return true;
    	}
    	if(GameUtil.randomInt(0, 15) == 1){
    		return true;
    	}
    	if(x < -20 || x > AppSettings.getInstance().getScreenWidth() + 20){
    		return true;
    	}
    	if(y > AppSettings.getInstance().getScreenHeight() + 20){
    		return true;
    	}
    	return false;
    }
   
}
