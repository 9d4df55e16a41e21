/*
 * Vibrates the device for 100 ms on a collision when vibration is enabled in the game state. The
 * vibrator calls run on a two-thread pool so the game loop doesn't wait for them. The volatile
 * pending flag stops a new task from being queued until the current one has finished.
 */
package com.mimetia.nfc.play.carfx;

import android.content.Context;
import android.os.Vibrator;

import com.mimetia.nfc.play.ComCollision;
import com.mimetia.nfc.view2d.init2d.GameState;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VibrationEffect {
	
	private ComCollision collision;
	private Vibrator vibrator;
	private volatile boolean pending;
	private ThreadPoolExecutor executor;
	private Runnable task;

	public VibrationEffect(ComCollision collision, Context context) {
		super();
		this.collision = collision;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		pending = false;
		
        BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(3);
        executor = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, queue);
        task = new Runnable() {
			
			@Override
			public void run() {
				// Cancels any vibration still running before starting the new 100 ms one.
				vibrator.cancel();
				vibrator.vibrate(100);
				pending = false;
			}
		};
	}

	private void trigger() {
		if (pending) {
			return;
		}
		
		pending = true;
		executor.execute(task);
	}
	
	/**
	 * Tasks already queued still finish, but new ones are rejected, so an update that triggers
	 * after this makes execute throw RejectedExecutionException.
	 */
	public void shutdown() {
		executor.shutdown();
	}
	
	public void update(long dt) {
		
		if (GameState.vibrateEnable) {
			if (collision.collided || collision.checkPending) {
				trigger();
			}
		}
	}
}
