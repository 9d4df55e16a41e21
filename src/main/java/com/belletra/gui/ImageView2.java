/*
 * Computes a screen-scaled size for an image view from its layout params, then draws the image
 * through a matrix that scales it by the dp-based screen factors and centres it. resolveWidth,
 * resolveHeight and applyScaleType are static so ImageButton2 can share them. onMeasure runs the
 * base measure first so that fill-parent sizes can reuse its measured values, then resolves the
 * size, sets the matrix and stores the result.
 */
package com.belletra.gui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageView2 extends ImageView {

	/**
	 * Set only by the attribute constructor. The one-argument constructor leaves it null, and
	 * applyScaleType then scales each axis by its own factor.
	 */
	private ScaleType scaleType;

	public ImageView2(Context context) {
		super(context);
	}

	public ImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleType = getScaleType();
	}

	public static int resolveHeight(ImageView view) {
		int scaledHeight = 0;
		Context context = view.getContext();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A fixed height in pixels is multiplied by the height ratio, e.g. 100 on a 720-pixel-high
		// screen gives 100 * 1.5 = 150.
		switch (params.height) {
		case ViewGroup.LayoutParams.WRAP_CONTENT:
			scaledHeight = fallbackHeight(view);
			break;
		case ViewGroup.LayoutParams.FILL_PARENT:
			scaledHeight = view.getMeasuredHeight();
			break;
		default:
			scaledHeight = (int) (params.height * ScreenScaler
					.getHeightRatio(context));
			break;
		}
		// A negative result, such as -1 from a wrap-content view with neither background nor
		// drawable, clamps to 0.
		return scaledHeight > 0 ? scaledHeight : 0;
	}

	public static void applyScaleType(ImageView view, int width, int height,
			ScaleType scaleType) {
		Drawable drawable = view.getDrawable();

		if (drawable != null) {
			float widthRatio = ScreenScaler.getDpWidthScale(view.getContext());
			float heightRatio = ScreenScaler.getDpHeightScale(view.getContext());

			if (scaleType == ScaleType.CENTER_INSIDE) {
				// CENTER_INSIDE uses the smaller factor on both axes, so the image keeps its
				// aspect and fits. CENTER_CROP uses the larger, so it covers. Any other type
				// stretches each axis by its own factor.
				widthRatio = heightRatio = Math.min(widthRatio, heightRatio);
			} else if (scaleType == ScaleType.CENTER_CROP) {
				widthRatio = heightRatio = Math.max(widthRatio, heightRatio);
			}

			view.setScaleType(ScaleType.MATRIX);

			Matrix matrix = view.getImageMatrix();

			matrix.reset();

			// These offsets centre the scaled image: a 100-pixel-wide drawable at factor 1.2 in a
			// 200-pixel view gives (200 - 120) / 2 = 40.
			float widthDiff = (width - drawable.getIntrinsicWidth()
					* widthRatio) / 2.0f;
			float heightDiff = (height - drawable.getIntrinsicHeight()
					* heightRatio) / 2.0f;

			// Scaling before translating keeps the offset in view pixels, so it is not scaled
			// again.
			matrix.postScale(widthRatio, heightRatio);
			matrix.postTranslate(widthDiff, heightDiff);
			view.setImageMatrix(matrix);
		}
	}

	public static int resolveWidth(ImageView view) {
		int scaledWidth = 0;
		Context context = view.getContext();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		switch (params.width) {
		case ViewGroup.LayoutParams.WRAP_CONTENT:
			scaledWidth = fallbackWidth(view);
			break;
		case ViewGroup.LayoutParams.FILL_PARENT:
			scaledWidth = view.getMeasuredWidth();
			break;
		default:
			scaledWidth = (int) (params.width * ScreenScaler
					.getWidthRatio(context));
			break;
		}
		return scaledWidth > 0 ? scaledWidth : 0;
	}

	// 当 LayoutParams 指定了 WRAP_CONTENT 的时候，取背景和图片中最大的值；如果连背景也没有，直接取图.
	private static int fallbackHeight(ImageView view) {
		int height = ScreenScaler.getBackgroundHeight(view);

		Drawable drawable = view.getDrawable();

		// The -1 for a missing background always loses to the drawable's scaled size in the max.
		if (drawable != null) {
			height = Math.max(
					height,
					ScreenScaler.scaleDpHeight(view.getContext(),
							drawable.getIntrinsicHeight()));
		}

		return height;
	}

	// 当 LayoutParams 指定了 WRAP_CONTENT 的时候，取背景和图片中最大的值；如果连背景也没有，直接取图。
	private static int fallbackWidth(ImageView view) {
		int width = ScreenScaler.getBackgroundWidth(view);

		Drawable drawable = view.getDrawable();

		if (drawable != null) {
			width = Math.max(width,
					ScreenScaler.scaleDpWidth(view.getContext(), drawable.getIntrinsicWidth()));
		}

		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = resolveWidth(this);
		int height = resolveHeight(this);

		applyScaleType(this, width, height, scaleType);

		setMeasuredDimension(width, height);
	}
}
