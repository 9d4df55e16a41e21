/*
 * Counts frames over roughly one-second windows and draws, near the bottom centre of the frame
 * buffer, the last window's frame count and its slowest and fastest single-frame rates. onFrame
 * takes each frame's duration and builds temporary minimum and maximum values. When the
 * accumulated time reaches 1000 ms it publishes those values to the fields drawStats reads, then
 * restarts the window.
 */
package com.belletra.f3d.util;

import com.belletra.f3d.config.GameConfig;
import com.threed.jpct.FrameBuffer;

/**
 * 计算FPS
 */
public class FpsCounter
{

	//============================================================
	//			  INSTANCE VARIABLES
	//============================================================
	private long elapsedMs;
	private int frameCount;
	private int fps;
	private StringBuffer fpsText = new StringBuffer(16);

	private int tempMinFps;
	private int tempMaxFps;
	private int lastMinFps;
	private int lastMaxFps;

	private StringBuffer minFpsText = new StringBuffer(16);

	private StringBuffer maxFpsText = new StringBuffer(16);

	//============================================================
	//			   CONSTRUCTOR(S)
	//============================================================

	public FpsCounter()
	{
		fpsText.append("FPS: ");
		minFpsText.append("FPS_MIN: ");
		maxFpsText.append("FPS_MAX: ");
	}

	//============================================================
	//			   PUBLIC METHODS
	//============================================================
	public int getFps()
	{
		return fps;
	}

	public void onFrame(long frameMs)
	{
		elapsedMs += frameMs;
		if (frameMs != 0)
		{
			// The rate uses integer division, e.g. a 16 ms frame gives 1000 / 16 = 62. Zero-length
			// frames are skipped so nothing divides by zero.
			int tempFps = (int) (1000 / frameMs);
			// Zero marks an empty window, so the first sample seeds the minimum instead of being
			// compared with 0.
			if (tempMinFps == 0)
			{
				tempMinFps = tempFps;
			}
			else
			{
				tempMinFps = tempFps < tempMinFps ? tempFps : tempMinFps;
			}
			if (tempFps > tempMaxFps)
			{
				tempMaxFps = tempFps;
			}

		}
		// The frame that closes a window resets frameCount before the increment below, so that
		// frame counts toward the next window.
		if (elapsedMs >= 1000)
		{
			elapsedMs = 0;
			fps = frameCount;
			frameCount = 0;
			lastMinFps = tempMinFps;
			lastMaxFps = tempMaxFps;
			tempMinFps = 0;
			tempMaxFps = 0;
		}
		frameCount++;

	}

	public void drawStats(FrameBuffer fb)
	{
		// Keeps the 5-character "FPS: " prefix and drops the old digits; StringBuffer.delete
		// clamps the end index to the current length.
		fpsText.delete(5, 15);
		fpsText.append(fps);
		int width = fb.getWidth();
		int height = fb.getHeight();
		TextDrawer.getInstance().drawText(fpsText, width / 2, height - 5, 0xff, GameConfig.debugTextColor);

		// "FPS_MIN: " and "FPS_MAX: " are 9 characters, so the digits start at index 9.
		minFpsText.delete(9, 15);
		minFpsText.append(lastMinFps);
		TextDrawer.getInstance().drawText(minFpsText, width / 2, height - 20, 0xff, GameConfig.debugTextColor);

		maxFpsText.delete(9, 15);
		maxFpsText.append(lastMaxFps);
		TextDrawer.getInstance().drawText(maxFpsText, width / 2, height - 40, 0xff, GameConfig.debugTextColor);
	}

}
