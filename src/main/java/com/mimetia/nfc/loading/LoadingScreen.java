/*
 * Drives the loading screen and the preload work behind it. The static show, setProgress and hide
 * manage one screen-sized dialog and its progress bar, held in static fields shared by every
 * caller. As an AsyncLoader, prepare shows the dialog, load preloads scene data, a placeholder
 * texture, a sphere object and the race sounds while publishing the steps 3, 5 and 8, and
 * onProgress passes each step to the bar. hide stops the music and clears both fields, which is
 * what isShowing checks.
 */
package com.mimetia.nfc.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.R;
import com.mimetia.nfc.main.RaceActivity;
import com.mimetia.nfc.view2d.dialog.LoadingDialog.LoadingDialogBuilder;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.game.AsyncLoader;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;
import com.threed.jpct.Primitives;
import com.threed.jpct.TextureManager;

public final class LoadingScreen extends AsyncLoader {

	private static Dialog loadingDialog;
	private static ProgressBar bar;

	/**
	 * Can be called with no dialog showing: it only dismisses when one exists, then nulls both
	 * fields so isShowing turns false.
	 */
	public static void hide() {
		MusicPlayer.getInstance().stop();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		bar = null;

		loadingDialog = null;
		DebugLog.log("view2d", "close loading view");
	}

	/**
	 * Depends on show having set bar; hide sets it back to null.
	 */
	public static void setProgress(int progress) {
		bar.setProgress(progress);
	}

	/**
	 * The window is sized to the display's pixel width and height and keeps the screen on while
	 * loading.
	 */
	public static void show(Context context) {
		int w = context.getResources().getDisplayMetrics().widthPixels;
		int h = context.getResources().getDisplayMetrics().heightPixels;
		WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		p.width = w;
		p.height = h;
		p.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

		LoadingDialogBuilder loadingViewBuilder = new LoadingDialogBuilder(context);
		loadingDialog = loadingViewBuilder.build();
		loadingDialog.getWindow().setAttributes(p);
		loadingDialog.show();
		// The bar is looked up in the builder's view after build, so it belongs to the dialog just
		// shown.
		bar = (ProgressBar) loadingViewBuilder.getView().findViewById(R.id.progressBar);

		DebugLog.log("view2d", "show loading view");
	}

	public static boolean isShowing() {
		return loadingDialog != null;
	}

	public LoadingScreen() {
	}

	@Override
	protected void prepare() {
		// Uses the activity held by RaceActivity, so that activity must be set before loading
		// starts.
		show(RaceActivity.activity);
	}

	@Override
	protected Boolean load(Context... params) {

		Res.sceneLoader.load("preload/preload.xml");

		// An 8x8 generated texture registered as fire, so later lookups of that name find a
		// texture without loading a file.
		Texture t = new Texture(8, 8, new RGBColor(0, 0, 0, 100));
		TextureManager.getInstance().addTexture("fire", t);
		// Progress is sent as a string and parsed back with Integer.parseInt in onProgress, so
		// each value must be a plain integer.
		publishProgress("3");

		Object3D o = Primitives.getSphere(10.0F);

		Res.object3Ds.put("baozha", o);
		publishProgress("5");

		// The first sound serves as the marker for the whole set: if it is already loaded, all
		// fifteen loads are skipped, so a repeat load does not reload them.
		if (!SoundPlayer.getInstance().isLoaded(com.agrmrm.carrace716.uc.R.raw.one)) {
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.one);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.two);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.three);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.go);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.win);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.lost);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.motor);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.speed_up);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.eat_big_gold);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.eat_small_gold);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.last_group);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.collision);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.missible);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.mine);
			SoundPlayer.getInstance().load(com.agrmrm.carrace716.uc.R.raw.minehitted);
		}
		publishProgress("8");

		return true;
	}

	@Override
	protected void onProgress(String... params) {
		// Only the first published value is used; any extra values are ignored.
		setProgress(Integer.parseInt(params[0]));
	}

}
