/*
 * Pans the camera from horizontal drag deltas, keeping a running offset clamped to the limits.
 */
package com.belletra.f3d.camera;

import com.belletra.f3d.debug.Logger;

public class MoveViewModel extends CameraViewModel {
    private float moveOffset;

    public MoveViewModel(CameraController controller) {
        super(controller);
    }

    @Override
    void update(long elapsedTime) {
        if (touchX == 0f) {
            return;
        }

        // The old offset is passed first and the new one after, so the camera follows the running
        // total.
        camera.moveCamera(5, moveOffset);

        // Speed 1, touchX 10 and density 2 add 20; minLimit bounds the negative side.
        moveOffset += speed * touchX * 4f / getPlatform().getDensity();
        Logger.info("ViewModelMove: move 1: " + moveOffset);

        if (minLimit != CameraViewModel.noLimit && moveOffset < -minLimit) {
            moveOffset = -minLimit;
        } else if (maxLimit != CameraViewModel.noLimit && moveOffset > maxLimit) {
            moveOffset = maxLimit;
        }

        Logger.info("ViewModelMove: move 2: " + moveOffset);

        camera.moveCamera(6, moveOffset);
        resetTouch();
    }

    public void reset() {
        resetTouch();
        moveOffset = 0;
        touching = false;
    }
}
