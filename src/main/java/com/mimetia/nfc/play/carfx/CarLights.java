/*
 * Flashes four light models on the player's car when its collision component reports a collision.
 * The lights are looked up by a name built from the selected car index and parented to the car,
 * and they stay hidden until a flash. update runs a small state machine (idle, bright, enlarged)
 * and starts a flash only from idle, so a long collision repeats the flash instead of restarting
 * it every frame.
 */
package com.mimetia.nfc.play.carfx;

import com.mimetia.nfc.play.ComCollision;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class CarLights {

    private Object3D car;
    private ComCollision collision;
    private Object3D[] lights = null;
    /**
     * 0 is idle, 1 is the bright phase and 2 is the enlarged, more transparent phase.
     */
    private int state = 0;
    /**
     * Milliseconds left in the current phase: 100 for phase 1 and 400 for phase 2.
     */
    private int timer = 0;

    public CarLights(World world, Object3D car, ComCollision collision) {
        super();
        this.car = car;
        this.collision = collision;
        createLights(world);
    }

    private void createLights(World world) {
        lights = new Object3D[4];

        for (int i = 0; i < 4; i++) {
            // For car index 0 this builds "car_1_light_1" through "car_1_light_4".
            String name = "car_" + (GameState.carIndex + 1)+"_light_" + (i + 1);
            lights[i] = Res.object3Ds.get(name);
            DebugUtil.assertNotNull(lights[i]);
            
            SimpleVector pos = car.getOrigin();
            
            lights[i].setTransparency(255);
            lights[i].translate(pos);
            lights[i].scale(1.5f);
            lights[i].setVisibility(false);
            lights[i].addParent(car);
            lights[i].setCulling(false);
            
            world.addObject(lights[i]);
            DebugLog.log("light", "light" + i + " pos: " + lights[i].getTransformedCenter());
        }
    }

    /**
     * With 30 ms frames, phase 1 ends on the fourth frame (timer reaches -20) and phase 2 takes 14
     * more frames, about half a second in all.
     */
    private void updateFlash(long dt) {
        if (state == 1) {
            timer -= (int) dt;
            if (timer <= 0) {
                state = 2;
                timer = 400;
                for (int i = 0; i < lights.length; i++) {
                    lights[i].setScale(2.5f);
                    lights[i].setTransparency(200);
                }
            }
        } else if (state == 2) {
            timer -= (int) dt;
            if (timer <= 0) {
                state = 0;
                for (int i = 0; i < lights.length; i++) {
                    lights[i].setVisibility(false);
                    lights[i].setScale(1.5f);
                }
            }
        }
    }

    private void startFlash() {
        if (state != 0) {
            return;
        }
        state = 1;
        for (int i = 0; i < lights.length; i++) {
            lights[i].setScale(1.5f);
            lights[i].setTransparency(255);
            lights[i].setVisibility(true);
        }
        timer = 100;
    }

    /**
     * Takes the lights off the car and clears their own translation and rotation without parenting
     * them again, so afterwards they no longer follow the car.
     */
    public void attach() {
        for (int i = 0; i < lights.length; i++) {
            lights[i].removeParent(car);
            lights[i].clearTranslation();
            lights[i].clearRotation();
        }
    }

    public void update(long dt) {
        updateFlash(dt);

        if (collision.checkPending || collision.collided) {
            startFlash();
        }
    }

    /**
     * state and timer are left as they are, so an interrupted flash keeps counting down while
     * hidden, and a new flash can start only once it reaches idle.
     */
    public void hide() {
        for (int i = 0; i < lights.length; i++) {
            lights[i].setScale(1.5f);
            lights[i].setTransparency(255);
            lights[i].setVisibility(false);
        }
    }
}
