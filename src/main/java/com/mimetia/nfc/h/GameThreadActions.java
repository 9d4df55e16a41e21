package com.mimetia.nfc.h;

import com.mimetia.nfc.view2d.game.GameViewManager;
import com.belletra.f3d.util.GameContext;

/**
 * 从游戏线程发起向主线程的请求
 */
public class GameThreadActions {

	/**
	 * Every method posts to the UI thread and returns at once; updates run later in posting order,
	 * with values captured when posted.
	 */
	public static void pauseGame() {
		// GameContext.handler must already be set; unlike GameMessages, nothing here checks for null.
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().refreshView();
			}
		});
	}

	public static void showProgress(final int value) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().setTotalLaps(value);
			}
		});
	}

	public static void showTime(final long value) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().setPlayTime(value);
			}
		});
	}

	public static void showMessage(final String name) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().showFreeItem(name);
			}
		});
	}

	public static void addLevel(final int mode) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				// Passes mode plus one, e.g. 2 becomes 3.
				GameViewManager.getInstance().setCurrentLap(1 + mode);
			}
		});
	}

	public static void showBonus(final int bonus) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().setRank(bonus);
			}
		});
	}

	public static void showRank(final int playerRank) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().setSpeed(playerRank);
			}
		});
	}
}
