/*
 * A progress bar that takes its normal measured size and rescales it with the dp-based screen
 * factors. For example, 48 pixels at density 2.0 on a 1280-wide screen gives 48 * 0.75 * 1.6 =
 * 57.6, which truncates to 57.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBar2 extends ProgressBar {

	public ProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 获取原有度量值
		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();

		// 根据dpi设置宽度和高度
		this.setMeasuredDimension(
				ScreenScaler.scaleDpWidth(getContext(), width),
				ScreenScaler.scaleDpHeight(getContext(), height));
	}
}
