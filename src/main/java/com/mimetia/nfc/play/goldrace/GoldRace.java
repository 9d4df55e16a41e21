/*
 * Runs the gold race mode. initSystems builds and registers the gold systems, and update ticks
 * them in a fixed order only while the race is in START. handleMessage routes messages the base
 * race did not handle to the reward and movement systems. The static fields spawnBigGold and
 * rewardMultiplier carry state across races and classes: the constructor resets the multiplier,
 * and dispose resets both. enter raises jPCT's far clip plane, and dispose restores the saved
 * value.
 */
package com.mimetia.nfc.play.goldrace;

import com.mimetia.nfc.play.Race;
import com.mimetia.nfc.play.RaceScene;
import com.mimetia.nfc.play.normalrace.BuffSystem;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.scene.AbstractScene;

public class GoldRace extends Race {

    public static boolean spawnBigGold = false;
    public static int rewardMultiplier = 1;

    private CountdownSystem countdown;
    private GoldPrizeSystem prizeSystem;
    private GoldCollisionSystem collisionSystem;
    private GoldSegmentSystem segmentSystem;
    private GoldLineSystem lineSystem;
    private PrizeReportSystem prizeReport;
    private GoldRaceFinishSystem finishSystem;
    private GoldRewardSystem rewardSystem;
    private BuffSystem buffSystem;
    private float savedClipDistance;
    private boolean goldGuide;

    public GoldRace(RaceScene scene) {
        super(scene);

        rewardMultiplier = 1;
        // Read once here, so isFirstPlay reports this value even if GameState.goldGuide changes
        // later.
        goldGuide = GameState.goldGuide;
    }

    @Override
    public void onInit() {
        rewardMultiplier++;

        finishSystem.finishRace();
    }

    @Override
    public void update(GameContext context, long delta) {
        switch (getState()) {

            case START:
                // The line system ticks before super.update and the rest after it; outside START
                // no system ticks, but the camera below updates in every state.
                lineSystem.tick(delta);

                super.update(context, delta);

                rewardSystem.tick(delta);
                buffSystem.update(delta);
                segmentSystem.tick(delta);
                prizeSystem.tick(delta);
                countdown.tick(delta);
                prizeReport.tick(delta);
                finishSystem.tick(delta);

                break;
            default:

                break;
        }

        // update camera
        cameraSystem.update(delta);
    }

    @Override
    public void enter(AbstractScene scene) {
        super.enter(scene);

        // The old far plane is kept so dispose can restore it, since Config.farPlane is a global
        // jPCT setting.
        savedClipDistance = com.threed.jpct.Config.farPlane;// increase clip distance
        com.threed.jpct.Config.farPlane = 2500.0F;
    }

    @Override
    public boolean handleMessage(int msg, Object[] param) {
        boolean ret = super.handleMessage(msg, param);
        // Reward messages reach the reward and movement systems only when the base race did not
        // handle them; the method returns true either way.
        if (!ret) {
            rewardSystem.handleMessage(msg, param);
            movementSystem.handleMessage(msg, param);
        }
        return true;
    }

    @Override
    public RaceType getRaceType() {
        return RaceType.GOLD;
    }

    @Override
    public boolean isFirstPlay() {
        return goldGuide;
    }

    @Override
    public RaceScene getRaceData() {
        return getTrack();
    }

    @Override
    public void dispose() {
        super.dispose();

        spawnBigGold = false;
        rewardMultiplier = 1;

        com.threed.jpct.Config.farPlane = savedClipDistance;
    }

    @Override
    public void stop() {
        super.stop();

        segmentSystem.onResume();
        countdown.onResume();
        prizeReport.onResume();
        finishSystem.onResume();
    }

    @Override
    public void start() {
        super.start();

        // The countdown timer starts only after the base race has started.
        countdown.startTimer();
    }

    @Override
    protected void initSystems() {
        super.initSystems();

        // Order matters because each constructor takes systems built before it: the prize system
        // needs the countdown, the collision system needs the prize system, the segment system
        // needs the collision system, and the reward and finish systems need those before them.
        lineSystem = new GoldLineSystem(this);
        countdown = new CountdownSystem(getContext());
        prizeSystem = new GoldPrizeSystem(this, countdown);
        collisionSystem = new GoldCollisionSystem(this, prizeSystem);
        segmentSystem = new GoldSegmentSystem(this, collisionSystem);
        prizeReport = new PrizeReportSystem(this, countdown);
        rewardSystem = new GoldRewardSystem(this, countdown, prizeSystem,
                segmentSystem, collisionSystem);
        finishSystem = new GoldRaceFinishSystem(this, countdown, rewardSystem);
        buffSystem = new BuffSystem(this);

        systemManager.add(lineSystem);
        systemManager.add(segmentSystem);
        systemManager.add(countdown);
        systemManager.add(prizeReport);
        systemManager.add(finishSystem);
        systemManager.add(rewardSystem);
        systemManager.add(collisionSystem);
        systemManager.add(prizeSystem);
        systemManager.add(buffSystem);
    }

    public GoldRaceTrack getTrack() {
        return (GoldRaceTrack) super.getRaceData();
    }
}
