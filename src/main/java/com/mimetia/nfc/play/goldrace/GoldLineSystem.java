/*
 * Keeps six two-piece scenery lines (road, both bars, lights, bridge and sea) running on without
 * end by leapfrogging their pieces. Each tick measures the car's distance to the centre of road
 * slot 1. When the car is close, the slot-0 piece of every line jumps two lengths ahead. The
 * constructor adds all twelve models to the world once, and onResume lays every pair back at its
 * starting spacing.
 */
package com.mimetia.nfc.play.goldrace;

import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class GoldLineSystem extends BaseGameComponent {
    private Model3DComponent modelComponent;

    private GoldRaceTrack track;

    public GoldLineSystem(GoldRace goldRace) {
        super(goldRace.getContext());
        track = goldRace.getTrack();
        // The player's model supplies the car position that checkRecycle() measures from.
        modelComponent = (Model3DComponent) track.player.getComponent(Component.ComponentType.MODEL3D);
        addAllLines();
    }

    private void addLineModels(Object3D[] group) {
        getGameContext().getWorld().addObject(group[0]);
        getGameContext().getWorld().addObject(group[1]);
    }

    private void recycleLine(Object3D[] group) {
        // Slot 0 gets translate(0, 0, 2 * spacing) and the slots then swap, so slot 1 always holds the
        // piece just given the offset.
        group[0].translate(0, 0, track.roadGroupLength * 2);
        Object3D tmp = group[0];
        group[0] = group[1];
        group[1] = tmp;
    }

    private void resetLine(Object3D[] group) {
        group[0].clearTranslation();
        group[1].clearTranslation();
        // After clearTranslation() on both, only slot 1 gets translate(0, 0, spacing).
        group[1].translate(0, 0, track.roadGroupLength);
    }

    private void addAllLines() {
        addLineModels(track.barLeftModels);
        addLineModels(track.barRightModels);
        addLineModels(track.roadModels);
        addLineModels(track.lightModels);
        addLineModels(track.bridgeModels);
        addLineModels(track.seaModels);
    }

    private void checkRecycle() {
        SimpleVector carCenter = modelComponent.getWorldCenter();
        // Slot 1 of the road pair is the reference for all six lines, so they are all recycled together
        // and stay in step.
        SimpleVector roadCenter = track.roadModels[1].getTransformedCenter();
        float dist = carCenter.distance(roadCenter);

        // Example: with roadGroupLength 300, recycling starts once the car is closer than 100 to
        // the slot-1 road centre.
        float recycleDistance = track.roadGroupLength / 3.0F;

        if (dist < recycleDistance) {
            recycleLine(track.roadModels);
            recycleLine(track.barLeftModels);
            recycleLine(track.barRightModels);

            recycleLine(track.bridgeModels);
            recycleLine(track.seaModels);
            recycleLine(track.lightModels);
        }
    }

    public void tick(long dt) {
        checkRecycle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After this reset, slot 0 sits at its untranslated place and slot 1 sits one length
        // further along z. The first recycle then moves the old slot 0 to two lengths and swaps it
        // into slot 1.
        resetLine(track.roadModels);
        resetLine(track.barLeftModels);
        resetLine(track.barRightModels);
        resetLine(track.lightModels);
        resetLine(track.bridgeModels);
        resetLine(track.seaModels);
    }
}
