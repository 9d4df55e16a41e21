/*
 * Tracks touch state for a single pointer from MotionEvents in raw screen coordinates. It keeps
 * the down point, the latest and previous move points, and the last up point. onTouchEvent sets
 * the state for each action. The query methods then report whether the pointer is down or up, is
 * dragging beyond a density-scaled slop, or has been joined by a second pointer, and they give the
 * movement between the last two move events. reset restores the initial values, including the -1
 * marker on the previous point.
 */
package com.belletra.f3d.util;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.platform.PlatformAdapter;

public class TouchData
{
	//============================================================
	//            CLASS DECLARATIONS
	//============================================================
	public enum TouchState
	{
		NONE, DOWN, UP, MOVE, MULIT_TOUCH
	}

	//============================================================
	//			  INSTANCE VARIABLES
	//============================================================
	private TouchState touchState = TouchState.NONE;
	private PointF downPos = new PointF();
	//当前触屏点
	private PointF currentPos = new PointF();
	//上一个触屏点
	private PointF previousPos = new PointF(-1, -1);
	
	//最后一次的弹起位置
	private PointF upPos = new PointF();
	
	private float getTouchSlop()
	{
		// The slop is 6 pixels per density unit, e.g. 9 px at density 1.5 and 18 px at density 3.
		return 6 * getScreenInfo().getDensity();
	}
	

	//============================================================
	//			   PUBLIC METHODS
	//============================================================
	public TouchState getTouchState()
	{
		return touchState;
	}

	public void onTouchEvent(MotionEvent event)
	{
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		int action = event.getActionMasked();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		{
			downPos.x = rawX;
			downPos.y = rawY;
			touchState = TouchState.DOWN;
			Logger.info("TouchData: touch down, "+downPos.x+", "+downPos.y);
		}
			break;
		case MotionEvent.ACTION_UP:
		{
			touchState = TouchState.UP;
			upPos.x = rawX;
			upPos.y = rawY;
			Logger.info("TouchData: touch up, "+upPos.x+", "+upPos.y);
		}
			break;
		case MotionEvent.ACTION_MOVE:
		{
			touchState = TouchState.MOVE;

			//设置上一个位置点
			if (previousPos.x == -1)
			{
				previousPos.x = rawX;
				previousPos.y = rawY;
			}
			else
			{
				previousPos.x = currentPos.x;
				previousPos.y = currentPos.y;
			}
			//最后设置当前触屏点
			currentPos.x = rawX;
			currentPos.y = rawY;
		}
			break;
		// A second pointer changes only the state; all stored positions stay as they were.
		case MotionEvent.ACTION_POINTER_DOWN:
			Logger.info("TouchData: muilt touch");
			touchState = TouchState.MULIT_TOUCH;
			break;
		default:
			break;
		}

	}

	public void reset()
	{
		previousPos.x = -1;
		previousPos.y = -1;
		currentPos.x = 0;
		currentPos.y = 0;

		downPos.x = 0;
		downPos.y = 0;

		touchState = TouchState.NONE;

		upPos.x = 0;
		upPos.y = 0;
	}

	public float getDeltaX()
	{
		// The delta between the last two move events, not the distance from the down point.
		return currentPos.x - previousPos.x;
	}

	public float getDeltaY()
	{
		return currentPos.y - previousPos.y;
	}

	public PlatformAdapter getScreenInfo()
	{
		return PlatformAdapter.getInstance();
	}
	
	public boolean isDragging()
	{
		if (touchState != TouchState.MOVE)
		{
			return false;
		}
		// This is the straight-line distance from the down point to the latest move point. E.g.
		// down at (100,100) and current at (103,104) give 5, which is below the 9 px slop at
		// density 1.5, so it is not yet a drag.
		float distance = (float) Math.sqrt((downPos.x - currentPos.x) * (downPos.x - currentPos.x) + (downPos.y - currentPos.y) * (downPos.y - currentPos.y));
		if (distance > getTouchSlop())
		{
			return true;
		}
		return false;
	}
	
	public boolean isDown()
	{
		return touchState == TouchState.DOWN;
	}
	
	public boolean isMultiTouch()
	{
		return touchState == TouchState.MULIT_TOUCH;
		
	}
	
	public boolean isUp()
	{
		return touchState == TouchState.UP;
		
	}

}
