/*
 * Carries out weapon and turbo events for any racer and moves live weapons every frame. onEvent
 * maps the codes 3302, 3303 and 3304 to fireMissile, fireMine and applySpeedBuff. Each fire picks
 * a target, and launch adds one entry to each of three parallel lists: weapons, targets and
 * shooters. updateWeapons then steers each weapon toward its target's current center, or lets it
 * fly unguided for 2000 ms when it has no target. A hit removes the weapon, stops the target, sets
 * its explosion flag, shakes the camera when the player is hit and shows a view effect when the
 * player fired. playerEffect.targeted is set when the player is chosen as a target and cleared
 * once no weapon is still chasing the player.
 */
package com.mimetia.nfc.play.normalrace;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.car.Buff.BuffType;
import com.mimetia.nfc.h.ObjectBounds;
import com.mimetia.nfc.play.BuffComponent;
import com.mimetia.nfc.play.EffectComponent;
import com.mimetia.nfc.view2d.game.GameViewManager;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.entity.MoveComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.Random;

public class WeaponSystem extends BaseGameComponent {
	/**
	 * Internal codes sent to notifyGameView, derived from the weapon's name prefix.
	 */
	private static final int CODE_UNKNOWN = 0;
	private static final int CODE_MISSILE = 1;
	private static final int CODE_MINE = 2;

	/**
	 * Message codes that onEvent responds to; any other code is ignored there.
	 */
	private static final int NEED_FIRE_MISSILE = 3302;
	private static final int NEED_FIRE_MINE = 3303;
	private static final int NEED_APPLY_TURBO = 3304;

	private Model3DComponent[] npcModels;
	private Model3DComponent playerModel;
	private NormalRace race;
	/**
	 * The three lists are index-aligned: entry i of each describes the same weapon. targets holds
	 * null for a weapon fired with no target.
	 */
	private ArrayList<Entity> weapons;
	private ArrayList<Model3DComponent> targets;
	private ArrayList<Model3DComponent> shooters;
	/**
	 * Suffix for unique entity names. The "Mine" or "Missile" prefix is what typeCode and
	 * updateWeapons use to tell the kinds apart. onResume restarts the counter at 0.
	 */
	private int spawnCounter = 0;
	private EffectComponent playerEffect;

	// can control all the weapons
	public WeaponSystem(NormalRace race) {
		super(race.getContext());
		this.race = race;
		weapons = new ArrayList<Entity>(64);
		targets = new ArrayList<Model3DComponent>(64);
		shooters = new ArrayList<Model3DComponent>(64);

		// Index i here matches npcs[i] and race.getCar(i), which the target searches rely on
		// when they compare npcModels[i] with the shooter.
		npcModels = new Model3DComponent[race.getCarCount()];
		for (int i = 0; i < npcModels.length; i++) {
			npcModels[i] = ((Model3DComponent) race//
					.getNormalRaceData().npcs[i] //
					.getComponent(ComponentType.MODEL3D));
		}
		playerModel = ((Model3DComponent) race//
				.getNormalRaceData().player //
				.getComponent(ComponentType.MODEL3D));

		playerEffect = ((EffectComponent) race//
				.getNormalRaceData().player //
				.getComponent(ComponentType.EFFECT));
	}

	private Entity createWeapon(String type) {
		Entity entity = null;
		// Only "Mine" and "Missile" create an entity; any other type leaves null and fails the
		// assertion.
		if (type.equals("Mine")) {
			entity = createMine();
		} else if (type.equals("Missile")) {
			entity = createMissile();
		}
		DebugUtil.assertNotNull(entity);
		return entity;
	}

	// 通知显示卡抖动或者黑屏
	private void notifyGameView(final int msgCode) {
		getGameContext().getGameView().post(new Runnable() {
			@Override
			public void run() {
				// CODE_UNKNOWN matches no case, so it shows nothing.
				switch (msgCode) {
				case CODE_MISSILE:
					GameViewManager.getInstance().showMissileHit();
					break;
				case CODE_MINE:
					GameViewManager.getInstance().showMineHit();
					break;
				}
			}
		});
	}

	/**
	 * Keeps the three lists aligned by removing the same index from each. Callers in a forward
	 * loop pass i-- so the element shifted into slot i is not skipped.
	 */
	private void removeAt(int i, Model3DComponent model3dComponent) {
		// remove from the world
		getGameContext().getWorld().removeObject(model3dComponent.getObject3D());
		weapons.remove(i);
		targets.remove(i);
		shooters.remove(i);
	}

	private void launch(String type, Entity shooter, Entity target) {
		Entity entity = createWeapon(type);
		Model3DComponent model3d = (Model3DComponent) entity
				.getComponent(ComponentType.MODEL3D);
		SimpleVector weaponLocation = model3d.getWorldCenter();

		Model3DComponent shooter3d = (Model3DComponent) shooter
				.getComponent(ComponentType.MODEL3D);

		// move the weapon to the same location as the shooter
		SimpleVector offset = shooter3d.getWorldCenter().calcSub(
				weaponLocation);
		// The origin is set to the shooter's center minus the weapon's current center. A weapon at
		// (10,0,0) fired from (100,0,50) gets the origin (90,0,50).
		model3d.getObject3D().setOrigin(offset);

		MoveComponent shooterMove = (MoveComponent) shooter
				.getComponent(ComponentType.MOVE);
		MoveComponent move = (MoveComponent) entity
				.getComponent(ComponentType.MOVE);
		// The weapon starts at the shooter's current speed.
		move.setSpeed(shooterMove.speed);

		// also set their direction
		model3d.setRotationAxis(//
				shooter3d.getTranslation()//
				, shooter3d.getOrigin());

		getGameContext().getWorld().addObject(model3d.getObject3D());

		// A null target makes updateWeapons fly this weapon unguided until its 2000 ms timeout.
		Model3DComponent targetModel = null;
		if (target != null) {
			targetModel = (Model3DComponent) target
					.getComponent(ComponentType.MODEL3D);
		} else {
			Logger.info("mine fire, no dest");
		}

		weapons.add(entity);
		targets.add(targetModel);
		shooters.add(shooter3d);
	}

	private boolean isHit(Model3DComponent model3d, SimpleVector target) {
		float distance = model3d.getWorldCenter().distance(target);
		// A hit means the weapon's center is less than 20 units from the target point.
		return distance < 20;
	}

	private String nextName(String prefix) {
		return prefix + (spawnCounter++);
	}

	private int typeCode(Entity weaponEntity) {
		if (weaponEntity.getName().startsWith("Mine")) {
			return CODE_MINE;
		} else if (weaponEntity.getName().startsWith("Missile")) {
			return CODE_MISSILE;
		} else {
			return CODE_UNKNOWN;
		}
	}

	/**
	 * Picks a target behind the shooter, at an angle over 90 degrees from its facing. Candidates
	 * are the first qualifying NPC within 2000 units, because the loop breaks after it, plus the
	 * player when the player is not the shooter and is within range behind. That gives at most two
	 * candidates, and one of them is chosen at random.
	 */
	private Entity findMineTarget(Entity shooter) {
		Model3DComponent shooter3d = (Model3DComponent) shooter
				.getComponent(ComponentType.MODEL3D);

		SimpleVector origin = shooter3d.getWorldCenter();
		SimpleVector direction = shooter3d.getTranslation();

		Entity[] targets = new Entity[race.getCarCount()];
		int targetCount = 0;
		Entity target;

		//npcModels 表示电脑
		for (int i = 0; i < race.getCarCount(); i++) {
			// Skips the shooter itself. When the player fires, no NPC model matches, so every NPC
			// is considered.
			if (npcModels[i] == shooter3d) {
				continue;
			}
			target = race.getCar(i);
			SimpleVector enemyLocation = npcModels[i].getWorldCenter();
			SimpleVector toEnemy = enemyLocation.calcSub(origin);

			if (origin.distance(enemyLocation) > 2000) {
				continue;
			}

			// ignore if enemy is in front of me
			if (direction.calcAngle(toEnemy) < Math.PI / 2) {
				continue;
			}
			Logger.info("attack npc " + i);
			targets[targetCount++] = target;
			// TODO should directly return
			break;
		}

		//playerModel 表示玩家
		SimpleVector toPlayer;
		if (shooter3d != playerModel) {
			SimpleVector playerLocation = playerModel.getWorldCenter();
			toPlayer = playerLocation.calcSub(origin);

			// only target the player when near and behind me
			if (origin.distance(playerLocation) < 2000//
					&& direction.calcAngle(toPlayer) > Math.PI / 2) {
				targets[targetCount++] = race.getPlayerEntity();
			}
		}

		Entity entity = null;
		if (targetCount > 0) {
			// A new generator is seeded from the clock on every call. With two candidates, a draw
			// of 37 gives 37 % 2 = 1 and picks the second one, the player.
			Random rnd = new Random(System.currentTimeMillis());
			int index = rnd.nextInt(100) % targetCount;
			entity = targets[index];
		}
		return entity;
	}

	private void clearAll() {
		for (Entity weapon : weapons) {
			Model3DComponent model = (Model3DComponent) weapon
					.getComponent(ComponentType.MODEL3D);
			// Only weapons is cleared here; onResume clears targets and shooters separately to
			// keep the lists aligned.
			getGameContext().getWorld().removeObject(model.getObject3D());
		}
		weapons.clear();
	}

	private Entity createMissile() {
		Entity entity = Entity.create(nextName("Missile"), getGameContext());
		Model3DComponent model = new Model3DComponent();
		model.setModel(ObjectBounds.cloneObject(
				Res.object3Ds.get("missile"), true, true));
		// A missile gets a TimeComponent so that, when unguided, it can time out after 2000 ms.
		model.getObject3D().scale(2.0f);
		entity.addComponent(model);

		MoveComponent move = new MoveComponent();
		move.configure(600f, 2400f, 10.0f);
		entity.addComponent(move);

		TimeComponent time = new TimeComponent();
		entity.addComponent(time);

		return entity;
	}

	/**
	 * Picks the nearest racer within 3000 units in front of the shooter, at 90 degrees or less
	 * from its facing. Because minDist shrinks with each match, later NPCs must be closer to
	 * replace the current choice. The player replaces the NPC choice only when strictly nearer and
	 * strictly under 90 degrees. For example, an NPC ahead at 1500 and the player ahead at 1200
	 * give the player.
	 */
	private Entity findMissileTarget(Entity shooter) {
		Model3DComponent shooter3d = (Model3DComponent) shooter
				.getComponent(ComponentType.MODEL3D);

		SimpleVector origin = shooter3d.getWorldCenter();
		SimpleVector forward = shooter3d.getTranslation();

		float minDist = 3000;
		Entity result = null;

		for (int i = 0; i < race.getCarCount(); i++) {
			if (npcModels[i] == shooter3d) {
				continue;
			}
			Entity target = race.getCar(i);
			SimpleVector targetLocation = npcModels[i]
					.getWorldCenter();
			SimpleVector toTarget = targetLocation.calcSub(origin);

			float targetDist = origin.distance(targetLocation);
			if (targetDist > minDist) { // out of range
				continue;
			}

			// ignore if enemy is behind me or paralleled to me
			float angle = forward.calcAngle(toTarget);
			if (angle > Math.PI / 2) {
				continue;
			}

			if (targetDist < minDist) {
				result = target;
				minDist = targetDist;
			}
		}

		if (playerModel != shooter3d) {
			SimpleVector targetLocation = playerModel
					.getWorldCenter();
			SimpleVector toTarget = targetLocation.calcSub(origin);
			float targetDist = origin.distance(targetLocation);

			if (targetDist < 3000 && forward.calcAngle(toTarget) < Math.PI / 2
					&& targetDist < minDist) {
				result = race.getPlayerEntity();
			}
		}
		Logger.info(result != null ? "attack npc " + result.getName()
				: "attack no npc");

		return result;
	}

	private Entity createMine() {
		Entity entity = Entity.create(nextName("Mine"), getGameContext());
		Model3DComponent model = new Model3DComponent();
		model.setModel(ObjectBounds.cloneObject(
				Res.object3Ds.get("mine"), true, true));
		model.getObject3D().scale(3.0f);
		// Billboarding keeps the mine sprite facing the camera.
		model.getObject3D().setBillboarding(true);
		entity.addComponent(model);

		MoveComponent move = new MoveComponent();
		move.configure(600f, 2000f, 10.0f);
		entity.addComponent(move);

		TimeComponent time = new TimeComponent();
		entity.addComponent(time);

		return entity;
	}

	private void playMineHitSound() {
		// Played for every homing hit, mines and missiles alike.
		SoundPlayer.getInstance().playOnce(R.raw.minehitted);
	}

	@Override
	public void detach() {
		// Clears every live weapon from the world before detaching.
		onResume();
		super.detach();
	}

	public void onEvent(int eventType, Object[] data) {
		// TODO order?
		Entity entity;
		// data[0], when present, is taken as the firing entity; otherwise the player fires.
		if (data != null && data[0] != null) {
			entity = (Entity) data[0];
		} else {
			entity = race.getPlayerEntity();
			DebugUtil.assertNotNull(entity);
		}
		DebugUtil.assertNotNull(entity);
		switch (eventType) {
		case NEED_FIRE_MISSILE:
			fireMissile(entity);
			break;
		case NEED_FIRE_MINE:
			fireMine(entity);
			break;
		case NEED_APPLY_TURBO:
			applySpeedBuff(entity);
			break;
		}
	}

	/**
	 * Called every frame. Homing weapons chase the target's current center. A hit stops the target
	 * dead and sets its explosionActive. Unguided weapons keep moving until 2000 ms have elapsed.
	 */
	public void updateWeapons(long dt) {
		// playerHit tells whether any weapon chased the player this frame, so that targeted is
		// only cleared after such a frame.
		boolean playerHit = false;
		int playerHitCount = 0;
		for (int i = 0; i < weapons.size(); i++) {
			Model3DComponent target = targets.get(i);
			Model3DComponent shooter = shooters.get(i);
			Entity weaponEntity = weapons.get(i);

			Model3DComponent model3d = (Model3DComponent) weaponEntity
					.getComponent(ComponentType.MODEL3D);

			MoveComponent move = (MoveComponent) weaponEntity
					.getComponent(ComponentType.MOVE);

			if (target != null) {
				// homing towards the target

				if (target == playerModel) {
					// Counts weapons still chasing the player this frame and drops by one on each
					// hit. A zero after the loop means the last one has landed, so the targeted
					// flag set in fireMine and fireMissile is cleared.
					playerHitCount++;
					playerHit = true;
				}

				// The target point is re-read every frame, so a homing weapon follows a moving
				// target.
				SimpleVector loc = target.getWorldCenter();
				move.moveTowards(loc, dt);
				// A fixed spin per frame that does not depend on dt.
				model3d.getObject3D().rotateZ(0.16666667f);

				// On a hit the target must have EFFECT and MOVE components, which this branch
				// reads.
				if (isHit(model3d, loc)) {
					removeAt(i--, model3d);
					playMineHitSound();

					if (target == playerModel) {
						playerHitCount--;
					}

					EffectComponent targetEffect = (EffectComponent) target
							.getComponent(ComponentType.EFFECT);
					targetEffect.explosionActive = true;
					if (shooter == playerModel) {
						notifyGameView(typeCode(weaponEntity));
					}
					if (target == playerModel) {
						race.getCameraSystem().triggerShake();
					}

					MoveComponent targetMove = ((MoveComponent) target
							.getComponent(ComponentType.MOVE));
					// just stop target
					targetMove.speed = 0;
				}
			} else {
				// Unguided weapons accelerate; missiles advance with predictPosition while mines
				// use moveBack.
				move.accelerate(dt);

				if (weaponEntity.getName().startsWith("Missile")) {
					move.predictPosition(dt);
				} else {
					move.moveBack(dt);
				}

				TimeComponent time = (TimeComponent) weaponEntity
						.getComponent(ComponentType.TIME);
				time.addTime(dt);
				// After more than 2000 ms of flight the weapon is removed without hitting
				// anything.
				if (time.getElapsed() > 2 * 1000) {
					removeAt(i--, model3d);
				}
			}
		}

		if (playerHit) {
			// is the last missile
			if (playerHitCount == 0) {
				playerEffect.targeted = false;
			}
		}
	}

	void fireMine(Entity shooter) {
		Logger.info("mine fire: mine_" + spawnCounter);
		Entity target = findMineTarget(shooter);
		launch("Mine", shooter, target);
		// Only the player being targeted is flagged; for NPC targets no flag is set.
		if (target != null
				&& target
						.getComponent(ComponentType.MODEL3D) == playerModel) {
			playerEffect.targeted = true;
		}
	}

	void fireMissile(Entity shooter) {
		Entity target = findMissileTarget(shooter);
		launch("Missile", shooter, target);
		if (target != null
				&& target
						.getComponent(ComponentType.MODEL3D) == playerModel) {
			playerEffect.targeted = true;
		}
	}

	@Override
	public void onResume() {
		clearAll();
		// clearAll empties only weapons, so the other two lists are cleared here to keep all three
		// aligned.
		shooters.clear();
		targets.clear();
		spawnCounter = 0;
	}

	void applySpeedBuff(Entity shooter) {
		BuffComponent buff = (BuffComponent) shooter
				.getComponent(ComponentType.BUFF);
		// The shooter must carry a BuffComponent under BUFF.
		buff.addBuff(BuffType.SPEED);

		// The drift and speed visual flags are set only when the player used the turbo.
		if (shooter == race.getPlayerEntity()) {
			playerEffect.driftActive = true;
			playerEffect.speedEffectActive = true;
		}
	}
}
