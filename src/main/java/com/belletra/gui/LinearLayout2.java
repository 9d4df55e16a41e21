/*
 * A linear layout that scales to the current screen in three places. Its minimum size comes from
 * its scaled background, each child's margins are scaled as its params are inflated, and a fixed
 * layout width or height is multiplied by the screen ratio after the normal measure pass.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayout2 extends LinearLayout
{
	public LinearLayout2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected int getSuggestedMinimumHeight()
	{
		int scaledHeight = ScreenScaler.getBackgroundHeight(this);
		// A missing background gives -1 and falls back to the platform minimum, while a scaled
		// size of 0 is kept.
		return scaledHeight >= 0 ? scaledHeight : super.getSuggestedMinimumHeight();
	}
	
	@Override
	protected int getSuggestedMinimumWidth()
	{
		int scaledWidth = ScreenScaler.getBackgroundWidth(this);
		return scaledWidth >= 0 ? scaledWidth : super.getSuggestedMinimumWidth();
	}
	
	@Override
	/*
	 * 设置layout margin.
	 */
	public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		LayoutParams params = super.generateLayoutParams(attrs);
		ScreenScaler.scaleMargins(getContext(), params);
		return params;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The base measure must run first, because getLayoutWidth and getLayoutHeight return the
		// measured size for MATCH_PARENT and WRAP_CONTENT.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(ScreenScaler.getLayoutWidth(this), ScreenScaler.getLayoutHeight(this));
	}
}
