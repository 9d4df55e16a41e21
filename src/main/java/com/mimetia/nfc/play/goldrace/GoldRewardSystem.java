/*
 * Applies the rewards for messages 3700 to 3703. Each queues a forced gold region in
 * GoldSegmentSystem, then either adds countdown time with a doubled prize limit, starts a timed
 * effect ball, raises the static reward multiplier, or gives the player a speed buff. While the
 * ball is active, tick collects, through GoldCollisionSystem, every visible coin near the car in
 * the current and next region. It also grows the sphere and counts remainingTime down, hiding the
 * sphere when it reaches 0.
 */
package com.mimetia.nfc.play.goldrace;

import com.mimetia.nfc.car.Buff;
import com.mimetia.nfc.play.BuffComponent;
import com.mimetia.nfc.play.EffectComponent;
import com.mimetia.nfc.h.ObjectBounds;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Primitives;

public class GoldRewardSystem extends BaseGameComponent {

    private boolean ballActive;
    private CountdownSystem countdown;
    private GoldSegmentSystem segmentSystem;
    private GoldPrizeSystem prizeSystem;
    private GoldCollisionSystem collisionSystem;
    private Entity entity;
    private Object3D effectBall;
    private Model3DComponent modelComponent;
    private EffectComponent effectComponent;
    private long remainingTime;

    public GoldRewardSystem(GoldRace race, CountdownSystem countdown,
                            GoldPrizeSystem prizeSystem,
                            GoldSegmentSystem segmentSystem,
                            GoldCollisionSystem collisionSystem) {
        super(countdown.getGameContext());

        this.collisionSystem = collisionSystem;
        this.segmentSystem = segmentSystem;
        this.countdown = countdown;
        this.prizeSystem = prizeSystem;

        entity = race.getTrack().player;
        modelComponent = (Model3DComponent) entity.getComponent(Component.ComponentType.MODEL3D);
        effectComponent = (EffectComponent) entity.getComponent(Component.ComponentType.EFFECT);
    }

    /**
     * A coin counts as near when it is visible and its transformed center is less than 300 units
     * from the car's center on z; line coins, the region's own coins and the pending coin, if any,
     * are checked the same way, and collectGold hides each coin it takes, so no coin is collected
     * again on later frames.
     */
    private void collectRegionGold(GoldRegion region) {
        GoldCoin[] coins = region.getGoldLine().getCoins();
        SimpleVector carCenter = modelComponent.getWorldCenter();

        for (GoldCoin goldCoin : coins) {
            Object3D coin = goldCoin.getModel();
            if (coin.getVisibility()
                    && Math.abs(coin.getTransformedCenter().z - carCenter.z) < 300) {
                collisionSystem.collectGold(coin);
            }
        }

        coins = region.getGoldCoins();
        for (GoldCoin goldCoin : coins) {
            Object3D coin = goldCoin.getModel();
            if (coin.getVisibility()
                    && Math.abs(coin.getTransformedCenter().z - carCenter.z) < 300) {
                collisionSystem.collectGold(coin);
            }
        }

        GoldCoin pendingCoin = region.getPendingCoin();
        if (pendingCoin == null) {
            return;
        }
        Object3D coin = region.getPendingCoin().getModel();
        if (coin.getVisibility()
                && Math.abs(coin.getTransformedCenter().z - carCenter.z) < 300) {
            collisionSystem.collectGold(coin);
        }
    }

    private void showEffectBall(boolean visible) {

        Logger.info("show effect ball:  " + visible);

        // The sphere is built on first use with radius 20 and transparency 125, added to the world
        // and parented to the car model; later calls only change its visibility.
        if (effectBall == null) {
            Logger.info("create effect ball");
            effectBall = Primitives.getSphere(20.0F);
            effectBall.setTransparency(125);
            getGameContext().getWorld().addObject(effectBall);

            effectBall.addParent(modelComponent.getObject3D());
            // The car's translation is saved and its rotation cleared while the ball is placed at
            // the car's world center, and then the saved translation is put back.
            SimpleVector savedPosition = modelComponent.getObject3D().getTranslation();
            modelComponent.clearRotation();
            effectBall.translate(modelComponent.getWorldCenter());
            modelComponent.setPosition(savedPosition);
        }
        effectBall.setVisibility(visible);
    }

    private void collectNearbyGold() {
        GoldRegion region = segmentSystem.getCurrentSegment();
        collectRegionGold(region);
        region = segmentSystem.getNextSegment();
        collectRegionGold(region);
    }

    private void addTimeReward() {
        countdown.subtractTime(40 * 1000);
        // Adding the current limit doubles it, for example from 150000 to 300000, which raises
        // later coin estimates.
        prizeSystem.addLimit(prizeSystem.getPrizeLimit());
        ObjectBounds.showToast(getGameContext().getAppContext(), "Add 40 Second !");
    }

    private void startBallEffect() {
        showEffectBall(true);
        ballActive = true;
        // Time adds to what is left, so a second ball reward while one is active extends it: 5000
        // ms left becomes 25000 ms.
        remainingTime += 20 * 1000;
    }

    private void increaseRewardMultiplier() {
        GoldRace.rewardMultiplier++;
        ObjectBounds.showToast(getGameContext().getAppContext(), "Gold Reward x" + GoldRace.rewardMultiplier + " Times");
    }

    @Override
    public void detach() {
        // onResume re-enables the system before it is detached.
        onResume();
        super.detach();
    }

    public void handleMessage(int msg, Object[] param) {

        switch (msg) {
            case 3700:
                segmentSystem.addPending(false);
                addTimeReward();
                break;
            case 3701:
                segmentSystem.addPending(false);
                startBallEffect();
                break;
            case 3702:
                // Only message 3702 queues a super gold region; the other three queue a normal
                // forced one.
                segmentSystem.addPending(true);
                increaseRewardMultiplier();
                break;
            case 3703:
                segmentSystem.addPending(false);
                applySpeedBuff(entity);
                break;
        }
    }

    public void tick(long delta) {
        if (!isEnabled()) {
            return;
        }
        if (ballActive) {
            collectNearbyGold();

            // getScale() grows by 0.1 per 40 ms of delta, so a 16 ms frame adds 0.04. Once getScale() is above
            // 4.0, clearRotation() is called instead.
            if (effectBall.getScale() > 4.0f) {
                effectBall.clearRotation();
            } else {
                effectBall.setScale(effectBall.getScale() + 0.1f * delta / 40);
            }

            // Running out clamps the time to 0, so a later startBallEffect starts from a full
            // 20000 ms.
            remainingTime -= delta;
            if (remainingTime <= 0) {
                remainingTime = 0;
                ballActive = false;
                showEffectBall(false);
            }
        }
    }

    void applySpeedBuff(Entity entity) {
        BuffComponent buff = (BuffComponent) entity.getComponent(Component.ComponentType.BUFF);
        buff.addBuff(Buff.BuffType.SPEED);
        // The remaining time is read after addBuff, so the extra 10000 ms is added to whatever the
        // buff holds at that point.
        long time = buff.getBuff().getRemaining();
        buff.getBuff().setRemaining(time + 10 * 1000);

        effectComponent.driftActive = true;
        effectComponent.speedEffectActive = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        enable();
    }

}
