/*
 * Keeps a car's waypoint array and a cursor into it. setPoints must run before getCurrent,
 * getCount or advance, and reset returns the cursor to the first point.
 */
package com.mimetia.nfc.play.normalrace;

import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

/**
 * 保存车辆的航点。{@link RaceAiSystem} 在车辆到达当前航点时前进到下一个航点
 */
public class WaypointComponent extends Component {

    public int index;

    /** 航点列表 */
    private SimpleVector[] points;

    @Override
    public ComponentType getType() {
        return Component.ComponentType.WAYPOINT;
    }

    /** 设置航点 */
    public void setPoints(SimpleVector[] points) {
        DebugUtil.assertNotNull(points);

        this.points = points;
    }

    @Override
    public void reset() {
        index = 0;
    }

    public int getCount() {
        return points.length;
    }

    /** 当前航点 */
    public SimpleVector getCurrent() {
        return points[index];
    }

    /**
     * 前进到下一个点。当到达据点时，系统使用此方法
     */
    public void advance() {
        index++;
        // Wraps past the last point, so with 5 points index 4 advances to 0.
        index %= getCount();
    }
}
