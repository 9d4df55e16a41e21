/*
 * Lets game-thread code update the race view by posting each change as a Runnable to
 * GameContext.handler. GameViewManager is therefore called on the handler's thread. Arguments are
 * captured as finals and applied later, in posting order.
 */
package com.mimetia.nfc.h;

import com.mimetia.nfc.view2d.game.GameViewManager;
import com.belletra.f3d.util.GameContext;

/**
 * 从游戏线程发起向主线程的请求
 */
public class GameThreadActions {

	public static void showRaceResult() {
		// GameContext.handler must already be set; unlike GameMessages, nothing here checks for null.
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				// Refreshes the whole view rather than passing any result data.
				GameViewManager.getInstance().refreshView();
			}
		});
	}

	public static void showTotalLaps(final int totalLaps) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().setTotalLaps(totalLaps);
			}
		});
	}

	public static void showTime(final long value) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				// The value is handed to setPlayTime unconverted.
				GameViewManager.getInstance().setPlayTime(value);
			}
		});
	}

	public static void showFreeItem(final String itemName) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().showFreeItem(itemName);
			}
		});
	}

	public static void showLap(final int lap) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				// Passes lap plus one, e.g. 2 becomes 3.
				GameViewManager.getInstance().setCurrentLap(1 + lap);
			}
		});
	}

	public static void showRank(final int rank) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				GameViewManager.getInstance().setRank(rank);
			}
		});
	}

	public static void showSpeed(final int speed) {
		GameContext.handler.post(new Runnable() {
			@Override
			public void run() {
				// Each call posts its own Runnable, so frequent speed updates queue one task per
				// call.
				GameViewManager.getInstance().setSpeed(speed);
			}
		});
	}
}
