/*
 * Places one arrow above each acceleration trigger of the race and bobs all of them up and down
 * together. The constructor clones one shared model per trigger and adds the clone to the world.
 * update reads only the first arrow's height and moves every arrow by the same amount, so they
 * stay in step. detach removes them again.
 */
package com.mimetia.nfc.play.normalrace;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.j.BaseGameComponent;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;

public class TipArrowSystem extends BaseGameComponent {
    private Object3D[] arrows;
    private Object3D[] accTriggers;

    private boolean rising = true;

    public TipArrowSystem(NormalRace race) {
        super(race.getContext());
        accTriggers = race.getNormalRaceData().accTriggers;
        arrows = new Object3D[accTriggers.length];
        createArrows();
    }

    private void createArrows() {
        Object3D tipArrow = Res.object3Ds.get("jiantou");
        for (int i = 0; i < accTriggers.length; i++) {
            Logger.info("create tip " + i);
            Object3D arrow = tipArrow.cloneObject();
            arrow.translate(accTriggers[i].getTransformedCenter());
            arrow.setVisibility(true);
            getGameContext().getWorld().addObject(arrow);
            // The 10-unit lift comes after the move to the trigger's center, so each arrow floats
            // above its trigger.
            arrow.translate(0f, 10f, 0f);
            arrow.setSortOffset(-200000f);
            arrow.setCulling(false);
            arrow.rotateZ((float) Math.PI);
            arrow.setBillboarding(true);
            arrow.scale(3f);

            arrows[i] = arrow;
        }
    }

    @Override
    public void detach() {
        for (int i = 0; i < arrows.length; i++) {
            getGameContext().getWorld()
                    .removeObject(arrows[i]);
        }
        super.detach();
    }

    public void update(long delta) {
        // This reads arrows[0], so there must be at least one trigger. Each frame moves the arrows
        // delta / 25 units, for example 1.6 units for a 40 ms frame.
        float position = arrows[0].getTransformedCenter().y;
        // 箭头在 y 方向 35 到 65 之间上下移动
        if (rising && position > 100 - 35) {
            rising = false;
        } else if (!rising && position < 100 - 65) {
            rising = true;
        }
        for (int i = 0; i < arrows.length; i++) {
            if (rising) {
                arrows[i].translate(0, delta / 25f, 0);
            } else {
                arrows[i].translate(0, -delta / 25f, 0);
            }
        }
    }
}
