/*
 * Drives the buff components of the player and of every NPC car. The constructor looks each one up
 * once from the race data, update passes the frame delta to all of them, and onResume resets all
 * of them. In both loops the player is handled before the cars.
 */
package com.mimetia.nfc.play.normalrace;

import com.mimetia.nfc.play.BuffComponent;
import com.mimetia.nfc.play.Race;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.j.BaseGameComponent;

/**
 * {@link BuffSystem} updates and resets the BuffComponents of the player and the cars.
 */
public class BuffSystem extends BaseGameComponent {

    private BuffComponent[] carBuffs;

    /** 玩家 */
    private BuffComponent playerBuff;

    public BuffSystem(Race race) {
        super(race.getContext());

        this.playerBuff = (BuffComponent) race.getRaceData().player
                .getComponent(Component.ComponentType.BUFF);
        DebugUtil.assertNotNull(playerBuff);

        Logger.info("init buff system");

        // There is one slot per car counted by the race, and the loop below reads npcs[i] for each
        // slot, so npcs must hold at least getCarCount() entries.
        this.carBuffs = new BuffComponent[race.getCarCount()];

        for (int i = 0; i < carBuffs.length; i++) {
            this.carBuffs[i] = (BuffComponent) race.getRaceData().npcs[i]
                    .getComponent(Component.ComponentType.BUFF);
            DebugUtil.assertNotNull(carBuffs[i]);
        }
    }

    public void update(long delta) {
        playerBuff.updateBuff(delta);

        for (int i = 0; i < carBuffs.length; i++) {
            carBuffs[i].updateBuff(delta);
        }
    }

    @Override
    public void onResume() {
        playerBuff.reset();

        for (int i = 0; i < carBuffs.length; i++) {
            carBuffs[i].reset();
        }
    }

}
