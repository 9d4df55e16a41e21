package com.belletra.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class EditText2 extends EditText
{
	/**
	 * Read after the EditText constructor, so it keeps the XML text size that every measure
	 * rescales.
	 */
	private float baseTextSize = getTextSize();
	
	public EditText2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Drawable bg = getBackground();
		// The measured size comes from the background's intrinsic size, or from the layout size for a
		// background without one, so a view without a background is rejected.
		if (bg == null)
		{
			throw new RuntimeException("EditText2 必须设置background!");
		}
		
		Context context = getContext();
		float widthScale = ScreenScaler.getDpWidthScale(context);
		float heightScale = ScreenScaler.getDpHeightScale(context);
		
		int scaledWidth = (int)(bg.getIntrinsicWidth() * widthScale);
		int scaledHeight = (int) (bg.getIntrinsicHeight() * heightScale);
		
		if(bg.getIntrinsicWidth() == -1 || bg.getIntrinsicHeight() == -1)
		{
			scaledWidth = ScreenScaler.getLayoutWidth(this);
			scaledHeight = ScreenScaler.getLayoutHeight(this);
		}
		this.setMeasuredDimension(scaledWidth, scaledHeight);
		
		float textScale = (ScreenScaler.getWidthRatio(context) + ScreenScaler.getHeightRatio(context)) / 2.0f;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * textScale);
	}
}
