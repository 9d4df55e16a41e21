/*
 * Builds a NormalRace with one NPC and the start line at the origin, and checks that RankingSystem
 * ranks laps before position within the lap. Cars are moved only through their Object3D models
 * between calls to ranking.update. Ranks and laps are then read back from each car's
 * LapScoreComponent.
 */
package com.mimetia.nfc.play.normalrace;

import static org.junit.Assert.assertEquals;

import com.mimetia.nfc.play.RaceSetup;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Primitives;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingSystemTest {

	/**
	 * Puts a LapScoreComponent and a Model3DComponent holding the given model into one entity. The
	 * model starts 10 units behind the line, at z = -10.
	 */
	private static Entity car(LapScoreComponent score, Object3D model) {
		Entity car = Entity.create("car", null);
		score.init(new SimpleVector(0, 0, 500), new SimpleVector(0, 0, 100), true, 3);
		car.addComponent(score);
		Model3DComponent mc = new Model3DComponent();
		mc.setModel(model);
		car.addComponent(mc);
		model.translate(0, 0, -10);
		return car;
	}

	@Test
	public void aLapAheadRanksFirstThoughFurtherBackInTheLap() {
		NormalRaceData data = new NormalRaceData(new RaceSetup(1, "m", "t", "s", 3), null, null);
		data.startPosition = new SimpleVector(0, 0, 0);
		LapScoreComponent player = new LapScoreComponent();
		LapScoreComponent npc = new LapScoreComponent();
		Object3D playerModel = Primitives.getCube(1);
		Object3D npcModel = Primitives.getCube(1);
		data.player = car(player, playerModel);
		data.npcs = new Entity[] { car(npc, npcModel) };
		data.npcCount = 1;
		RankingSystem ranking = new RankingSystem(new NormalRace(data));

		ranking.update(16);
		// The NPC crosses once, to z = 290, so it stays on lap 0 but is far ahead and ranks first.
		npcModel.translate(0, 0, 300);
		ranking.update(16);
		assertEquals(2, player.rank);
		assertEquals(1, npc.rank);

		playerModel.translate(0, 0, 20);
		ranking.update(16);
		// Moving back behind the line lets the next forward move count as a fresh crossing. The
		// player's second crossing gives lap 1 at z = 10, which outranks the NPC's lap 0 at z =
		// 290.
		playerModel.translate(0, 0, -20);
		ranking.update(16);
		playerModel.translate(0, 0, 20);
		ranking.update(16);
		assertEquals(1, player.getLap());
		assertEquals(1, player.rank);
		assertEquals(2, npc.rank);
	}
}
