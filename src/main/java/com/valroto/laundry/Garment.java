/*
 * One laundry piece: its type picks a column in a shared ten-column, two-row sprite sheet, its
 * state chooses how draw renders it, and tick advances the timed states until they reach 3, which
 * GameBoard treats as done and removes.
 */
package com.valroto.laundry;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;

/**
 * 五子衣
 *
 */
public final class Garment {
	
	/**
	 * 衣服类型
	 */
	private byte type = 0;
	
	/**
	 * 是否已消除并且动画是否播放完毕 
	 * 0：默认状态
	 * 1：拿起某件衣服
	 * 2：有衣服被消除并且动画正在播放
	 * 3：动画播放完毕 
	 * 4：正在下落
	 */
	private byte state = 0;
	
	/**
	 * 动画帧
	 */
	private int frame = 0;
	
	/**
	 * 衣服贴片
	 */
	private static Image sprite = null;
	/**
	 * 衣服宽度
	 */
	private static int CELL_WIDTH = 0;
	/**
	 * 衣服高度
	 */
	private static int CELL_HEIGHT = 0;
	
	/**
	 * 衣服在贴片中的x坐标
	 */
	private int srcX = 0;
	
	static{
		// Loaded once for the class; row 0 is the normal look and row 1 the alternate look used
		// for blinking.
		sprite = GameUtil.loadImage("/clothes.png");
		CELL_WIDTH = sprite.getWidth()/10;
		CELL_HEIGHT = sprite.getHeight()/2;
	}
	
	
	public Garment(byte type){
		this.type = type;
		srcX = CELL_WIDTH*type;
	}
	
	/**
	 * 画衣服
	 * @param g 画笔
	 * @param toX  x坐标
	 * @param toY  y坐标
	 */
	public final void draw(Graphics g, int toX, int toY){
		// While held (1) or falling (4), draw advances frame and switches rows every two draws so
		// the piece blinks.
		if( state == 4  || state == 1 ){
			if(frame > 100){
				frame = 0;
			}
			++frame;
			if(frame / 2 % 2 == 1)
			{
				GameUtil.drawRegion(g,sprite, srcX, 0, CELL_WIDTH, CELL_HEIGHT, 
						0, toX, toY, 
						3);
			}else
			{
				GameUtil.drawRegion(g,sprite, srcX, CELL_HEIGHT, CELL_WIDTH, CELL_HEIGHT, 
						0, toX, toY, 
						3);
			}
		}else
		{
			GameUtil.drawRegion(g,sprite, srcX, 0, CELL_WIDTH, CELL_HEIGHT, 
					0, toX, toY, 
					3);
			switch( state ){
			case 2://消除动画
				Image ximg = GameUtil.loadImage("/xiao.png");
				int gfx_width = ximg.getWidth() / 3;
				int gfx_height = ximg.getHeight();
				// Clearing uses three overlay cells; tick ends state 2 once frame passes 5, so
				// frame / 2 stays within 0..2.
				GameUtil.drawRegion(g, ximg,
						//图片的x,y坐标
						gfx_width*(frame/2), 0, gfx_width, gfx_height,
						0, 
						//画布坐标
						toX, toY, 
						3);
				break;
			}
		}
	}
	
	public final void tick() {
		switch(state){
		case 2:
			frame++;
			if(frame > 5)
			{
				setState((byte)3);
			}
			break;
		case 4:
			frame++;
			if(frame > 100)
			{
				setState((byte)3);
			}
			break;
		}
	}
	
	public final byte getType(){
		return type;
	}
	
	public final byte getState(){
		return state;
	}
	
	public final void setState(byte stateId){
		state = stateId;
		frame = 0;
	}
}
