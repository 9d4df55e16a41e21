/*
 * Builds a follow camera around the player's or the first NPC's model, publishes it as the shared
 * GameContext.camera and makes it the world's camera. Each update advances that controller. While
 * the race is in START and the controller is enabled, update also applies a fading random shake
 * started by triggerShake. The shake budget counts down by each update's time value and is reset
 * on resume.
 */
package com.mimetia.nfc.play;

import com.mimetia.nfc.config.GameConfig;
import com.mimetia.nfc.view2d.game.GameBounds;
import com.belletra.f3d.camera.CameraController;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.belletra.f3d.util.GameContext;
import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;

import java.util.Random;

public class CameraSystem extends BaseGameComponent {
    private Camera camera;
    private float shakeTime = 0.0f;
    private Random random = new Random(System.currentTimeMillis());
    private float shakeRemaining = -1.0f;
    private Race race;
    private ControllerComponent controlComponent;

    public CameraSystem(Race race) {
        super(race.getContext());
        
        setupCamera(race.getRaceData());
        this.race = race;
        controlComponent = (ControllerComponent)race.getRaceData().player.getComponent(Component.ComponentType.CONTROLLER);
    }

    @Override
    public void onResume() {
    	super.onResume();
        shakeTime = 0.0f;
        shakeRemaining = -1.0f;
    }
    
    private void shake(float remaining) {
        // Each axis gets its own random angle in degrees, within plus or minus half of remaining,
        // converted to radians. With remaining 10, the offsets fall between -5 and 5 degrees.
        float rad = (random.nextFloat() - 0.5f) * remaining;
        camera.e((float) Math.toRadians(rad));
        rad = (random.nextFloat() - 0.5f) * remaining;
        camera.f((float) Math.toRadians(rad));
        rad = (random.nextFloat() - 0.5f) * remaining;
        camera.g((float) Math.toRadians(rad));
    }
    
    @Override
    public void detach() {
        super.detach();
    }

    public void update(long value) {
        GameContext.camera.updateCamera(value);
        if (!GameContext.camera.isEnabled()) {
            return;
        }
        
        // Camera following still updates in other states; only the shake is skipped.
        if (race.getState() != Race.State.START) {
            
            return;
        }
        
        // Amplitude is 0.0125 of the budget, so 800 starts at 10 and shrinks linearly. With value
        // 16 per update, the shake runs for 50 updates and stops once the budget reaches 0 or
        // below.
        if (shakeRemaining > 0) {
            shake(shakeRemaining * 0.0125f);
            shakeRemaining -= value;
        }
    }

    protected final void setupCamera(RaceScene raceScene) {
    	Model3DComponent mc = null;
    	
        // If neither camera option applies, or the NPC camera is chosen with no NPCs, mc stays
        // null and the assertion fires.
        if (GameConfig.isPlayerCamera()) {
        	Entity car = raceScene.player;
        	mc = (Model3DComponent)car.getComponent(Component.ComponentType.MODEL3D);
        } else if (GameConfig.isNpcCamera() && raceScene.npcCount > 0) {
        	Entity car = raceScene.npcs[0];
        	mc = (Model3DComponent)car.getComponent(Component.ComponentType.MODEL3D);
        }
        DebugUtil.assertNotNull(mc);
    	
        CameraController camera = new CameraController(new Camera(), new SimpleVector(), new SimpleVector());
        camera.setViewMode(CameraController.ViewModeType.FOLLOW);
        
        // 获取各相机配置;
        float topOffset = GameBounds.getTopOffset();
        float leftOffset = GameBounds.getLeftBound();
        float rightOffset = GameBounds.getRightBound();
        float bottomOffset = GameBounds.getBottomOffset();
        
        camera.followModel.setTarget(mc, bottomOffset, topOffset, leftOffset, rightOffset);
        GameContext.camera = camera;
        this.camera = GameContext.camera.getCamera();
        
        getGameContext().getWorld().setCameraTo(this.camera);
    }

	public void triggerShake() {
        // Begin shaking
        shakeRemaining = 800.0f;
	}
}
