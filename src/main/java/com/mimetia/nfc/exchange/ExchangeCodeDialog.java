/*
 * Code redemption dialog: the positive button checks a persistent failure counter in the "tries"
 * preferences, locking input for 30 minutes after three failures, then accepts only codes of
 * exactly five characters. The hidden mShowing field is toggled to decide whether a button click
 * leaves the dialog open, and dialogOpen prevents a second dialog while one is shown.
 */
package com.mimetia.nfc.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.widget.EditText;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.vungle.mediation.R;

import java.lang.reflect.Field;

public class ExchangeCodeDialog {
	private static int modeZero;
	private static int modeOne = 1;
	private static int modeTwo = 2;
	protected AlertDialog dialog;
	protected boolean disabled = false;
	/**
	 * Last segment of the package name, e.g. "uc" for a package ending in ".uc"; stays null when
	 * the name has no dot.
	 */
	private String appSimpleName = null;
	private String inputCode = null;
	private boolean dialogOpen;
	private final int codeLength = 5;

	private Activity activity;

	public ExchangeCodeDialog(Activity activity) {
		this.activity = activity;
		String packageName = this.activity.getPackageName();
		int dot = packageName.lastIndexOf('.');
		if (dot >= 0) {
			appSimpleName = packageName.substring(dot + 1);
		}
	}

	private void saveTryCount(int count) {
		activity.getSharedPreferences("tries", Context.MODE_PRIVATE).edit().putInt("TryTimes", count).commit();
	}

	private void saveLastTryTime(long millis) {
		activity.getSharedPreferences("tries", Context.MODE_PRIVATE).edit().putLong("LastTryTime", millis).commit();
	}

	/**
	 * Sets the private mShowing field declared on the dialog's superclass; on any reflection
	 * failure the stack trace is printed and the flag is left unchanged.
	 */
	private void setDialogShowing(DialogInterface dialog, boolean isShowing) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isShowing);
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	private void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	private long getLastTryTime() {
		// -1 means no lockout time has been recorded.
		return activity.getSharedPreferences("tries", Context.MODE_PRIVATE).getLong("LastTryTime", -1);
	}

	private int getTryCount() {
		return activity.getSharedPreferences("tries", Context.MODE_PRIVATE).getInt("TryTimes", 0);
	}

	private void incrementTryCount() {
		saveTryCount(getTryCount() + 1);
	}

	public void showDialog() {
		if (dialogOpen) {
			return;
		}
		dialogOpen = true;

		final EditText input = new EditText(activity);
		input.setSingleLine();
		// Accepts 62 characters: indices 0–25 are a–z, 26–51 are A–Z and 52–61 are 0–9, e.g. index
		// 52 gives '0'.
		input.setKeyListener(new NumberKeyListener() {

			@Override
			protected char[] getAcceptedChars() {
				char[] chars = new char[62];
				for (int i = 0; i < 26; ++i) {
					chars[i] = (char) ('a' + i);
				}
				for (int i = 26; i < 52; ++i) {
					chars[i] = (char) ('A' + i - 26);
				}
				for (int i = 52; i < 62; ++i) {
					chars[i] = (char) ('0' + i - 26 - 26);
				}
				return chars;
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			}
		});

		dialog = new AlertDialog.Builder(activity).setTitle("奖品兑换")
			.setMessage("请输入您获得的" + activity.getResources().getString(R.string.app_name) + "游戏兑换码, 兑换奖品").setIcon(android.R.drawable.ic_dialog_info)
			.setView(input)
			.setPositiveButton("兑换", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Lockout: once three failures exist, the first click records now as the start
					// if none is stored; after more than 1,800,000 ms the count and time reset and
					// checking continues, otherwise a toast is shown and the dialog closes.
					if (!disabled) {
						do {
							if (getTryCount() >= 3) {
								long lastTime = getLastTryTime();
								long currentTime = System.currentTimeMillis();
								if (lastTime < 0) {
									lastTime = System.currentTimeMillis();
									saveLastTryTime(lastTime);
								}
								if (currentTime - lastTime > 30 * 60 * 1000) {
									saveTryCount(0);
									saveLastTryTime(-1);
									break;
								} else {
									showToast("连续输入错误3次, 30分钟后再试!");
									ExchangeCodeDialog.this.setDialogShowing(dialog, true);
									ExchangeCodeDialog.this.dialogOpen = false;
									return;
								}
							}

						} while (false);
					} else {
						return;
					}
					ExchangeCodeDialog.this.setDialogShowing(dialog, false);

					String code = input.getText().toString();
					// Any length other than five counts as a failure; the third failure only takes
					// effect on the next click, which starts the lockout window.
					if (code.length() != codeLength) {
						showToast("兑换码无效, 请重新输入兑换码.");
						incrementTryCount();
						return;
					}
					inputCode = code;

				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ExchangeCodeDialog.this.setDialogShowing(dialog, true);
					ExchangeCodeDialog.this.dialogOpen = false;
				}
			})
			.create();
		// Back presses and outside touches cannot close it, so the buttons are the only way out
		// and dialogOpen is always reset through them.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

	}

}
