/*
 * Listens for jPCT collisions against the race scene's bar models and copies the hit normal and
 * contact point into the player's collision component, setting its collided flag for other code to
 * read. The constructor registers this listener on every bar model. On the sea environment it also
 * installs a move listener on the given CarMoveSystem that shows or hides the first bar. detach
 * undoes both registrations.
 */
package com.mimetia.nfc.play;

import com.mimetia.nfc.config.GameConfig;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.j.BaseGameComponent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class BarCollisionSystem extends BaseGameComponent implements CollisionListener {
    private static final long serialVersionUID = 1L;
    private RaceScene mRaceScene;
    private ComCollision mPlayerCollision;
    private CarMoveSystem mPlayerMovementSystem;
    
    public BarCollisionSystem(Race race, CarMoveSystem moveSystem) {
        super(race.getContext());
        mPlayerMovementSystem = moveSystem;
        mRaceScene = race.getRaceData();
        // The player entity must already carry a COLLISION component, which CarFactory adds to
        // player cars. Without it this field is null and collision() fails.
        mPlayerCollision = (ComCollision)race.getRaceData().player.getComponent(Component.ComponentType.COLLISION);
        attachCollisionListeners();
    }

    private void attachCollisionListeners() {
    	final Object3D[] barModels = mRaceScene.getBarModels();
        for (int i = 0; i < barModels.length; i++) {
			barModels[i].addCollisionListener(this);
		}

        // Only on the "sea" environment, the first bar model gets setVisibility(true) when the car stops and
        // setVisibility(false) when it starts, unless bars are enabled.
        if (mRaceScene.setup.environment.equals("sea")) {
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
        mPlayerMovementSystem.setMoveListener(null);
        for (Object3D object : mRaceScene.getBarModels()) {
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
        // Only the first polygon and the first target of the event are used. A later hit
        // overwrites the stored contact.
        int polyId = collision.getPolygonIDs()[0];
        SimpleVector hitNormal = collision.getTargets()[0].getPolygonManager().getTransformedNormal(polyId);
        SimpleVector hitPoint = collision.getFirstContact();
        
        mPlayerCollision.contactNormal.set(hitNormal);
        mPlayerCollision.contactPoint.set(hitPoint);
        mPlayerCollision.collided = true;
    }
}
