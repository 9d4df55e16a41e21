/*
 * Shows short-lived hint overlays on views that already exist in the activity's layout. Each
 * method positions and reveals its ImageView, sometimes with a sound or animation, then starts a
 * plain thread that sleeps and posts the hide back through view.post. The hide runs on the UI
 * thread because views may only be changed there. Every call starts its own timer thread, and
 * nothing tracks earlier calls.
 */
package com.mimetia.nfc.view2d.game;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.screen.ScreenInfo;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.ThreadUtils;

public class HintAnimator {

	private Activity activity;
	/**
	 * Used only by showLastNotice, which replaces it on each call.
	 */
	private RelativeLayout.LayoutParams layoutParams;

	public HintAnimator(Activity activity) {
		this.activity = activity;
	}

	public void showSuccessNotice() {
		final Resources resources = this.activity.getResources();
		// The drawable is loaded only to read its intrinsic width for horizontal centring. For
		// example, a screen 1280 wide and an image 200 wide give a left margin of 640 - 100 = 540.
		final Drawable image = resources.getDrawable(R.drawable.game_tishi);
		final int width = image.getIntrinsicWidth();
		final ImageView notice = (ImageView) this.activity
				.findViewById(R.id.success_notice);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenInfo.screenWidth / 2 - width / 2;
		params.topMargin = ScreenInfo.screenHeight / 4;
		notice.setLayoutParams(params);
		notice.setVisibility(View.VISIBLE);

		// Hides the notice after 4000 ms. The sleep runs off the UI thread so the screen is not
		// blocked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(4000);
				notice.post(new Runnable() {
					@Override
					public void run() {
						notice.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	public void showLastNotice() {
		SoundPlayer.getInstance().playOnce(R.raw.last_group);

		final Resources resources = this.activity.getResources();
		final Drawable image = resources.getDrawable(R.drawable.game_last);
		final int width = image.getIntrinsicWidth();
		final ImageView notice = (ImageView) this.activity
				.findViewById(R.id.last_notice);
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ScreenInfo.screenWidth / 2 - width / 2;
		layoutParams.topMargin = ScreenInfo.screenHeight / 4;
		notice.setLayoutParams(layoutParams);
		notice.setVisibility(View.VISIBLE);

		// Passing true makes the set share one interpolator. tran1 slides the notice in from the
		// left over 500 ms. tran2 waits 1500 ms and then slides it off to the right over 500 ms,
		// so the whole set lasts 1500 + 500 = 2000 ms.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation tran1 = new TranslateAnimation(-ScreenInfo.screenWidth + width
				/ 2, 0, 0, 0);
		tran1.setDuration(500);
		TranslateAnimation tran2 = new TranslateAnimation(0, ScreenInfo.screenWidth
				+ width / 2, 0, 0);
		tran2.setStartOffset(1500);
		tran2.setDuration(500);
		animationSet.addAnimation(tran1);
		animationSet.addAnimation(tran2);
		notice.startAnimation(animationSet);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 2000 ms matches the end of the slide-out animation, so the notice is hidden
					// just as it leaves the screen.
					Thread.sleep(2000);
					notice.post(new Runnable() {
						@Override
						public void run() {
							notice.setVisibility(View.GONE);
						}
					});

				} catch (Exception e) {
					// Any failure while sleeping or posting is rethrown as a RuntimeException on
					// this worker thread, not on the UI thread.
					throw new RuntimeException("提示消失错误！");
				}
			}
		}).start();
	}

	public void showGuideHand() {
		// The shared flag is cleared as soon as the hand appears, not when it is hidden five
		// seconds later.
		GameState.guide = false;

		final ImageView guideHand = (ImageView) this.activity
				.findViewById(R.id.guide_hand);
		AlphaAnimation alAnimation = new AlphaAnimation(0f, 1.0f);
		alAnimation.setDuration(1000);
		// Fades the hand in from transparent to opaque every 1000 ms, repeating until the
		// animation is cleared.
		alAnimation.setRepeatCount(AlphaAnimation.INFINITE);
		alAnimation.setRepeatMode(AlphaAnimation.RESTART);
		guideHand.setVisibility(View.VISIBLE);
		guideHand.setAnimation(alAnimation);

		final Thread guideThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(5000);
				guideHand.post(new Runnable() {
					@Override
					public void run() {
						// The infinite animation must be cleared before hiding; otherwise it would
						// keep running on the view.
						guideHand.clearAnimation();
						guideHand.setVisibility(View.GONE);
					}
				});
			}
		});
		guideThread.start();
	}

	public void showMissileHit() {
		final ImageView missileHit = (ImageView) this.activity
				.findViewById(R.id.missile_hit);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenInfo.screenHeight / 4;
		// The image is pinned to the right edge at a quarter of screen height, so no left margin
		// is needed.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		missileHit.setLayoutParams(params);
		missileHit.setVisibility(View.VISIBLE);

		Animation scaleAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.game_missile);
		missileHit.startAnimation(scaleAnimation);

		new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(2000);
				missileHit.post(new Runnable() {
					@Override
					public void run() {
						missileHit.clearAnimation();
						missileHit.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	/**
	 * Works like showMissileHit but plays the shake animation and uses the mine_hit view.
	 */
	public void showMineHit() {
		final ImageView mineHit = (ImageView) this.activity
				.findViewById(R.id.mine_hit);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenInfo.screenHeight / 4;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mineHit.setLayoutParams(params);
		mineHit.setVisibility(View.VISIBLE);

		Animation scaleAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.game_shake);
		mineHit.startAnimation(scaleAnimation);

		new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleep(2000);
				mineHit.post(new Runnable() {
					@Override
					public void run() {
						mineHit.clearAnimation();
						mineHit.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}
}
