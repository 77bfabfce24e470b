/*
 * Clears GameCanvas.running, so the main loop stops after its current sleep.
 */
package unnamed;

/**
 * 退出游戏时结束主循环
 */
public final class AppExit {
	private AppExit() {
	}

	public static void finish() {
		GameCanvas.running = false;
	}
}
