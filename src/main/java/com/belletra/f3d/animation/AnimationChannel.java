/*
 * Plays one animation range on a skeletal target, one step per frame. Each update() moves a
 * millisecond clock forward or backward, turns it into a 0..1 progress, applies that to the target
 * and then notifies the progress and cycle listeners. The clock fields are shared by the advance
 * methods, applyFrame and onCycleEnd. firstFrame seeds the clock from the start or end second, and
 * paused makes the next step rebase lastUpdateTime without moving the clock. Only classes in this
 * package can construct a channel, and reset() clears it for reuse.
 */
package com.belletra.f3d.animation;

import android.util.Log;

import junit.framework.Assert;

import raft.jpct.bones.Animated3D;
import raft.jpct.bones.AnimatedGroup;

/**
 * 动画播放通道，通过该类，可以有序地播放一段动画，以及发现该模型当前是否有动画正在播放
 *
 */
public final class AnimationChannel {

    private int channelId = 0;
    private int sequenceIndex = -1;
    private AnimationInfo currentAnimation;
    private float speed = 1.0f; // 动画播放的速率
    private float startSeconds = 0;
    private float endSeconds = 0;
    private float durationSeconds = 0;
    private int animationType = -1; // 动画类型: 1, 2, 3 分别对应目标对象的不同播放方式
    private Object target = null; // 播放动画的目标对象
    private boolean firstFrame = true;
    private boolean loop = false; // 是否循环播放
    private boolean playingBackward = false; // 是否反向播放
    /**
     * Position on the animation timeline in milliseconds, not wall time: it is scaled by speed and
     * seeded from startSeconds or endSeconds.
     */
    private float elapsedMillis = 0;
    private boolean paused = false;
    private boolean running = false;
    /**
     * Wall-clock milliseconds of the last advance; each step adds the gap since then, times speed,
     * to elapsedMillis.
     */
    private long lastUpdateTime;
    private int repeatCount = 1; // 动画循环播放的次数

    private AnimationCycleListener finishListener; // 动画的结束监听器
    private AnimationProgressListener progressListener; // 动画的进度监听器
    private AnimationCycleListener cycleListener; // 动画的循环监听器

    AnimationChannel(int channelId) {
        this.channelId = channelId;
    }

    /**
     * 应用动画播放一帧
     *
     * @param time 动画的精确播放时间
     */
    private void applyFrame(float time) {
        // Type 3 calls b before a with the same time, and a target that is neither Animated3D nor
        // AnimatedGroup gets no call at all. Any other type value throws, including the -1 that
        // reset() leaves.
        switch (animationType) {
            case 1:
                if (target instanceof Animated3D) {
                    ((Animated3D) target).a(time, sequenceIndex);
                } else if (target instanceof AnimatedGroup) {
                    ((AnimatedGroup) target).a(time, sequenceIndex);
                }

                break;
            case 2:
                if (target instanceof Animated3D) {
                    ((Animated3D) target).b(time, sequenceIndex);
                } else if (target instanceof AnimatedGroup) {
                    ((AnimatedGroup) target).b(time, sequenceIndex);
                }
                break;
            case 3:
                if (target instanceof Animated3D) {
                    ((Animated3D) target).b(time, sequenceIndex);
                    ((Animated3D) target).a(time, sequenceIndex);
                } else if (target instanceof AnimatedGroup) {
                    ((AnimatedGroup) target).b(time, sequenceIndex);
                    ((AnimatedGroup) target).a(time, sequenceIndex);
                }
                break;
            default:
                throw new RuntimeException("Unsupport animation type: "
                        + animationType);
        }

        // Runs once after the a/b calls, so the pose set for this time is applied once per frame.
        if (target instanceof Animated3D) {
            ((Animated3D) target).applyAnimation();
        } else if (target instanceof AnimatedGroup) {
            ((AnimatedGroup) target).applyAnimation();
        }
    }

    /**
     * 动画向前播放时推进播放时间(考虑暂停情况), 并返回动画播放进度(animatedTime / animatedDuration)
     *
     * @return 动画播放进度
     */
    private float advanceForward() {
        float animatedTime;
        Assert.assertTrue(speed > 0.0f);
        // On the first frame the clock is only seeded, so the progress returned is startSeconds /
        // durationSeconds with no time added.
        if (firstFrame) {
            elapsedMillis = startSeconds * 1000.0f;
            lastUpdateTime = System.currentTimeMillis();
            firstFrame = false;
        } else {
            // On the first step after a pause only lastUpdateTime is moved to now, so the time
            // spent paused is not counted.
            if (paused) {
                Log.d("ani3", "channel: " + channelId + " animation start form pause");
                Log.d("ani3", "channel: " + channelId + " resumed animated time: " + elapsedMillis);
                lastUpdateTime = System.currentTimeMillis();
                paused = false;
            } else {
                long currentTime = System.currentTimeMillis();
                // Example: speed 2 and 16 ms since the last step add 32 ms to the timeline.
                elapsedMillis += (currentTime - lastUpdateTime) * speed;
                lastUpdateTime = currentTime;
            }
        }

        Assert.assertTrue(elapsedMillis >= 0.0f);

        Assert.assertTrue(durationSeconds > 0.0f);
        // Example: with a 2 s duration and 500 ms elapsed the progress is 0.25, and anything past
        // the duration is clamped to 1.
        animatedTime = elapsedMillis / (durationSeconds * 1000.0f);
        if (animatedTime > 1.0f) {
            animatedTime = 1.0f;
        }

        Assert.assertTrue(animatedTime >= 0.0f);

        return animatedTime;
    }

    /**
     * 动画反向播放时推进播放时间(考虑暂停情况), 并返回动画播放进度
     *
     * @return 动画播放进度
     */
    private float advanceReverse() {
        float animatedTime;
        Assert.assertTrue(speed > 0.0f);
        if (firstFrame) {
            // Reverse playback starts at the end of the range and counts down from there.
            elapsedMillis = endSeconds * 1000.0f;
            lastUpdateTime = System.currentTimeMillis();
            firstFrame = false;
        } else {
            if (paused) {
                lastUpdateTime = System.currentTimeMillis();
                paused = false;
            } else {
                long currentTime = System.currentTimeMillis();
                elapsedMillis -= (currentTime - lastUpdateTime) * speed;
                lastUpdateTime = currentTime;
            }
        }
        Assert.assertTrue(durationSeconds > 0.0f);
        animatedTime = elapsedMillis / (durationSeconds * 1000.0f);
        // elapsedMillis may drop below zero, but the progress is clamped at 0.
        if (animatedTime < 0.0f) {
            animatedTime = 0.0f;
        }

        Assert.assertTrue(animatedTime <= 1.0f);

        return animatedTime;
    }

    /**
     * 播放结束的处理
     */
    private void onCycleEnd() {
        // 判断是否结束
        if (loop || --repeatCount > 0) {
            // Because || short-circuits, repeatCount is only decremented when loop is false. With
            // repeatCount 3 the range plays three times: restart after the first and second ends,
            // stop after the third.
            restart();
        } else {
            running = false;
        }

        // Fires after every cycle end, including the last one, once the restart or stop has
        // already taken effect.
        if (cycleListener != null) {
            cycleListener.onChannelCycle(currentAnimation);
        }
    }

    /**
     * 重置通道上的动画播放时间
     */
    private void resetTiming() {
        // With firstFrame set, the next advance reseeds elapsedMillis from the start or end
        // second, so the 0 written here is replaced before it is read.
        firstFrame = true;
        paused = false;
        elapsedMillis = 0;
    }

    /**
     * Resets the current channel for subsequent reuse.
     */
    public void reset() {
        resetTiming();

        sequenceIndex = -1;
        speed = 1.0f;
        startSeconds = 0;
        endSeconds = 0;
        durationSeconds = 0;
        animationType = -1;
        target = null;

        loop = false;
        elapsedMillis = 0;
        lastUpdateTime = 0;
        running = false;
        repeatCount = 1;
        playingBackward = false;
        repeatCount = 0;
        finishListener = null;
        progressListener = null;
        cycleListener = null;
    }


    public AnimationInfo getAnimation() {
        return currentAnimation;
    }

    /**
     * @return 获取播放动画的当前时间，单位是秒
     */
    public float getCurrentTime() {
        // Progress of the full duration times that duration, in seconds.
        Assert.assertTrue(durationSeconds > 0);
        // In effect this is elapsedMillis / 1000. Example: 1500 ms with a 3 s duration gives 0.5 *
        // 3 = 1.5 s.
        return elapsedMillis / (durationSeconds * 1000) * durationSeconds;
    }

    public int getChannelId() {
        return channelId;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return running;
    }

    public void pause() {
        // Clearing running makes update() skip the channel, and paused makes the first advance
        // after resume() rebase the clock.
        running = false;
        paused = true;
        Log.d("ani3", "channel " + getChannelId() + " pause: animated time is " + elapsedMillis);
    }

    public void restart() {
        // stop() resets the timing, so the next update reseeds from the start or end second of the
        // range.
        stop();
        resume();
    }

    public void resume() {
        // Leaves paused set, so the next advance rebases lastUpdateTime instead of counting the
        // paused time.
        running = true;
    }

    public void stop() {
        running = false;
        resetTiming();
    }

    /**
     * 每一帧都调用一次，播放动画帧
     */
    void update() {
        if (!running) {
            return;
        }
        float animationProgress;
        if (playingBackward) {
            animationProgress = advanceReverse();
        } else {
            animationProgress = advanceForward();
        }
        //播放一帧
        applyFrame(animationProgress);

        // 通知进度监听器
        if (progressListener != null) {
            // Reports the time before the end check below snaps elapsedMillis, so the last value
            // reported may pass the range end a little.
            progressListener.onChannelProgress(getAnimation(), getCurrentTime());
        }

        // 到达播放区间的终点时结束本次循环
        if (!playingBackward
                && animationProgress * durationSeconds >= endSeconds) {
            // The range end is checked against progress × duration, so a range that ends before
            // the clip does still stops there. Example: duration 4, end 3, progress 0.76 gives
            // 3.04 ≥ 3, and elapsedMillis is snapped to 3000 before the cycle ends.
            elapsedMillis = endSeconds * 1000;
            onCycleEnd();
        } else if (playingBackward
                && animationProgress * durationSeconds <= startSeconds) {
            // Backward counterpart: once the timeline drops to startSeconds it is snapped there
            // and the cycle ends.
            elapsedMillis = startSeconds * 1000;
            onCycleEnd();
        }
    }
}
