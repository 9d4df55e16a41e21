/*
 * Turns touch input into motion of a jPCT Camera. onTouch tracks the two-finger pinch spacing for
 * zoom and passes the touch to whichever view model is active. updateCamera, called each frame,
 * applies zoom and then lets that model move the camera. setViewMode picks which of the four owned
 * models receives touches and updates. clear() restores the home pose given at construction,
 * resets the move, rotate and object-rotate models and the zoom, and leaves no mode active.
 * disable() stops both touch handling and updates until enable().
 */
package com.belletra.f3d.camera;

import android.util.Log;
import android.view.MotionEvent;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.platform.PlatformAdapter;
import com.belletra.f3d.util.MathUtils;
import com.belletra.f3d.util.TouchData;
import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;

import junit.framework.Assert;

/**
 * camera controller
 */
public class CameraController {
    /**
     * Chooses the active view model; NONE leaves none, so touches return false and updates only
     * apply zoom.
     */
    public static enum ViewModeType {
        NONE,
        MOVE,
        ROTATE,
        ROTATE_OBJ,
        FOLLOW
    }

    private float zoomScale = 1.f;
    private float zoom = 0.f;
    private float lastDistance = 0f;
    private float zoomDelta;
    private boolean enabled = true;
    /**
     * Set on the first multi-touch and cleared only by resetZoom, so once a pinch has begun
     * applyZoom runs on every enabled frame.
     */
    private boolean zooming;
    /**
     * Zoom is kept in [-zoomMin, zoomMax]; both bounds at zero turns zoom off in applyZoom.
     */
    private float zoomMax;
    private float zoomMin;

    private Camera camera;
    private final SimpleVector cameraPosition;
    private final SimpleVector cameraTarget;

    private CameraViewModel activeViewModel;
    private ViewModeType viewMode;

    public MoveViewModel moveModel;
    public RotateViewModel rotateModel;
    public RotateObjViewModel rotateObjModel;
    public FollowViewModel followModel;

    public CameraController(Camera camera, SimpleVector cameraPosition, SimpleVector cameraTarget) {
        super();
        Assert.assertNotNull(camera);
        Assert.assertNotNull(cameraPosition);
        Assert.assertNotNull(cameraTarget);

        this.camera = camera;
        this.cameraPosition = cameraPosition;
        this.cameraTarget = cameraTarget;

        camera.setFOV(1.025f);
        // resetCamera runs before the view models are built because each model's constructor reads
        // the camera's back matrix.
        resetCamera();
        moveModel = new MoveViewModel(this);
        rotateModel = new RotateViewModel(this);
        rotateObjModel = new RotateObjViewModel(this);
        followModel = new FollowViewModel(this);
    }

    private float touchDistance(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        return MathUtils.distance(x0, y0, x1, y1);
    }

    public static void flipCamera(Camera camera) {
        camera.d(3.1415927f);
    }

    private CameraViewModel getViewModel(ViewModeType viewMode) {

        switch (viewMode) {
            case MOVE:
                return moveModel;
            case ROTATE:
                return rotateModel;
            case ROTATE_OBJ:
                return rotateObjModel;
            case FOLLOW:
                return followModel;
            case NONE:
                return null;
        }
        throw new RuntimeException("不支持的观察模式：  " + viewMode);
    }

    private void onZoomMove(MotionEvent event) {

        // touchDistance reads pointer index 1, so this must only run while two or more pointers
        // are down.
        float d = touchDistance(event);
        Log.d("gx", "new_d is " + d);

        // Change in finger spacing per event: spacing 120 then 150 gives +30, which the next
        // applyZoom consumes and zeroes.
        zoomDelta = d - lastDistance;

        lastDistance = d;
    }

    private void onZoomStart(MotionEvent event) {

        // Seeding lastDistance with the current spacing makes the first move delta near zero
        // instead of the full spacing.
        lastDistance = touchDistance(event);
        zooming = true;
        Log.d("gx", "old_d is " + lastDistance);
    }

    private void resetMoveModel() {
        moveModel.reset();
    }

    private void resetZoom() {
        zoom = 0f;
        zoomDelta = 0f;
        lastDistance = 0f;
        zooming = false;
        zoomScale = 1.f;
        zoomMax = 0f;
        zoomMin = 0f;
    }

    private void applyZoom() {
        // don't do zoom if no limit
        if (zoomMax == 0f && zoomMin == 0f) {
            Logger.info("zoom limit == 0, return");
            return;
        }

        // Scales the pixel delta by zoomScale over screen density: with scale 1 and density 2, a
        // 40 px spread gives 20.
        zoomDelta *= zoomScale / getPlatform().getDensity();
        if (zoomDelta == 0) {
            return;
        }

        // The previous zoom is passed first and the clamped total second, so the camera follows
        // the accumulated zoom rather than summing each frame's delta.
        camera.moveCamera(2, zoom);
        zoom += zoomDelta;
        // Example: zoom 10 plus delta 20 gives 30, clamped to 15 when zoomMax is 15; the low bound
        // is the negated zoomMin.
        if (zoom > zoomMax) {
            zoom = zoomMax;
        } else if (zoom < -zoomMin) {
            zoom = -zoomMin;
        }

        camera.moveCamera(1, zoom);
        zoomDelta = 0f;
    }

    // public methods --------------------------------------------------------


    public void clear() {
        Logger.info("clear camera controller");

        resetCamera();
        resetMoveModel();
        resetRotateModel();
        resetRotateObjModel();
        resetZoom();

        // With no model, later touches return false until setViewMode is called again.
        activeViewModel = null;
        viewMode = ViewModeType.NONE;
    }

    public void updateCamera(long elapsedTime) {
        if (!enabled) {
            return;
        }

        // Zoom is applied before the active model updates, so the model works from the zoomed
        // camera.
        if (zooming) {
            applyZoom();
        }

        if (activeViewModel != null) {
            activeViewModel.update(elapsedTime);
        }
    }

    public void setViewMode(ViewModeType viewMode) {
        this.viewMode = viewMode;
        activeViewModel = getViewModel(viewMode);
    }

    public boolean onTouch(MotionEvent event, TouchData touch) {
        if (!enabled) {
            return false;
        }

        // zoom
        if (touch.isMultiTouch()) {
            Logger.info("setup zoom");
            onZoomStart(event);
        }

        // The pointer-count check keeps touchDistance from reading a second pointer that is not
        // there.
        if (zooming && event.getPointerCount() > 1) {
            onZoomMove(event);
        }

        if (activeViewModel == null) {
            return false;
        } else {
            return activeViewModel.onTouch(touch);
        }
    }

    public void resetRotateObjModel() {
        rotateObjModel.reset();
    }

    public void resetCamera() {
        camera.setPosition(cameraPosition);
        camera.lookAt(cameraTarget);
        camera.d(3.1415927f);
    }

    public void resetRotateModel() {
        rotateModel.reset();
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    /**
     * At the finish the camera stops following, so the car runs on out of view; a restart follows
     * again.
     */
    public void onRaceFinishing() {
        disable();
    }

    public void onRaceStop() {
        enable();
    }

    public Camera getCamera() {
        return camera;
    }

    public SimpleVector getCameraTarget() {
        return SimpleVector.create(cameraTarget);
    }

    public PlatformAdapter getPlatform() {
        return PlatformAdapter.getInstance();
    }

    public boolean isEnabled() {
        return enabled;
    }

}
