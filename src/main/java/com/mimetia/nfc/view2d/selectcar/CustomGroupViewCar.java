/*
 * Lays its children out side by side as horizontal pages and lets the user drag between them,
 * settling on one page per gesture. onInterceptTouchEvent scrolls the content directly while the
 * finger moves. On release it picks a target page from the fling velocity or from the nearest
 * page. scrollToPage then animates there through the Scroller, which computeScroll advances on
 * each redraw. currentPage is shared by the touch code, scrollToPage and onMeasure, and onMeasure
 * re-scrolls to it on every measure pass.
 */
package com.mimetia.nfc.view2d.selectcar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.debug.Logger;
import com.belletra.gui.ScreenScaler;

/**
 * 自定义翻页控件<br>
 * 使用addView()将view添加到CustomGroupViewCar中<br>
 */
public class CustomGroupViewCar extends ViewGroup {
	/**
	 * 当前页面
	 */
	private int currentPage;
	/**
	 * 滚动器
	 */
	private Scroller scroller;

	/**
	 * Called from scrollToPage only when the scroll position actually changes; while null, pages
	 * move without any notice.
	 */
	private OnPageSelectListener pageListener;

	/**
	 * 按下时X坐标
	 */
	private float downX;
	/** X of the down point itself; downX follows the finger while the pages scroll. */
	private float startX;
	/**
	 * 按下时Y坐标
	 */
	private float downY;

	private int initialPage;

	/**
	 * Distance in pixels the finger must move from the down point before a gesture counts as a
	 * drag: 15 units scaled against density 1.5, so density 3.0 gives 30 px.
	 */
	private float touchSlop;

	/**
	 * 用于屏幕滑动
	 */
	private VelocityTracker velocityTracker;

	/**
	 * Pixels kept free to the right of the first page in onLayout; rightDP scaled by scaleX, so 80
	 * dp at scale 1.5 gives 120.
	 */
	private int rightMargin;
	/**
	 * 屏幕宽度
	 */
	private float screenWidth;

	/**
	 * Factors from ScreenScaler; scaleX sizes the margin and car width in onLayout, scaleY scales
	 * the measured and laid-out heights.
	 */
	private float scaleX;
	private float scaleY;

	private Context context;

	/**
	 * 构造一个自定义翻页控件
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            设置
	 * @param rightDP
	 *            偏移的距离（dp）
	 * @param initialPage
	 *            初始页面
	 */
	public CustomGroupViewCar(Context context, AttributeSet attrs, int rightDP,
			int initialPage) {
		super(context, attrs);
		scaleX = ScreenScaler.getDpWidthScale(context);
		scaleY = ScreenScaler.getDpHeightScale(context);
		this.context = context;
		this.rightMargin = (int) (rightDP * scaleX);
		this.initialPage = initialPage;
		init(context);
	}


	/**
	 * Set to 1 once a move passes touchSlop and cleared on up; while it is 1, the up event is
	 * intercepted so children do not take the drag as a tap.
	 */
	int dragging = 0;
	private float distance(float x1, float y1, float x2, float y2) {
		float deltaX = x1 - x2;
		float deltaY = y1 - y2;
		return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}

	/**
	 * 初始化CustomGroupViewCar（初始页面、滚动控件、屏幕宽度、滚动距离最小单位）
	 */
	private void init(Context context) {
		currentPage = initialPage;
		scroller = new Scroller(context);
		// The display width, not this view's width, is the reference for placing the first page in
		// onLayout.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		touchSlop = 15 * context.getResources().getDisplayMetrics().density
				/ 1.5f;
		Logger.info("move litmit: " + touchSlop);
	}


	/**
	 * 测量宽度（当layout_width为warp_content时，使用该方法）
	 * 
	 * @param widthMeasureSpec
	 *            宽度测量规格
	 * @return 宽度
	 */
	private int measureWidth(int widthMeasureSpec) {
		int result = 0;
		int specModo = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		// Under wrap_content the width is the first car drawable's intrinsic width; EXACTLY and
		// UNSPECIFIED both take the spec size.
		if (specModo == MeasureSpec.AT_MOST) {
			Drawable d = this.getResources().getDrawable(R.drawable.select_car_car1);
			result = d.getIntrinsicWidth();
		} else {
			result = specSize;
		}
		return result;
	}

	/**
	 * 测量高度（当layout_height为warp_content时，使用该方法）
	 * 
	 * @param heightMeasureSpec
	 *            高度测量规格
	 * @return 高度
	 */
	private int measureHeight(int heightMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			Drawable d = this.getResources().getDrawable(
					R.drawable.select_car_car1);
			result = d.getIntrinsicHeight();
		} else {
			result = specSize;
		}
		return result;
	}

	/**
	 * 根据滚动的距离判断能否翻页
	 * 
	 * @param scrollX
	 *            距离
	 * @return true 可以滚动 false 不能滚动
	 */
	private boolean canScroll(int scrollX) {
		// Blocks a leftward drag at the first page and a rightward drag at or beyond the last
		// page's offset; scrollX is positive when the finger moves left.
		if (getScrollX() <= 0 && scrollX < 0)
			return false;
		if (getScrollX() >= (getChildCount() - 1) * getWidth() && scrollX > 0)
			return false;
		return true;
	}

	public void snapToNearestPage() {
		int scrollX = getScrollX();
		// Adding half a page before dividing rounds to the nearest page: with width 1000, scrollX
		// 1400 gives 1900 / 1000 = 1 and 1600 gives 2.
		int nearestPage = (scrollX + getWidth() / 2) / getWidth();
		scrollToPage(nearestPage);
	}

	public void scrollToPage(int pageTo) {
		// Clamps to valid pages; with no children the range collapses to page 0.
		pageTo = Math.max(0, Math.min(pageTo, getChildCount() - 1));
		if (getScrollX() != (getWidth() * pageTo)) {
			final int delta = getWidth() * pageTo - getScrollX();
			// Duration is one millisecond per pixel, so a 1000 px move takes one second.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					(Math.abs(delta)) * 1);
			// currentPage and the listener are updated when the animation starts, not when it
			// ends.
			currentPage = pageTo;
			invalidate();
			if (null != pageListener) {
				pageListener.onPageSelected(currentPage);
			}
		}
	}

	// 注册页面选中的回调函数
	public void setOnPageChangeListener(OnPageSelectListener listener) {
		this.pageListener = listener;
	}

	@Override
	public void computeScroll() {
		// Runs during each draw; while the Scroller is still moving it applies the next offset and
		// schedules another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			// A down clears what the tracker kept from a cancelled gesture.
			velocityTracker.addMovement(ev);
			// A new touch stops a page animation in progress so the finger takes over from the
			// current offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			startX = x;
			downY = ev.getY();

			break;
		case MotionEvent.ACTION_MOVE:
			// Difference from the previous move point, not the down point, because downX is moved
			// forward after each scroll.
			int scrollX = (int) (downX - x);
			float moveX = ev.getX();
			float moveY = ev.getY();
			if (distance(startX, downY, moveX, moveY)>touchSlop) {
				dragging=1;
			}
			if (canScroll(scrollX)) {

				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
				}
				downX = x;
				scrollBy(scrollX, 0);
				// Returning false keeps events flowing to the children while this view scrolls
				// itself.
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			int velocityX = 0;
			if (velocityTracker != null) {
				velocityTracker.addMovement(ev);
				// Velocity in pixels per second; positive means the finger moved right, which goes
				// back one page.
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}
			// A fling faster than 300 px/s moves exactly one page from currentPage however far the
			// content was dragged; slower releases snap to whichever page is nearest.
			if (velocityX > 300 && currentPage > 0) {
				scrollToPage(currentPage - 1);
			} else if (velocityX < -300 && currentPage < (getChildCount() - 1)) {
				scrollToPage(currentPage + 1);
			} else {
				snapToNearestPage();
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			// Consuming the up after a drag keeps a child's click listener from firing.
			if (dragging==1) {
				dragging=0;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Drawable d = context.getResources().getDrawable(R.drawable.select_car_car1);
		float scWidth = d.getIntrinsicWidth() * scaleX;
		// The first page starts where a car-image-wide slot ends rightMargin pixels before the
		// screen's right edge: screen 1280, drawable 400 at scale 1.5 and margin 120 give left
		// 560. Later pages follow at each child's measured width.
		int left = (int) (screenWidth - scWidth - rightMargin);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			// GONE children take no slot, so the next child starts where this one would have.
			if (childView.getVisibility() != View.GONE) {
				int width = childView.getMeasuredWidth();
				childView.layout(left, 0, left + width,
						(int) (childView.getMeasuredHeight() * scaleY));
				left = left + width;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 算出view的宽度
		int width = measureWidth(widthMeasureSpec);
		// 算出view的高度
		int height = (int) (measureHeight(heightMeasureSpec) * scaleY);
		// 设置view的宽度和高度
		setMeasuredDimension(width, height);
		int count = getChildCount();
		// 算出window宽度
		int scWidth = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			childView.measure(widthMeasureSpec, height);
		}
		// 移动到指定页面
		scrollTo((currentPage) * scWidth, 0);
	}

}
