/*
 * An image button whose click listener runs only after a click animation has finished, sized and
 * image-scaled through the static ImageView2 helpers. A release while pressed starts the
 * animation, and its end posts the stored listener to the view's queue. The listener is kept here
 * and never handed to the base class, so the framework's own click path does not call it.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.belletra.f3d.ResourceIds;

public class ImageButton2 extends ImageButton
{
	private Animation animation;
	
	private View.OnClickListener clickListener;
	
	/**
	 * Read after the superclass constructor applied the XML scale type. applyScaleType switches
	 * the view to MATRIX, so this keeps the declared type for later measure passes.
	 */
	private ImageView.ScaleType scaleType = getScaleType();
	
	public ImageButton2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void playClickAnimation()
	{
		// A new Animation and listener are made on each call, so every tap gets its own end
		// callback.
		animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimIds.imagebutton2_anim);
		startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				if(clickListener != null)
				{
					// Posting runs the listener on the UI thread after the animation callback has
					// returned.
					post(new Runnable()
					{
						@Override
						public void run()
						{
							clickListener.onClick(ImageButton2.this);
						}
					});
				}
			}
		});
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = ImageView2.resolveWidth(this);
		int height = ImageView2.resolveHeight(this);
		ImageView2.applyScaleType(this, width, height, this.scaleType);

		setMeasuredDimension(width, height);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A release on the still pressed button starts the animation; the default touch handling
		// still runs.
		if(event.getAction() == MotionEvent.ACTION_UP && isPressed())
		{
			playClickAnimation();
		}
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l)
	{
		// Not passed to super, so only the end of the click animation invokes this listener.
		this.clickListener = l;
	}
}
