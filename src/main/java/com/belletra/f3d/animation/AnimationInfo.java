package com.belletra.f3d.animation;

/**
 * 描述一段动画的数据结构,包括动画名以及播放速度
 * 
 */
public final class AnimationInfo implements Cloneable {

	private String name;

	/**
	 * A playback multiplier.
	 */
	private float speed; // 播放速度(倍速)

	/**
	 * 获取帧播放速度
	 * 
	 * @return 帧播放速度
	 */
	float getSpeed() {
		return speed;
	}

	@Override
	public String toString() {
		return name;
	}
}
