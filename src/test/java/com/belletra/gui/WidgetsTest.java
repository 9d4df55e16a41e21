/*
 * Builds the gui widgets directly from attribute sets and checks that pixel sizes are scaled to
 * this screen. Widths scale by 1.6 and heights by 1.5, so 400x240 becomes 640x360 and 200x100
 * becomes 320x150; 20px text measures 31. The first test also checks that the image button clicks
 * on a press and release inside it, but not when the release follows a slide far outside. The
 * second test checks that each widget can be built from layout attributes, and that a colour
 * background does not change the scaled layout size.
 */
package com.belletra.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.agrmrm.carrace716.uc.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The README's widget layout, built as the inflater builds it, on a 1280×720 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	/**
	 * Robolectric creates, starts and resumes this activity, giving the widgets a real context.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private int clicks;

	/** The attributes the inflater would pass: a size, then attribute id and value pairs. */
	private static AttributeSet attrs(String width, String height, Object... more) {
		AttributeSetBuilder b = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, width).addAttribute(android.R.attr.layout_height, height);
		// more holds id and value pairs, so its length must be even; for example, (textSize,
		// "20px") adds one attribute.
		for (int i = 0; i < more.length; i += 2) {
			b.addAttribute((Integer) more[i], (String) more[i + 1]);
		}
		return b.build();
	}

	private void touch(View v, int action, float x) {
		// Down time and event time are both now, and each touch then lets the main looper run 400
		// ms of posted work before the next step.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void theReadmeLayoutScalesItsSizesAndTheButtonClicksOnlyWhenReleasedOnIt() {
		LinearLayout2 layout = new LinearLayout2(activity, attrs("400px", "240px"));
		layout.setOrientation(LinearLayout.VERTICAL);
		AttributeSet textAttrs = attrs("wrap_content", "wrap_content", android.R.attr.textSize, "20px");
		TextView2 text = new TextView2(activity, textAttrs);
		text.setText(R.string.app_name);
		layout.addView(text, layout.generateLayoutParams(textAttrs));
		// A plain TextView set to 31 px, the scaled size of 20px, gives the height the scaled text
		// widget should measure.
		TextView plain = new TextView(activity);
		plain.setTextSize(TypedValue.COMPLEX_UNIT_PX, 31f);
		plain.setText(R.string.app_name);
		plain.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(plain.getMeasuredHeight(), text.getMeasuredHeight()); // the first measure fits the shown text
		AttributeSet buttonAttrs = attrs("120px", "60px", android.R.attr.layout_marginTop, "10px", android.R.attr.src,
				"@drawable/buy_normal");
		ImageButton2 button = new ImageButton2(activity, buttonAttrs);
		layout.addView(button, layout.generateLayoutParams(buttonAttrs));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clicks++;
			}
		});
		// Idling the main looper after setContentView runs the layout pass whose sizes are read
		// next.
		activity.setContentView(layout, new LinearLayout.LayoutParams(400, 240));
		shadowOf(Looper.getMainLooper()).idle();

		// The width uses the 1.6 factor and the height the 1.5 factor.
		assertEquals(640, layout.getMeasuredWidth());
		assertEquals(360, layout.getMeasuredHeight());
		assertEquals(31f, text.getTextSize(), 0.01f);
		// The 10px top margin is vertical, so it scales by 1.5 to 15.
		assertEquals(15, ((LinearLayout.LayoutParams) button.getLayoutParams()).topMargin);

		// Pressing and releasing at x=50, inside the button, adds one click.
		touch(button, MotionEvent.ACTION_DOWN, 50);
		touch(button, MotionEvent.ACTION_UP, 50);
		assertEquals(1, clicks);
		touch(button, MotionEvent.ACTION_DOWN, 50);
		touch(button, MotionEvent.ACTION_MOVE, 900); // slides off
		// x=900 is past the button's scaled width of 192, so releasing there leaves the count at
		// one.
		touch(button, MotionEvent.ACTION_UP, 900);
		assertEquals(1, clicks);
	}

	@Test
	public void eachWidgetIsBuiltFromLayoutAttributesAndAColourBackgroundTakesTheLayoutSize() {
		AttributeSet sized = attrs("200px", "100px");
		// These two are only built and poked, so the test passes as long as construction from
		// attributes and these setters don't throw.
		new ListView2(activity, sized).setTouchable(true);
		new ProgressBar2(activity, sized).setMax(3);
		View[] fields = { new Button2(activity, sized), new EditText2(activity, sized) };
		for (View v : fields) {
			// A ColorDrawable has no intrinsic size of its own, so the measure rests on the
			// 200x100 params, scaled to 320x150.
			v.setBackground(new ColorDrawable(0xff336699));
			v.setLayoutParams(new LinearLayout.LayoutParams(200, 100));
			v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			assertEquals(320, v.getMeasuredWidth());
			assertEquals(150, v.getMeasuredHeight());
		}
	}
}
