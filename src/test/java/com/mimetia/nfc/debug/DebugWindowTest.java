/*
 * Runs both profiling windows as Robolectric services. The performance window gets a world holding
 * one object and a proxy GameController that answers 60 to every call, so its figures are known in
 * advance. For each window the test waits until the last line is filled and checks how the first
 * and last lines begin. It then sends a close intent and waits until the view is detached.
 */
package com.mimetia.nfc.debug;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletra.f3d.context.GameController;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class DebugWindowTest {

	@Test
	public void eachWindowShowsItsFiguresUntilClosed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PerformanceProfilingWindow.world = new World();
		PerformanceProfilingWindow.world.addObject(Object3D.createDummyObj());
		PerformanceProfilingWindow.gameController = (GameController) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GameController.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Every proxied call returns 60, so whichever call supplies the frame rate
						// reads 60.
						return 60;
					}
				});
		// For each window, the expected start of its first and last text lines; the performance
		// counts match the one added object and the proxy's 60.
		String[][] expected = { { "System free:", "Native free:" }, { "Objects:1", "FPS: 60" } };
		Class<?>[] windows = { MemProfilingWindow.class, PerformanceProfilingWindow.class };
		for (int w = 0; w < windows.length; w++) {
			// start2 only queues a service start in Robolectric; the queued intent is then used to
			// build, create and start the service by hand with start id 1.
			DebugWindow.start2(app, windows[w]);
			@SuppressWarnings("unchecked")
			ServiceController<DebugWindow> controller = Robolectric.buildService((Class<DebugWindow>) windows[w],
					shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			ViewGroup view = (ViewGroup) controller.get().view;
			TextView first = (TextView) view.getChildAt(0);
			TextView last = (TextView) view.getChildAt(view.getChildCount() - 1);
			// The figures may appear only after later work, so the loop allows up to 100 rounds of
			// 50 ms, idling the main looper each time.
			for (int i = 0; i < 100 && last.length() == 0; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(first.getText().toString().startsWith(expected[w][0]));
			assertTrue(last.getText().toString().startsWith(expected[w][1]));
			// An intent with the action close, sent to the same service as start id 2, should make
			// it remove its view.
			controller.withIntent(new Intent("close")).startCommand(0, 2);
			// The removal gets the same bounded wait, ending once the view has no parent.
			for (int i = 0; i < 100 && view.getParent() != null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNull(view.getParent());
		}
	}
}
