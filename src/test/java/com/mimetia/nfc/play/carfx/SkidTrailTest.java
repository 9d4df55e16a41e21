/*
 * Checks that SkidTrail keeps a braking car's exhausts visible. The test stubs the two models
 * SkidTrail needs into the shared Res.object3Ds loader and starts braking. It then moves a dummy
 * car one unit per 16 ms update for 450 updates and reads the private exhausts array.
 */
package com.mimetia.nfc.play.carfx;

import static org.junit.Assert.assertTrue;

import com.belletra.f3d.resource.Object3DLoader;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SkidTrailTest {

	@Test
	public void aSlowCarBrakesForFiveHundredUnitsOfTravel() {
		// SkidTrail takes its models from this static loader, so both names are registered before
		// it is constructed.
		Res.object3Ds = new Object3DLoader(RuntimeEnvironment.getApplication());
		Res.object3Ds.put("car_skidmark", Object3D.createDummyObj());
		Res.object3Ds.put("exhaust", Object3D.createDummyObj());
		SkidTrail trail = new SkidTrail(new World());
		Object3D car = Object3D.createDummyObj();
		trail.startBraking();
		for (int i = 0; i < 450; i++) { // one unit a frame: the braking point is kept over several frames
			car.translate(0, 0, 1);
			trail.update(car, 16);
		}
		Object3D[] exhausts = ReflectionHelpers.getField(trail, "exhausts");
		assertTrue(exhausts[0].getVisibility()); // still braking, so the exhausts still show
		// Clears the static loader so later tests do not see these dummy models.
		Res.object3Ds = null;
	}
}
