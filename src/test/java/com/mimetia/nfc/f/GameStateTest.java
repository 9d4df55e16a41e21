/*
 * carLevel sets one car and the given strength flags in the view2d GameState, then reads
 * getCarLevel from the f package. No flags give 1, the flags (0, 1) give 6, and (1, 3) give 8.
 */
package com.mimetia.nfc.f;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class GameStateTest {

	private static int carLevel(Integer... flags) {
		com.mimetia.nfc.view2d.init2d.GameState.cars = new ArrayList<Integer>(Arrays.asList(0));
		com.mimetia.nfc.view2d.init2d.GameState.strengths = new ArrayList<Integer>(Arrays.asList(flags));
		return GameState.getCarLevel();
	}

	@Test
	public void theLastStageFlagHeldGivesTheCarLevel() {
		assertEquals(1, carLevel());
		assertEquals(6, carLevel(0, 1));
		assertEquals(8, carLevel(1, 3));
	}
}
