/*
 * Turns a collision with a gold coin into a pickup: the coin is hidden, the player's collision
 * component is marked as bounced, the coin's Integer value goes to GoldPrizeSystem as prize and
 * the gold count grows by one. GoldRewardSystem also calls collectGold directly, so both paths
 * have the same effects.
 */
package com.mimetia.nfc.play.goldrace;

import com.mimetia.nfc.play.ComCollision;
import com.mimetia.nfc.play.Race;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.j.BaseGameComponent;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;

public class GoldCollisionSystem extends BaseGameComponent implements CollisionListener {

    private static final long serialVersionUID = 1L;
    private GoldPrizeSystem mGoldPrizeSystem;
    private ComCollision mPlayerCollision;

    public GoldCollisionSystem(Race race, GoldPrizeSystem prizeSystem) {
        super(prizeSystem.getGameContext());
        mGoldPrizeSystem = prizeSystem;
        mPlayerCollision = (ComCollision) race.getRaceData().player.getComponent(Component.ComponentType.COLLISION);
    }

    public void collectGold(Object3D gold) {

        // Hiding the coin keeps it from being taken twice, since GoldRewardSystem only collects
        // visible coins.
        gold.setVisibility(false);

        mPlayerCollision.bounced = true;
        // The cast expects an Integer. GoldCoin passes Integer.valueOf(value) to setUserObject() in its
        // constructor and in setValue.
        Integer value = ((Integer) gold.getUserObject());
        mGoldPrizeSystem.collectPrize(value.intValue());
        mGoldPrizeSystem.countGold();
    }

    @Override
    public void collision(CollisionEvent event) {
        // While disabled, collision events are dropped and nothing is counted.
        if (!isEnabled()) {
            return;
        }
        Object3D gold = event.getObject();
        collectGold(gold);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean requiresPolygonIDs() {
        return false;
    }
}
