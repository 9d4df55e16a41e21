/*
 * Owns the player car's visual and haptic effects, creating each one from the player's model and
 * collision component. update advances vibration, lights, sparks, trail and, in normal races, the
 * explosion effect; the speed effect is only drawn, from render. onResume returns each effect to
 * its idle state. The explosion effect exists only for NORMAL races, so every use checks it for
 * null.
 */
package com.mimetia.nfc.play;

import com.mimetia.nfc.play.carfx.CarLights;
import com.mimetia.nfc.play.carfx.CarTrail;
import com.mimetia.nfc.play.carfx.ExplosionEffect;
import com.mimetia.nfc.play.carfx.SparkEffect;
import com.mimetia.nfc.play.carfx.SpeedEffect;
import com.mimetia.nfc.play.carfx.VibrationEffect;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public class CarEffectSystem extends BaseGameComponent {
    private ComCollision collision;
    private SpeedEffect speedEffect;
    private ExplosionEffect explosionEffect;
    private CarTrail carTrail;
    private SparkEffect sparkEffect;
    private VibrationEffect vibrationEffect;
    private CarLights carLights;

    public CarEffectSystem(Race race, GameContext context) {
        super(context);
    	World world = getGameContext().getWorld();
        Entity car = race.getRaceData().player;
    	
        // The player must already have COLLISION and MODEL3D components, as CarFactory gives
        // player cars. Several effects read the same collision component that BarCollisionSystem
        // writes.
        collision = (ComCollision)car.getComponent(Component.ComponentType.COLLISION);
        Object3D model = ((Model3DComponent)car.getComponent(Component.ComponentType.MODEL3D)).getObject3D();
        
        carLights = new CarLights(world, model, collision);
        vibrationEffect = new VibrationEffect(collision, getGameContext().getAppContext());
        sparkEffect = new SparkEffect(world, collision);
        carTrail = new CarTrail(world, car);
        speedEffect = new SpeedEffect(car);

        if (race.getRaceType() == Race.RaceType.NORMAL) {
            // ExplosionEffect also receives the NPC array. In gold races this field stays null.
            explosionEffect = new ExplosionEffect(car, race.getRaceData().npcs);
        }
    }

    @Override
    public void detach() {
        super.detach();
        
        carLights.attach();
        vibrationEffect.shutdown();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	carLights.hide();
    	carTrail.stop();
    	speedEffect.reset();
    	
    	if(explosionEffect != null){
    	    explosionEffect.stop();
    	}
    }
    
    /**
     * Race.update calls this every frame with the elapsed time. speedEffect is not advanced here.
     */
    public void update(long deltaTime) {
    	vibrationEffect.update(deltaTime);
    	
    	carLights.update(deltaTime);
    	sparkEffect.update(deltaTime);
    	carTrail.update(deltaTime);

    	if (explosionEffect != null){
    	    explosionEffect.update(deltaTime);
    	}
    }
    
    public void render(World world, FrameBuffer buffer, long now) {
        speedEffect.render(world, buffer, now);
    }
}
