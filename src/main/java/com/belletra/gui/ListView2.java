/*
 * A list view sized from its layout params scaled by the screen ratios, which refuses touches
 * until setTouchable(true) is called.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListView2 extends ListView
{
	private boolean touchable;
	
	public ListView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = this.getLayoutParams().width;
		int height = this.getLayoutParams().height;
		// The layout params sizes are scaled directly, e.g. 400 wide on a 1280-wide screen becomes
		// 640.
		setMeasuredDimension(ScreenScaler.scaleWidth(getContext(), width), ScreenScaler.scaleHeight(getContext(), height));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// touchable starts false. Returning false leaves the event unconsumed, so it goes back to
		// the parent views.
		if(!touchable)
		{
			return false;
		}
		return super.onTouchEvent(event);
	}
	
	public void setTouchable(boolean touchable)
	{
		this.touchable = touchable;
	}
}
