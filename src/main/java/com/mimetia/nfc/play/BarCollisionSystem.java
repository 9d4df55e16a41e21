package com.mimetia.nfc.play;

import com.mimetia.nfc.config.GameConfig;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.j.BaseGameComponent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * Copies bar hits into the player's ComCollision. The player entity must already have a COLLISION
 * component, or the constructor cast fails.
 */
public class BarCollisionSystem extends BaseGameComponent implements CollisionListener {
    private static final long serialVersionUID = 1L;
    private RaceScene mRaceData;
    private ComCollision mPlayerCollision;
    private CarMoveSystem mPlayerMovementSystem;
    
    public BarCollisionSystem(Race data, CarMoveSystem sys) {
        super(data.getContext());
        mPlayerMovementSystem = sys;
        mRaceData = data.getRaceData();
        mPlayerCollision = (ComCollision)data.getRaceData().entity.getComponent(Component.ComponentType.COLLISION);
        attachCollisionListeners();
    }

    private void attachCollisionListeners() {
    	final Object3D[] barModels = mRaceData.createModels();
        for (int i = 0; i < barModels.length; i++) {
			barModels[i].addCollisionListener(this);
		}

        // Only on the "sea" environment, the first bar model gets setVisibility(true) when the car stops and
        // setVisibility(false) when it starts, unless bars are enabled.
        if (mRaceData.raceData.environment.equals("sea")) {
        	mPlayerMovementSystem.setMoveListener(new CarMoveSystem.MoveListener() {
				@Override
				public void onStop() {
					barModels[0].setVisibility(true);
				}
				@Override
				public void onStart() {
					if (!GameConfig.isBarEnabled()) {
						barModels[0].setVisibility(false);
					}
				}
			});
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void detach() {
        
        super.detach();
        // Cleared unconditionally, so any move listener on this system is dropped on detach.
        mPlayerMovementSystem.setMoveListener(null);
        for (Object3D object : mRaceData.createModels()) {
			object.removeCollisionListener(this);
		}
    }

    @Override
    public boolean requiresPolygonIDs() {
        return true;
    }
    
    // Stores the hit data in the player's collision component
    @Override
    public void collision(com.threed.jpct.CollisionEvent collision) {
        // Only the first polygon and the first object of the hit are used.
        int polyId = collision.getPolygonIDs()[0];
        SimpleVector hitBox = collision.getTargets()[0].getPolygonManager().getTransformedNormal(polyId);
        SimpleVector hitNormal = collision.getFirstContact();
        
        mPlayerCollision.contactPoint.set(hitBox);
        mPlayerCollision.contactNormal.set(hitNormal);
        // Sets the flag only. Nothing here clears it; ComCollision.resetState does that.
        mPlayerCollision.collided = true;
    }
}
