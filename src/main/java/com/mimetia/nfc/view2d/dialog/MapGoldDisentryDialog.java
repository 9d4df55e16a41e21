/*
 * Builds a one-button notice dialog; build returns a MapDialog showing the notice layout, not an
 * instance of the enclosing class. The negative button is connected only when a listener is set,
 * and it then reports BUTTON_NEGATIVE before dismissing.
 */
package com.mimetia.nfc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.agrmrm.carrace716.uc.R;

public class MapGoldDisentryDialog extends Dialog {
	@Override
	public void dismiss() {
		super.dismiss();
	}

	public static class MapGoldDisentryDialogBuilder {
		private Context context;
		private DialogInterface.OnClickListener listener;

		public MapGoldDisentryDialogBuilder(Context context) {
			this.context = context;
		}

		public MapGoldDisentryDialogBuilder setListener(DialogInterface.OnClickListener listener) {
			this.listener = listener;
			return this;
		}

		public MapDialog build() {
			// Using MapDialog brings its constructor's behaviour, so outside touches do not close
			// the notice.
			final MapDialog dialog = new MapDialog(context, R.style.mydialog);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dialog_map_gold__disentry_notive, null);
			// Without a listener the button has no click handler and does not close the dialog.
			if(listener != null){
				view.findViewById(R.id.map_gold_disentry_notive_negative).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						dialog.dismiss();
					}
				});
			}
			dialog.setContentView(view);
			return dialog;
		}
	}

	protected MapGoldDisentryDialog() {
		super(null);
	}

}
