package com.mimetia.nfc.view2d.selectmap;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.screen.ScreenInfo;
import com.mimetia.nfc.view2d.race.RaceHelper;

/**
 * Gallery that zooms each child by its distance from the center of the strip. Children at the
 * exact center must be ImageViews, because they are cast to that type.
 */
public class CoverFlow extends Gallery
{

    public CoverFlow(Context context)
    {
        super(context);
        // Without this, Gallery never calls getChildStaticTransformation, so no child would be
        // zoomed.
        this.setStaticTransformationsEnabled(true);
        initScreenParams(context);
    }

    public CoverFlow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
        initScreenParams(context);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
        initScreenParams(context);
    }

    private OnTouchStateListener touchStateListener;

    /**
     * Camera that is used to translate the children.
     */
    private Camera mCamera = new Camera();

    private int maxRotationAngle = 30;
    private int maxZoom;

    private boolean circleMode = false;

    private int mapHeight;
    private int measureWidth(int measureSpec)
    {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // AT_MOST (wrap_content) fills the screen width. EXACTLY and UNSPECIFIED both take the
        // spec size, which can be 0 under UNSPECIFIED.
        if (specMode == MeasureSpec.AT_MOST)
        {
            // This is where we need to do our specialized calculation.
            result = ScreenInfo.screenWidth;
        }
        else
        {
            result = specSize;
        }

        return result;
    }

    private int measureHeight(int measureSpec)
    {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST)
        {
            // mapHeight comes from initScreenParams, so wrap_content height depends on the screen
            // tier.
            result = mapHeight;

        }
        else
        {
            result = specSize;
        }

        return result;
    }

    private int coverflowCenter;

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The center is cached here and read for every child transform, so it is only correct
        // after the first size change.
        coverflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super is not called, so this call is the only thing that sets the measured size. Without
        // it, measure fails with IllegalStateException.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int getCenterOfCoverflow()
    {
        // Example: width 800, left padding 20, right padding 40 gives (800-60)/2+20 = 390.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    private int getChildCenter(View child)
    {
        System.out.println("view left :" + child.getLeft());
        System.out.println("view width :" + child.getWidth());
        return child.getLeft() + child.getWidth() / 2;
    }

    /**
    * Get the max rotational angle of the image
    *
    * @return the maxRotationAngle
    */
    public int getMaxRotationAngle()
    {
        return maxRotationAngle;
    }

    /**
    * Set the max rotational angle of each image
    *
    * @param maxRotationAngle
    * the maxRotationAngle to set
    *
    */
    public void setMaxRotationAngle(int maxRotationAngle)
    {
        this.maxRotationAngle = maxRotationAngle;
    }

    /**
    * Get the max zoom of the coverflow
    *
    * @return the maxZoom
    */
    public int getMaxZoom()
    {
        return maxZoom;
    }

    /**
    * Set the max zoom of the coverflow
    *
    * @param maxZoom
    * the maxZoom to set
    */
    public void setMaxZoom(int maxZoom)
    {
        this.maxZoom = maxZoom;
    }

    /**
    * Get the circle mode
    *
    * @return the circleMode
    */
    public boolean getCircleMode()
    {
        return circleMode;
    }

    /**
    * Set the circle mode
    *
    * @param circleMode
    * the circleMode to set
    */
    public void setCircleMode(boolean circleMode)
    {
        this.circleMode = circleMode;
    }

    /**
    *
    * Sets the zoom and the map height for the current screen type
    *
    * @param context
    *            The view context
    */
    private void initScreenParams(Context context)
    {
        // Only tiers 480, 640 and 1040 are accepted; any other tier throws from every constructor.
        // mapHeight is one, two or three times map1's intrinsic height.
        int screenTier = RaceHelper.getScreenWidthTier();
        switch (screenTier)
        {
        case 480:
            maxZoom = -250;
            mapHeight = getResources().getDrawable(R.drawable.map1).getIntrinsicHeight();
            break;
        case 640:
            maxZoom = -400;
            mapHeight = getResources().getDrawable(R.drawable.map1).getIntrinsicHeight() * 2;
            break;
        case 1040:
            maxZoom = -460;
            mapHeight = getResources().getDrawable(R.drawable.map1).getIntrinsicHeight() * 3;
            break;
        default:
            throw new RuntimeException("screenType is error" + screenTier);
        }
    }

    /**
     * Zoom a child depending on the angle passed in.
     *
     * @param child
     *            the view to transform
     * @param t
     *            Transformation the transformation to apply
     * @param rotationAngle
     *            the angle that decides how far the child is zoomed
     */

    private void transformChild(View child, Transformation t, int rotationAngle)
    {

        // save/restore keeps the shared camera clean between children.
        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        final int imageHeight = child.getLayoutParams().height;
        final int imageWidth = child.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);

        // Zoom in the child
        mCamera.translate(0.0f, 0.0f, 0.0f);
        // As the angle of the view gets less, zoom in
        if (rotation <= maxRotationAngle)
        {
            // A negative z pulls the child toward the viewer, so the center child (rotation 0)
            // gets the full maxZoom. Example: maxZoom -250 and rotation 30 gives -250+90 = -160,
            // which is less zoom. Rotation never exceeds maxRotationAngle after the clamp in
            // getChildStaticTransformation.
            float zoomAmount = (float) (maxZoom + rotation * 3.0);
            mCamera.translate(0.0f, 0.0f, zoomAmount);
        }

        mCamera.getMatrix(imageMatrix);
        // The pre- and post-translate move the pivot to the child's center, so it scales in place
        // rather than from its top-left corner. Sizes come from layout params, so children need
        // explicit pixel sizes there.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
        mCamera.restore();
    }

    /**
     * 根据子视图离中心的距离控制缩放
     */

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t)
    {
        final int childCenter = getChildCenter(child);
        final int childWidth = child.getWidth();
        int rotationAngle = 0;

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Log.i("jerry", "childCenter =" + childCenter);
        // An exact match means the child sits at the center; it is zoomed with angle 0.
        if (coverflowCenter == childCenter)
        {
            Log.i("jerry", "this is childCenter == mCoverflowCenter");
            final ImageView image = (ImageView) child;
            transformChild(image, t, rotationAngle);
        }
        else
        {
            // Example: center 390, child center 590, width 200 and max 30 gives (-200/200)*30 =
            // -30. A child width of 0 yields an infinite value, which the clamp below turns into
            // ±maxRotationAngle.
            rotationAngle = (int) (((float) (coverflowCenter - childCenter) / childWidth) * maxRotationAngle);
            if (Math.abs(rotationAngle) > maxRotationAngle)
            {
                rotationAngle = (rotationAngle < 0) ? -maxRotationAngle : maxRotationAngle;
            }
            transformChild(child, t, rotationAngle);
        }
        // Returning true makes Gallery apply the matrix in t.
        return true;
    }

    /**
     * Tells the listener when a touch moves or is released
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Reports 2 on every move and 1 on release; other actions are not reported. A listener
        // must be set before the first touch, or this throws NullPointerException.
        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            touchStateListener.onTouchStateChanged(2);
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            touchStateListener.onTouchStateChanged(1);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves by one item on a fling(swipe) instead of scrolling freely
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Trigger the motion when it is swipe triggered
        int direction = isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        // The fling always moves exactly one item, and velocity is ignored. A swipe to the right
        // sends DPAD_LEFT, which selects the previous item.
        onKeyDown(direction, null);
        return true;
    }

    // check user swipes right or left
    private boolean isFlingRight(MotionEvent e1, MotionEvent e2)
    {
        // Equal X positions count as a left swipe.
        return e2.getX() > e1.getX();
    }

    public void setOnTouchStateListener(OnTouchStateListener l)
    {
        this.touchStateListener = l;
    }
}
