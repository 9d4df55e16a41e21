/*
 * Keeps a map from animation name to its AnimationInfo.
 */
package com.belletra.f3d.animation;

import java.util.HashMap;
import java.util.Map;

/**
 * 动画注册表
 * 
 */
public final class AnimationRegistry {

	private Map<String, AnimationInfo> animations = new HashMap<String, AnimationInfo>();
}
