/*
 * Checks gold-race rules on objects built inside each test: the CountdownSystem clock,
 * GoldPrizeSystem coin pricing, banking through GoldRaceView and FinishGoldView, and the six-hour
 * lockout that applies when SelectMap opens.
 */
package com.mimetia.nfc.play.goldrace;

import static org.junit.Assert.*;

import android.app.Activity;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.entity.Entity;
import com.mimetia.nfc.main.MainActivity;
import com.mimetia.nfc.main.RaceActivity;
import com.mimetia.nfc.play.PrizeComponent;
import com.mimetia.nfc.play.RaceSetup;
import com.mimetia.nfc.view2d.Screens;
import com.mimetia.nfc.view2d.game.FinishGoldView;
import com.mimetia.nfc.view2d.game.GoldRaceView;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.mimetia.nfc.view2d.selectcar.SelectCar;
import com.mimetia.nfc.view2d.selectmap.SelectMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GoldRulesTest {

	@Test
	public void theClockRunsFortySecondsAndExtraTimeAddsToIt() {
		CountdownSystem c = new CountdownSystem(null);
		// Ticks before startTimer do not reduce the clock.
		c.tick(1000);
		assertEquals(40000, c.getRemainingTime());
		c.startTimer();
		c.tick(1000);
		assertEquals(39000, c.getRemainingTime());
		// subtractTime with 40000 adds to the clock: 39000 becomes 79000.
		c.subtractTime(40000);
		assertEquals(79000, c.getRemainingTime());
		// Ticking 80000 ms, more than remains, stops the clock at 0 rather than below it.
		c.tick(80000);
		assertEquals(0, c.getRemainingTime());
	}

	@Test
	public void coinsPayTheirOwnValueThenAShareOfWhatIsLeftToTheLimit() {
		// An empty record list, so the track reads no saved stages.
		GameState.maps = new ArrayList<HashMap<String, Object>>();
		GoldRaceTrack track = new GoldRaceTrack(new RaceSetup(1, "sea", "gold", "day", 1));
		track.player = Entity.create("player", null);
		PrizeComponent prize = new PrizeComponent();
		track.player.addComponent(prize);
		CountdownSystem c = new CountdownSystem(null);
		GoldPrizeSystem s = new GoldPrizeSystem(new GoldRace(track), c);
		assertEquals(150000, s.getPrizeLimit());
		c.startTimer();
		s.collectPrize(700);
		s.countGold();
		assertEquals(700, prize.prizeValue);
		c.tick(5000);
		s.tick(5000);
		// one coin in 5 s, so 7 more in the 35 s left share 150000 - 700
		s.collectPrize(400);
		// (150000 - 700) / 7 = 21328.57, credited as 21328; the 400 coin's face value is not
		// added.
		assertEquals(700 + 21328, prize.prizeValue);
		s.collectPrize(1000000);
		// The 1000000 coin adds exactly its value, past the 150000 limit.
		assertEquals(700 + 21328 + 1000000, prize.prizeValue);
	}

	@Test
	public void goldIsBankedInStepsAndTheFinishPaysTheMultipliedHaulLessTheBankedPart() {
		// Clears the SoundPlayer singleton so that getInstance below returns one made in this
		// test, which is then disabled.
		ReflectionHelpers.setStaticField(SoundPlayer.class, "instance", null);
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		SoundPlayer.getInstance().disable();
		int money = GameState.getMoney();
		GameState.mapIndex = 51;
		GoldRaceView hud = new GoldRaceView(a);
		hud.eatGold(250000);
		hud.eatGold(400000);
		// Only the first 250000 reaches money while racing; 400000 banks nothing more.
		assertEquals(money + 250000, GameState.getMoney());
		GoldRace.rewardMultiplier = 2;
		// At the finish, 400000 × 2 = 800000 is the haul, and the 250000 already banked is
		// subtracted, so money ends 800000 above its start.
		new FinishGoldView(a, 400000, hud.getBankedGold());
		GoldRace.rewardMultiplier = 1;
		assertEquals(800000, GameState.lastGetGoldRack51);
		assertEquals(money + 800000, GameState.getMoney());
	}

	@Test
	public void aStageOpensAgainSixHoursAfterItsRace() {
		PlayerDataManager.initPlayerData(RuntimeEnvironment.getApplication());
		GameState.maps.get(0).put("ranking", 1);
		// The record is 6 h and 2 s old; opening SelectMap clears it to 0, so Next starts
		// RaceActivity.
		RaceHelper.setRecordTime(50, System.currentTimeMillis() - 6 * 3600 * 1000 - 2000);
		GameState.galleryIndex = 1;
		PlayerDataManager.savePlayerData(RuntimeEnvironment.getApplication());
		SelectCar car = Screens.open(R.id.menu_select_car, SelectCar.class);
		car.findViewById(R.id.next).performClick();
		SelectMap map = Screens.follow(car, SelectMap.class);
		assertEquals(0, RaceHelper.getRecordTime(50));
		map.findViewById(R.id.next).performClick();
		assertEquals(RaceActivity.class.getName(), Screens.startedName(map));
	}
}
