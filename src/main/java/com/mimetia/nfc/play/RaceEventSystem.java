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

/**
 * Drives per-frame car effects for the player.
 */
public class RaceEventSystem extends BaseGameComponent {
    private ComCollision collision;
    private SpeedEffect effectRenderer;
    private ExplosionEffect rankingRule;
    private CarTrail vehicleUpdater;
    private SparkEffect itemCollision;
    private VibrationEffect trackBoundary;
    private CarLights wallCollision;

    public RaceEventSystem(Race race, GameContext ga) {
        super(ga);
    	World world = getGameContext().getWorld();
        Entity car = race.getRaceData().entity;
    	
        // The player must carry a COLLISION component, or this cast gives null to the effects.
        collision = (ComCollision)car.getComponent(Component.ComponentType.COLLISION);
        Object3D m = ((Model3DComponent)car.getComponent(Component.ComponentType.MODEL3D)).getObject3D();
        
        wallCollision = new CarLights(world, m, collision);
        trackBoundary = new VibrationEffect(collision, getGameContext().getAppContext());
        itemCollision = new SparkEffect(world, collision);
        vehicleUpdater = new CarTrail(world, car);
        effectRenderer = new SpeedEffect(car);

        // Only normal races build this, so it stays null in gold races; hence the null checks
        // below.
        if (race.getRaceType() == Race.RaceType.NORMAL) {
            rankingRule = new ExplosionEffect(car, race.getRaceData().entities);
        }
    }

    @Override
    public void detach() {
        super.detach();
        
        wallCollision.attach();
        trackBoundary.shutdown();
    }
    
    /**
     * Resets every effect so none carries over.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	wallCollision.hide();
    	vehicleUpdater.stop();
    	effectRenderer.reset();
    	
    	if(rankingRule != null){
    	    rankingRule.stop();
    	}
    }
    
    public void update(long deltaTime) {
    	trackBoundary.update(deltaTime);
    	
    	wallCollision.update(deltaTime);
    	itemCollision.update(deltaTime);
    	vehicleUpdater.update(deltaTime);

    	if (rankingRule != null){
    	    rankingRule.update(deltaTime);
    	}
    }
    
    /**
     * Only the speed effect draws; the other effects work through update.
     */
    public void render(World world, FrameBuffer buffer, long now) {
        effectRenderer.render(world, buffer, now);
    }
}
