/*
 * Plays the pre-race countdown on a translucent surface drawn above the window. When the surface
 * is first created, a background thread starts and shows one image per 1000 ms, along with its
 * sound. It pauses while RaceActivity is in the background and retries when the canvas is
 * unavailable. When the countdown ends, it hides itself on the UI thread, sends a car reset and
 * notifies GuideSteps. A re-created surface only redraws the current image.
 */
package com.mimetia.nfc.view2d.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.agrmrm.carrace716.uc.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mimetia.nfc.h.GameMessages;
import com.mimetia.nfc.main.RaceActivity;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.util.ThreadUtils;

public class Start extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	/** surface holder */
	private SurfaceHolder surfaceHolder;

	/**
	 * Stops surfaceCreated from starting a second countdown thread while one is already running.
	 */
	private boolean running = false;

	private Bitmap[] starBitmaps;

	private float screenWidth;
	private float screenHeight;
	private int countdownTime = 0;

	private Paint paint;

	/**
	 * -1 means nothing has been drawn yet, which forces the next tick to draw.
	 */
	private int lastStep = -1;

	public Start(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Blocks the countdown thread on the Start.class monitor until that monitor is notified. The
	 * check runs once per tick.
	 */
	private void waitForRaceActivity() {
		if (RaceActivity.inBackground) {
			synchronized (Start.class) {
				DebugLog.log("view2d", "wait RaceActivity");
				try {
					Start.class.wait();
				} catch (InterruptedException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}

	private void initView(Context context) {
		// 注册回调方法
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);

		paint = new Paint();

		float width = context.getResources().getDisplayMetrics().widthPixels;
		float height = context.getResources().getDisplayMetrics().heightPixels;

		// Forces landscape dimensions. For example, 720x1280 becomes 1280x720.
		if (width < height) {
			DebugLog.log("view2d", "start view width < height");
			final float temp = height;
			height = width;
			width = temp;
		}

		this.screenWidth = width;
		this.screenHeight = height;

		// Each index is a countdown step: 0 shows "3", 1 shows "2", 2 shows "1" and 3 shows "go".
		this.starBitmaps = new Bitmap[4];
		starBitmaps[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.game_star_3);
		starBitmaps[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.game_star_2);
		starBitmaps[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.game_star_1);
		starBitmaps[3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.game_star_go);

		surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

		// Together with the translucent format, this puts the surface above the window and lets
		// cleared pixels show the game underneath.
		setZOrderOnTop(true);

	}

	/**
	 * Synchronized so that draws from the countdown thread and from surfaceCreated do not overlap.
	 * It returns false when no canvas can be locked, which happens when the surface is not ready.
	 */
	private synchronized boolean drawStar(Bitmap star) {
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas == null) {
			return false;
		}

		// CLEAR wipes the previous frame to transparent, and SRC then draws the bitmap centred
		// without blending.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawBitmap(star, screenWidth / 2f - star.getWidth() / 2,
				screenHeight / 2f - star.getHeight() / 2, paint);

		surfaceHolder.unlockCanvasAndPost(canvas);
		return true;
	}

	@Override
	public void run() {
		countdownTime = 0;
		// Ticks every 100 ms for 4 × 1000 = 4000 ms. The step is countdownTime / 1000, so 2300
		// gives step 2.
		while (countdownTime < starBitmaps.length * 1000) {

			final int step = countdownTime / 1000;

			waitForRaceActivity();

			if (lastStep != step) {
				lastStep = step;
				final Bitmap star = starBitmaps[step];
				if (drawStar(star)) {
					switch (step) {
					case 0:
						SoundPlayer.getInstance().play(R.raw.motor, false);
						SoundPlayer.getInstance().play(R.raw.three, false);
						break;
					case 1:
						SoundPlayer.getInstance().play(R.raw.two, false);
						break;
					case 2:
						SoundPlayer.getInstance().play(R.raw.one, false);
						break;
					case 3:
						SoundPlayer.getInstance().play(R.raw.go, false);
						MusicPlayer.getInstance().play(R.raw.game_3d, true);
						break;
					}
				} else {
					// rollback
					countdownTime -= 100;
					lastStep = -1;
					if (countdownTime < 0) {
						countdownTime = 0;
					}
				}
			}
			ThreadUtils.sleep(100);
			countdownTime += 100;
		}

		running = false;
		countdownTime = 0;

		// Posted because setVisibility must run on the UI thread.
		post(new Runnable() {

			@Override
			public void run() {
				Start.this.setVisibility(View.GONE);

				GameMessages.sendCarReset();

				GuideSteps.getInstance().onCountdownFinished();
			}
		});
	}

	// implement SurfaceHolder.Callback
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.info("startView surface changed!");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.info("startView surface created!");
		Logger.info("start startViewDrawingThread");
		// 创建绘画的线程
		if (!running) {
			running = true;
			final Thread drawThread = new Thread(this);
			drawThread.start();
		} else {
			// The surface was re-created during the countdown, so the current image is redrawn.
			// The min clamps the index, so a countdownTime of 4000 gives min(4, 3) = 3.
			drawStar(starBitmaps[Math.min(countdownTime / 1000, starBitmaps.length - 1)]);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.info("startView surface destroyed!");
	}

}
