/*
 * Car selection screen: one page per car in a CustomGroupViewCar, with a row of dots, three stat
 * bars, price, name image, arrows and buy and upgrade buttons. The selection is held in both
 * selectedIndex and GameState.carIndex. onPageSelected sets both and then redraws every detail
 * view; swipes (through the listener), arrows and unlocks all reach it. Buying a locked car goes
 * through tryEnterCar, which spends gold via buyCar or opens a store dialog or a PayManager
 * payment. A completed purchase ends in unlockCar, which records the car in GameState.cars, saves
 * player data and hides the page's lock image.
 */
package com.mimetia.nfc.view2d.selectcar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.car.CarInfoTable;
import com.mimetia.nfc.config.ReportSettings;
import com.mimetia.nfc.main.BaseActivity;
import com.mimetia.nfc.main.MainActivity;
import com.mimetia.nfc.pay.PayCallback;
import com.mimetia.nfc.pay.PayManager;
import com.mimetia.nfc.thridparty.report.Report;
import com.mimetia.nfc.view2d.dialog.SaveToast;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.mimetia.nfc.view2d.selectmap.SelectMap;
import com.mimetia.nfc.view2d.store.Store;
import com.mimetia.nfc.view2d.streng.CarStreng;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆选择界面<br>
 * 在此界面选择自己喜爱的车辆<br>
 */
public class SelectCar extends BaseActivity implements View.OnClickListener,
		OnPageSelectListener {
	/**
	 * 小圆点个数
	 */
	private int dotCount;

	/**
	 * Index of the dot shown as selected (disabled); selectDot and updateDots compare against it
	 * to skip redundant work.
	 */
	private int currentDot;
	/**
	 * 小圆点集合
	 */
	private ImageView[] dotViews;

	/**
	 * CustomGroupViewCar 储存自定义翻页控件
	 */
	private CustomGroupViewCar carGroup;
	/**
	 * 当前选择的页面
	 */
	private int selectedIndex;
	private LayoutInflater inflater;

	/**
	 * Returns num unchanged and ignores the other two arguments, so every call here leaves its
	 * index as it is.
	 */
	private int adjustIndex(int num, int withstrengNum, int noStrengNum) {
		return num;
	}

	/**
	 * 工具类（将单位dp转换为px）
	 * @param context 上下文
	 * @param value dp数值
	 * @return 转换为px后的数值
	 */
	public static int dpToPx(Context context, int value) {
		// (int) truncates toward zero, so adding 0.5 with the value's sign rounds negative values
		// to the nearest pixel too: -4 dp at density 2.0 gives -8.5, truncated to -8, where adding
		// +0.5 would give -7.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f
				* (value >= 0 ? 1 : -1));
	}

	/**
	 * 创建进度条
	 * 
	 * @param bar
	 *            进度条控件
	 * @param length
	 *            进度条长度
	 */
	private void buildProgressBar(ViewGroup bar, int length) {
		// Each call rebuilds the target bar and all three background bars from scratch, so
		// repeated calls never stack segments.
		bar.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A negative right margin makes neighbouring segments overlap by 4 dp; the last segment of
		// each bar is added without it.
		params.rightMargin = dpToPx(getApplicationContext(), -4);

		LinearLayout bottomBar1 = ((LinearLayout) findViewById(R.id.select_car_bar_bg1));
		LinearLayout bottomBar2 = ((LinearLayout) findViewById(R.id.select_car_bar_bg2));
		LinearLayout bottomBar3 = ((LinearLayout) findViewById(R.id.select_car_bar_bg3));
		bottomBar1.removeAllViews();
		bottomBar2.removeAllViews();
		bottomBar3.removeAllViews();

		// With the car upgraded, two extra segments are added and the last two use top2. For
		// example, a stat of 5 gives 7 segments: 0-4 use top1, and 5 and 6 use top2.
		boolean isUpgraded = RaceHelper.isCarUpgraded(selectedIndex);
		int start = 0;
		int end = 0;
		if (isUpgraded) {
			start = 2;
			end = 1;
			length = length + start;
		}
		// Every background bar gets a fixed 10 segments, whatever the stat value.
		for (int i = 0; i < 10; i++) {
			ImageView buttomImage = new ImageView(getApplicationContext());
			buttomImage.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView buttomImage1 = new ImageView(getApplicationContext());
			buttomImage1
					.setBackgroundResource(R.drawable.custom_progress_bottom);
			ImageView buttomImage2 = new ImageView(getApplicationContext());
			buttomImage2
					.setBackgroundResource(R.drawable.custom_progress_bottom);

			if (i == 9) {
				bottomBar1.addView(buttomImage);
				bottomBar2.addView(buttomImage1);
				bottomBar3.addView(buttomImage2);
			} else {
				bottomBar1.addView(buttomImage, params);
				bottomBar2.addView(buttomImage1, params);
				bottomBar3.addView(buttomImage2, params);
			}

		}
		for (int i = 0; i < length; i++) {
			ImageView barImage = new ImageView(getApplicationContext());
			barImage.setBackgroundResource(R.drawable.custom_progress_top1);
			// Not upgraded: every segment uses top1 and only the last drops the overlapping
			// margin.
			if (end == 0) {
				if (i == (length - 1)) {
					bar.addView(barImage);
				} else {
					bar.addView(barImage, params);
				}
			} else {
				if (i == (length - end)) {
					ImageView barImage2 = new ImageView(getApplicationContext());
					barImage2
							.setBackgroundResource(R.drawable.custom_progress_top2);
					bar.addView(barImage2);
				} else if (i == (length - end - 1)) {
					ImageView barImage2 = new ImageView(getApplicationContext());
					barImage2
							.setBackgroundResource(R.drawable.custom_progress_top2);
					bar.addView(barImage2, params);
				} else {
					bar.addView(barImage, params);
				}

			}
		}
	}

	private void showConfirmDialog(String msg) {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		// YES only opens the store; this screen stays open behind it.
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goToStore();
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void offerNextCar() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		// Acts only when the launching intent's "from" extra equals the current index as a string;
		// a missing extra leaves the index untouched. Indices 0, 1 and 2 move to 2, 3 and 1, and
		// any other index returns without posting a purchase attempt.
		if ((GameState.carIndex + "").equals(bundle.getString("from"))) {
			switch (GameState.carIndex) {
			case 0: {
				GameState.carIndex = 2;
				break;
			}
			case 1: {
				GameState.carIndex = 3;
				break;
			}
			case 2: {
				GameState.carIndex = 1;
				break;
			}
			default: {
				return;
			}
			}

			// Posted, so the car is entered once onCreate has set the layout and loaded the car list.
			final int carIndex = GameState.carIndex;
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					tryEnterCar(carIndex);
				}
			});
		}
	}

	private void unlockCar(final int carIndex) {
		// Ownership is recorded and saved at once; the post below defers only the view updates.
		GameState.cars.add(carIndex);
		PlayerDataManager.savePlayerData(SelectCar.this);
		// Posting runs the view changes on the UI thread after the current call returns. This also
		// lets the call from offerNextCar in onCreate run after initView and setupViews have built
		// carGroup.
		getWindow().getDecorView().post(new Runnable() {

			@Override
			public void run() {
				carGroup.getChildAt(adjustIndex(carIndex, 1, 2)).findViewById(
						R.id.select_car_car_lock).setVisibility(View.GONE);
				refreshUnlockState();
				// Redraws the details for the current selection, so the buy and upgrade buttons
				// reflect the new ownership.
				onPageSelected(adjustIndex(GameState.carIndex, 1, 2));
			}
		});

		Report.reportProvider
				.setLevel(com.mimetia.nfc.f.GameState.getCarLevel());
	}

	private void back() {
		// keepMusic is set so the onPause that follows does not pause the music during the switch.
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		PlayerDataManager.keepMusic = true;
		finish();
	}

	private void initView() {
		setContentView(R.layout.select_car);
		// The pager opens on the current car, with an 80 dp right margin.
		carGroup = new CustomGroupViewCar(getApplicationContext(), null, 80,
				GameState.carIndex);
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.select_car_viewGroup);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		viewGroup.addView(carGroup, params);
		findViewById(R.id.streng_rl).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.money_bg)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.money_bg_big)).setVisibility(View.GONE);
	}

	private void payForCar(final int carIndex) {
		String productId = "";
		// Car indices 1, 2 and 3 map to product ids; any other index leaves productId empty and
		// still calls payByType with it.
		switch (carIndex) {
		case 1:
			productId = "Car_2";
			break;

		case 2:
			productId = "Car_3";
			break;
		case 3:
			productId = getCarProductId(carIndex - 3);
			break;
		}
		PayManager.getInstance().getHandler()
				.payByType(SelectCar.this, productId, new PayCallback() {

					@Override
					public void onPayResult(int eventId, String data) {
						// Only eventId 1 unlocks the car; other results are ignored here.
						if (eventId == 1) {
							unlockCar(carIndex);
							Toast.makeText(SelectCar.this, "Pay Success",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	private String getCarProductId(int carIndex) {
		return "Car_4";
	}

	/**
	 * 设置界面元素
	 */
	private void setupViews() {
		// Order matters: populateCarList needs carGroup from initView, setupDots counts the pages
		// it added, and onPageSelected needs dotViews from setupDots.
		showMoney();
		populateCarList();
		setupDots();
		onPageSelected(GameState.carIndex);
	}

	private void setupDots() {
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.llayout);
		// 获得自定义ViewGroup中的子View的个数，也即小圆点的个数
		dotCount = carGroup.getChildCount();

		dotViews = new ImageView[dotCount];
		// 遍历ViewGroup，将其中的所有子View也即小圆点控件放到数组中
		for (int i = 0; i < dotCount; i++) {
			// Takes the first dotCount children of the dot layout, so the layout must hold at
			// least that many ImageViews; the tag stores the page index that onClick scrolls to.
			dotViews[i] = (ImageView) dotLayout.getChildAt(i);
			dotViews[i].setEnabled(true);
			dotViews[i].setOnClickListener(this);
			dotViews[i].setTag(i);
		}

		// 设置选中当前页的小圆点
		currentDot = GameState.carIndex;
		// A disabled dot marks the selected one; the others stay enabled and clickable.
		dotViews[currentDot].setEnabled(false);

		// 为碎片翻页控件设置选中页面事件监听
		carGroup.setOnPageChangeListener(SelectCar.this);
	}

	/**
	 * 选中第IDX个小圆点
	 * 
	 * @param index
	 *            圆点索引
	 */
	private void selectDot(int index) {
		// Out-of-range or already-selected indices leave the dots unchanged.
		if (index < 0 || index > dotCount - 1)
			return;

		if (currentDot == index)
			return;

		dotViews[currentDot].setEnabled(true);
		dotViews[index].setEnabled(false);
		// 将记录设为当前选中项
		currentDot = index;
	}

	private void updateBars() {
		ViewGroup bar1 = (ViewGroup) findViewById(R.id.select_car_bar1);
		ViewGroup bar2 = (ViewGroup) findViewById(R.id.select_car_bar2);
		ViewGroup bar3 = (ViewGroup) findViewById(R.id.select_car_bar3);

		// All three stats come from the car at GameState.carIndex, which onPageSelected has just
		// set.
		buildProgressBar(bar1, PlayerDataManager.carList
				.get(GameState.carIndex).getMaxSpeed());
		buildProgressBar(bar2, PlayerDataManager.carList
				.get(GameState.carIndex).getAcceleration());
		buildProgressBar(bar3, PlayerDataManager.carList
				.get(GameState.carIndex).getControl());
	}

	private void setCurrentCar(int index) {
		// selectedIndex and GameState.carIndex end up equal; other methods read one or the other.
		selectedIndex = index;
		selectedIndex = adjustIndex(index, 1, 2);
		GameState.carIndex = selectedIndex;

	}

	private void populateCarList() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		for (int k = 0; k < PlayerDataManager.carList.size(); k++) {
			// One inflated page per car, in carList order, so page k shows car k.
			View view = inflater.inflate(R.layout.select_car_item, null);
			view.findViewById(R.id.select_car_car_img).setBackgroundResource(
					PlayerDataManager.carList.get(adjustIndex(k, 1, 2))
							.getImg());
			final int carId = PlayerDataManager.carList.get(
					adjustIndex(k, 1, 2)).getId();
			// Ownership here is checked by the car's id, not by its page index.
			if (RaceHelper.isCarOwned(carId))
				view.findViewById(R.id.select_car_car_lock).setVisibility(
						View.GONE);
			else
				view.findViewById(R.id.select_car_car_lock).setVisibility(
						View.VISIBLE);
			final int index = adjustIndex(k, 1, 2);
			view.findViewById(R.id.select_car_car_img).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping a locked car starts a purchase; tapping an owned one does
							// nothing. CustomGroupViewCar consumes the up event after a drag, so
							// swiping over the image does not reach this.
							if (!RaceHelper.isCarOwned(carId))
								tryEnterCar(index);
						}
					});
			carGroup.addView(view);
		}
	}

	private void updatePrice(int selectedIndex) {
		LinearLayout price = (LinearLayout) findViewById(R.id.select_car_price);
		// Price digits are shown as stored, in thousands of gold.
		int pr = PlayerDataManager.carList.get(selectedIndex).getPrice();
		RaceHelper.populateNumberImages(price, getApplicationContext(), pr, 2);
	}

	private void refreshUnlockState() {
		// Hides the lock on every page whose car id appears in GameState.cars; it only hides
		// locks, never shows them.
		for (int k = 0; k < PlayerDataManager.carList.size(); k++) {
			for (int h = 0; h < GameState.cars.size(); h++) {
				int carId = GameState.cars.get(h);
				if (PlayerDataManager.carList.get(k).getId() == carId) {
					View view = carGroup.getChildAt(adjustIndex(k, 1, 2));
					view.findViewById(R.id.select_car_car_lock).setVisibility(
							View.GONE);
				}
			}
		}
	}

	private void buyCar(int carIndex) {
		// Prices are stored in thousands, so a price of 5 needs 5000 gold.
		if (PlayerDataManager.carList.get(carIndex).getPrice() * 1000 <= GameState
				.getMoney()) {
			// Reports the purchase to TalkingData as the BuyCar event, with the index under
			// CarIdx.
			Map map = new HashMap();
			map.put("CarIdx", carIndex);
			TalkingDataGA.onEvent("BuyCar", map);
			unlockCar(carIndex);
			// unlockCar already saved before the gold was deducted; the save below is what stores
			// the lower balance.
			deductGold(carIndex);
			showMoney();
			PlayerDataManager.savePlayerData(SelectCar.this);
			SaveToast.show(this);
		}
	}

	private void showMoney() {
		LinearLayout money = (LinearLayout) findViewById(R.id.money);
		LinearLayout currentCase = (LinearLayout) findViewById(R.id.money2);
		// Switches from the money view to money2 and draws the balance into it as digit images.
		money.setVisibility(View.GONE);
		currentCase.setVisibility(View.VISIBLE);
		RaceHelper.populateNumberImages(currentCase, getApplicationContext(),
				GameState.getMoney(), 1);
	}

	private void tryEnterCar(final int carIndex) {
		// If hasEnoughMoney is false, a dialog or payment follows; otherwise the car is bought with
		// gold.
		if (!RaceHelper.hasEnoughMoney(carIndex)) {
			// With reporting enabled, cars 1 to 3 lead to a store dialog instead of a direct
			// payment.
			if (ReportSettings.reportEnabled
					&& (carIndex == 1 || carIndex == 2 || carIndex == 3)) {
				showConfirmDialog("Not Enough Gold, Go To Shop?");
			} else {
				payForCar(carIndex);
			}
		} else {
			buyCar(carIndex);
		}
	}

	private void hideDiscountViews() {
		findViewById(R.id.select_car_zhekou).setVisibility(View.GONE);
		findViewById(R.id.select_car_ts).setVisibility(View.GONE);
	}

	private void updateDots(int index) {
		int totalDots = PlayerDataManager.carList.size();
		// The range is checked against the car count, not the dot count.
		if (index < 0 || index > totalDots - 1)
			return;

		if (currentDot == index)
			return;
		boolean found = false;
		for (int i = 0; i < dotViews.length; i++) {
			// If a dot already carries this index it becomes the selected one, and every other dot
			// is enabled.
			if ((Integer) dotViews[i].getTag() == index) {
				dotViews[i].setEnabled(false);
				found = true;
			} else {
				dotViews[i].setEnabled(true);
			}
		}
		// No dot shows the index, so the dot window shifts. Moving right puts the index on the
		// last dot, clamped to the car count: 4 cars, 3 dots tagged 0-2 and index 3 give start =
		// max(0, min(1, 1)) = 1, so tags become 1-3. Moving left puts the index on the first dot.
		if (!found) {
			int start = index;
			if (index > (Integer) dotViews[0].getTag()) {
				start = Math.max(
						0,
						Math.min(totalDots - dotViews.length, index
								- dotViews.length + 1));
			}
			for (int i = 0; i < dotViews.length; i++) {
				// Shifted dots show car images instead of the plain dot background.
				dotViews[i].setBackgroundResource(carImageRes(start + i));
				dotViews[i].setTag(start + i);
				if (index == (Integer) (dotViews[i].getTag())) {
					dotViews[i].setEnabled(false);
				} else {
					dotViews[i].setEnabled(true);
				}
			}

		}
		// 将记录设为当前选中项
		currentDot = index;
	}

	private int carImageRes(int index) {
		int l[] = {R.drawable.car1, R.drawable.car2, R.drawable.car3,
				R.drawable.car4 };
		// Only indices 0 to 3 exist; any other throws ArrayIndexOutOfBoundsException.
		return l[index];
	}

	private void updateNextButton() {
		// Owned cars show the next arrow; locked ones show the buy image, and next() then starts a
		// purchase.
		if (RaceHelper.isCarOwned(GameState.carIndex))
			findViewById(R.id.next).setBackgroundResource(
					R.drawable.selecter_page_next);
		else
			findViewById(R.id.next).setBackgroundResource(
					R.drawable.selecter_buy);
	}

	private void updateNameImage() {
		switch (GameState.carIndex) {
		case 0: {
			findViewById(R.id.select_car_name2).setBackgroundResource(
					R.drawable.select_car_car1_name);
			break;
		}
		case 1: {
			findViewById(R.id.select_car_name2).setBackgroundResource(
					R.drawable.select_car_car2_name);
			break;
		}
		case 2: {
			findViewById(R.id.select_car_name2).setBackgroundResource(
					R.drawable.select_car_car3_name);
			break;
		}
		case 3: {
			findViewById(R.id.select_car_name2).setBackgroundResource(
					R.drawable.select_car_car4_name);
			break;
		}
		default: {
			// Only four car names exist; any other index stops here with this exception.
			throw new RuntimeException("车的索引错误！");
		}
		}
	}

	private void updateStrengButton() {
		ImageView streng = (ImageView) findViewById(R.id.select_car_streng);
		ImageView view = (ImageView) findViewById(R.id.select_streng_light);
		// Unowned: the upgrade button and its light are hidden. Owned but not upgraded: the button
		// is enabled and the light fades in from transparent every second indefinitely, and the
		// early return keeps the light visible. Upgraded: the upgraded image is shown, not
		// clickable, and the light is stopped and hidden.
		if (!RaceHelper.isCarOwned(GameState.carIndex)) {
			streng.setVisibility(View.GONE);
		} else {

			if (!RaceHelper.isCarUpgraded(GameState.carIndex)) {
				streng.setClickable(true);
				
				Animation animation = new AlphaAnimation(0, 1);
				animation.setDuration(1000);
				animation.setRepeatCount(Animation.INFINITE);
				animation.setRepeatMode(Animation.RESTART);
				streng.setBackgroundResource(R.drawable.selecter_car_streng);
				streng.setEnabled(true);
				streng.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				view.startAnimation(animation);
				return;
			}else{
				streng.setBackgroundResource(R.drawable.select_car_strenged);
				streng.setClickable(false);
				streng.setVisibility(View.VISIBLE);
				view.clearAnimation();
			}
		}
		view.setVisibility(View.GONE);
	}

	private void updateArrows() {
		// 隐藏左箭头
		if (selectedIndex == 0) {
			findViewById(R.id.select_car_left).setVisibility(View.INVISIBLE);
			// 隐藏右箭头
		} else if (selectedIndex == PlayerDataManager.carList.size() - 1) {

			findViewById(R.id.select_car_left).setVisibility(View.VISIBLE);
			findViewById(R.id.select_car_right).setVisibility(View.INVISIBLE);
			return;
		} else {
			findViewById(R.id.select_car_left).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.select_car_right).setVisibility(View.VISIBLE);
	}

	private void goToStore() {
		PlayerDataManager.keepMusic = true;
		// This activity is not finished, so leaving the store comes back here.
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	private void deductGold(int carIndex) {
		int price = PlayerDataManager.carList.get(carIndex).getPrice() * 1000;
		GameState.setMoney(GameState.getMoney() - price);
	}

	@Override
	public void onPageSelected(int index) {
		// Plays the page sound on every call, including those from arrows and unlocks.
		SoundPlayer.getInstance().playOnce(R.raw.scroller_2d);
		// setCurrentCar must run first; every update below reads GameState.carIndex or
		// selectedIndex.
		setCurrentCar(index);
		updateStrengButton();
		updatePrice(GameState.carIndex);
		updateArrows();
		selectDot(index);
		updateBars();
		updateNameImage();
		updateNextButton();
	}

	/**
	 * 按下返回键
	 */
	@Override
	public void back(View view) {
		back();
	}

	/**
	 * 车辆界面左箭头点击事件<br>
	 * 已在最左侧时无点击事件
	 * 
	 * @param view
	 *            箭头控件
	 */
	public void clickLeft(View view) {
		// Refreshes the details and dots directly, then animates the pager; scrollToPage also
		// notifies this activity through the listener when the page moves.
		if (selectedIndex > 0) {

			selectedIndex = adjustIndex(selectedIndex, 1, 2);
			selectedIndex--;
			selectedIndex = adjustIndex(selectedIndex, 1, 2);
			onPageSelected(selectedIndex);
			updateDots(selectedIndex);
			carGroup.scrollToPage(selectedIndex);
		}

	}

	/**
	 * 车辆界面右箭头点击事件<br>
	 * 已在最右侧时无点击事件
	 * 
	 * @param view
	 *            箭头控件
	 */
	public void clickRight(View view) {
		// Stops at the last car; otherwise it takes the same steps as clickLeft, one page to the
		// right.
		if (!(selectedIndex < PlayerDataManager.carList.size() - 1)) {

			return;
		} else {
			selectedIndex = adjustIndex(selectedIndex, 1, 2);
			selectedIndex++;
			selectedIndex = adjustIndex(selectedIndex, 1, 2);
			onPageSelected(selectedIndex);
			updateDots(selectedIndex);
			carGroup.scrollToPage(selectedIndex);
		}
	}

	/**
	 * 进入下一个页面
	 */
	@Override
	public void next(View v) {
		// Disabled while this runs so a double tap cannot start two actions; enabled again at the
		// end in every case.
		v.setEnabled(false);
		// An upgraded car is also unlocked in CarInfoTable before continuing.
		if (RaceHelper.isCarUpgraded(selectedIndex))
			CarInfoTable.unlock(selectedIndex);
		boolean selected = false;
		// If the selected index is in GameState.cars, the player goes on to map selection and this
		// screen is finished.
		for (int i = 0; i < GameState.cars.size(); i++) {
			if (GameState.cars.get(i) == selectedIndex) {
				startActivity(new Intent(getApplicationContext(),
						SelectMap.class));
				PlayerDataManager.keepMusic = true;
				finish();
				selected = true;
			}
		}
		if (!selected) {
			// Not owned: a purchase for the current car starts instead of leaving.
			tryEnterCar(GameState.carIndex);
			v.setEnabled(true);
		}
		v.setEnabled(true);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		// 获取被点击的圆点的位置
		int position = (Integer) v.getTag();
		// 切换圆点
		selectDot(position);
		carGroup.scrollToPage(position);
	}

	/**
	 * 创建时生命周期函数<br>
	 * 初始化界面视图<br>
	 * 加载车辆信息<br>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameState.carIndex = adjustIndex(GameState.carIndex, 1, 2);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Runs before initView so that a changed GameState.carIndex becomes the pager's first
		// page.
		offerNextCar();
		initView();
		// Car data must be loaded before setupViews, which reads carList for the pages, bars and
		// price.
		PlayerDataManager.loadCarXml(getApplicationContext());
		setupViews();
		hideDiscountViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (carGroup != null) {
			// Drops the pages and references so the views are not held after the activity ends.
			carGroup.removeAllViews();
			carGroup = null;
		}
		dotViews = null;
	}

	@Override
	protected void onPause() {
		// keepMusic is set before in-app navigation so that leaving this screen keeps the music
		// playing. It is cleared on every pause.
		if (!PlayerDataManager.keepMusic)
			MusicPlayer.getInstance().pause();
		PlayerDataManager.keepMusic = false;
		// The timer stops on pause and restarts in onResume, after the screen is registered there.
		com.mimetia.nfc.f.GameState.stopTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.mimetia.nfc.f.GameState.setScreenFromActivity(this);
		com.mimetia.nfc.f.GameState.startTimer();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Regaining focus resumes the music if it is not playing and clears keepMusic, so a
			// later pause without navigation pauses the music again.
			if(!MusicPlayer.getInstance().isPlaying())
			MusicPlayer.getInstance().resume();
			PlayerDataManager.keepMusic = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void store(View v) {
		goToStore();

	}
	public void streng(View v){
        Intent intent=new Intent(getApplicationContext(), CarStreng.class);
        // The upgrade screen receives the selected car as "index"; this screen is finished, not
        // kept behind it.
        intent.putExtra("index", selectedIndex);
        startActivity(intent);
        finish();
	}

	public void zheKou(View v) {
		// Starts a purchase for the current car, the same path as tapping a locked car.
		tryEnterCar(GameState.carIndex);
	}

}
