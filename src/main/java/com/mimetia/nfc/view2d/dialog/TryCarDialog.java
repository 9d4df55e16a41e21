/*
 * Builds a full-screen, non-cancelable dialog that offers a trial of one car, chosen from the
 * global map index in GameState. setupContent inflates the layout, sets the car name image,
 * picture, max speed, add speed and control texts and the price digits, and makes the layout the
 * dialog's content; build then connects the try button. Because the view is inflated inside build,
 * each build gets a fresh layout. The try button reports BUTTON_POSITIVE to its listener and then
 * dismisses the dialog.
 */
package com.mimetia.nfc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;

public class TryCarDialog extends Dialog {
	public TryCarDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public static class TryCarDialogBuilder {
		private Context context;
		private DialogInterface.OnClickListener tryListener;
		private View view;

		public TryCarDialogBuilder(Context context) {
			this.context = context;
		}

		private void setupContent(Dialog dialog) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.dialog_try_car, null);
			View img_name = view.findViewById(R.id.try_car_name);
			TextView max_speed = (TextView) view.findViewById(R.id.try_car_max_speed);
			TextView add_speed = (TextView) view.findViewById(R.id.try_car_add_speed);
			TextView control = (TextView) view.findViewById(R.id.try_car_control);
			ViewGroup price = (ViewGroup) view.findViewById(R.id.try_car_price);
			View image = view.findViewById(R.id.try_car_img);
			// Map index 5 shows the car priced from carList index 1; every other index shows the
			// car priced from carList index 3. The stats are literal strings, and only the price
			// is read from PlayerDataManager. carList must hold at least 2 or 4 entries for these
			// cases, or get throws IndexOutOfBoundsException.
			if (GameState.mapIndex == 5) {
				img_name.setBackgroundResource(R.drawable.select_car_car2_name);
				max_speed.setText("300");
				add_speed.setText("2.6");
				control.setText("80");
				image.setBackgroundResource(R.drawable.try_car_car2);
				RaceHelper.populateNumberImages(price, context, PlayerDataManager.carList.get(1).getPrice(), 2);
			} else {
				img_name.setBackgroundResource(R.drawable.select_car_car4_name);
				max_speed.setText("350");
				add_speed.setText("1.8");
				control.setText("100");
				image.setBackgroundResource(R.drawable.try_car_car4);
				RaceHelper.populateNumberImages(price, context, PlayerDataManager.carList.get(3).getPrice(), 2);
			}
			dialog.setContentView(view);
		}

		public TryCarDialogBuilder setTryListener(DialogInterface.OnClickListener listener) {
			tryListener = listener;
			return this;
		}

		public TryCarDialog build() {
			final TryCarDialog dialog = new TryCarDialog(context, R.style.fullscreen_dialog);
			// setupContent must run before the button is connected, because it assigns the view
			// that findViewById is called on; reversed, view would still be null on the first
			// build.
			setupContent(dialog);
			if (tryListener != null) {
				view.findViewById(R.id.try_car_try_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tryListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			}
			return dialog;
		}
	}

}
