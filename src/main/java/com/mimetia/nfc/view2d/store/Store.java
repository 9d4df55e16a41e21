/*
 * Runs the in-game shop screen. Three item panels each open a quantity dialog priced in game
 * money, and a fourth panel starts a paid gold purchase through PayManager. While the dialog is
 * open, the chosen quantity is held in a hidden TextView and the running total in the totalCost
 * field. changeQuantity and showTotal update that total, and the confirm button reads it before
 * deducting money. Item types 0 to 2 are mapped by parallel switches to a price, an icon, a name
 * and a GameState counter, and any other type throws.
 */
package com.mimetia.nfc.view2d.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.main.BaseActivity;
import com.mimetia.nfc.pay.PayCallback;
import com.mimetia.nfc.pay.PayManager;
import com.mimetia.nfc.view2d.dialog.SaveToast;
import com.mimetia.nfc.view2d.dialog.StoreBuyPropDialog.StoreBuyPropDialogBuilder;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.debug.Logger;

public class Store extends BaseActivity {

	/**
	 * Total for the open dialog in game money. showTotal and changeQuantity set it, and
	 * completePurchase subtracts it, so it must match the dialog that is confirmed.
	 */
	private int totalCost;
	/**
	 * Panel currently highlighted by selectItem; it stays null until the first tap.
	 */
	private View selectedView;

	/**
	 * Every valid type costs 60000, and the dialog divides this by 10, so one unit is charged
	 * 6000.
	 */
	private int getItemPrice(int type) {
		switch (type) {
		case 0:
		case 1:
		case 2:
			return 6 * 10000;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	/**
	 * Adds num to the GameState counter for the item type without saving; completePurchase
	 * persists the change afterwards.
	 */
	private void addItem(int type, int num) {
		switch (type) {
		case 0:
			GameState.setItemSpeedUp(GameState.getItemSpeedUp() + num);
			break;
		case 1:
			GameState.setItemMissile(GameState.getItemMissile() + num);
			break;
		case 2:
			GameState.setItemMine(GameState.getItemMine() + num);
			break;
		default:
			throw new RuntimeException("错误的道具类型: " + type);
		}
	}

	/**
	 * Redraws the total digits and resets totalCost to price; showItemDialog passes a tenth of the
	 * item price, which is the cost of one unit.
	 */
	private void showTotal(View itemView, int price) {
		LinearLayout num = (LinearLayout) itemView.findViewById(R.id.store_total);
		num.removeAllViews();
		totalCost = price;
		RaceHelper.populateNumberImages(num, getApplicationContext(), price, 1);
	}

	/**
	 * Reads the quantity back from the hidden TextView, adjusts it and redraws both the quantity
	 * digits and the total.
	 */
	private void changeQuantity(View itemView, int direction, int price) {
		TextView tGone = (TextView) itemView.findViewById(R.id.store_num_gone);
		int num = Integer.parseInt(tGone.getText().toString());
		// Direction 0 decrements but never below 1; any other value increments.
		if (direction == 0) {
			if (num != 1) {
				num--;
			}
		} else {
			num++;
		}
		if (num >= 1) {
			tGone.setText(num + "");
			ViewGroup v = (ViewGroup) itemView.findViewById(R.id.store_num);

			RaceHelper.populateNumberImages(v, this, num, 1);
		}
		ViewGroup v2 = (ViewGroup) itemView.findViewById(R.id.store_total);
		// For example, price 60000 and num 3 give 60000 / 10 * 3 = 18000, which becomes the amount
		// deducted on confirm.
		int t = price / 10 * num;
		totalCost = t;
		RaceHelper.populateNumberImages(v2, getApplicationContext(), t, 1);
	}

	private int getItemIcon(int type) {
		switch (type) {
		case 0:
			return R.drawable.item_text_1;
		case 1:
			return R.drawable.item_text_2;
		case 2:
			return R.drawable.item_text_3;
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	/**
	 * 购买金币，支付成功后增加金钱
	 */
	private void buyGold() {
		PayManager.getInstance().getHandler().payByType(Store.this, "Gold", new PayCallback() {
			@Override
			public void onPayResult(int errorCode, String msg) {
				if (errorCode == 1) {
					// Result code 1 adds 6000000 money, and the redraw and toast are posted to the
					// decor view so they run on the UI thread.
					GameState.setMoney(GameState.getMoney() + 60 * 100000);
					getWindow().getDecorView().post(new Runnable() {

						@Override
						public void run() {
							refreshMoney();
							Toast.makeText(Store.this, "Pay Success", 0).show();
						}
					});
				}
			}
		});
	}

	/**
	 * Applies a confirmed purchase in order: adds the stock, deducts totalCost, saves player data
	 * and redraws the balance.
	 */
	private void completePurchase(final int type, final int num) {

		addItem(type, num);
		GameState.setMoney(GameState.getMoney() - totalCost);
		PlayerDataManager.savePlayerData(getApplicationContext());
		refreshMoney();
		SaveToast.show(Store.this);

	}

	private void back() {
		// Raising keepMusic before finishing makes onPause leave the music playing.
		PlayerDataManager.keepMusic = true;
		finish();
	}

	private String getItemName(int type) {
		switch (type) {
		case 0:
			return "SpeedUp";
		case 1:
			return "Missile";
		case 2:
			return "Mine";
		default:
			throw new RuntimeException("错误的道具类型：" + type);
		}
	}

	private void refreshMoney() {
		LinearLayout p = (LinearLayout) findViewById(R.id.money);
		RaceHelper.populateNumberImages(p, getApplicationContext(), GameState.getMoney(),
				1);
	}

	/**
	 * Builds the purchase dialog for item type 0 to 2 and wires the minus, plus and confirm
	 * buttons to the shared container view.
	 */
	private void showItemDialog(final int type) {
		final int price = getItemPrice(type);
		final int icon = getItemIcon(type);
		StoreBuyPropDialogBuilder builder = new StoreBuyPropDialogBuilder(this, icon);
		final ViewGroup container = (ViewGroup) builder.getView();
		// Starts at the one-unit total, matching an initial quantity of one.
		showTotal(container, price / 10);
		builder.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeQuantity(container, 0, price);
			}
		});
		builder.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeQuantity(container, 1, price);
			}
		});
		builder.setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				TextView t = (TextView) (container.findViewById(R.id.store_num_gone));
				int num = Integer.parseInt(t.getText().toString());
				// Money must be strictly greater than the total, so an exactly equal balance is
				// refused. The purchase only completes when recordItem returns 1.
				if (GameState.getMoney() > totalCost) {
					int error = PayManager.getInstance().getHandler().recordItem(null, getItemName(type), num, price);
					if (error == 1) {
						completePurchase(type, num);
					}
				} else {
					Toast.makeText(Store.this, "Not Enough Money", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		Dialog dialog = builder.build();
		dialog.show();
	}

	/**
	 * Restores the previous panel's background first. An index outside 0 to 3 returns after that
	 * step, leaving no panel highlighted.
	 */
	private void selectItem(int i) {
		if (selectedView != null) {
			selectedView.setBackgroundResource(R.drawable.store_item_bg);
		}
		int res = R.drawable.store_item_bg_down;
		switch (i) {
		case 0:
			selectedView = findViewById(R.id.store_1);
			break;
		case 1:
			selectedView = findViewById(R.id.store_2);
			break;
		case 2:
			selectedView = findViewById(R.id.store_3);
			break;
		case 3:
			selectedView = findViewById(R.id.store_4);
			// The gold panel uses its own pressed drawable instead of the shared one.
			res = R.drawable.buynogold;
			break;
		default:
			return;
		}
		selectedView.setBackgroundResource(res);

	}

	@Override
	public void back(View v) {
		back();
	}

	@Override
	public void next(View v) {
		back();
	}

	@Override
	public void store(View v) {

	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.store_activity);
		refreshMoney();
		// The next button may be absent from this layout, hence the null check; when it is present
		// it is hidden.
		View viewById = findViewById(R.id.next);
		if (viewById != null) {
			viewById.setVisibility(View.GONE);
		}
		ViewGroup item1 = (ViewGroup) findViewById(R.id.store_one);
		ViewGroup item2 = (ViewGroup) findViewById(R.id.store_two);
		ViewGroup item3 = (ViewGroup) findViewById(R.id.store_three);
		ViewGroup item4 = (ViewGroup) findViewById(R.id.store_four);
		item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each item panel opens its dialog and then highlights itself.
				showItemDialog(0);
				selectItem(0);
			}
		});
		item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showItemDialog(1);
				selectItem(1);
			}
		});
		item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showItemDialog(2);
				selectItem(2);
			}
		});
		item4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyGold();
				selectItem(3);
			}
		});

	}

	@Override
	protected void onPause() {
		Logger.info("main activity on pause");
		Log.i("msg", "onPause()");
		// Music keeps playing when back() has raised keepMusic; otherwise leaving the screen
		// pauses it.
		if (!PlayerDataManager.keepMusic) {
			MusicPlayer.getInstance().pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.info("main activity on resume");
		Log.i("msg", "onResume()");
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!MusicPlayer.getInstance().isPlaying()) {
				MusicPlayer.getInstance().resume();
			}
			// Regaining focus resets the flag, so a later pause stops the music again.
			PlayerDataManager.keepMusic = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
