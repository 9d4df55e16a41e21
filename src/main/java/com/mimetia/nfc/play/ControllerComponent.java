/*
 * Holds the chosen control mode and the last tilt-derived steering angle, which
 * SensorControlSystem writes.
 */
package com.mimetia.nfc.play;

import com.belletra.f3d.entity.Component;

public class ControllerComponent extends Component {

    /**
     * 操作模式 0:重力感应 1:触屏
     */
    public int mode = 0;

    /**
     * In radians; SensorControlSystem clamps it to ±35°.
     */
    public float steerAngle = 0f;

    @Override
    public Component.ComponentType getType() {
        return Component.ComponentType.CONTROLLER;
    }

}
