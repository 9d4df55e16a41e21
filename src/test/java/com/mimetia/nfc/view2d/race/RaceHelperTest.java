/*
 * Checks RaceHelper's rules for opening gold stages and for stage records, working on
 * GameState.maps as loaded from the default save. Rankings are written straight into those map
 * records, while record times go through RaceHelper. The tests expect RaceHelper to return -1 for
 * a stage with no record and 0 for a stage whose record holds no time.
 */
package com.mimetia.nfc.view2d.race;

import static org.junit.Assert.*;

import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RaceHelperTest {

	/**
	 * Resets the saved player data and reloads the map list before each test, since GameState's
	 * fields are static and keep the last test's values.
	 */
	@Before
	public void defaultSave() {
		PlayerDataManager.initPlayerData(RuntimeEnvironment.getApplication());
		PlayerDataManager.loadMapXml(RuntimeEnvironment.getApplication());
	}

	/**
	 * Sets the ranking of each map whose id lies between from and to, both ends included. Ids are
	 * parsed from text because the records hold them as Object.
	 */
	private static void rank(int from, int to, int ranking) {
		for (HashMap<String, Object> r : GameState.maps) {
			int id = Integer.parseInt(r.get("id").toString());
			if (id >= from && id <= to) {
				r.put("ranking", ranking);
			}
		}
	}

	@Test
	public void goldStagesOpenAfterTheStagesBeforeThemFinishInTheTopThree() {
		assertFalse(RaceHelper.isStageUnlocked(50));
		// A top-three finish on stage 1 is enough to open gold stage 50.
		rank(1, 1, 3);
		assertTrue(RaceHelper.isStageUnlocked(50));
		GameState.galleryIndex = 7;
		// With galleryIndex 7, gold stage 51 waits on stages 3 to 7. The rank 4 given to stages 9
		// to 12 does not hold it back.
		assertFalse(RaceHelper.isStageUnlocked(51));
		RaceHelper.syncMissingRecords();
		rank(3, 7, 1);
		rank(9, 12, 4);
		assertTrue(RaceHelper.isStageUnlocked(51));
		// At galleryIndex 12, stage 52 needs stages 9 to 12 in the top three, so rank 4 keeps it
		// shut and rank 2 opens it.
		GameState.galleryIndex = 12;
		assertFalse(RaceHelper.isStageUnlocked(52));
		rank(9, 12, 2);
		assertTrue(RaceHelper.isStageUnlocked(52));
	}

	@Test
	public void aStageWithoutARecordIsLockedUntilItGetsOne() {
		// Before syncing, stage 3 has no record (-1) while stage 1 has an empty one (0). After
		// syncMissingRecords, stage 3 can take a time and stage 4 gets an empty record.
		assertEquals(-1L, RaceHelper.getRecordTime(3));
		assertEquals(0L, RaceHelper.getRecordTime(1));
		RaceHelper.syncMissingRecords();
		RaceHelper.setRecordTime(3, 754000L);
		assertEquals(754000L, RaceHelper.getRecordTime(3));
		assertEquals(0L, RaceHelper.getRecordTime(4));
	}

	@Test
	public void theNextStagesGetTheirRecordsOneByOne() {
		// Adding records one id at a time gives stage 14 an empty record, while stage 15, never
		// added, still has none.
		for (int id : new int[] { 3, 4, 5, 6, 7, 9, 10, 11, 12, 14 }) {
			RaceHelper.addMissingRecord(id);
		}
		assertEquals(0L, RaceHelper.getRecordTime(14));
		assertEquals(-1L, RaceHelper.getRecordTime(15));
	}
}
