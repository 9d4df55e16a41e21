/*
 * Turns sizes designed for an 800 x 480 reference screen into pixels for the current display.
 * Widths are scaled by screen width over 800 and heights by screen height over 480. The dp
 * variants also multiply by 1.5 over the display density, which undoes the density scaling already
 * applied to dp resources. The widget classes call these from their measure passes and while
 * inflating layout params, and every value is read fresh from the display metrics, with nothing
 * cached.
 */
package com.belletra.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class ScreenScaler
{
	public static int scaleWidth(Context context, int width)
	{
		// The cast truncates toward zero, e.g. 100 on a 1280-wide screen gives 160.
		return (int) (getWidthRatio(context) * width);
	}
	
	public static int scaleHeight(Context context, int height)
	{
		return (int) (getHeightRatio(context) * height);
	}
	
	/*
	 * 基准分辨率为 800 * 480(dpi:240).
	 */
	public static int scaleDpWidth(Context context, int width)
	{
		// 基准尺寸是对于 1.5 dpi 来说的，如果看实际尺寸是不需要调整的。
		// 但因为使用了 dp 作为设置图片高/宽的尺寸（在xml中），会先自适应分辨率进行了放大，所以也需要缩小：/dpi
		// 最后使用480/800进行缩放
		return (int) (width * (1.5f / context.getResources().getDisplayMetrics().density) * getScreenWidth(context) / 800f);
	}
	
	/*
	 * 基准分辨率为 800 * 480(dpi:240).
	 */
	public static int scaleDpHeight(Context context, int height)
	{
		// 基准尺寸是对于 1.5 dpi 来说的，如果看实际尺寸是不需要调整的。
		// 但因为使用了 dp 作为设置图片高/宽的尺寸（在xml中），会先自适应分辨率进行了放大，所以也需要缩小：/dpi
		// 最后使用480/800进行缩放
		return (int) (height * (1.5f / context.getResources().getDisplayMetrics().density) * getScreenHeight(context) / 480f);
	}
	
	/*
	 * 基准分辨率为 800 * 480(dpi:240).
	 */
	public static float getDpWidthScale(Context context)
	{
		// 基准尺寸是对于 1.5 dpi 来说的，如果看实际尺寸是不需要调整的。
		// 但因为使用了 dp 作为设置图片高/宽的尺寸（在xml中），会先自适应分辨率进行了放大，所以也需要缩小：/dpi
		// 最后使用480/800进行缩放
		return getWidthRatio(context) * 1.5f / context.getResources().getDisplayMetrics().density;
	}
	
	/*
	 * 基准分辨率为 800 * 480(dpi:240).
	 */
	public static float getDpHeightScale(Context context)
	{
		// 基准尺寸是对于 1.5 dpi 来说的，如果看实际尺寸是不需要调整的。
		// 但因为使用了 dp 作为设置图片高/宽的尺寸（在xml中），会先自适应分辨率进行了放大，所以也需要缩小：/dpi
		// 最后使用480/800进行缩放
		return getHeightRatio(context) * 1.5f / context.getResources().getDisplayMetrics().density;
	}
	
	/*
	 * 以480x800屏幕作为基准.
	 */
	public static float getWidthRatio(Context context)
	{
		// The cast comes before the division, so the quotient is a float, e.g. 1280 / 800 = 1.6.
		return (float) getScreenWidth(context) / 800;
	}
	
	/*
	 * 以480x800屏幕作为基准.
	 */
	public static float getHeightRatio(Context context)
	{
		// For example, 720 / 480 = 1.5. The width and height ratios differ unless the screen has
		// the 5:3 aspect of the reference.
		return getScreenHeight(context) / 480.0f;
	}
	
	/*
	 * 取背景图的宽按比例缩放后返回；如果连背景也没有，返回-1.
	 */
	public static int getBackgroundWidth(View view)
	{
		Context context = view.getContext();
		Drawable background = view.getBackground();
		// -1 marks a missing background, and callers either test for >= 0 or take a max against
		// it.
		int value = -1;
		if (background != null)
		{
			value = ScreenScaler.scaleDpWidth(context, background.getIntrinsicWidth());
		}
		return value;
	}
	
	/*
	 * 取背景图的高按比例缩放后返回；如果连背景也没有，返回-1.
	 */
	public static int getBackgroundHeight(View view)
	{
		Context context = view.getContext();
		Drawable background = view.getBackground();
		int value = -1;
		if (background != null)
		{
			value = ScreenScaler.scaleDpHeight(context, background.getIntrinsicHeight());
		}
		return value;
	}
	
	/*
	 * LayoutParams 指定了固定宽度时乘以 WidthRatio；MATCH_PARENT / WRAP_CONTENT 时取 measuredWidth.
	 */
	public static int getLayoutWidth(View view)
	{
		Context context = view.getContext();
		int width = view.getMeasuredWidth();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Any non-negative params width counts as fixed. MATCH_PARENT and WRAP_CONTENT are
		// negative and keep the measured width, so the view must be measured first.
		return params.width >= 0 ? (int) (params.width * getWidthRatio(context)) : width;
	}
	
	/*
	 * LayoutParams 指定了固定高度时乘以 HeightRatio；MATCH_PARENT / WRAP_CONTENT 时取 measuredHeight.
	 */
	public static int getLayoutHeight(View view)
	{
		Context context = view.getContext();
		
		int height = view.getMeasuredHeight();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		return params.height >= 0 ? (int) (params.height * getHeightRatio(context)) : height;
	}
	
	public static void scaleMargins(Context context, ViewGroup.MarginLayoutParams params)
	{
		float widthRatio = ScreenScaler.getWidthRatio(context);
		float heightRatio = ScreenScaler.getHeightRatio(context);
		
		// Horizontal margins follow the width ratio and vertical ones the height ratio. Each call
		// multiplies again, so a params object should pass through only once.
		params.leftMargin = (int) (params.leftMargin * widthRatio);
		
		params.rightMargin = (int) (params.rightMargin * widthRatio);
		
		params.topMargin = (int) (params.topMargin * heightRatio);
		
		params.bottomMargin = (int) (params.bottomMargin * heightRatio);
	}
	
	public static int getScreenWidth(Context context)
	{
		// Both screen sizes are in pixels, read from the resources' display metrics.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getScreenHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
