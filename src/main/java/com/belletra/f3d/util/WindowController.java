/*
 * Moves and resizes a view that has been added through the WindowManager. Layout changes pass
 * through a Handler on the main looper. updateLayoutWithListener posts the new LayoutParams, and
 * LayoutCallback applies them, keeping the current size when not landscape and the current
 * position when not fullscreen, then notifies the listener. onTouch turns drag deltas from
 * TouchData into moveBy calls, which clamp the window to the display. The handler also accepts
 * message codes that change visibility or remove the view.
 */
package com.belletra.f3d.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.belletra.f3d.config.ScreenSetup;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.platform.PlatformAdapter;

public final class WindowController
{
	//============================================================
	//            CLASS DECLARATIONS
	//============================================================
	public enum WindowLayout
	{
		/** 水平居中 */
		HORIZONTAL_CENTER,
		/** 屏幕中心 */
		CENTER
	}

	public interface LayoutListener
	{
		/**
		 * This callback is invoked when the layout is applied
		 */
		public void onLayoutApplied();
	}

	//============================================================
	//			  INSTANCE VARIABLES
	//============================================================
	/** 需要受到操作的窗口 */
	private View gameView;
	/** 用于更新和移除窗口 */
	private WindowManager windowManager;
	/**
	 * The screen setup decides whether moveBy does anything at all (fullscreen only) and which
	 * fields applyLayout keeps from the current layout.
	 */
	private ScreenSetup screenSetup;

	private Handler handler;
	private Context context;

	/** 是否可拖动 */
	private boolean draggable;
	/** 是否正在拖动 */
	private boolean dragging = false;
	private int moveCount = 0;
	
	/**
	 * One listener slot is shared by all pending layout messages. A later update call replaces it
	 * (updateLayout sets null) before earlier messages are handled.
	 */
	private LayoutListener listener;
	//============================================================
	//			   CONSTRUCTOR(S)
	//============================================================

	public WindowController(View gameView, Context context, ScreenSetup screenSetup)
	{
		this.gameView = gameView;
		this.screenSetup = screenSetup;
		this.context = context;
		this.windowManager = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
		// Callbacks run on the main looper's thread, so layout changes posted from any thread are
		// applied there.
		this.handler = new Handler(context.getMainLooper(), new LayoutCallback());
		Logger.info("game window origin pos.x: " + getScreenLocation().x);
		Logger.info("game window origin pos.y: " + getScreenLocation().y);
	}

	//============================================================
	//			   PUBLIC METHODS
	//============================================================

	/**
	 * 拖动窗口
	 * 
	 * @param delta
	 */
	public void moveBy(PointF delta)
	{
		// Outside fullscreen, applyLayout would restore the current position anyway, so dragging
		// returns early.
		if (!screenSetup.isFullscreen())
		{
			return;
		}
		// The view's own LayoutParams object is changed in place and then posted, so applyLayout
		// later compares it with itself.
		LayoutParams lp = (LayoutParams) gameView.getLayoutParams();
		// Adding a float to an int field truncates through the compound assignment, e.g. x = 10
		// plus 2.7 becomes 12.
		lp.x += delta.x;
		lp.y += delta.y;
		//判断上下左右的边界
		if (lp.x < 0)
		{
			lp.x = 0;
		}
		if (lp.y < 0)
		{
			lp.y = 0;
		}

		// The right and bottom limits use the view's size, e.g. a display 1080 wide and a view 400
		// wide cap x at 680. These checks run after the zero clamps, so a view larger than the
		// display ends up at a negative position.
		if (lp.x > getDisplayWidth() - getWidth())
		{
			lp.x = getDisplayWidth() - getWidth();
		}
		if (lp.y > getDisplayHeight() - gameView.getHeight())
		{
			lp.y = getDisplayHeight() - gameView.getHeight();
		}
		updateLayout(lp);
	}

	/**
	 * 更新窗口信息，这个方法应该在窗口创建后掉用
	 * 
	 * @param lp 布局信息
	 */
	public void updateLayout(LayoutParams lp)
	{
		updateLayoutWithListener(lp, null);
	}

	/**
	 * 更新窗口信息，这个方法应该在窗口创建后掉用
	 * 
	 * @param lp 布局信息
	 */
	public void updateLayoutWithListener(LayoutParams lp, LayoutListener listener)
	{
		setListener(listener);
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = lp;
		// Width and height must be positive, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) fail these
		// assertions.
		DebugUtil.assertTrue(lp.width > 0);
		DebugUtil.assertTrue(lp.height > 0);
		handler.sendMessage(msg);
	}

	/**
	 * 根据触屏数据拖动窗口
	 */
	public void onTouch(TouchData touchData)
	{
		if (!isDraggable())
		{
			return;
		}
		//设置正在拖动的标志
		if (touchData.isDragging())
		{
			dragging = true;
		}
		//手指抬起 设置当前未拖动
		if (touchData.isUp() || touchData.isMultiTouch())
		{
			dragging = false;
		}
		//计算出移动的距离
		if (dragging)
		{
			// Each move event shifts the window by the distance between the last two move points,
			// so the window follows the finger step by step.
			PointF delta = getDelta(touchData);
			moveBy(delta);
		}
	}

	public void setListener(LayoutListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 设置是否可拖动
	 * 
	 * @param value 可以为True&false
	 */
	public void setDraggable(boolean value)
	{
		this.draggable = value;
	}

	/**
	 * @return 是否可以可拖动
	 */
	public boolean isDraggable()
	{
		return draggable;
	}

	/**
	 * 设置是否可见
	 * 
	 * @param visible 是否可见
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			gameView.setVisibility(View.VISIBLE);
			Logger.info("WindowController: game window VISIBLE: " + visible);
		}
		else
		{
			gameView.setVisibility(View.GONE);
			Logger.info("WindowController: game window GONE: " + visible);
		}
	}

	public PlatformAdapter getDisplay()
	{
		return PlatformAdapter.getInstance();
	}

	public Point getScreenLocation()
	{
		int[] location = new int[2];
		gameView.getLocationOnScreen(location);
		return new Point(location[0], location[1]);
	}

	/**
	 * @return 返回浮动窗口的宽度
	 */
	public int getWidth()
	{
		return gameView.getWidth();
	}

	//============================================================
	//			   PRIVATE METHODS
	//============================================================
	/**
	 * 弹出框移动的距离
	 * 
	 * @param touchData 触屏数据
	 */
	private PointF getDelta(TouchData touchData)
	{
		float dx = touchData.getDeltaX();
		float dy = touchData.getDeltaY();
		return new PointF(dx, dy);
	}

	private int getDisplayHeight()
	{
		return getDisplay().getScreenHeight();
	}

	private int getDisplayWidth()
	{
		return getDisplay().getScreenWidth();
	}

	//============================================================
	//			   INNER CLASSES
	//============================================================
	private class LayoutCallback implements Callback
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
			{
				LayoutParams lp = (WindowManager.LayoutParams) msg.obj;
				applyLayout(lp);
				if (listener != null)
				{
					listener.onLayoutApplied();
				}
			}
				break;
			case 2:
			{
				// Message code 2 must carry a Boolean payload; a null payload would fail on
				// unboxing.
				boolean visible = (Boolean) msg.obj;
				setVisible(visible);
			}
				break;
			case 3:
			{
				Log.d("window", "remove game view");
				windowManager.removeViewImmediate(gameView);
			}
				break;
			default:
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage, which adds nothing
			// for a plain Handler.
			return false;

		}

		private void applyLayout(WindowManager.LayoutParams lp)
		{
			LayoutParams originLp = (WindowManager.LayoutParams) gameView.getLayoutParams();
			// When not landscape, the incoming width and height are replaced with the view's
			// current ones before the update.
			if (!screenSetup.isLandscape())
			{
				// 竖屏时使用原有的宽和高
				lp.width = originLp.width;
				lp.height = originLp.height;
			}
			if (!screenSetup.isFullscreen())
			{
				// 小窗口时使用原有的位置
				lp.x = originLp.x;
				lp.y = originLp.y;
			}
			// The view must already be attached to this WindowManager for the update to apply.
			windowManager.updateViewLayout(gameView, lp);
		}
	}
}
