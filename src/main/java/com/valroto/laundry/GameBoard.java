/*
 * Runs one round of a five-in-a-row laundry puzzle on a 5×5 board. resetSection prepares the round
 * piece by piece (20 time and score, 30 board, 40 reserves and hand, 50 falling piece, 60 start),
 * and the board and reserve row must exist before paint, update or section 60. update drives three
 * states: 0 slides a newly dealt reserve row in, 1 accepts moves in onKeyPressed, and 2, entered
 * after a board drop, checks the lines through that cell. Completed lines score through
 * dropGarment, which can end the level via the callback, as finishRound does once the board is
 * full.
 */
package com.valroto.laundry;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppSettings;
import unnamed.GameUtil;

/**
 * 五子衣覆盖类
 *
 */
public final class GameBoard {
	//摇晃起始值，默认屏幕宽度，当摇晃值减半到小于等于零后，则摇晃停止
	private int shakeStart = AppSettings.getInstance().getScreenWidth();
	/*=============游戏状态==============*/
	/**
	 * 流逝的时间
	 */
	private int timeUsed = 0;
	/**
	 * 游戏关卡
	 */
	private int level = 0;
	/**
	 * 当前获得的分数
	 */
	private int score = 0;
	/*=============游戏对象==============*/
	/**
	 * 回调类
	 */
	private LaundryMenuScreen callback = null;
	/**
	 * 五子衣覆盖的状态
	 */
	private byte state = 0;

	/**
	 * 五子衣盘
	 */
	private Garment cells[][] = null;
	/**
	 * 备用五子衣
	 */
	private Garment[] reserves = null; 
	
	/**
	 * 手上拿的五子衣
	 */
	private Garment hand = null; 
	
	/**
	 * 落下的五子衣
	 */
	private Garment fallen = null;
	
	/**
	 * 高亮选择的行 -1: 备用五子衣
	 *            	0..4: dishes的 0..4 行
	 */
	private int indexRow = 0;
	/**
	 * 高亮选择的列 0..4: cells/备用五子衣的 0..4 列
	 */
	private int indexCol = 0;
	/**
	 * 备用五子衣的摇晃偏移
	 */
	private int shake = 0;
	/**
	 * 最后的系统时间
	 */
	private long lastTickTime = 0;
	/**
	 * 时间转化的数字索引
	 */
	private int[] timeDigits = new int[5];
	/*===================================================*/
	
	private int anim = 0;
	
	public GameBoard(LaundryMenuScreen callback){
		this.callback = callback;
	}
	
	public final void resetSection(int section){
		int i =0;
		int j = 0;
		switch(section){
		case 20:
			timeUsed = 0;
			score = 0;
			break;
		case 30:
			if(cells == null){
				cells = new Garment[5][5];
			}else{
				for(i=0;i<cells.length;++i){
					for(j=0;j<cells[i].length;++j){ 
						cells[i][j] = null;
					}
				}
			}
			break;
		case 40:
			if(reserves != null){
				for(i=0;i<reserves.length;++i){
					reserves[i] = null;
				}
			}else{
				reserves = new Garment[5];
			}
			hand = null;
			break;
		case 50:
			fallen = null;
			break;
		case 60:
			enterState((byte)0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 棋盘坐标点
	 */
	private static int rowY(final int index){
		// Row -1 is the reserve strip at y 21; board rows start at 73 and step 36, so row 4 sits
		// at 217. Columns everywhere use x = 25 + col * 36.
		return index==-1 ? 21 
				:  73 + index * 36;
	}
	
	/**
	 * Input counts only in state 1. Rows move between -1 (reserve strip) and 4 without wrapping,
	 * while columns wrap, so left from column 0 goes to (0 + 5 - 1) % 5 = 4.
	 */
	public final void onKeyPressed(int keycode){
		if(state == 1) {
			if(GameUtil.isKey(keycode, 0x900)) {
				if(indexRow != 4)
					++indexRow;//向下移动一行
			} else 
			if(GameUtil.isKey(keycode, 0x404)) {
				if(indexRow != -1)
					--indexRow;//向上移动一行
			} else 
			if(GameUtil.isKey(keycode, 0x1010)) {
				// left
				indexCol = (indexCol + 5 - 1) % 5;//向左移动
			} else 
			if(GameUtil.isKey(keycode, 0x2040)) {
				// right
				indexCol = (indexCol + 1) % 5;//向右移动
			} else 
			if(GameUtil.isKey(keycode, 0x4020)) { 
				// Picking up works only from the reserve strip; a held piece can go back to an
				// empty reserve slot or onto an empty board cell, and only a board drop moves to
				// state 2 for line checking.
				if(hand == null) {//手上没抓取衣服
					if(indexRow == -1 && reserves[indexCol] != null) {//备用五子衣有衣服则取，无衣服无反应
						hand = reserves[indexCol];
						hand.setState((byte)1);
						reserves[indexCol] = null;
					}
				} else {//手上抓取衣服，则放
					if(indexRow == -1) {//备用五子衣
						if(reserves[indexCol] == null) {//没衣服时可以放
							hand.setState((byte)0);
							reserves[indexCol] = hand;
							hand = null;
						}
					} else {
						if(cells[indexRow][indexCol] == null) {//放到五子衣板上
							hand.setState((byte)0);
							cells[indexRow][indexCol] = hand;
							hand = null;
							enterState((byte)2);
						}
					}
				}
			}
		}
	}
	
	public final void paint(Graphics g) {
		// Needs cells and reserves allocated (sections 30 and 40) before the first paint.
		GameUtil.drawImage(g, GameUtil.loadImage("/gamebg.png"), 0, 0, 0);
		int i = 0;
		for(i=0;i<cells.length;++i){
			for(int j=0;j<cells[i].length;++j){
				if(null != cells[i][j]) {
					cells[i][j].draw(g,25 + j * 36,rowY(i));
				}
			}
		}
		for(i=0;i<reserves.length;++i){
			if(null != reserves[i]) {
				reserves[i].draw(g,25 + i * 36 + this.shake,rowY(-1));
			}
		}
		if(hand == null) {
			GameUtil.drawImage(g, GameUtil.loadImage("/flag.png"), 25 + indexCol * 36,rowY(indexRow), 0);
		} else {
			hand.draw(g,25 + indexCol * 36,rowY(indexRow));
		}
		//画时间
		GameUtil.drawDigits(g, GameUtil.loadImage("/num.png"), true, timeDigits, 217, 112, 33);
		//画分数
		GameUtil.drawNumber(g, GameUtil.loadImage("/num2.png"), false,score, 70, 285, 40);
		//画本关目标分数
		GameUtil.drawNumber(g, GameUtil.loadImage("/num1.png"), true,-(GameConfig.levelScoreThresholds[level]), 70, 285, 36);
		
		//画落下的衣服
		if(null != fallen) {
			fallen.draw(g,217,185);
		}
		
		//画洗衣机
		Image img = GameUtil.loadImage("/xiyiji.png");
		int gfx_width = img.getWidth() / 2;
		int gfx_height = img.getHeight();
		if(fallen != null) {
			anim++;
			if(anim > 100) {
				anim = 0;
			}
			// anim / 2 % 2 alternates the two machine frames every two paints while a piece is
			// falling; anim wraps after 100.
			GameUtil.drawRegion(g, img, gfx_width * ((anim / 2) % 2),
					0, gfx_width, gfx_height, 0,
					200, 300, 33);
		} else {
			GameUtil.drawRegion(g, img, 0,
					0, gfx_width, gfx_height, 0,
					200, 300, 33);//洗衣机
		}
	}
	
	// 每帧更新
	public final void update(){
		if(state == 0)
		{
			if(shake > 0)
			{
				// Halving from the screen width (240 as set in GameMidlet) gives 120, 60, 30, 15,
				// 7, 3, 1, 0, so the reserve row, drawn offset by shake, slides in over eight
				// updates and then input opens in state 1.
				shake /= 2;
				if(shake <= 0)
				{
					shake =0;
					enterState((byte)1);
				}
			}
		}else
		if(state == 2) {
			// 检测布局
			boolean f = true;
			int i = 0;
			// Only lines through the just-placed cell can be new, so only its row, its column and
			// any diagonal it lies on are checked; a full line of one type scores once and its
			// pieces enter the clearing state 2.
			for(i=0; i<cells[indexRow].length; ++i) {
				if( cells[indexRow][i] == null || 
					cells[indexRow][i].getType() != cells[indexRow][0].getType() ) {
					f = false;
					break;
				}
			}
			if(f) {
				dropGarment(cells[indexRow][0].getType());
				for(i=0;i<cells[indexRow].length;++i){
					cells[indexRow][i].setState((byte)2);
				}
			}
			f = true;
			for(i=0; i<cells.length; ++i) {
				if( cells[i][indexCol] == null || 
					cells[i][indexCol].getType() != cells[0][indexCol].getType() ) {
					f = false;
					break;
				}
			}
			if(f) {
				dropGarment(cells[0][indexCol].getType());
				for(i=0;i<cells.length;++i){
					cells[i][indexCol].setState((byte)2);
				}
			}
			f = true;
			if(indexRow == indexCol) {
				for(i=0; i<cells.length; ++i) {
					if( cells[i][i] == null || 
						cells[i][i].getType() != cells[0][0].getType() ) {
						f = false;
						break;
					}
				}
				if(f) {
					dropGarment(cells[0][0].getType());
					for(i=0;i<cells.length;++i){
						cells[i][i].setState((byte)2);
					}
				}
			}
			f = true;
			// Cells with row = 4 - col form the anti-diagonal; since all five must match,
			// comparing with cells[0][4] and scoring the type of cells[4][0] give the same value.
			if(indexRow == 4 - indexCol) {
				for(i=0; i<cells.length; ++i) {
					if( cells[i][4-i] == null || 
						cells[i][4-i].getType() != cells[0][4].getType() ) {
						f = false;
						break;
					}
				}
				if(f) {
					dropGarment(cells[4][0].getType());
					for(i=0;i<cells.length;++i){
						cells[i][4-i].setState((byte)2);
					}
				}
			}
			// 更新备用五子衣
			f = true;
			// Once every reserve slot is empty a new row is dealt (state 0); otherwise play
			// returns to state 1.
			for(i=0; i<reserves.length; ++i) {
				if(reserves[i] != null) {
					f = false;
					break;
				}
			}
			if(f) {
				enterState((byte)0);
			} else {
				enterState((byte)1);
			}
		}
		int i = 0;
		int j = 0;
		// 棋盘放满且没有正在消除的衣服时本局结束
		boolean finished = true;
		// Each update ticks every board piece and empties cells whose clearing ended (state 3);
		// the round finishes only if no cell is empty and none is still clearing.
		for(i=0;i<cells.length;++i){
			for(j=0;j<cells[i].length;++j){
				if(null != cells[i][j]) {
					cells[i][j].tick();
					if(cells[i][j].getState() == 3) {
						cells[i][j] = null;
						finished = false;
					} else 
					if(cells[i][j].getState() == 2) {
						finished = false;
					}
				} else {
					finished = false;
				}
			}
		}
		if(finished)
		{
			finishRound();
		}
		if(fallen != null)
		{
			if(fallen.getState() == 3)
			{
				// -1 only clears the finished falling piece and adds no score.
				dropGarment((byte)-1);
				fallen=null;
			}
			else
			{			
				fallen.tick();
			}
			
		}
		long currentTickTime = System.currentTimeMillis();
		// lastTickTime starts at 0, so the first update already counts one second. timeDigits
		// holds minutes and seconds as two digits each with index 10 fixed between them, e.g. 125
		// seconds gives 0, 2, 10, 0, 5.
		if(currentTickTime-lastTickTime>1000){
			lastTickTime = currentTickTime;
			timeUsed++;
			timeDigits[0] = timeUsed/60/10;
			timeDigits[1] = timeUsed/60%10;
			timeDigits[2] = 10;
			timeDigits[3] = timeUsed%60/10;
			timeDigits[4] = timeUsed%60%10;
		}
	}
	
	public final void finishRound()
	{

		if(fallen != null)
		{
			// Its points were added when it dropped, so this only clears it.
			dropGarment((byte)-1);
		}
		
		//未达到目标分数
		if(score <= GameConfig.levelScoreThresholds[level]) {
			callback.setResultGrade(0);
		} else {
			//已经全部通关
			if(level == 5) {
				callback.setResultGrade(1);
			} else {
				callback.setResultGrade(2);
			}
			callback.saveData.recordScore(level, score);
		}
		//进入对话场景
		callback.setState((byte)20);
	}
	
	/*
	 * 落下衣服并计分，type为-1时只清除
	 */
	private void dropGarment(byte type){
		fallen = null;
		if(type != -1) {
			// Each cleared line scores (type + 10) * 9, e.g. type 3 gives 117, so level 0's
			// threshold of 1000 needs several lines.
			score+=(type+10)*9;
			fallen = new Garment(type);
			// 检测是否过关
			if(score > GameConfig.levelScoreThresholds[level]) {
				if(level == 5) {
					callback.setResultGrade(1);
				} else {
					callback.setResultGrade(2);
				}
				callback.saveData.recordScore(level, score);
				//进入对话场景
				callback.setState((byte)20);
			} else {
				fallen.setState((byte)4);
			}
		}
	}
	
	public final int getScore(){
		return score;
	}

	/**
	 * 
	 * @param levelIndex
	 */
	public final void setLevel(int levelIndex){
		level = levelIndex;
	}
	
	/**
	 * 按关卡随机生成衣服类型
	 */
	private static byte randomType(int level){
		byte type = 0;
		// Type ranges shift upward and widen with the level; a level outside 0..5 yields type 0.
		switch(level){
		case 0:
			type = (byte)GameUtil.randomInt(0, 4);
			break;
		case 1:
			type = (byte)GameUtil.randomInt(1, 6);
			break;
		case 2:
			type = (byte)GameUtil.randomInt(2, 7);
			break;
		case 3:
			type = (byte)GameUtil.randomInt(2, 8);
			break;
		case 4:
			type = (byte)GameUtil.randomInt(3, 9);
			break;
		case 5:
			type = (byte)GameUtil.randomInt(3, 9);
			break;
		default:
			break;
		}
		return type;
	}
	
	/**
	 * 更新状态
	 * @param stateId
	 */
	private void enterState(byte stateId){
		state = stateId;
		switch(stateId){
		case 0:
			// 切割到备用盘动画
			// 摇晃值
			shake = shakeStart;
			for(int i=0;i<reserves.length;++i){
				reserves[i] = new Garment(
						randomType(level));//衣服类型
			}
			// 备用五子衣(-1), 第0列
			indexRow = -1;
			indexCol = 0;
			break;
		}
	}
}
