/*
 * Entry point of the MIDP application: the constructor fills the shared AppSettings (240×320
 * screen, feature flags, help and about texts, defaults), startApp builds the GameCanvas once with
 * the menu screen and runs it on its own thread, and static accessors give the rest of the game
 * the canvas and the MIDlet.
 */
package com.valroto.laundry;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppSettings;
import unnamed.GameCanvas;
import unnamed.GameUtil;

/**
 * 游戏MIDlet
 *
 */
public class GameMidlet extends MIDlet {
    /**
     * 游戏画布
     */
    private static GameCanvas game;
    /**
     * 自身MIDlet
     */
    private static GameMidlet midlet;
    /**
     * 全局设置对象
     */
    private AppSettings screen = null;
    
    /**
     * 构造器
     */
    public GameMidlet() {
    	// The static midlet reference lets quit and getInstance reach this object from anywhere
    	// once it is constructed.
    	midlet = this;
        screen = AppSettings.getInstance();

        // 屏幕宽度240
        screen.setScreenWidth(240);

        // 屏幕高度320
        screen.setScreenHeight(320);
        
        screen.setRightKeyEnabled(false);
        screen.setRightKeyBackgroundEnabled(false);
        screen.setCarouselSpeed(120);
        screen.setMusicEnabled(false);
        screen.setFlashInterval(200);
        
        //游戏规则与操作说明
        screen.setHelpText("游戏规则：\n把送过来的衣服放在板上排列好，当5件衣服横排或者竖排成为一行时，衣服会自动被衣架挂起，被放到洗衣机中清洗，清洗的衣服越多，获得金钱就越多哦。\n游戏操作：\n2键或向上键：上\n8键或向下键：下\n6键或向右键：右\n4键或向左键：左\n5键/中键：选择\n左软键：菜单\n右软键：返回\n本游戏具有互动功能，使用互动功能将会产生流量，流量资费按中国移动流量资费标准收取 ");
        
        //关于游戏内容
        screen.setAboutText("游戏名称：小小洗衣店-创业之路\n发行商：示例游戏公司\n客服电话：0000-00000000\n客服邮箱：service@publisher.example");
        
        screen.setGameCode("buyudcongentssss");
        
        screen.setTitleBackgroundColor(0);
        
        screen.setDefaults(GameUtil.defaults);
    }

    /**
     * 暂停游戏
     */
    protected void pauseApp() {
        if (game != null) 
        {
        	// game stays null until the first startApp, so a pause before that does nothing.
        	game.setPaused(true);
        }
    }

    /**
     * 启动游戏
     */
    public void startApp() {
        // Only the first startApp creates the canvas and its thread; a later call, such as a
        // resume after pauseApp, just makes the existing canvas current again.
        if (game == null) {
            game = new GameCanvas(this);
            
            //设置菜单画布对象
            LaundryMenuScreen menuScreen = new LaundryMenuScreen();
            GameCanvas.setScreen(menuScreen);
            
            new Thread(game).start();
        }
        
        try {
            Display.getDisplay(this).setCurrent(game);
        } catch (Exception e) {
            System.out.println("Exception " + e);
        }
    }
    
	public static void quit() {
		// destroyApp runs before notifyDestroyed tells the platform the MIDlet has ended; quit
		// needs the constructor to have set midlet.
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	/**
     * 销毁游戏
     */
    public void destroyApp(boolean flag) {
        
    }

	public static GameCanvas getGame() {
		return game;
	}

	public static GameMidlet getInstance() {
		return midlet;
	}
}
