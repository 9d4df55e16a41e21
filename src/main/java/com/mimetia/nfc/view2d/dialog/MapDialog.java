/*
 * Builds a two-button confirmation dialog from an inflated layout and connects its positive and
 * negative buttons to optional DialogInterface listeners. The setters store the listeners and
 * return the builder for chaining; build reads them, so the setters must be called before build.
 * Each build inflates a fresh view and creates a fresh dialog.
 */
package com.mimetia.nfc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.agrmrm.carrace716.uc.R;

public class MapDialog extends Dialog {
	public MapDialog(Context context, int theme) {
		super(context, theme);
		// Outside touches do not close it, but the back key still cancels it because setCancelable
		// keeps the Dialog default.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public static class MapDialogBuilder {
		private Context context;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public MapDialogBuilder(Context context) {
			this.context = context;
		}

		public MapDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
			positiveListener = listener;
			return this;
		}
		

		public MapDialog build() {
			final MapDialog mapDialog = new MapDialog(context,R.style.mydialog);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.dialog_map, null);
			// With no positive listener the button gets no click handler, so tapping it does
			// nothing and the dialog stays open.
			if (positiveListener != null) {
				view.findViewById(R.id.map_positiveButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs first, with the dialog and BUTTON_POSITIVE, and the
						// dialog is dismissed after it returns.
						positiveListener.onClick(mapDialog, DialogInterface.BUTTON_POSITIVE);
						mapDialog.dismiss();
					}
				});
			}
			if (negativeListener != null) {
				view.findViewById(R.id.map_negativeButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeListener.onClick(mapDialog, DialogInterface.BUTTON_NEGATIVE);
						mapDialog.dismiss();
					}
				});
			}
			mapDialog.setContentView(view);
			return mapDialog;
		}

		public MapDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
			negativeListener = listener;
			return this;
		}
	}

}
