package com.google.android.gms.ads.reward;

/**
 * Stand-in for the AdMob SDK's rewarded-video listener (no registry here serves it): the callbacks
 * the game overrides. No ads are served, so nothing calls them.
 */
public interface RewardedVideoAdListener {

	void onRewarded(RewardItem reward);

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdFailedToLoad(int errorCode);

	void onRewardedVideoAdLeftApplication();

	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdOpened();

	void onRewardedVideoStarted();
}
