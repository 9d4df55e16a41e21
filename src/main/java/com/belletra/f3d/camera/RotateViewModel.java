/*
 * Orbits the camera about the Y axis through the origin from horizontal drags, keeping it aimed at
 * the controller's target with a running, clamped orbit angle.
 */
package com.belletra.f3d.camera;

import com.threed.jpct.SimpleVector;

public class RotateViewModel extends CameraViewModel {
    private float distance;

    public RotateViewModel(CameraController controller) {
        super(controller);
    }

    private void moveCamera(float d, SimpleVector target) {
        // A zero angle is skipped, so the first undo step does nothing.
        if (d == 0f) {
            return;
        }

        SimpleVector dir = camera.getPosition();

        dir.rotateY(d);
        camera.setPosition(dir);
        camera.lookAt(target);
        CameraController.flipCamera(camera);
    }

    @Override
    void update(long elapsedTime) {
        if (touchX == 0f) {
            return;
        }

        SimpleVector camTarget = getController().getCameraTarget();

        // Rotating back by the old distance and then forward by the new one keeps the net orbit
        // equal to distance.
        moveCamera(-distance, camTarget);

        distance += speed * touchX * 0.01f / getPlatform().getDensity();

        if (maxLimit != CameraViewModel.noLimit && distance > maxLimit) {
            distance = maxLimit;
        }
        if (minLimit != CameraViewModel.noLimit && distance < -minLimit) {
            distance = -minLimit;
        }

        moveCamera(distance, camTarget);

        resetTouch();
    }

    public void reset() {
        resetTouch();
        distance = 0;
        touching = false;
    }
}
