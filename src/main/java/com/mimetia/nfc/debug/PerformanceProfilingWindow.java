/*
 * Rendering overlay refreshed every 500 ms: the worker thread counts objects, visible objects,
 * vertices and triangles in the static world, then posts showStats, which also prints FPS from the
 * static game controller.
 */
package com.mimetia.nfc.debug;

import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.DebugUtil;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import java.util.Enumeration;

public class PerformanceProfilingWindow extends DebugWindow {
	/**
	 * Both statics are read from the update thread and must be assigned before the service starts,
	 * or refreshStats or showStats fail on null.
	 */
	public static World world;
	public static GameController gameController;

	/**
	 * Clears the static references so the world and controller are not held after the service
	 * ends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		world = null;
		gameController = null;
	}

	private void refreshStats() {
		objectCount = world.getSize();
		countVisible();
	}

	/**
	 * Totals are reset each pass, so they reflect the current frame only, and only visible objects
	 * add to them.
	 */
	private void countVisible() {
		triangleCount = 0;
		vertexCount = 0;
		visibleCount = 0;

		Enumeration<Object3D> iterator = world.getObjects();
		while (iterator.hasMoreElements()) {
			Object3D object3d = iterator.nextElement();
			// Objects for which getVisibility() is false add nothing to the three totals.
			if (object3d.getVisibility()) {
				triangleCount += object3d.getMesh().getTriangleCount();
				vertexCount += object3d.getMesh().e();
				visibleCount++;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.debug_window_performance;
	}

	@Override
	protected int getWidth() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getHeight() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getX() {
		return 0;
	}

	@Override
	protected int getY() {
		return 0;
	}

	@Override
	protected void onInit() {
		objectsLabel = getResources().getString(R.string.total_object3ds);
		visibleLabel = getResources().getString(R.string.total_visible_object3ds);
		vertexLabel = getResources().getString(R.string.total_vertexs);
		triangleLabel = getResources().getString(R.string.total_trigles);
		drawCallsLabel = getResources().getString(R.string.draw_calls);
	}

	/**
	 * Counts run on the worker thread while showStats reads the fields on the handler thread, so a
	 * displayed set may mix two passes.
	 */
	@Override
	protected void onUpdate() {
		refreshStats();
		handler.post(new Runnable() {

			@Override
			public void run() {
				showStats();
			}
		});
	}

	@Override
	long getInterval() {
		return 500;
	}

	@Override
	int getGravity() {
		return Gravity.RIGHT | Gravity.BOTTOM;
	}

	private void showStats() {
		TextView textView = view.findViewById(R.id.performance_1);
		DebugUtil.assertNotNull(textView);
		textView.setText(objectsLabel + objectCount);

		textView = view.findViewById(R.id.performance_2);
		DebugUtil.assertNotNull(textView);
		textView.setText(visibleLabel + visibleCount);

		textView = view.findViewById(R.id.performance_3);
		textView.setText(vertexLabel + vertexCount);

		textView = view.findViewById(R.id.performance_4);
		textView.setText(triangleLabel + triangleCount);

		textView = view.findViewById(R.id.performance_5);
		textView.setText(drawCallsLabel + drawCalls);

		textView = view.findViewById(R.id.performance_6);
		textView.setText("FPS: " + gameController.getFps());
	}

	private String objectsLabel;
	private String visibleLabel;
	private String vertexLabel;
	private String triangleLabel;
	private String drawCallsLabel;

	private int objectCount;
	private int visibleCount;
	private int vertexCount;
	private int triangleCount;
	private int drawCalls;
}
