/*
 * Builds the store purchase dialog around a layout inflated in the builder's constructor, with a
 * title background taken from the resource id given to that constructor. The left and right
 * buttons take plain View listeners and are connected only when set; the positive button reports
 * BUTTON_POSITIVE to its listener and then dismisses. The negative button always gets a handler,
 * so it closes the dialog even when no negative listener exists.
 */
package com.mimetia.nfc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.agrmrm.carrace716.uc.R;

public class StoreBuyPropDialog extends Dialog {
	public StoreBuyPropDialog(Context context, int theme) {
		super(context, theme);
		// Outside touches do not close the dialog; back-key cancel keeps the Dialog default.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public static class StoreBuyPropDialogBuilder {
		private Context context;
		public View view;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private View.OnClickListener leftListener;
		private View.OnClickListener rightListener;
		private int backgroundRes;

		public StoreBuyPropDialogBuilder(Context context,int backgroundRes) {
			this.context = context;
			this.backgroundRes = backgroundRes;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.dialog_store_buy_prop, null);
		}

		public View getView() {
			return view;
		}

		public StoreBuyPropDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
			positiveListener = listener;
			return this;
		}

		public StoreBuyPropDialogBuilder setLeftListener(View.OnClickListener listener) {
			leftListener = listener;
			return this;
		}

		public StoreBuyPropDialogBuilder setRightListener(View.OnClickListener listener) {
			rightListener = listener;
			return this;
		}

		public StoreBuyPropDialog build() {
			final StoreBuyPropDialog dialog = new StoreBuyPropDialog(context, R.style.mydialog);
			// The background is applied on every build, so the constructor's resource replaces any
			// title background set through getView before build.
			view.findViewById(R.id.store_title).setBackgroundResource(backgroundRes);
			if (leftListener != null) {
				view.findViewById(R.id.store_dialog_left).setOnClickListener(leftListener);
			}
			if (rightListener != null) {
				view.findViewById(R.id.store_dialog_right).setOnClickListener(rightListener);
			}
			if (positiveListener != null) {
				view.findViewById(R.id.store_positiveButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			}
			view.findViewById(R.id.store_negativeButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The null check lets the button act as a plain close button when no listener
					// is stored.
					if (negativeListener != null) {
						negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			return dialog;
		}
	}

}
