package com.google.android.gms.ads.reward;

/** Stand-in for the AdMob SDK's reward of a rewarded video (no registry here serves it). */
public interface RewardItem {
}
