/*
 * Runs the whole game UI as a state machine on the inherited byte state. handleKeyInput routes key
 * presses by state, paintScene draws the current state, and update drives the two timed states:
 * level loading and play. Most transitions go through setState, which does per-state setup (help
 * and about text, story paging, level load, exit screen) and then clears the image cache and
 * requests garbage collection. A few paths assign state 14 directly to return to a paused game
 * without that setup. Play itself is handed to a GameBoard built with this screen, and level
 * unlocks and best scores come from the ScoreStore singleton. The paused flag decides whether
 * state 14 shows the board or the pause menu.
 */
package com.valroto.laundry;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppExit;
import unnamed.GameResources;
import unnamed.GameUtil;
import unnamed.NetService;
import unnamed.ScrollText;

/**
 * Main screen of the game: splash, story, main menu, help and about pages,
 * sound setup, level map, loading progress, gameplay with its pause menu,
 * result banner and exit screen, switched through {@link #setState}.
 */
public final class LaundryMenuScreen extends LaundryBaseScreen {

    /** Current story page, -1 before the first one. */
    private int storyPage = 0;
    /** Loading progress (0..100) for the level-enter screen. */
    private int prog;
    /** Row of the result image shown on the result screen. */
    private int resultGrade;
    /**
     * Index into levelPositions and the unlocked and score arrays.
     */
    private int currLevel;
    /**
     * Shared score store. The level map and level selection read its unlocked and best-score
     * arrays, indexed by currLevel.
     */
    public ScoreStore saveData;
    /**
     * Bubble animation drawn over the cover menu and the loading screen. The constructor starts it
     * at 10 bubbles, and entering the main menu lowers it to 2.
     */
    private BubbleField bubbles;
    /** Animation tick of the fish grid. */
    private int fishTick;
    /**
     * Main-menu entries in display order. Each value picks both the row of menuf.png that
     * paintMenuIcon draws and the branch taken on select, so reordering must keep the two in step.
     */
    private int menuItems[];
    /**
     * Position in menuItems, kept within 0..length-1 by wrapping in both directions.
     */
    private int cursorIdx;
    /**
     * Pause-menu entries. Each value is both a row of pause.png, which has six rows, and a branch
     * of the pause switch in handleKeyInput.
     */
    private int pauseItems[];
    /**
     * Selected pause row, returned to 0 by every setPaused call.
     */
    private int pauseCursor;
    /**
     * When true, state 14 shows the pause menu and update skips game.update. The sound, help and
     * state 15 screens check it so they can return to play instead of the main menu.
     */
    private boolean paused;
    private boolean drawGame;
    private GameBoard game;

    /**
     * setState(1) has no setup branch of its own, so it can run before game is created on the line
     * after it.
     */
    public LaundryMenuScreen() {
        menuItems = (new int[] {
            0, 1, 2, 3, 4, 5, 6, 7
        });
        cursorIdx = 0;
        pauseItems = (new int[] {
            0, 1, 2, 3, 4, 5
        });
        pauseCursor = 0;
        paused = false;
        drawGame = false;
        prog = 0;
        resultGrade = 0;
        currLevel = 0;
        fishTick = 0;
        bubbles = new BubbleField();
        bubbles.setCount(10);
        saveData = ScoreStore.getInstance();
        setState((byte)1);
        game = new GameBoard(this);
        // Registers the app with the network service: a name string, a numeric id, key strings and
        // an icon path.
        NetService.init("\u5c0F\u5C0F\u6D17\u8863\u5E97-\u521B\u4E1A\u4E4B\u8DEFW", 10230, "YOUR_APP_ID", "YOUR_APP_KEY", "/bbx/tbicon.png");
        // Applies entries 5 and 6 of the shared settings array to the network service.
        NetService.configure(GameResources.getInstance().getSettings()[5], GameResources.getInstance().getSettings()[6]);
    }

    /**
     * Stores the network action code and opens dialog type 95. handleKeyInput handles that type
     * before any state logic.
     */
    public final void showNetworkDialog(int i) {
        setNetworkAction(i);
        showDialog("\u9700\u8981\u8054\u7F51\u624D\u80FD\u4F7F\u7528\u4E92\u52A8\u529F\u80FD\uFF0C\u662F\u5426\u7ACB\u523B\u8054\u7F51", 95);
    }

    /**
     * During unpaused play, sends a key matching mask 0x3d54 straight to the board and reports
     * true. In every other case it returns false without acting.
     */
    public final boolean handleFirePress(int keycode) {
        if(state == 14 && !paused && GameUtil.isKey(keycode, 0x3d54)) {
            game.onKeyPressed(keycode);
            return true;
        } else {
            return false;
        }
    }

    public final void handleKeyInput(int keycode) {
        // A type 95 dialog takes every key while it is open. The return keeps the key from also
        // acting on the current state. Mask 0x8000 starts the network, 0x10000 only closes the
        // dialog.
        if (getDialogType() == 95) {
            if (GameUtil.isKey(keycode, 0x8000)) {
                startNetwork();
                closeDialog();
            } else if(GameUtil.isKey(keycode, 0x10000)) {
                closeDialog();
            }
            return;
        }
        switch (state) {
            case 1:
                handleKeyInputIntro(keycode);
                return;

            case 2:
                // Any nonzero key code leaves the cover and opens the story.
                if (keycode != 0) {
                    setState((byte)101);
                }
                break;

            case 3:
                // While the exit confirm is shown, 0x8000 goes to the exit screen (18) and 0x10000
                // hides the confirm. Other keys are ignored.
                if (isConfirmShown()) {
                    if (GameUtil.isKey(keycode, 0x8000)) {
                        setState((byte)18);
                    } else if (GameUtil.isKey(keycode, 0x10000)) {
                        setConfirmShown(false);
                    }
                } else if (GameUtil.isKey(keycode, 0x1010)) {
                    // Adding the length before % keeps the result non-negative. With 8 items,
                    // moving up from 0 gives (0 - 1 + 8) % 8 = 7, the last entry.
                    cursorIdx = (cursorIdx - 1 + menuItems.length) % menuItems.length;
                } else if (GameUtil.isKey(keycode, 0x2040)) {
                    cursorIdx = (cursorIdx + 1) % menuItems.length;
                } else if (GameUtil.isKey(keycode, 0xc020)) {
                    // Dispatches on the entry value, not the cursor position. Values 4, 5 and 6
                    // open sound setup, help and about.
                    switch (menuItems[cursorIdx]) {
                        case 0:
                            setState((byte)16);
                            break;

                        case 1:
                            openLeaderboard();
                            break;

                        case 2:
                            openOnlineHub();
                            break;

                        case 3:
                            LaundryBaseScreen.openMoreGames();
                            break;

                        case 4:
                            setState((byte)7);
                            break;

                        case 5:
                            setState((byte)4);
                            break;

                        case 6:
                            setState((byte)5);
                            break;

                        case 7:
                            // Only raises the confirm overlay. paintScene then draws paintConfirm
                            // instead of the menu, and the next key is handled by the confirm
                            // branch above.
                            setConfirmShown(true);
                            break;

                        default:
                            break;
                    }
                }
                break;

            case 4:
                if (GameUtil.isKey(keycode, 0x404)) {
                    scrollPanel.scrollUp();
                } else if (GameUtil.isKey(keycode, 0x900)) {
                    scrollPanel.scrollDown();
                } else if (GameUtil.isKey(keycode, 0x10000)) {
                    // The help panel is reset before leaving. When help was opened from the pause
                    // menu, state is set to 14 directly, because setState(14) would call
                    // setPaused(false) and drop the pause menu.
                    scrollPanel.reset();
                    if (paused) {
                        state = 14;
                    } else {
                        setState((byte)3);
                    }
                }
                break;

            case 5:
                if (GameUtil.isKey(keycode, 0x404)) {
                    scrollPanel.scrollUp();
                } else if (GameUtil.isKey(keycode, 0x900)) {
                    scrollPanel.scrollDown();
                } else if (GameUtil.isKey(keycode, 0x10000)) {
                    // About is reachable only from the main menu, so it always returns there.
                    setState((byte)3);
                    scrollPanel.reset();
                }
                break;

            case 7:
                // Mask 0x8000 turns sound on and loops /bg.mid, 0x10000 turns it off and stops
                // playback. Both return to paused play or to the main menu, like help.
                if (GameUtil.isKey(keycode, 0x8000)) {
                    GameResources.getSoundPlayer().setEnabled(true);
                    GameResources.getSoundPlayer().play("/bg.mid", -1);
                    if (paused) {
                        state = 14;
                    } else {
                        setState((byte)3);
                    }
                } else if (GameUtil.isKey(keycode, 0x10000)) {
                    GameResources.getSoundPlayer().setEnabled(false);
                    GameResources.getSoundPlayer().stop();
                    if (paused) {
                        state = 14;
                    } else {
                        setState((byte)3);
                    }
                }
                break;

            case 14:
                // A dialog during play takes the key before the pause menu or the board. Type 4
                // and type 3 are confirmations, and any other type closes on mask 0xc020.
                if (getDialogType() >= 0) {
                    if (getDialogType() == 4) {
                        if (GameUtil.isKey(keycode, 0x8000)) {
                            // Confirming type 4 ends the round, clears pause and ends on the main
                            // menu. The break skips the cancel check below.
                            game.finishRound();
                            setPaused(false);
                            setState((byte)20);
                            setState((byte)3);
                            closeDialog();
                            break;
                        }
                        if(GameUtil.isKey(keycode, 0x10000))
                            closeDialog();
                    } else
                    	if(getDialogType() == 3) {
                    		if(GameUtil.isKey(keycode, 0x8000)) {
                    		// Confirming type 3 ends the round and enters loading state 13. Its
                    		// setup reloads currLevel, so the same level starts again.
                    		game.finishRound();
                            setState((byte)13);
                            closeDialog();
                    		} else if(GameUtil.isKey(keycode, 0x10000))
                    			closeDialog();
                    	}else if (getDialogType() != -1)
                        if (GameUtil.isKey(keycode, 0xc020))
                            closeDialog();
                } else if (paused) {
                    // len is the last index. Down wraps from len to 0, up wraps from 0 to len.
                    int len = pauseItems.length - 1;
                    if (GameUtil.isKey(keycode, 0x900))
                        pauseCursor = pauseCursor != len ? pauseCursor + 1 : 0;
                    else
                    if (GameUtil.isKey(keycode, 0x404)) {
                        pauseCursor = pauseCursor != 0 ? pauseCursor - 1 : len;
                    } else
                    if (GameUtil.isKey(keycode, 0x4020)) {
                        // Pause entry 0 resumes play, 3 opens sound setup and 4 opens help. Those
                        // screens see paused and come back to state 14.
                        switch (pauseItems[pauseCursor]) {
                            case 0:
                                setPaused(false);
                                break;

                            case 1:
                                openLeaderboard();
                                break;

                            case 2:
                            	openOnlineHub();
                                break;

                            case 3:
                            	setState((byte)7);
                            	break;

                            case 4:
                            	setState((byte)4);
                                break;

                            case 5:
                                // Opens the type 4 dialog that the branch above handles to quit to
                                // the main menu.
                                showDialog("\u786E\u5B9A\u8981\u8FD4\u56DE\u4E3B\u83DC\u5355\u5417\uFF1F", 4);
                                break;
                        }
                    }
                } else
                if(GameUtil.isKey(keycode, 0x8000)){
                	 setPaused(true);
                } else	game.onKeyPressed(keycode);
                break;

            case 15:
                if (GameUtil.isKey(keycode, 0x10000)) {
                    // State 15 returns to paused play by direct assignment, keeping the pause
                    // menu, or to the main menu otherwise.
                    if (paused) {
                        state = 14;
                        return;
                    }
                    setState((byte)3);
                }
                break;

            case 16: {
                // While a dialog is open on the map, only mask 0xc020 acts, closing it. All other
                // keys are swallowed.
                if (getDialogType() > 0) {
                    if (GameUtil.isKey(keycode, 0xc020))
                        closeDialog();
                    break;
                }
                if (GameUtil.isKey(keycode, 0xc020)) {
                    // A level is playable only when its unlocked entry is positive. The entry must
                    // exist for every index in levelPositions.
                    if (saveData.getUnlocked()[currLevel] > 0) {
                        // setState(13) also calls game.setLevel(currLevel) in its setup, so the
                        // level is set twice on this path.
                        game.setLevel(currLevel);
                        setState((byte)13);
                    } else {
                        // A locked level opens a type 1 dialog, which the branch above closes.
                        showDialog("\u672C\u5173\u5361\u5C1A\u672A\u5F00\u901A\uFF01", 1);
                    }
                    break;
                }
                if (GameUtil.isKey(keycode, 0x10000)) {
                    setState((byte)3);
                    break;
                }
                if (GameUtil.isKey(keycode, 0x1414)) {
                    // Wraps the same way as the menu cursor. levelPositions.length serves as the
                    // level count here and in paintGateMap.
                    currLevel = (currLevel - 1 + GameConfig.levelPositions.length) % GameConfig.levelPositions.length;
                } else if (GameUtil.isKey(keycode, 0x2940)) {
                    currLevel = (currLevel + 1) % GameConfig.levelPositions.length;
                } else if (GameUtil.isKey(keycode, 0x10000)) {
                    setState((byte)3);
                }
                break;
            }

            case 18:
                if (GameUtil.isKey(keycode, 0x8000)) {
                    // On the exit screen, 0x8000 opens the more-games link and 0x10000 quits the
                    // midlet and finishes the app.
                    LaundryBaseScreen.openMoreGames();
                } else if (GameUtil.isKey(keycode, 0x10000)) {
                    GameMidlet.quit();
                    AppExit.finish();
                }
                break;

            case 20:
                // While a submission state is set, keys are limited. For 0 and 1, mask 0x10000
                // ends at -1 (0 passes through -2 first), bringing back the normal result keys.
                // State 2 and every other value return at once, ignoring the key.
                if (getSubmitState() != -1) {
                    switch (getSubmitState()) {
                        case 0:
                            if (GameUtil.isKey(keycode, 0x10000))
                                setSubmitState((byte)-2);
                            break;

                        case 1:
                            break;

                        case 2:
                            return;

                        default:
                            return;
                    }
                    if (GameUtil.isKey(keycode, 0x10000))
                        setSubmitState((byte)-1);
                    break;
                }
                if (GameUtil.isKey(keycode, 0x8000)) {
                    // Grades 0 and 1 go back to the level map. Any other grade adds one to
                    // currLevel without wrapping and loads that level through state 13.
                    if (resultGrade == 1) {
                        setState((byte)16);
                        break;
                    }
                    if (resultGrade == 0) {
                        setState((byte)16);
                        break;
                    }
                    currLevel++;
                    game.setLevel(currLevel);
                    setState((byte)13);
                    break;
                }
                if (GameUtil.isKey(keycode, 0x10000)) {
                    setState((byte)16);
                    break;
                }
                // Reached only when the submit state is -1, so a key matching 32 submits the
                // board's current score.
                if (getSubmitState() != 0 && GameUtil.isKey(keycode, 32))
                    submitScore(game.getScore());
                break;

            case 23:
                if (GameUtil.isKey(keycode, 0x10000))
                    setState((byte)3);
                break;

            case 38:
                // State 38 leads only to the cover, on mask 0x8000.
                if (GameUtil.isKey(keycode, 0x8000))
                    setState((byte)2);
                break;

            case 101:
                if (GameUtil.isKey(keycode, 0xc020))
                    advanceStory();
                break;
        }
    }

    public final void paintScene(Graphics g) {
        int k;
        switch (state) {
            case 1:
                // Once paintSplash returns true, background music starts and the cover screen
                // opens. When offline, the network dialog opens with action 0.
                if (paintSplash(g, true)) {
                    GameResources.getSoundPlayer().play("/bg.mid", -1);
                    setState((byte)2);
                    if (!isOnline())
                        showNetworkDialog(0);
                }
                break;

            case 2:
                GameUtil.drawImage(g, GameUtil.loadImage("/cover.png"), 0, 0, 0);
                // Drawing the prompt only when randomInt(0, 3) is above 0 makes it flicker from
                // frame to frame.
                if (GameUtil.randomInt(0, 3) > 0) {
                    g.setFont(layout.getFont());
                    g.setColor(0xff0000);
                    g.drawString("\u6309\u4EFB\u610F\u952E\u7EE7\u7EED", width / 2, height - 40, 33);
                }
                break;

            case 101:
                GameUtil.clearScreen(g, 0);
                // Page 2 draws no picture and places the text at the vertical center. Other pages
                // draw /jqN.png centered at the top, and the text starts 10 pixels under it.
                if (storyPage == 2) {
                    scrollPanel.setPosition(10, layout.getCenterY());
                } else {
                    Image img2 = GameUtil.loadImage((new StringBuffer("/jq")).append(storyPage).append(".png").toString());
                    GameUtil.drawImage(g, img2, layout.getCenterX(), 10, 17);
                    scrollPanel.setPosition(10, 10 + img2.getHeight() + 10);
                }
                scrollPanel.paint(g);
                // Each frame sets the panel position before painting, so the area set by
                // advanceStory only gives its size.
                paintSoftKeys(g, (byte)6, (byte)-1);
                break;

            case 3:
                if (isConfirmShown()) {
                    paintConfirm(g);
                } else {
                    GameUtil.drawImage(g, GameUtil.loadImage("/cover.png"), 0, 0, 0);
                    bubbles.paint(g);
                    // The menu row is centered 65 pixels above the bottom edge.
                    k = height - 65;
                    Image menuBg = GameUtil.loadImage("/fontbg.png");
                    int cx = layout.getCenterX();
                    GameUtil.drawImage(g, menuBg, cx, k, 3);
                    paintMenuIcon(g, menuItems[cursorIdx], cx, k);
                    // The arrow bar is 40 pixels narrower than the menu plate, so the arrows sit
                    // inside its ends.
                    paintArrowBar(g, cx, k, menuBg.getWidth() - 40);
                }
                break;

            case 4:
                paintCommonBackground(g);
                scrollPanel.paint(g);
                paintSoftKeys(g, (byte)-1, (byte)1);
                paintNavArrows(g);
                break;

            case 5:
                paintCommonBackground(g);
                scrollPanel.paint(g);
                if (scrollPanel.canScrollDown())
                    GameUtil.drawImage(g, GameUtil.loadImage("/xx.png"), (width >> 1) - 10, height - 2, 33);
                if (scrollPanel.canScrollUp())
                    GameUtil.drawImage(g, GameUtil.loadImage("/ss.png"), (width >> 1) + 10, height - 2, 33);
                paintSoftKeys(g, (byte)-1, (byte)1);
                paintNavArrows(g);
                break;

            case 7:
                paintCommonBackground(g);
                // Sound setup shows one picture and the two soft keys that handleKeyInput maps to
                // on and off.
                GameUtil.drawImage(g, GameUtil.loadImage("/sound.png"), width >> 1, 100, 17);
                paintSoftKeys(g, (byte)3, (byte)4);
                break;

            case 13:
                g.setColor(0);
                g.fillRect(0, 0, width, height);
                GameUtil.drawBackground(g, "/pausebg.png");
                bubbles.paint(g);
                Image prose = GameUtil.loadImage("/process.png");
                int prosew = prose.getWidth();
                GameUtil.drawImage(g, prose, (width - prosew) / 2, 130, 0);
                Image prose1 = GameUtil.loadImage("/process1.png");
                k = prose1.getWidth();
                int lefthead = (width - k) / 2;
                // The bar is cropped to prog percent of its width minus 2. With a 202-pixel bar at
                // prog 50, (50 * 200) / 100 = 100 pixels are shown.
                GameUtil.drawRegion(g, prose1, 0, 0, (prog * (k - 2)) / 100, prose1.getHeight(), 0, lefthead, 130, 0);
                g.setColor(0xff0000);
                g.setFont(layout.getFont());
                g.drawString((new StringBuffer()).append(prog).append("% \u8f7d\u5165\u4e2d\u3002\u3002\u3002").toString(), width >> 1, 115, 33);
                break;

            case 16:
                paintGateMap(g);
                break;

            case 14:
                // State 14 draws the pause menu or the running board, depending on paused.
                paintPauseMenu(g);
                if (getDialogType() >= 0) {
                    paintDialog(g);
                }
                break;

            case 18:
                paintExitScreen(g);
                break;

            case 23:
                paintFishGrid(g);
                break;

            case 20:
                // The result screen keeps the board or pause menu behind a mask, with the banner
                // and one row of result.png centered on top.
                paintPauseMenu(g);
                GameConfig.paintMask(g);
                int cy = layout.getCenterY();
                int cx = layout.getCenterX();
                Image banner = GameUtil.loadImage("/banner.png");
                GameUtil.drawImage(g, banner, cx, cy, 3);
                Image result = GameUtil.loadImage("/result.png");
                int imw = result.getWidth();
                int imh = result.getHeight()/3;
                // result.png holds three equal rows, and resultGrade selects one, so it must stay
                // within 0..2.
                GameUtil.drawRegion(g, result, 0, imh*resultGrade, imw, imh, 0, cx, cy-30, 3);
                // The submit prompt shows in every submit state except success (0).
                if(getSubmitState() != 0) {
                	 g.setColor(0xff0000);
                    g.drawString("按5键  提交成绩", cx, cy+30, 17);
                }

                // State 2 masks the screen again behind the waiting text. States 1 and 0 show the
                // failure or success text. Any other state shows the normal result soft keys.
                if(getSubmitState() == 2) {
                	GameConfig.paintMask(g);
                    g.setColor(0xff0000);
                    g.drawString("请稍后正在提交成绩", cx, cy+20, 17);
                } else if(getSubmitState() == 1) {
                	g.setColor(0xff0000);
                	g.drawString("提交失败！", cx, cy, 17);
                	paintSoftKeys(g, (byte)-1, (byte)1);
                }else if(getSubmitState() == 0) {
                	 g.setColor(0xff0000);
                	g.drawString("提交成功！", cx, cy, 17);
                	paintSoftKeys(g, (byte)-1, (byte)1);
                }else
                	paintSoftKeys(g, (byte)6, (byte)1);
                break;
        }
        // An open dialog is drawn last, so it covers the scene.
        if (getDialogType() != -1)
            paintDialog(g);
    }

	/**
	 * Lays out the ten fish images in a framed panel. x steps by gap, and after n = 3 and n = 7 it
	 * goes back to startX and y grows by unit, giving rows of 4, 4 and 2.
	 */
	private void paintFishGrid(Graphics g){
		paintCommonBackground(g);
		int y = 35;
		g.setColor(0x4356a5);
		g.fillRect(10, 35, width - 10 - 10, height - 60);
		g.setColor(0x01c1b2);
		g.drawRect(10, 35, width - 10 - 10, height - 60);
		// For a 240-pixel width, gap = (240 - 30) / 4 = 52 and startX = 15 + 26 = 41, the center
		// of the first column.
		int gap = (width - 15 - 15) / 4;
		int unit = (height - 60) / 3;
		int startX = 15 + gap / 2;
		int x = startX;
		y += 20;
		// fishTick counts up on each paint and restarts at 0 after reading 100. The frame choice
		// below flips every two paints.
		if (fishTick++ == 100) {
			fishTick = 0;
		}
		int n = 0;
		while(n < 10) {
        	Image fish = GameUtil.loadImage((new StringBuffer("/fish/pf")).append(n).append(".png").toString());
        	int sep = fish.getWidth()/2;
        	int k = fish.getHeight();
        	 g.setColor(0);
             // Black backing box the size of one frame, centered where the frame is drawn.
             g.fillRect(x - sep/2, y-k/2, sep, k);
            g.setColor(0x9b5352);
            g.drawRect(x-sep/2 , y-k/2, sep, k);
            // The fish image holds two frames side by side, each sep wide. fishTick/2 % 2 picks the
            // left or the right one.
            GameUtil.drawRegion(g, fish, sep * (fishTick/2 % 2), 0, sep, k, 0, x, y, 3);
            // one row per fish in the name strip
            Image names = GameUtil.loadImage("/fish/fishname.png");
            int namew = names.getWidth();
            int nameh = names.getHeight() / 10;
            GameUtil.drawRegion(g, names, 0, nameh * n, namew, nameh, 0, x, y + 25, 17);
        	if(n%4 == 3) {
        		x = startX;
        		y+=unit;
        	} else {
        		x = x + gap;
        	}
        	n++;
        }
        paintSoftKeys(g, (byte)-1, (byte)1);
	}

    /**
     * setState(101) first sets storyPage to -1, so the first call shows page 0. Going past the
     * last page keeps the index on it and opens the main menu.
     */
    private void advanceStory() {
        storyPage++;
        if(storyPage >= GameConfig.storyTexts.length) {
            storyPage = GameConfig.storyTexts.length - 1;
            setState((byte)3);
        } else {
        	// The text area is sized from jq0.png's height on every page. paintScene later moves
        	// the panel for each page.
        	Image jq = GameUtil.loadImage("/jq0.png");
            String s = GameConfig.storyTexts[storyPage];
            scrollPanel.setText(s, layout.getFont(), 15, jq.getHeight() + 25, width - 30, height - jq.getHeight() - 25 - 20, 0);
            scrollPanel.setMode((byte)1);
            scrollPanel.setColor(0xffffff);
            scrollPanel.setLineGap(2);
        }
    }

    /**
     * Draws the level map. Each unlocked level gets its house image ending at its levelPositions
     * point plus 20, with its best score just below that point. The flag marks currLevel whether
     * it is locked or not. The unlocked and best-score arrays must be at least as long as
     * levelPositions.
     */
    private void paintGateMap(Graphics g) {
        GameUtil.drawImage(g, GameUtil.loadImage("/gatebg.png"), 0, 0, 0);
        Image gate = GameUtil.loadImage("/gate.png");
        int gateh = gate.getHeight();
        GameUtil.drawImage(g, gate, layout.getCenterX(), gateh, 33);
        int[] unlocked = saveData.getUnlocked();
        for(int i = 0; i < GameConfig.levelPositions.length; i++) {
            if(unlocked[i] > 0) {
                GameUtil.drawImage(g, GameUtil.loadImage((new StringBuffer("/house/h")).append(i).append(".png").toString()), GameConfig.levelPositions[i][0], GameConfig.levelPositions[i][1] + 20, 33);
                GameUtil.drawNumber(g, GameUtil.loadImage("/num2.png"), false, saveData.getBestScores()[i], GameConfig.levelPositions[i][0], GameConfig.levelPositions[i][1] + 20, 17);
            }
            if(i == currLevel) {
                GameUtil.drawImage(g, GameUtil.loadImage("/flag.png"), GameConfig.levelPositions[i][0], GameConfig.levelPositions[i][1], 20);
            }
        }
        paintSoftKeys(g, (byte)0, (byte)1);
        if(getDialogType() > 0) {
            paintDialog(g);
        }
    }

    /**
     * When paused, draws one fontbg plate per pause item, 40 pixels apart from y 50, each carrying
     * row pauseItems[i] of pause.png. The arrow bar marks the selected plate. Otherwise it paints
     * the board with its soft keys.
     */
    private void paintPauseMenu(Graphics g) {
        if(paused) {
            GameUtil.drawBackground(g, "/pausebg.png");
            int transx = width >> 1;
            int transy = 50;
            for(int i = 0; i < pauseItems.length; i++) {
                int idx = pauseItems[i];
                boolean selected = i == pauseCursor;
                Image pause = GameUtil.loadImage("/pause.png");
                int pausew = pause.getWidth();
                int pauseh = pause.getHeight() / 6;
                GameUtil.drawImage(g, GameUtil.loadImage("/fontbg.png"), transx, transy, 3);
                GameUtil.drawRegion(g, pause, 0, idx * pauseh, pausew, pauseh, 0, transx, transy, 3);
                if(selected) {
                    paintArrowBar(g, transx, transy, GameUtil.loadImage("/fontbg.png").getWidth() - 40);
                }
                transy += 40;
            }

            return;
        } else {
            game.paint(g);
            paintSoftKeys(g, (byte)2, (byte)-1);
            return;
        }
    }

    /**
     * Draws the left and right halves of menujt.png at the two ends of a bar of the given length.
     * Adding the random offset on the left and subtracting it on the right moves both arrows
     * inward or outward together, so the pair pulses evenly.
     */
    private static void paintArrowBar(Graphics g, int xmid, int ymid, int length) {
        Image arrows = GameUtil.loadImage("/menujt.png");
        int left = GameUtil.randomInt(-1, 1);
        int leftwide = arrows.getWidth() >> 1;
        GameUtil.drawRegion(g, arrows, 0, 0, leftwide, arrows.getHeight(), 0, xmid - length / 2 + left, ymid, 3);
        GameUtil.drawRegion(g, arrows, leftwide, 0, leftwide, arrows.getHeight(), 0, xmid + length / 2 - left, ymid, 3);
    }

    /**
     * menuf.png holds eight equal rows. idx picks one row, which is drawn centered on (x, y). The
     * main menu and the page titles both use it.
     */
    private static void paintMenuIcon(Graphics g, int idx, int x, int y) {
        Image menuf = GameUtil.loadImage("/menuf.png");
        int imgh = menuf.getHeight() / 8;
        GameUtil.drawRegion(g, menuf, 0, idx * imgh, menuf.getWidth(), imgh, 0, x, y, 3);
    }

    /**
     * Draws the shared background and, for some states, a title plate. Help uses row 5 and about
     * row 6, the same values as their main-menu entries. The fish grid uses row 2 and state 15 row
     * 3. Other states get no title.
     */
    private void paintCommonBackground(Graphics g) {
    	 GameUtil.drawImage(g, GameUtil.loadImage("/commbg.png"), 0, 0, 0);
    	int fontt = -1;
    	switch (state) {
        case 5:
           fontt = 6;
           break;
        case 23:
          fontt = 2;
           break;
        case 4:
           fontt = 5;
           break;
        case 15:
           fontt = 3;
           break;
    	}

    	 if(fontt != -1) {
         	  Image fontbg = GameUtil.loadImage("/fontbg.png");
         	  GameUtil.drawImage(g, fontbg, width >> 1 , 15, 3);
         	 paintMenuIcon(g, fontt, width >> 1 , 15);
          }

    }

   /**
    * The state is stored before its setup runs. Every call then clears the image cache and
    * requests garbage collection, including states with no setup.
    */
   public final void setState(byte newState) {
    state = newState;
    switch(state) {
    // No break: entering the main menu also runs the state 14 setup, clearing pause and hiding the
    // exit confirm.
    case 3:
       bubbles.setCount(2);
	case 14:
		setPaused(false);
		break;
    case 4:
    	// The scroll panel is created on first use by help or about. Both pages set text in a
    	// 20-pixel-inset area below a 50-pixel title band.
    	if(scrollPanel == null)
    		scrollPanel = new ScrollText();
    	scrollPanel.setText(layout.getHelpText(), layout.getFont(), 20, 50, width - 40, height - 70, 3);
    	scrollPanel.setColor(0);
    	scrollPanel.setLineGap(2);
        break;
	case 5:
		if(scrollPanel == null)
    		scrollPanel = new ScrollText();
		scrollPanel.setText(layout.getAboutText(), layout.getFont(), 20, 50, width - 40, height - 70, 0);
        	scrollPanel.setColor(0);
        	scrollPanel.setLineGap(2);
        break;
	case 13:
		// Loading always restarts at prog 0 for currLevel.
		game.setLevel(currLevel);
		prog = 0;
		break;
	case 18:
		initExitScreen();
		break;
	case 101:
        // -1 makes the advanceStory call show page 0.
        storyPage = -1;
        advanceStory();
        break;
    }
    GameUtil.clearCache();
    System.gc();
}

    /**
     * While loading, each tick resets a section of the board at the current prog and then adds 5.
     * The call that finds prog at 100 switches to play. From 0 this takes 21 calls.
     */
    public final void update() {
        switch(state) {
        case 13:
	        game.resetSection(prog);
	        if(prog >= 100) {
	            prog = 100;
	            setState((byte)14);
	        } else
	            prog += 5;
	        break;
        case 14:
            // Play advances only when not paused. The pause menu and any screen opened from it
            // freeze the board.
            if(!paused)
            	game.update();
            break;
        }
    }

    /**
     * Any pause change also puts the cursor on the first item and hides the exit confirm.
     */
    private void setPaused(boolean enable) {
    	paused = enable;
    	pauseCursor = 0;
    	setConfirmShown(false);
    }

    private void paintNavArrows(Graphics g) {
        if(scrollPanel.canScrollDown())
            GameUtil.drawImage(g, GameUtil.loadImage("/xx.png"), (width >> 1) - 10, height - 2, 33);
        if(scrollPanel.canScrollUp())
            GameUtil.drawImage(g, GameUtil.loadImage("/ss.png"), (width >> 1) + 10, height - 2, 33);
    }

    /**
     * handleKeyInput treats grades 0 and 1 as back-to-map and other values as go to the next
     * level. paintScene uses the grade as a row of result.png.
     */
    public final void setResultGrade(int gradeState) {
        resultGrade = gradeState;
    }

}
