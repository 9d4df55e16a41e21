/*
 * Builds the in-game pause dialog around a layout inflated once, in the builder's constructor,
 * with continue, again and exit buttons that take plain View click listeners. The back key and
 * outside touches cannot cancel the dialog, so closing it is left to those listeners. Chainable
 * setters store the listeners, and build applies them; its flag decides whether the again button
 * is shown.
 */
package com.mimetia.nfc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.agrmrm.carrace716.uc.R;

public class PauseDialog extends Dialog {
	public PauseDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public static class PauseDialogBuilder {
		private Context context;
		public View view;
		private View.OnClickListener continueListener;
		private View.OnClickListener againListener;
		private View.OnClickListener exitListener;

		public PauseDialogBuilder(Context context) {
			this.context = context;

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = (RelativeLayout) inflater.inflate(
					R.layout.dialog_game_pause, null);
			
		}

		public PauseDialogBuilder setContinueListener(
				View.OnClickListener onClickListener) {
			continueListener = onClickListener;
			return this;
		}

		/**
		 * With continueGame false the again button is hidden even if an againListener was set;
		 * with true it is connected only when a listener exists.
		 */
		public PauseDialog build(boolean continueGame) {
			PauseDialog pauseDialog = new PauseDialog(context, R.style.mydialog);
			if (continueListener != null) {
				view.findViewById(R.id.dialog_game_continue).setOnClickListener(
						continueListener);
				pauseDialog.dismiss();
			}
			if (continueGame ) {
				if (againListener != null) {
					view.findViewById(R.id.dialog_game_again).setOnClickListener(
							againListener);
					pauseDialog.dismiss();
				}
			} else {
				view.findViewById(R.id.dialog_game_again).setVisibility(View.GONE);
			}

			if (exitListener != null) {
				view.findViewById(R.id.dialog_game_exit).setOnClickListener(
						exitListener);
			}
			// The content is the builder's single inflated view, so changes made through the
			// public view field before build appear in the dialog.
			pauseDialog.setContentView(view);

			return pauseDialog;
		}

		public PauseDialogBuilder setAgainListener(
				View.OnClickListener onClickListener) {
			this.againListener = onClickListener;
			return this;
		}

		public PauseDialogBuilder setExitListener(
				View.OnClickListener onClickListener) {
			this.exitListener = onClickListener;
			return this;
		}
	}

}
