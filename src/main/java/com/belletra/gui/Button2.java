/*
 * Sizes a button to its background scaled for the current screen, and scales its text by the mean
 * of the width and height screen ratios. Each measure pass reads the ScreenScaler factors again. A
 * background with no intrinsic size falls back to the layout size.
 */
package com.belletra.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class Button2 extends Button
{
	/**
	 * Field initializers run after the superclass constructor has applied the XML text size, so
	 * this holds the unscaled size, and each pass scales from it instead of compounding.
	 */
	private float baseTextSize = getTextSize();
	
	public Button2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Drawable bg = getBackground();
		if (bg == null)
		{
			throw new RuntimeException("Button2 必须设置background!");
		}
		
		Context context = getContext();
		float widthScale = ScreenScaler.getDpWidthScale(context);
		float heightScale = ScreenScaler.getDpHeightScale(context);
		
		int scaledWidth = (int)(bg.getIntrinsicWidth() * widthScale);
		int scaledHeight = (int) (bg.getIntrinsicHeight() * heightScale);
		
		// An intrinsic size of -1 means the drawable has none, which would give a negative
		// measured size, so the scaled layout size is used.
		if(bg.getIntrinsicWidth() == -1 || bg.getIntrinsicHeight() == -1)
		{
			scaledWidth = ScreenScaler.getLayoutWidth(this);
			scaledHeight = ScreenScaler.getLayoutHeight(this);
		}
		
		this.setMeasuredDimension(scaledWidth, scaledHeight);
		
		// On a 1280 x 720 screen the ratios are 1.6 and 1.5, so the text is scaled by 1.55.
		float textScale = (ScreenScaler.getWidthRatio(context) + ScreenScaler.getHeightRatio(context)) / 2.0f;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * textScale);
	}
}
