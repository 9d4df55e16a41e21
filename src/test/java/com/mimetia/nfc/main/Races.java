package com.mimetia.nfc.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.components.GameRenderer;
import com.belletra.f3d.framework.GameSession;
import com.mimetia.nfc.loading.LoadingScreen;
import com.mimetia.nfc.view2d.Screens;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.mimetia.nfc.view2d.game.Start;
import com.mimetia.nfc.view2d.selectcar.SelectCar;
import com.mimetia.nfc.view2d.selectmap.CoverFlow;
import com.mimetia.nfc.view2d.selectmap.SelectMap;

import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.mimetia.nfc.play.Race;
import com.mimetia.nfc.play.RaceManager;
import com.mimetia.nfc.play.normalrace.NormalRace;
import com.threed.jpct.SimpleVector;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** Starts a race from SelectMap as the app does, and runs its GL thread and countdown as Android would. */
public class Races {

	public final RaceActivity activity;
	/** The loading dialog showed while the race's scene was built. */
	public boolean loadingShownWhileBuilding;
	private final GameRenderer renderer;
	private final View view;

	/**
	 * Set from any thread by the handler below. Every GL run rethrows it, because it is never
	 * cleared.
	 */
	private Throwable failure;

	/**
	 * stage is a stage id, not a gallery position. An id that no gallery position maps to keeps
	 * the search below looping.
	 */
	public Races(int stage) {
		// The app's crash handler would end the test JVM: keep a thread's failure for the test instead.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				failure = e;
			}
		});
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Gives getDefaultSensor an accelerometer to return for tilt steering.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		SelectCar car = Screens.open(R.id.menu_select_car, SelectCar.class);
		car.findViewById(R.id.next).performClick();
		SelectMap map = Screens.follow(car, SelectMap.class);
		int gallery = 0;
		while (RaceHelper.stageIndexToId(gallery) != stage) {
			gallery++;
		}
		// Adds a record up to this gallery position so SelectMap lets the stage start.
		RaceHelper.addMissingRecord(gallery + 1); // the stage has been unlocked
		((CoverFlow) map.findViewById(R.id.coverflow)).setSelection(gallery);
		// Lets the selection take effect before Next reads it.
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.next).performClick();
		activity = Screens.follow(map, RaceActivity.class);
		// Read at once, while the scene is still being built.
		loadingShownWhileBuilding = LoadingScreen.isShowing();
		GameSession session = ReflectionHelpers.callInstanceMethod(activity, "getSession");
		renderer = (GameRenderer) session.getContext().getGameController();
		view = session.getSurfaceView();
		// Android makes the GL surface once loading has put the view on screen.
		while (view.getParent() == null && failure == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		onGlThread(new Runnable() {
			public void run() {
				renderer.onSurfaceCreated(null, null);
				// An 800×480 surface. The touches at x = 100/700 and y = 240 fall inside it.
				renderer.onSurfaceChanged(null, 800, 480);
				renderer.onDrawFrame(null);
			}
		});
	}

	public void finish() {
		// Skips a second finish if the test already left the screen.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/** Runs r on a GL thread while the UI thread serves the messages it waits for. */
	public void onGlThread(Runnable r) {
		// Renderer calls run off the UI thread as with GLSurfaceView. The UI looper keeps idling
		// meanwhile so a GL thread waiting on it can go on.
		Thread gl = new Thread(r);
		gl.start();
		while (gl.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		// Serves messages posted just before the GL thread ended.
		shadowOf(Looper.getMainLooper()).idle();
		if (failure != null) {
			throw new AssertionError(failure);
		}
	}

	/**
	 * Both persist across drive calls. turning is the direction currently held by touch: −1, 0 or
	 * 1.
	 */
	private int waypoint;
	private int turning;

	public static float[] position(Entity car) {
		SimpleVector p = ((Model3DComponent) car.getComponent(ComponentType.MODEL3D)).getWorldCenter();
		// Only x and z: steering is in the ground plane.
		return new float[] { p.x, p.z };
	}

	/** Frames in which the player steers for the next waypoint, by tilt or touch as the control mode says. */
	public void drive(int n) {
		for (int i = 0; i < n && RaceManager.getCurrentRace().getState() == Race.State.START; i++) {
			NormalRace race = (NormalRace) RaceManager.getCurrentRace();
			SimpleVector[] points = race.getNormalRaceData().getWaypoints();
			float[] p = position(race.getPlayerEntity());
			SimpleVector w = points[waypoint];
			// A waypoint within 100 units counts as reached. The index wraps to 0 after the last
			// one.
			if (Math.hypot(w.x - p[0], w.z - p[1]) < 100) {
				waypoint = (waypoint + 1) % points.length;
				w = points[waypoint];
			}
			SimpleVector h = ((Model3DComponent) race.getPlayerEntity().getComponent(ComponentType.MODEL3D)).getObject3D().getZAxis();
			// With a unit heading this is the sine of the angle to the waypoint. ±0.05 is a dead
			// zone of about 2.9°.
			double cross = (h.z * (w.x - p[0]) - h.x * (w.z - p[1])) / Math.hypot(w.x - p[0], w.z - p[1]);
			int turn = cross > 0.05 ? 1 : cross < -0.05 ? -1 : 0; // 1: towards +x, steering mode 1
			if (GameState.operationMode == 0) {
				SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
				// y = ∓2.6 with z = 9.6 has magnitude √(6.76 + 92.16) ≈ 9.95, close to gravity.
				shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, -2.6f * turn, 9.6f }).build());
			} else if (turn != turning) {
				if (turning != 0) {
					touch(MotionEvent.ACTION_UP, 0);
				}
				if (turn != 0) {
					touch(MotionEvent.ACTION_DOWN, turn > 0 ? 100 : 700);
				}
			}
			turning = turn;
			frames(1);
		}
	}

	public void touch(int action, float x) {
		long t = SystemClock.uptimeMillis();
		// y = 240 is the middle of the 480-high surface.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 240, 0));
	}

	public void frames(final int n) {
		onGlThread(new Runnable() {
			public void run() {
				for (int i = 0; i < n; i++) {
					renderer.onDrawFrame(null);
				}
			}
		});
	}

	/** The countdown's surface appears: 3-2-1-GO runs on its own thread, then the race starts. */
	public void countdown() {
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.game_start);
		if (layout.getChildCount() == 0) { // the first race's guide: tap to start
			ViewGroup hud = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.view_2d)).getChildAt(0);
			// The guide's tap target is taken to be the HUD's last child.
			hud.getChildAt(hud.getChildCount() - 1).performClick();
		}
		Start start = (Start) layout.getChildAt(0);
		// Robolectric's holder has no canvas; Android's surface draws into one.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		// Only lockCanvas returns something. Every other call returns null, so a method with a
		// primitive return would throw on unboxing.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						return m.getName().equals("lockCanvas") ? canvas : null;
					}
				});
		// Start draws through its own field, so it gets the proxy too.
		ReflectionHelpers.setField(start, "surfaceHolder", holder);
		start.surfaceCreated(holder);
		// The countdown thread moves the race to START while frames run.
		while (RaceManager.getCurrentRace().getState() != Race.State.START) {
			frames(1);
		}
	}
}
