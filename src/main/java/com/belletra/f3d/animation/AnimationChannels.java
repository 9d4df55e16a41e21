/*
 * Keeps a fixed pool of eight channels with ids 0 to 7 and drives them together. updateAll is
 * meant to run once per frame and forwards to each channel's update; the other methods reset,
 * pause or resume every channel at once.
 */
package com.belletra.f3d.animation;

import android.util.Log;

/**
 * 支持同时播放多个动画的动画播放器
 *
 */
public final class AnimationChannels {

    private AnimationChannel[] channels;

    public AnimationChannels() {
        Log.d("ani", "AnimeChannel init");
        channels = new AnimationChannel[8];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new AnimationChannel(i);
        }
    }

    // 每帧调用一次, 播放动画
    public void updateAll() {
        for (AnimationChannel channel : channels) {
            if (null != channel) {
                channel.update();
            }
        }
    }

    public void resetAll() {
        for (AnimationChannel channel : channels) {
            if (null != channel) {
                channel.reset();
            }
        }
    }


    public void pauseAll() {
        for (AnimationChannel channel : channels) {
            // Only running channels are paused and only paused ones resumed, so a stopped or
            // never-started channel stays idle through both calls.
            if (channel.isRunning()) {
                channel.pause();
            }
        }
    }

    public void resumeAll() {
        for (AnimationChannel channel : channels) {
            if (channel.isPaused()) {
                channel.resume();
            }
        }
    }
}
