/*
 * Drives a LapScoreComponent across a lap line at the origin by hand and checks when a crossing
 * counts and how recorded times turn into lap times. Each crossing goes from z = -10 to z = 10.
 * The test expects the first crossing to leave the lap at 0.
 */
package com.mimetia.nfc.play.normalrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.threed.jpct.SimpleVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LapScoreComponentTest {

	private static final SimpleVector LINE = new SimpleVector(0, 0, 0);

	/**
	 * One forward pass over the line: the first call puts the car behind it and the second in
	 * front of it.
	 */
	private static void lap(LapScoreComponent score) {
		score.checkLapLine(LINE, new SimpleVector(0, 0, -10));
		score.checkLapLine(LINE, new SimpleVector(0, 0, 10));
	}

	@Test
	public void lineCountsOncePerPassAndLapTimesSplitTheTotal() {
		LapScoreComponent score = new LapScoreComponent();
		score.init(new SimpleVector(0, 0, 500), new SimpleVector(0, 0, 100), true, 2);

		lap(score);
		assertEquals(0, score.getLap());
		// The car is still in front at z = 20 with no pass back behind the line, so no new
		// crossing is expected.
		assertFalse(score.checkLapLine(LINE, new SimpleVector(0, 0, 20)));
		score.recordLapTime(1000);

		lap(score);
		assertEquals(1, score.getLap());
		// Of the two totals given before the next crossing, only 40000 is expected to stand as lap
		// 0's time. Lap 1 then comes out as 95000 - 40000 = 55000.
		score.recordLapTime(40000);
		score.recordLapTime(45000);
		lap(score);
		score.recordLapTime(95000);

		assertEquals(2, score.getLap());
		assertEquals(40000, score.getLapTime(0));
		assertEquals(55000, score.getLapTime(1));
	}
}
