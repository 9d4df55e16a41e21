/*
 * Loads the gold race scene: first the player car, then a straight road with left and right bars,
 * lights, sea and a bridge. buildGroup merges each repeating piece into one mesh. buildPair then
 * doubles it into two copies placed one road group length apart along z, giving two consecutive
 * track sections. load must keep its order, since createPairs uses the groups and the
 * roadGroupLength that loadTracks produces.
 */
package com.mimetia.nfc.play.goldrace;

import com.mimetia.nfc.car.CarInfo;
import com.mimetia.nfc.car.CarInfoTable;
import com.mimetia.nfc.loading.LoadingScreen;
import com.mimetia.nfc.play.CarFactory;
import com.mimetia.nfc.play.RaceScene;
import com.mimetia.nfc.play.RaceSetup;
import com.mimetia.nfc.h.ObjectBounds;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.AbstractScene;
import com.threed.jpct.Object3D;

public class GoldRaceTrack extends RaceScene {

    float roadGroupLength;
    float roadWidth;

    Object3D[] roadModels;
    Object3D[] barLeftModels;
    Object3D[] barRightModels;
    Object3D[] lightModels;
    Object3D[] seaModels;
    Object3D[] bridgeModels;
    
    private Object3D road;
    private Object3D barLeft;
    private Object3D barRight;
    private Object3D sea;
    private Object3D bridge;
    private Object3D lights;

    public GoldRaceTrack(RaceSetup data) {
        super(data);
    }

    /**
     * The first copy is a new object made from the prototype. Copies 1 to num-1 are cloned, moved
     * interval * i along z, and baked into their mesh with translateMesh before merging, so the
     * merged group keeps their spacing; with num 36 and depth L the group spans 36 L.
     */
    private Object3D buildGroup(Object3D prototype, float interval, int num) {
        Object3D group = new Object3D(prototype, false);

        for (int i = 1; i < num; i++) {
            Object3D clone = ObjectBounds.cloneObject(prototype, true, true);
            clone.translate(0.0F, 0.0F, interval * i);
            clone.translateMesh();
            group = Object3D.mergeObjects(group, clone);
        }

        group.setVisibility(true);
        return group;
    }

    private void loadCar(GameContext context) {
        // The player must not exist yet, so load may run only once per track.
        DebugUtil.assertTrue(player == null);

        CarInfo data = CarInfoTable.getInfo(GameState.carIndex);
        player = CarFactory.createCar(CarFactory.CarType.PLAYER_OF_GOLD_RACE, data, this,
                context);
    }

    private void buildPair(Object3D obj, Object3D[] models, float offset) {

        // The first slot holds the passed object itself and the second a clone shifted by offset
        // along z.
        models[0] = obj;
        models[1] = ObjectBounds.cloneObject(models[0], true, true);
        models[1].translate(0.0F, 0.0F, offset);
        
        models[0].setVisibility(true);
        models[1].setVisibility(true);
    }

    private void loadTracks(GameContext ctx) {
        Object3D raw = Res.object3Ds.get("road");
        float length = ObjectBounds.getDepth(raw);
        roadWidth = ObjectBounds.getWidth(raw);
        Logger.info("road len: " + length);

        int num = 36;

        road = buildGroup(raw, length, num);
        roadGroupLength = num * length;
        Logger.info("road group len: " + roadGroupLength);
        barLeft = buildGroup(Res.object3Ds.get("bar_1"), length, num);
        barRight = buildGroup(Res.object3Ds.get("bar_2"), length, num);

        raw = Res.object3Ds.get("sea");
        float seaLength = ObjectBounds.getDepth(raw);
        Logger.info("sea len: " + seaLength);
        // The sea is built from two copies spaced by its own depth, then raised 10 units on y.
        sea = buildGroup(raw, seaLength, 2);
        sea.translate(0.0F, 10.0F, 0.0F);

        raw = Res.object3Ds.get("bridge");
        Logger.info("bridge len: " + ObjectBounds.getDepth(raw));

        // The bridge is the resource object itself, not a copy or a group.
        bridge = raw;
        // lights are spaced by the road length
        lights = buildGroup(Res.object3Ds.get("light"), length * 6, 6);
        // Six lights six road lengths apart sit at 0, 6, ..., 30 road lengths, spread over the
        // 36-length road group.
        lights.setTransparency(255);
    }

    private void createPairs() {
        roadModels = new Object3D[2];
        barLeftModels = new Object3D[2];
        barRightModels = new Object3D[2];
        lightModels = new Object3D[2];
        seaModels = new Object3D[2];
        bridgeModels = new Object3D[2];

        buildPair(road, roadModels, roadGroupLength);
        
        buildPair(barLeft, barLeftModels, roadGroupLength);
        barLeftModels[0].setTransparency(255);
        barLeftModels[1].setTransparency(255);
        buildPair(barRight, barRightModels, roadGroupLength);
        buildPair(lights, lightModels, roadGroupLength);
        buildPair(sea, seaModels, roadGroupLength);
        seaModels[0].scale(2.0F);
        seaModels[1].scale(2.0F);
        buildPair(bridge, bridgeModels, roadGroupLength);
        // Only the left bar pair gets collision mode 1 here, and getBarModels returns that same
        // pair.
        barLeftModels[0].setCollisionMode(1);
        barLeftModels[1].setCollisionMode(1);
    }

    @Override
    protected void load(AbstractScene scene) {
        super.load(scene);

        LoadingScreen.setProgress(30);

        loadCar(scene.getContext());

        LoadingScreen.setProgress(60);

        loadTracks(scene.getContext());

        LoadingScreen.setProgress(80);

        createPairs();

        LoadingScreen.setProgress(99);
    }

    @Override
    public Object3D[] getBarModels() {
        // A new array is built on each call and holds only the two left bar models.
        return new Object3D[]{
                barLeftModels[0], barLeftModels[1]
        };
    }
}
