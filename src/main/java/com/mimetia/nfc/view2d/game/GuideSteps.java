package com.mimetia.nfc.view2d.game;

/**
 * Steps of the race's guide on the 2D overlay: the item buttons, disabled by startGame, become
 * usable once the countdown ends; in guide mode the first free item brings up the guide hand.
 */
public class GuideSteps {

	private static GuideSteps instance = null;

	/**
	 * Created on first use without locking, so call only from one thread.
	 */
	public static GuideSteps getInstance() {
		if (instance == null) {
			instance = new GuideSteps();
		}
		return instance;
	}

	/**
	 * Back to the state a race starts in: items disabled until the next countdown ends.
	 */
	public void reset() {
		GameViewManager.getInstance().disableItems();
	}

	public void onCountdownFinished() {
		// Turns the items back on after reset has disabled them.
		GameViewManager.getInstance().enableItems();
	}

	/**
	 * Shows the guide hand, which also ends guide mode.
	 */
	public void onFreeItemShown() {
		GameViewManager.getInstance().showGuideHand();
	}
}
