/*
 * A text view whose text is scaled by the mean of the width and height screen ratios and whose
 * minimum size follows its scaled background.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextView2 extends TextView
{
	/**
	 * Captured after the superclass constructor applied the XML text size, so it stays the
	 * unscaled base for every pass.
	 */
	private float baseTextSize = getTextSize();
	
	public TextView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected int getSuggestedMinimumHeight()
	{
		int scaledHeight = ScreenScaler.getBackgroundHeight(this);
		return scaledHeight >= 0 ? scaledHeight : super.getSuggestedMinimumHeight();
	}
	
	@Override
	protected int getSuggestedMinimumWidth()
	{
		int scaledWidth = ScreenScaler.getBackgroundWidth(this);
		return scaledWidth >= 0 ? scaledWidth : super.getSuggestedMinimumWidth();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float textScale = (ScreenScaler.getWidthRatio(getContext()) + ScreenScaler.getHeightRatio(getContext())) / 2.0f;
		// The text size is set before super.onMeasure so that the text is measured at its scaled
		// size, and scaling from baseTextSize stops repeated passes from compounding.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * textScale);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
