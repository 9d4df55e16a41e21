/*
 * Handles the acceleration pads of a normal race. The player is detected through jPCT collision
 * events on the pad models, while each NPC is checked every tick by its distance to the pad
 * centres recorded at construction. A pad hit by the player uses SpeedUp, plays a sound and offers
 * a random free item. An NPC that reaches a pad may, by its trigger rate, use SpeedUp and, on
 * later maps, a Missile or Mine. Each car fires a pad once until it reaches a different pad, and
 * onResume clears that memory.
 */
package com.mimetia.nfc.play.normalrace;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.h.GameMessages;
import com.mimetia.nfc.h.GameThreadActions;
import com.mimetia.nfc.play.BuffComponent;
import com.mimetia.nfc.play.ComCollision;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.Random;

public class AccTriggerCollisionSystem extends BaseGameComponent implements CollisionListener {
    private static final long serialVersionUID = 1L;

    private ComCollision mPlayerCollision;
    private NormalRaceData mRaceData;

    private Model3DComponent[] mNpcModels;
    private BuffComponent mNpcBuffs[];
    /**
     * Index of the pad the player last fired, or -1 when none has fired since construction or
     * onResume.
     */
    private int mPlayerTrigger = -1;

    /**
     * For each NPC, the index of the last fired pad plus one, so the zero of a fresh array means
     * no pad yet.
     */
    private int[] mNpcTriggers;

    private SimpleVector[] mAccTriggersPos;

    /**
     * Seeded from the clock at construction; only the NPC roll uses it, while randomItem() makes
     * its own Random.
     */
    Random mRandom = new Random(System.currentTimeMillis());

    public AccTriggerCollisionSystem(NormalRace race) {
        super(race.getContext());
        this.mRaceData = race.getNormalRaceData();
        this.mPlayerCollision = (ComCollision) race.getNormalRaceData().player
                .getComponent(Component.ComponentType.COLLISION);
        
        Logger.info("npc num: " + race.getCarCount());
        
        // Arrays are sized by getCarCount(), but the loops run to mRaceData.npcCount, so
        // getCarCount() must be at least npcCount.
        this.mNpcModels = new Model3DComponent[race.getCarCount()];
        this.mNpcBuffs = new BuffComponent[race.getCarCount()];
        for (int i = 0; i < mNpcModels.length; i++) {

            this.mNpcModels[i] = (Model3DComponent) race.getNormalRaceData().npcs[i]
                    .getComponent(Component.ComponentType.MODEL3D);

            this.mNpcBuffs[i] = (BuffComponent) race.getNormalRaceData().npcs[i]
                    .getComponent(Component.ComponentType.BUFF);

        }
        this.mNpcTriggers = new int[mRaceData.npcCount];

        this.mAccTriggersPos = new SimpleVector[mRaceData.accTriggers.length];

        for (int i = 0; i < mRaceData.accTriggers.length; i++) {
            // Each trigger gets setCollisionMode(1) and this listener. Positions are read once here and never
            // refreshed.
            mRaceData.accTriggers[i].setCollisionMode(1);
            mRaceData.accTriggers[i].addCollisionListener(this);

            mAccTriggersPos[i] = mRaceData.accTriggers[i].getTransformedCenter();
        }
    }

    /**
     * The two contact flags are set on every hit, including repeats of the same pad, before the
     * loop finds which pad it was. An object not in accTriggers sets the flags and does nothing
     * else.
     */
    private void onTriggerHit(Object3D hit) {
        mPlayerCollision.inContact = true;
        mPlayerCollision.resetPending = true;
        Object3D[] triggers = mRaceData.accTriggers;

        for (int i = 0; i < triggers.length; i++) {
            if (triggers[i] != hit) {
               continue;
            }
            
            // Staying on or touching the same pad again does nothing until another pad has been
            // fired.
            if (mPlayerTrigger == i) {
               return;
            }

            mPlayerTrigger = i;

            GameMessages.useItem("SpeedUp", mRaceData.player);
            playSpeedUpSound();
            GameThreadActions.showFreeItem(randomItem());

            return;
        }
    }
    

    /** 检查每辆npc是否经过加速点，经过时按概率使用道具 */
    private void updateNpcTriggers() {
        
            for (int i = 0; i < mRaceData.npcCount; i++) {

                for (int j = 0; j < mAccTriggersPos.length; j++) {
                    float dist = mNpcModels[i].getWorldCenter().distance(mAccTriggersPos[j]);
                    // Uses distance rather than collision: within 20 of the trigger's getTransformedCenter()
                    // position.
                    if (dist < 20.0f) {
                        Logger.info("npc " + i + " trigger 1: " + j);
                        // An NPC stays within 20 of a pad for several ticks, so this check lets
                        // only the first of those ticks fire; the first log line still prints on
                        // each of them.
                        if (mNpcTriggers[i] != j + 1) {
                            Logger.info("npc " + i + " trigger 2: " + j);

                            mNpcTriggers[i] = j + 1;

                            Entity npcEntity = mRaceData.npcs[i];
                            int rnd = mRandom.nextInt(100);
                            float rate = mNpcBuffs[i].getTriggerRate();
                            
                            Logger.info("trigger rate: " + rate);
                            
                            // rnd is 0..99, so getTriggerRate() acts as a percent: a rate of 30
                            // fires for rnd 0..29.
                            if (rnd < rate) {
                                Logger.info("npc use speed up");
                                GameMessages.useItem("SpeedUp", npcEntity);
                            
                            //赛道序号大于等于4时才有道具
                                if(GameState.mapIndex>=4){
                                // The same rnd also picks the weapon: even gives Missile and odd
                                // gives Mine. For example, rnd 12 with rate 30 on map index 4 or
                                // higher fires SpeedUp and then Missile.
                                int w = rnd % 2;
                                switch (w) {
                                case 0:
                                    GameMessages.useItem("Missile", npcEntity);
                                    break;
                                case 1:
                                    GameMessages.useItem("Mine", npcEntity);
                                    break;
                                }
                                }
                            }

                        }
                    }

                }
            
        }

    }

    /**
     * Each of the three item names comes back with a chance of one in three.
     */
    private String randomItem() {
        Random r = new Random();

        int w = r.nextInt(3);

        if (w == 2) {
            return "Mine";
        }

        if (w == 1) {
            return "Missile";
        }

        return "SpeedUp";
    }

    private void playSpeedUpSound() {
        SoundPlayer.getInstance().playOnce(R.raw.speed_up);
    }

    @Override
    public void detach() {
        super.detach();

        for (int i = 0; i < mRaceData.accTriggers.length; i++) {
            // Runs removeCollisionListener(this) on every trigger, matching the constructor's addCollisionListener(this) loop.
            mRaceData.accTriggers[i].removeCollisionListener(this);
        }
    }

    public void tick(long dt) {
        updateNpcTriggers();
    }

	@Override
	public boolean requiresPolygonIDs() {
		// The listener needs only the hit object from each collision event, not polygon IDs.
		return false;
	}

	@Override
	public void collision(com.threed.jpct.CollisionEvent event) {
		// Only the first object of event.getTargets() is used.
		onTriggerHit(event.getTargets()[0]);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.mPlayerTrigger = -1;
        // A fresh zeroed array forgets each NPC's last pad, so the first pad an NPC reaches fires
        // again.
        this.mNpcTriggers = new int[mRaceData.npcCount];
	}
}
