/*
 * Abstract base for the game's scenes. Subclasses supply key handling, painting, per-frame updates
 * and state changes. The base draws the soft-key labels, one modal dialog, the exit confirmation,
 * the splash logo and the exit page, and it runs the network actions. A dialog is open while
 * dialogType is not -1. startNetwork signs in and then runs the action stored by setNetworkAction,
 * while submitScore works on its own thread and reports through submitState, which the scene
 * polls.
 */
package com.valroto.laundry;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

import unnamed.AppSettings;
import unnamed.GameResources;
import unnamed.GameUtil;
import unnamed.NetService;
import unnamed.ScrollText;

/**
 * 场景基类：软键、对话框、退出确认、启动画面、退出画面与网络互动
 */
public abstract class LaundryBaseScreen {

    /** 启动画面显示的时间（毫秒） */
    private static final long SPLASH_TIME = 2000;

    /**
     * 软键文字，下标即 paintSoftKeys 的参数
     */
    private static final String[] SOFT_KEYS = {
        "\u9009\u62E9", "\u8FD4\u56DE", "\u83DC\u5355", "\u662F", "\u5426",
        "\u66F4\u591A\u6E38\u620F", "\u786E\u5B9A", "\u9000\u51FA"
    };

    protected byte state;
    protected AppSettings layout = AppSettings.getInstance();
    /**
     * Width and height are read once, when the screen is built, so AppSettings must already hold
     * the screen size; later size changes do not reach an existing screen.
     */
    protected int width = layout.getScreenWidth();
    protected int height = layout.getScreenHeight();
    protected ScrollText scrollPanel = new ScrollText();

    /** 对话框文字折行用 */
    private ScrollText dialogPanel = new ScrollText();
    /**
     * closeDialog leaves this text in place; only dialogType marks whether a dialog is open.
     */
    private String dialogText = null;
    /** 对话框类型，-1：无 */
    private int dialogType = -1;
    private boolean confirmShown = false;
    /**
     * Zero means the splash has not been painted yet, so the 2000 ms count starts at the first
     * paint, not at construction.
     */
    private long splashStart = 0;
    private boolean splashSkipped = false;
    /** 联网后要执行的操作：1 排行榜，2 互动社区 */
    private int networkAction = 0;
    /** 成绩提交：-1 未提交，2 提交中，0 成功，1 失败 */
    private byte submitState = -1;

    public abstract boolean handleFirePress(int keycode);

    public abstract void handleKeyInput(int keycode);

    public abstract void paintScene(Graphics g);

    public abstract void update();

    public abstract void setState(byte newState);

    public abstract void showNetworkDialog(int i);

    /**
     * 画左右软键，-1 为不画
     */
    protected void paintSoftKeys(Graphics g, byte left, byte right) {
        g.setFont(layout.getFont());
        g.setColor(0xff0000);
        // Each index is a position in SOFT_KEYS, so it must be below 8; a negative one leaves that
        // corner blank. Labels sit 2 px in from the bottom corners.
        if (left >= 0) {
            g.drawString(SOFT_KEYS[left], 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right >= 0) {
            g.drawString(SOFT_KEYS[right], width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    protected void showDialog(String text, int type) {
        dialogText = text;
        dialogType = type;
    }

    protected int getDialogType() {
        return dialogType;
    }

    protected void closeDialog() {
        dialogType = -1;
    }

    /**
     * 类型1只有确定，其它为是/否
     */
    protected void paintDialog(Graphics g) {
        paintBox(g, dialogText);
        if (dialogType == 1) {
            paintSoftKeys(g, (byte)6, (byte)-1);
        } else {
            paintSoftKeys(g, (byte)3, (byte)4);
        }
    }

    protected boolean isConfirmShown() {
        return confirmShown;
    }

    protected void setConfirmShown(boolean shown) {
        confirmShown = shown;
    }

    protected void paintConfirm(Graphics g) {
        GameUtil.drawBackground(g, "/cover.png");
        paintBox(g, "\u786E\u5B9A\u8981\u9000\u51FA\u6E38\u620F\u5417\uFF1F");
        paintSoftKeys(g, (byte)3, (byte)4);
    }

    private void paintBox(Graphics g, String text) {
        // The box is 100 px tall and centred vertically: with a 320 px high screen, top is 110 and
        // the box spans 110 to 210, with 15 px side margins.
        int top = height / 2 - 50;
        g.setColor(0xffffff);
        g.fillRect(15, top, width - 30, 100);
        g.setColor(0);
        g.drawRect(15, top, width - 30, 100);
        // setText rewraps on every paint and resets the panel's scroll, so dialog text cannot
        // scroll; lines below the 80 px text area are not drawn.
        dialogPanel.setText(text, layout.getFont(), 25, top + 10, width - 50, 80, 0);
        dialogPanel.paint(g);
    }

    /**
     * 启动画面，显示够时间或按过键后返回 true
     */
    protected boolean paintSplash(Graphics g, boolean clear) {
        if (splashStart == 0) {
            splashStart = System.currentTimeMillis();
        }
        if (clear) {
            GameUtil.clearScreen(g, layout.getTitleBackgroundColor());
        }
        GameUtil.drawImage(g, GameUtil.loadImage("/logo.png"), layout.getCenterX(), layout.getCenterY(),
                Graphics.HCENTER | Graphics.VCENTER);
        // A key press ends the splash at once. Otherwise, for a splash started at t, the call at t
        // + 1999 ms returns false and the call at t + 2000 ms returns true.
        return splashSkipped || System.currentTimeMillis() - splashStart >= SPLASH_TIME;
    }

    protected void handleKeyInputIntro(int keycode) {
        splashSkipped = true;
    }

    protected void initExitScreen() {
        scrollPanel.setText("\u611F\u8C22\u60A8\u7684\u652F\u6301\uFF01\n\u66F4\u591A\u7CBE\u5F69\u6E38\u620F\u8BF7\u6309\u5DE6\u8F6F\u952E\u3002",
                layout.getFont(), 20, 50, width - 40, height - 70, 0);
        scrollPanel.setColor(0);
        scrollPanel.setLineGap(2);
    }

    protected void paintExitScreen(Graphics g) {
        GameConfig.drawTiledBackground(g);
        scrollPanel.paint(g);
        paintSoftKeys(g, (byte)5, (byte)7);
    }

    protected boolean isOnline() {
        return NetService.isOnline();
    }

    protected void setNetworkAction(int action) {
        networkAction = action;
    }

    /**
     * 登录，然后执行等待中的操作
     */
    protected void startNetwork() {
        // The pending action runs only if connect succeeds; a failed sign-in does nothing further
        // and shows no dialog.
        if (NetService.connect(GameResources.getInstance().getSettings()[0])) {
            if (networkAction == 1) {
                openLeaderboard();
            } else if (networkAction == 2) {
                openOnlineHub();
            }
        }
    }

    protected void openLeaderboard() {
        if (isOnline()) {
            openPage(GameResources.getInstance().getSettings()[1]);
        } else {
            showNetworkDialog(1);
        }
    }

    protected void openOnlineHub() {
        if (isOnline()) {
            openPage(GameResources.getInstance().getSettings()[2]);
        } else {
            showNetworkDialog(2);
        }
    }

    public static void openMoreGames() {
        openPage(GameResources.getInstance().getSettings()[3]);
    }

    private static void openPage(String url) {
        try {
            // A ConnectionNotFoundException is only printed, so the player sees no sign of a
            // failed request.
            GameMidlet.getInstance().platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            System.out.println("Exception " + e);
        }
    }

    /**
     * 在线程中提交成绩：提交中为2，成功为0，失败为1
     */
    protected void submitScore(final int score) {
        // Set before the thread starts, so a poll right after this call already sees 2. Each call
        // starts a new thread.
        submitState = 2;
        new Thread(new Runnable() {
            public void run() {
                // Settings index 4 is the submission address; a true result maps to 0 and a false
                // one to 1.
                submitState = NetService.submitScore(GameResources.getInstance().getSettings()[4], score) ? (byte)0 : (byte)1;
            }
        }).start();
    }

    protected byte getSubmitState() {
        return submitState;
    }

    protected void setSubmitState(byte s) {
        submitState = s;
    }
}
