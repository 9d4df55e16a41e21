/*
 * Shows the upgrade screen for one car, chosen by the "index" intent extra, and sells that upgrade
 * through PayManager. onCreate reads the index and builds a repeating fade-in animation. It then
 * draws six stat bars from the car's speed, acceleration and control, each raised by two segments.
 * A payment result of 1 records the index in GameState.strengths, saves player data and returns to
 * SelectCar. Music pauses when the screen pauses and resumes on resume or when focus returns.
 */
package com.mimetia.nfc.view2d.streng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.main.BaseActivity;
import com.mimetia.nfc.pay.PayCallback;
import com.mimetia.nfc.pay.PayManager;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.mimetia.nfc.view2d.selectcar.SelectCar;
import com.mimetia.nfc.view2d.store.Store;
import com.belletra.f3d.audio.MusicPlayer;

public class CarStreng extends BaseActivity {
	/**
	 * Car index from the launching intent; it selects the car in PlayerDataManager.carList and the
	 * payment name.
	 */
	private int strengIndex;
	/**
	 * One animation instance shared by the blinking top segments of every bar.
	 */
	AlphaAnimation blinkAnimation;
	Bundle extras;

	/**
	 * Converts dp to pixels, rounding to the nearest integer. For example, -4 dp at density 1.5
	 * gives -6 - 0.5 = -6.5, which truncates to -6.
	 */
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f * (dp >= 0 ? 1 : -1));
	}

	/**
	 * Maps strengIndex 0 to 3 to a payment type name; any other value throws.
	 */
	private String getStrengName(int index) {
		switch (strengIndex) {
		case 0:
			return "EnchanceCar_1";
		case 1:
			return "EnchanceCar_2";
		case 2:
			return "EnchanceCar_3";
		case 3:
			return "EnchanceCar_4";
		default:
			throw new RuntimeException("wrong stren index " + strengIndex);
		}
	}

	/**
	 * Rebuilds the six grey background tracks with ten bottom segments each, then appends level
	 * filled segments to root. The last two filled segments use the blinking top2 image. For
	 * example, level 5 gives three top1 then two top2, level 1 gives a single blinking segment,
	 * and level 0 adds nothing.
	 */
	private void drawStrengBar(LinearLayout root, int level) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative right margin pulls each following segment 4 dp left, so the segments
		// overlap.
		params.rightMargin = dpToPx(
				getApplicationContext(), -4);
		LinearLayout text[] = new LinearLayout[6];
		text[0] = (LinearLayout) findViewById(R.id.streng_bar_bg1);
		text[1] = (LinearLayout) findViewById(R.id.streng_bar_bg2);
		text[2] = (LinearLayout) findViewById(R.id.streng_bar_bg3);
		text[3] = (LinearLayout) findViewById(R.id.streng_bar_bg4);
		text[4] = (LinearLayout) findViewById(R.id.streng_bar_bg5);
		text[5] = (LinearLayout) findViewById(R.id.streng_bar_bg6);
		text[0].removeAllViews();
		text[1].removeAllViews();
		text[2].removeAllViews();
		text[3].removeAllViews();
		text[4].removeAllViews();
		text[5].removeAllViews();
		for (int i = 0; i < 10; i++) {
			ImageView image = new ImageView(getApplicationContext());
			image.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView image2 = new ImageView(getApplicationContext());
			image2.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView image3 = new ImageView(getApplicationContext());
			image3.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView image4 = new ImageView(getApplicationContext());
			image4.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView image5 = new ImageView(getApplicationContext());
			image5.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView image6 = new ImageView(getApplicationContext());
			image6.setBackgroundResource(R.drawable.custom_progress_bottom);
			// The tenth segment is added without params, so it keeps no negative margin at the end
			// of the track.
			if (i == 9) {
				text[0].addView(image);
				text[1].addView(image2);
				text[2].addView(image3);
				text[3].addView(image4);
				text[4].addView(image5);
				text[5].addView(image6);
			} else {
				text[0].addView(image, params);
				text[1].addView(image2, params);
				text[2].addView(image3, params);
				text[3].addView(image4, params);
				text[4].addView(image5, params);
				text[5].addView(image6, params);
			}

		}
		for (int i = 0; i < level; i++) {
			ImageView image = new ImageView(getApplicationContext());
			image.setBackgroundResource(R.drawable.custom_progress_top1);
			if (i == level - 1) {
				// The final segment replaces the plain image and is added without params, so the
				// bar ends with no overlap margin.
				image = new ImageView(getApplicationContext());
				image.setBackgroundResource(R.drawable.custom_progress_top2);
				image.setAnimation(blinkAnimation);
				root.addView(image);
			} else if (i == level - 2) {
				image = new ImageView(getApplicationContext());
				image.setBackgroundResource(R.drawable.custom_progress_top2);
				image.setAnimation(blinkAnimation);
				root.addView(image, params);
			} else {
				root.addView(image, params);
			}
		}
	}

	private void completeUpgrade() {
		// Records the upgrade and saves before posting the toast and navigation to the decor
		// view's queue.
		GameState.strengths.add(strengIndex);
		PlayerDataManager.savePlayerData(getApplicationContext());
		getWindow().getDecorView().post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(CarStreng.this, "Streng Success !", Toast.LENGTH_SHORT)
						.show();
				// back(null) ignores its view argument and returns to SelectCar.
				back(null);
			}
		});
	}

	private void back() {
		// Starts SelectCar explicitly and finishes, so leaving this screen always lands on car
		// selection.
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		finish();
	}

	private void startStrengPay() {
		String msg = this.getStrengName(strengIndex);
		int price = strengIndex;
		PayManager.getInstance().getHandler().payByType(CarStreng.this, msg, new PayCallback() {

			@Override
			public void onPayResult(int errorCode, String msg) {
				// 判断返回码是否表示支付成功
				if (errorCode == 1) {
					// Any other result code leaves the car's upgrades unchanged.
					completeUpgrade();
				}
			}
		});
	}

	private void showLayout() {
		setContentView(R.layout.streng_car);

	}

	private void refreshMoney() {
		LinearLayout p = (LinearLayout) findViewById(R.id.money);
		RaceHelper.populateNumberImages(p, getApplicationContext(), GameState.getMoney(),
				1);
	}

	@Override
	public void back(View v) {
		back();
	}

	@Override
	public void next(View v) {
		// The next button triggers the same payment as streng.
		streng(v);

	}

	@Override
	public void store(View v) {
		// The store opens on top without finishing this screen, so returning from Store comes back
		// here.
		Intent intent = new Intent(getApplicationContext(), Store.class);
		startActivity(intent);
	}

	public void streng(View v) {
		startStrengPay();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLayout();
		Intent i = getIntent();
		extras = i.getExtras();
		// Throws if the intent carries no extras, since getExtras then returns null.
		strengIndex = extras.getInt("index");

		// Fades from transparent to opaque over one second and restarts indefinitely.
		blinkAnimation = new AlphaAnimation(0, 1);
		blinkAnimation.setDuration(1000);
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation.setRepeatMode(Animation.RESTART);
		LinearLayout root = null;
		root = (LinearLayout) findViewById(R.id.streng_bar1);
		LinearLayout root2 = (LinearLayout) findViewById(R.id.streng_bar2);
		LinearLayout root3 = (LinearLayout) findViewById(R.id.streng_bar3);
		LinearLayout root4 = (LinearLayout) findViewById(R.id.streng_bar4);
		LinearLayout root5 = (LinearLayout) findViewById(R.id.streng_bar5);
		LinearLayout root6 = (LinearLayout) findViewById(R.id.streng_bar6);

		// Each bar shows its stat plus two; the second trio of bars repeats the same three stats.
		drawStrengBar(root, 2 + PlayerDataManager.carList.get(strengIndex).getMaxSpeed());
		drawStrengBar(root2, 2 + PlayerDataManager.carList.get(strengIndex).getAcceleration());
		drawStrengBar(root3, 2 + PlayerDataManager.carList.get(strengIndex).getControl());

		drawStrengBar(root4, 2 + PlayerDataManager.carList.get(strengIndex).getMaxSpeed());
		drawStrengBar(root5, 2 + PlayerDataManager.carList.get(strengIndex).getAcceleration());
		drawStrengBar(root6, 2 + PlayerDataManager.carList.get(strengIndex).getControl());

		ImageView v = (ImageView) findViewById(R.id.streng_name);
		v.setBackgroundResource(PlayerDataManager.carList.get(strengIndex).getName());
		ImageView v1 = (ImageView) findViewById(R.id.streng_car_img);
		v1.setBackgroundResource(PlayerDataManager.carList.get(strengIndex).getImg());

		refreshMoney();

	}

	@Override
	protected void onPause() {
		// Unlike Store, this screen always stops the music on pause, regardless of keepMusic.
		MusicPlayer.getInstance().pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!MusicPlayer.getInstance().isPlaying()) {
			MusicPlayer.getInstance().resume();
		}
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (!MusicPlayer.getInstance().isPlaying()) {
				MusicPlayer.getInstance().resume();
			}
			// Clears the keepMusic flag that a Store exit may have raised.
			PlayerDataManager.keepMusic = false;
		}
	}
}
