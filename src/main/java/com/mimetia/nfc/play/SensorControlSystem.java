/*
 * Turns player input into steerMode and scale on the entity's MoveComponent. In mode 0,
 * accelerometer events give a tilt in degrees; a clamped radian copy goes to the controller, and
 * tilts beyond startAngle set the direction and a strength of tilt / maxAngle × (1 + multiplier).
 * In mode 1, touches on the left or right half of the screen steer, with strength taken from
 * speed. sensorCount keeps the listener registered at most once: startMove and onDestroy register
 * it, while onPause, onResume and detach unregister it.
 */
package com.mimetia.nfc.play;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.mimetia.nfc.config.ExternalConfig;
import com.mimetia.nfc.screen.ScreenInfo;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.MoveComponent;
import com.belletra.f3d.j.BaseGameComponent;

public class SensorControlSystem extends BaseGameComponent implements SensorEventListener {
    /**
     * Caps controller.steerAngle at 35°, about 0.611 rad.
     */
    private static final float MAX_TILT = (float) Math.toRadians(35.0);
    /**
     * 开始转弯的倾斜角度,单位：°
     */
    private float startAngle = 6.0f;
    /**
     * 水平倾斜最大角度值.单位：°
     */
    private float maxAngle;
    private float tiltAngle;
    private float rotateMultiplier;

    private boolean touching = false;
    private int screenWidth;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Stays at 0 or 1, so the listener is never registered twice.
     */
    private int sensorCount = 0;
    private long lastTime = 0;
    private ControllerComponent controller;
    private MoveComponent moveComponent;
    /**
     * Set by detach, after which onSensorChanged drops every event.
     */
    private boolean disposed;

    public SensorControlSystem(Context context, Entity entity) {
        super(entity.getContext());
        controller = (ControllerComponent) entity.getComponent(Component.ComponentType.CONTROLLER);
        moveComponent = (MoveComponent) entity.getComponent(Component.ComponentType.MOVE);
        screenWidth = ScreenInfo.screenWidth;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //重力传感
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        configure(GameState.operationMode,
                ExternalConfig.rotateMulit,
                ExternalConfig.startRotateDegree,
                ExternalConfig.maxRotateDegree);

    }

    /**
     * The sign of Z picks ±10 as an approximate gravity, and Y / g is treated as the sine of the
     * tilt, clamped to ±0.999 before asin. Example: Y 5 with Z 9 gives 0.5, or 30°; with Z
     * negative it gives −30°.
     */
    private float readTiltAngle(SensorEvent event) {
        float g;
        // 根据静止状态下Z轴的此时的值判断手机的朝向
        if (event.values[2] >= 0) {
            g = 10.f;
        } else {
            g = -10.f;
        }

        float angle = event.values[1] / g;
        if (angle >= 1) {
            angle = 0.999f;
        } else if (angle <= -1) {
            angle = -0.999f;
        }
        return (float) Math.toDegrees((float) Math.asin(angle));
    }

    /**
     * A negative tilt gives mode 1; zero or a positive tilt gives mode 2.
     */
    private void applySteer(float tilt) {
        // 1:左转 2:右转
        if (tilt < 0) {
            moveComponent.steerMode = 1;
        } else {
            moveComponent.steerMode = 2;
        }
    }

    private void configure(int operationMode, float rotateMulti, float startRotateDegree,
                           float maxRotateDegree) {
        controller.mode = operationMode;
        rotateMultiplier = rotateMulti;
        startAngle = startRotateDegree;
        maxAngle = maxRotateDegree;

        DebugLog.log("control", "added rotate mulit: " + rotateMultiplier);
        DebugLog.log("control", "start rotate degree: " + startAngle);
        DebugLog.log("control", "max rotate degree: " + maxAngle);
    }

    /**
     * Strength grows linearly with tilt. Example: tilt 20, maxAngle 40 and multiplier 0.5 give 0.5
     * × 1.5 = 0.75. onTilt calls this only above startAngle, which satisfies the assert.
     */
    private void applySteerStrength(float tilt) {
        moveComponent.scale = 1.f;
        // 进行转弯
        DebugUtil.assertTrue(tilt >= startAngle);

        float per = tilt / maxAngle;
        moveComponent.scale = per * (1.f + rotateMultiplier);
    }

    private boolean isLeftSide(MotionEvent event) {
        // Uses integer half of the screen width; a touch exactly at the middle counts as the right
        // side.
        return event.getX() < screenWidth / 2;
    }

    private boolean exceedsStartAngle(float tilt) {
        return tilt > startAngle;
    }

    /**
     * The magnitude sets the strength and the sign sets the direction; at or below startAngle
     * steering is cleared.
     */
    private void onTilt(float tilt) {
        tiltAngle = Math.abs(tilt);
        if (exceedsStartAngle(tiltAngle)) {
            applySteerStrength(tiltAngle);
            applySteer(tilt);
        } else {
            resetSteer();
        }
    }

    private void registerSensor() {
        String log;
        if (sensorCount == 0) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            ++sensorCount;
            log = "addSensor: " + sensorCount;
        } else {
            log = "addSensor: has added! no add again!";
        }

        DebugLog.log("sensor", log);
    }

    private void resetSteer() {
        moveComponent.steerMode = 0;
        moveComponent.scale = 1f;
    }

    /**
     * 注销传感器
     */
    private void unregisterSensor() {
        if (sensorCount > 0) {
            --sensorCount;
            sensorManager.unregisterListener(this, accelerometer);
            // Unregisters both the accelerometer and all sensors for this listener.
            sensorManager.unregisterListener(this);
            DebugLog.log("sensor", "removeSensor: " + sensorCount);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // disposed is set before unregistering, so late events are ignored before the references
        // are dropped.
        disposed = true;

        unregisterSensor();
        setGameContext((GameContext) null);

        sensorManager = null;
        accelerometer = null;
        moveComponent = null;
        controller = null;
    }

    public void setMode(int selection) {
        controller.mode = selection;
        resetSteer();
    }

    public void update(long interval) {

    }

    /**
     * Outside mode 1 this only logs and returns false. ACTION_DOWN marks touching, steers and
     * returns true; later moves steer but return false; ACTION_UP stops steering. Scale is speed ×
     * 0.5 / 800, so speed 400 gives 0.25.
     */
    public boolean onTouch(MotionEvent event) {
        String log;
        if (controller.mode != 1) {
            log = "use sensor, ingore touch";
        } else {
            boolean handled = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touching = true;
                handled = true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touching = false;
                moveComponent.steerMode = 0;
                log = "touch up";
            } else {
                if (!touching) {
                    return false;
                }
                if (isLeftSide(event)) {
                    moveComponent.steerMode = 1;
                } else {
                    moveComponent.steerMode = 2;
                }
                moveComponent.scale = moveComponent.speed * 0.5f / 800.0f;
                return handled;
            }
        }
        DebugLog.log("ctrl", log);
        return false;
    }

    @Override
    public void onPause() {
        Logger.info("controlSystem on pause");
        unregisterSensor();
        touching = false;
        moveComponent.steerMode = 0;
    }

    @Override
    public void onResume() {
        tiltAngle = 0f;

        moveComponent.steerMode = 0;
        moveComponent.scale = 1f;

        // 关闭传感器
        unregisterSensor();
        // Forces the count to zero, so the next startMove or onDestroy registers the listener
        // again.
        sensorCount = 0;
        
        controller.steerAngle = 0f;
    }

    @Override
    public void onDestroy() {
        Logger.info("controlSystem on resume");
        // Registers the sensor listener.
        registerSensor();
    }

    public void startMove() {
        Logger.info("move start");
        registerSensor();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events are ignored after detach, outside tilt mode, and from sensors other than the
        // accelerometer.
        if (disposed) return;
        if (controller.mode != 0) {
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        // 计算相对于水平倾斜的角度
        float tilt = readTiltAngle(event);

        // Example: a 50° tilt is stored as 35°, about 0.611 rad, while onTilt still receives the
        // unclamped degrees.
        controller.steerAngle = (float) Math.toRadians(tilt);
        if (controller.steerAngle > 0 && controller.steerAngle > MAX_TILT) {
            controller.steerAngle = MAX_TILT;
        } else if (controller.steerAngle < 0 && controller.steerAngle < -MAX_TILT) {
            controller.steerAngle = -MAX_TILT;
        }

        onTilt(tilt);
    }
}
