/*
 * Base for the camera view models. onTouch turns TouchData states into a touching flag and the
 * latest drag delta. Each subclass's update reads touchX and touchY, then calls resetTouch once it
 * has used them. The camera and controller come from the controller passed in.
 */
package com.belletra.f3d.camera;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.platform.PlatformAdapter;
import com.belletra.f3d.util.TouchData;
import com.threed.jpct.Camera;
import com.threed.jpct.Matrix;

public abstract class CameraViewModel {
    /**
     * Sentinel for minLimit or maxLimit meaning that side is not clamped.
     */
    public static float noLimit = -1;
    private CameraController controller;
    protected Camera camera;
    protected float speed = 1f;
    protected Matrix matrix;
    protected float minLimit;
    protected float maxLimit;
    protected float touchX;
    protected float touchY;
    protected boolean touching;

    public CameraViewModel(CameraController controller) {
        super();
        this.controller = controller;
        this.camera = controller.getCamera();
        this.matrix = camera.getBack();
    }

    protected final CameraController getController() {
        return controller;
    }

    abstract void update(long elapsedTime);

    boolean onTouch(TouchData touch) {
        switch (touch.getTouchState()) {
            case UP:
                Logger.info("ViewModel: onTouch up");
                touching = false;
                break;
            case DOWN:
                Logger.info("ViewModel: onTouch down");
                touching = true;
                break;
            case MOVE:
                // Deltas are taken only between DOWN and UP, and multi-touch clears touching, so a
                // pinch does not also drag the camera.
                if (touching) {
                    touchX = touch.getDeltaX();
                    touchY = touch.getDeltaY();
                }
                break;
            case MULIT_TOUCH:
                Logger.info("ViewModel: mulit touch");
                touching = false;
                break;
        }

        return true;
    }

    protected final void resetTouch() {
        touchX = 0f;
        touchY = 0f;
    }

    public final PlatformAdapter getPlatform() {
        return PlatformAdapter.getInstance();
    }
}
