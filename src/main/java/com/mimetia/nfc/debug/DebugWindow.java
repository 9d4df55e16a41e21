/*
 * Base service for floating debug overlays: on first start it inflates the subclass layout, adds
 * it as a window, calls onInit and launches a thread that calls onUpdate every getInterval()
 * milliseconds. A start intent carrying the action "close" clears the running flag, which ends the
 * loop; the thread then removes the window through the handler and wakes any thread waiting on the
 * MemProfilingWindow class monitor.
 */
package com.mimetia.nfc.debug;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.util.ThreadUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public abstract class DebugWindow extends Service {

	protected abstract int getLayoutId();

	protected abstract int getWidth();

	protected abstract int getHeight();

	protected abstract int getX();

	protected abstract int getY();

	protected abstract void onInit();

	protected abstract void onUpdate();

	abstract long getInterval();

	abstract int getGravity();

	/**
	 * Uses the application context so the service is not tied to the calling component.
	 */
	public static void start2(Context context, Class<?> serviceClass) {
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), serviceClass);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("debug window on create");
	}

	/**
	 * Any intent with an action returns early; only "close" has an effect, and it stops the loop
	 * and the service.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("debug window onStartCommand");
		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals("close")) {
				running = false;
				Logger.info("stop service");
				this.stopSelf();
			}
			return START_NOT_STICKY;
		}

		// The running flag makes repeated starts idempotent: the view, window, handler and thread
		// are set up once.
		if (!running) {
			running = true;
			createView();
			addWindow();
			onInit();
			// Created on the thread running onStartCommand, so work posted to it runs there and
			// can touch the view.
			handler = new Handler();
			startThread();
		}
		return START_NOT_STICKY;
	}

	private volatile boolean running;

	/**
	 * Runs on the handler's thread because the update thread that calls this is not the one that
	 * added the view.
	 */
	private void removeWindow() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
				wm.removeView(view);
			}
		});
	}

	private void addWindow() {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		wm.addView(view, layoutParams);
		// Shared by subclasses for two-decimal output, e.g. 3.456 prints as 3.46 with HALF_UP.
		formatter = new DecimalFormat("####0.00");
		formatter.setRoundingMode(RoundingMode.HALF_UP);
	}

	protected Handler handler;
	protected DecimalFormat formatter;

	private void createView() {
		view = LayoutInflater.from(getApplicationContext()).inflate(getLayoutId(), null);
		view.setEnabled(false);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.gravity = getGravity();
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		layoutParams.x = getX();
		layoutParams.y = getY();
		// Width and height are deliberately swapped, matching the landscape orientation requested
		// above.
		layoutParams.width = getHeight();// width height反过来
		layoutParams.height = getWidth();
	}

	/**
	 * The volatile running flag is read each pass, so a close takes effect after at most one
	 * interval.
	 */
	private void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					onUpdate();
					ThreadUtils.sleep(getInterval());
				}

				removeWindow();

				Logger.info("debug window thread stop!");
				synchronized (MemProfilingWindow.class) {
					MemProfilingWindow.class.notifyAll();
				}
			}

		}).start();
	}

	private WindowManager.LayoutParams layoutParams;
	protected View view;
}
