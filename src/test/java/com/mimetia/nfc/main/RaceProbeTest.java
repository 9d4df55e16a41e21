package com.mimetia.nfc.main;

import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.entity.MoveComponent;
import com.mimetia.nfc.play.Race;
import com.mimetia.nfc.play.RaceManager;
import com.mimetia.nfc.play.normalrace.LapScoreComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RaceProbeTest {
	static String d(Entity e) {
		Model3DComponent m = (Model3DComponent) e.getComponent(ComponentType.MODEL3D);
		MoveComponent mv = (MoveComponent) e.getComponent(ComponentType.MOVE);
		LapScoreComponent s = (LapScoreComponent) e.getComponent(ComponentType.SCORE);
		return m.getWorldCenter() + " v=" + (int) mv.speed + " lap=" + s.getLap() + " cp=" + s.getCheckpoint() + " rank=" + s.rank;
	}
	@Test
	public void probe() {
		Races r = new Races(1);
		r.frames(3);
		long t = System.currentTimeMillis();
		r.countdown();
		System.out.println("T countdown " + (System.currentTimeMillis() - t));
		for (int k = 0; k < 12; k++) {
			t = System.currentTimeMillis();
			r.drive(60);
			Race race = RaceManager.getCurrentRace();
			System.out.println("T 20 frames " + (System.currentTimeMillis() - t) + " " + race.getState());
			System.out.println(" P " + d(race.getPlayerEntity()));
			for (int i = 0; i < race.getCarCount(); i++) System.out.println(" N" + i + " " + d(race.getCar(i)));
		}
		r.frames(40);
		System.out.println("state " + RaceManager.getCurrentRace().getState());
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		android.view.ViewGroup v = (android.view.ViewGroup) r.activity.findViewById(com.agrmrm.carrace716.uc.R.id.view_2d);
		dump(v, "");
	}
	static void dump(android.view.View v, String ind) {
		if (v.getVisibility() != android.view.View.VISIBLE) return;
		String id = v.getId() == android.view.View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}
}
