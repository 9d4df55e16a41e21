package com.belletra.f3d.animation;

/**
 * 动画进度监听器
 *
 */
public interface AnimationProgressListener {

	/**
	 * 监听到动画播放通道播放的动画有一定的进度
	 *
	 * @param animation 播放的动画信息
	 * @param seconds 动画已播放到的精确时间, 单位为second
	 */
	void onChannelProgress(AnimationInfo animation, float seconds);
}
