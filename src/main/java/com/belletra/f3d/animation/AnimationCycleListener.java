package com.belletra.f3d.animation;

/**
 * 动画循环监听器
 * 
 */
public interface AnimationCycleListener {

	/**
	 * 监听到动画播放通道的动画播放循环结束
	 *
	 */
	void onChannelCycle(AnimationInfo animation);
}
