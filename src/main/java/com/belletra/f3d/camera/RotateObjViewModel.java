/*
 * Spins a target object about its Y axis from horizontal drags, keeping a running angle clamped to
 * the limits; update does nothing without a target.
 */
package com.belletra.f3d.camera;

import com.belletra.f3d.debug.Logger;
import com.threed.jpct.Object3D;

public class RotateObjViewModel extends CameraViewModel {
    private Object3D targetObject;
    private float angle;

    public RotateObjViewModel(CameraController controller) {
        super(controller);
    }

    @Override
    void update(long elapsedTime) {
        if (touchX == 0f) {
            return;
        }

        if (targetObject == null) {
        	return;
        }

        // Undoing the previous angle before applying the new total keeps the object's rotation
        // equal to angle rather than summing each frame.
        targetObject.rotateY(-angle);

        // Speed 1, touchX 100 and density 2 add 0.5.
        angle += speed * touchX * 0.01f / getPlatform().getDensity();

        Logger.info("rotate obj: update camera 2:" + angle);
        if (maxLimit != CameraViewModel.noLimit && angle > maxLimit) {
            angle = maxLimit;
        }
        if (minLimit != CameraViewModel.noLimit && angle < -minLimit) {
            angle = -minLimit;
        }
        Logger.info("rotate obj: update camera 3: " + angle);

        targetObject.rotateY(angle);
        resetTouch();
    }

    /**
     * Only acts when an object is set: it calls clearRotation() on it, drops it and zeroes the angle.
     */
    public void reset() {
    	if(targetObject != null){
    		 targetObject.clearRotation();
    		 targetObject = null;
    		 angle = 0;
    	}
    }
}
