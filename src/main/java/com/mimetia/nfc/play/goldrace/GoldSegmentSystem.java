/*
 * Keeps two gold regions of length 2500 ahead of the player and leapfrogs them. Once the car's z
 * passes the start of the second region, the regions swap and the one behind moves 5000 forward,
 * past the other. Gold is generated only when a region is placed, and its chance is set back to 0
 * right after. So a region gets coins only when a pending reward or the static
 * GoldRace.spawnBigGold flag forces them. addPending queues forced regions, and later swaps use
 * them up one at a time.
 */
package com.mimetia.nfc.play.goldrace;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.threed.jpct.SimpleVector;

public class GoldSegmentSystem extends BaseGameComponent {

    private GoldRegion[] segments = new GoldRegion[2];
    private GoldCollisionSystem collisionSystem;
    private GoldRaceTrack track;
    private Model3DComponent modelComponent;

    private int pendingSegments;
    private int pendingBonusSegments;
    private SimpleVector cachedPosition = new SimpleVector();
    private SimpleVector basePosition;

    public GoldSegmentSystem(GoldRace race, GoldCollisionSystem collisionSystem) {
        super(race.getContext());

        this.collisionSystem = collisionSystem;
        track = race.getTrack();
        modelComponent = (Model3DComponent) track.player.getComponent(Component.ComponentType.MODEL3D);

        // The car's world center at construction, shifted 5 on x, anchors both starting regions.
        basePosition = modelComponent.getWorldCenter();
        basePosition.x += 5;

        cachedPosition.set(basePosition);

        createSegments();
    }

    private void maybeSwap(long delta) {
        if (isPassed(delta)) {
            swapSegments();
        }
    }

    private boolean isPassed(long delta) {
        GoldRegion nextRegion = segments[1];
        SimpleVector carPos = modelComponent.getWorldCenter();

        return (carPos.z - nextRegion.getOffset().z) > 0;
    }

    private void createSegments() {
        final float SEGMENT_LEN = 2500;

        segments[0] = new GoldRegion(getGameContext(), collisionSystem, track.roadWidth, SEGMENT_LEN);

        // The first region starts 200 ahead of the car on z and gets no gold; the second is placed
        // 2500 further on z.
        segments[0].translate(basePosition.x + 3, 0, basePosition.z + 200);

        // don't generate gold in player's first region
        int chance = 0;
        segments[0].setGoldChance(chance);
        segments[0].update();

        segments[1] = new GoldRegion(getGameContext(), collisionSystem, track.roadWidth, SEGMENT_LEN);

        SimpleVector offset = segments[0].getOffset();
        segments[1].translate(offset.x, offset.y, offset.z + SEGMENT_LEN);

        // The flag is cleared once used, so one setting yields big gold at the start of a single
        // race.
        if (GoldRace.spawnBigGold) {
            Logger.info("gen big gold in start region");
            // generate some big gold in second region
            chance = 100;// force generate
            segments[1].setGoldChance(chance);
            segments[1].setCoinType(1000000);
            GoldRace.spawnBigGold = false;// used
        } else {
            Logger.info("dont gen big gold in start region");
            // don't generate gold in player's second region
            chance = 0;
            segments[1].setGoldChance(chance);
        }

        segments[1].update();

        segments[1].setGoldChance(0);// don't generate gold in second region
    }

    private void swapSegments() {
        GoldRegion temp;
        temp = segments[1];
        segments[1] = segments[0];
        segments[0] = temp;

        // Two region lengths: with regions at z 200 and 2700, a car passing 2700 sends the first
        // region to 5200, just ahead of the other.
        int roadLen = 5000;
        segments[1].translate(0, 0, roadLen);
        segments[1].reset();

        // generate forced gold
        if (pendingSegments > 0) {
            // force generate big gold
            segments[1].setGoldChance(100);
            segments[1].setCoinType(1000000);
            // A pending super gold changes the coin type to 200000 instead of 1000000; each swap
            // uses at most one pending entry, so addPending(true) then addPending(false) gives a
            // 200000 region and then a 1000000 region.
            if (pendingBonusSegments > 0) {
                // force generate super gold
                segments[1].setCoinType(200000);
                pendingBonusSegments--;
            }

            pendingSegments--;
        }

        // generate gold in the region ahead
        segments[1].update();
        segments[1].setGoldChance(0);// don't generate gold in second region
        // The coin type goes back to 1000000, so a later forced region gets big gold unless super
        // gold is pending.
        segments[1].setCoinType(1000000);
    }

    @Override
    public void detach() {
        super.detach();

        for (int i = 0; i < segments.length; i++) {
            segments[i].release();
        }
    }

    public void tick(long delta) {
        // At most one swap happens per tick.
        maybeSwap(delta);
    }

    public void addPending(boolean superGold) {
        if (superGold) {
            pendingBonusSegments++;
        }
        pendingSegments++;
    }

    @Override
    public void onResume() {
        super.onResume();

        cachedPosition.set(basePosition);
    }

    public GoldRegion getCurrentSegment() {
        return segments[0];
    }

    public GoldRegion getNextSegment() {
        return segments[1];
    }
}
