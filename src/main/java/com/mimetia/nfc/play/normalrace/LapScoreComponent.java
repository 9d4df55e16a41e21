/*
 * Tracks one car's laps, per-lap times, checkpoint and progress ranking value. init must come
 * first, since it stores the reference points, direction, lap count and the lapTimes array.
 * checkLapLine counts line crossings and clears the checkpoint. updateProgress then moves the
 * checkpoint from 0 to 1 to 2 by comparing x with the two reference points. recordLapTime turns a
 * cumulative race time into the current lap's time.
 */
package com.mimetia.nfc.play.normalrace;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

/**
 * 当玩家跑完赛道时，一个组件用来跟踪车辆。
 * <ul>
 * <li>发圈</li>
 * <li>跨圈时间</li>
 * <li>当前的距离</li>
 * </ul>
 */
public class LapScoreComponent extends Component {

    public int rank;// 名次
    private int currentLap = -1; // 越过边界线的次数，初始为 -1

    /** 防止刚越过十字后来回穿越  */
    private boolean armed = true;

    /** 现在处于的通过点,用{@link #updateProgress(SimpleVector)}更新 */
    private int checkpoint = 0;

    private float progress;

    /** 赛道方向，决定检查点的比较方向 */
    private boolean forward = true;

    private int totalLaps;

    private long[] lapTimes;

    /** 第一个参考点，由 {@link #init} 设置 */
    private SimpleVector startPoint;
    /** 第二个参考点，由 {@link #init} 设置 */
    private SimpleVector endPoint;

    /** base on the Starting point & ending point */
    private float zBase;

    private long totalTime;

    @Override
    public ComponentType getType() {
        return Component.ComponentType.SCORE;
    }

    /**
     * 记录圈时间
     */
    public void recordLapTime(long timeMs) {
        // currentLap starts at -1 and the first crossing makes it 0, so only laps 1 to totalLaps
        // are stored, each once while its slot is still 0. With lapTimes {40000, 0} at lap 2 and
        // timeMs 95000, lap 2 gets 95000 − 40000 = 55000.
        int currentLap = getLap();
        if ((currentLap <= 0) || (currentLap > totalLaps)) {
            return;
        } else if (lapTimes[currentLap - 1] == 0) {
            long time = 0;
            for (int i = 0; i < currentLap - 1; i++) {
                time += lapTimes[i];
            }

            lapTimes[currentLap - 1] = timeMs - time;
            totalTime += lapTimes[currentLap - 1];
            Logger.info("circle " + currentLap + " time: " + lapTimes[currentLap - 1]);
        }
    }

    /**
     * This method updates the {@link #progress} and the {@link #checkpoint}
     * from the player position.
     */
    public void updateProgress(SimpleVector position) {

        // progress is a ranking key: the z position, combined with a checkpoint offset of zBase
        // per checkpoint passed.
        progress = position.z;
        switch (checkpoint) {
        case 0: {

            if (forward) {
                if (position.x < startPoint.x) {
                    checkpoint++;
                    // While the car is at checkpoint 1 the sign of z is flipped, so zBase 20500
                    // and z 300 give 20200, and a lower z ranks higher.
                    progress = checkpoint * zBase - progress;
                } else {
                    progress = checkpoint * zBase + progress;
                }
            } else {
                if (position.x > startPoint.x) {
                    checkpoint++;
                    progress = checkpoint * zBase - progress;
                } else {
                    progress = checkpoint * zBase + progress;
                }
            }
            break;
        }
        case 1: {
            if (forward) {
                if (position.x > endPoint.x) {
                    checkpoint++;
                    // Checkpoint 2 keeps +z on top of two zBase steps, so zBase 20500 gives 41000
                    // + z.
                    progress = checkpoint * zBase + progress;
                } else {
                    progress = checkpoint * zBase - progress;
                }
            } else {
                if (position.x < endPoint.x) {
                    checkpoint++;
                    progress = checkpoint * zBase + progress;
                } else {
                    progress = checkpoint * zBase - progress;
                }
            }

            break;
        }
        case 2: {
            progress = checkpoint * zBase + progress;
            break;
        }
        default:
            break;
        }

        // Each crossing counted by checkLapLine adds 1,000,000, so a later lap outranks an earlier
        // one while the checkpoint terms stay below that. Before the first crossing currentLap is
        // -1.
        progress += currentLap * 1000000;

    }

    /** 设置参考点、方向和圈数 */
    public void init(SimpleVector foreLineCenter, SimpleVector rearLineCenter, boolean isForward,
            int lapCount) {
        this.startPoint = SimpleVector.create(foreLineCenter);
        this.endPoint = SimpleVector.create(rearLineCenter);

        // For start.z 100 and end.z −300 this is 100 + 400 + 20000 = 20500.
        this.zBase = startPoint.z + (startPoint.z - endPoint.z) + 20000;

        this.forward = isForward;
        totalLaps = lapCount;

        lapTimes = new long[totalLaps];
    }

    /**
     * Rearm {@link #armed} once the player is no longer past the boundary.
     * 
     * @param boundary
     *            触发过程
     * @param player
     *            玩家位置
     * @return 当车辆越过边界线时为真
     */
    public final boolean checkLapLine(SimpleVector boundary, SimpleVector player) {
        // A lap counts only on the first call with player.z beyond boundary.z. armed stays false
        // until z is back at or below the boundary, so a car lingering past the line is counted
        // once.
        if (player.z > boundary.z) {
            if (armed) {
                currentLap++;
                armed = false;
                checkpoint = 0; // 重置
                return true;
            }
        } else {
            armed = true;
        }
        return false;
    }

    public long getLapTime(int lapIndex) {
        return lapTimes[lapIndex];
    }

    @Override
    public void reset() {
        super.reset();
        this.progress = 0;
        this.checkpoint = 0;
        this.armed = true;
        this.currentLap = -1;
        totalTime = 0;
        // Zeroed slots let recordLapTime fill each lap again.
        for (int i = 0; i < totalLaps; i++) {
            lapTimes[i] = 0;
        }
    }

    public int getCheckpoint() {
        return checkpoint;
    }

    public float getProgress() {
        return progress;
    }

    public int getLap() {
        return currentLap;
    }
}
