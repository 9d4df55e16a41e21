/*
 * Builds and drives the in-race overlay: it inflates one layout, wires the three item buttons, the
 * control-mode toggle and the pause button, and offers update methods that redraw the current and
 * total counts, ranking, speed and time from the values passed in. Item counts live in GameState.
 * A click spends one item when its count is positive: the count is lowered, redrawn, sent to the
 * game through GameMessages, saved and reported. Otherwise the click asks PayManager for a
 * purchase. Item ids 1, 2 and 3 mean speed-up, missile and mine throughout. Views are changed
 * directly, so calls belong on the UI thread, and refreshLater gets there through View.post.
 */
package com.mimetia.nfc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.h.GameMessages;
import com.mimetia.nfc.pay.PayCallback;
import com.mimetia.nfc.pay.PayManager;
import com.mimetia.nfc.thridparty.report.Report;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.util.ThreadUtils;

public class GameHud {

	private Activity activity;
	/**
	 * Inflated once in initView and handed out by getView; every lookup goes through it, so
	 * initView must run before any other method, which the constructor ensures.
	 */
	private View rootView;

	private View speedUpItem;
	private View missileItem;
	private View mineItem;
	private View pauseButton;
	private View gravityButton;
	
	public GameHud(Activity activity) {
		super();
		this.activity = activity;
		initView();
	}

	public void initView() {
		//inflate布局
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the caller must attach getView() to its own view
		// hierarchy.
		rootView = inflater.inflate(R.layout.game_view_2d_normal, null);
		//初始化道具按钮
		initItemButtons();
		//初始化重力加速度按钮
		initGravityButton();
		//初始化暂停按钮
		initPauseButton();
	}

	/**
	 * Binds itme_1, itme_2 and itme_3 to items 1, 2 and 3 and draws their starting counts.
	 */
	private void initItemButtons() {
		speedUpItem = rootView.findViewById(R.id.itme_1);
		missileItem = rootView.findViewById(R.id.itme_2);
		mineItem = rootView.findViewById(R.id.itme_3);
		//加速道具
		speedUpItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSpeedUpClick();
			}
		});
		//导弹道具
		missileItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMissileClick();
			}
		});
		//地雷道具
		mineItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMineClick();
			}
		});
		//刷新所有道具个数
		refreshPropView(0);
	}

	private void initGravityButton() {
		gravityButton = rootView.findViewById(R.id.game_gravity);
		// operationMode 0 is tilt control and 1 is touch control, as the toasts below show, and
		// the icon starts out matching the stored mode.
		gravityButton.setBackgroundResource(GameState.operationMode == 0 ? R.drawable.game_gravity : R.drawable.game_touch);
		gravityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重力加速度按钮点击之后切换图片
				if (GameState.operationMode == 0) {
					gravityButton.setBackgroundResource(R.drawable.game_touch);
					Toast.makeText(activity, "Touch Sides Of The Screen To Control Car",Toast.LENGTH_SHORT).show();
					GameState.operationMode = 1;
					GameMessages.sendControlMode(GameState.operationMode);
					GameState.operationMode = 1;
				} else {
					gravityButton.setBackgroundResource(R.drawable.game_gravity);
					Toast.makeText(activity, "Tilt Phone To Control Car", Toast.LENGTH_SHORT).show();
					GameState.operationMode = 0;
					GameMessages.sendControlMode(GameState.operationMode);
					GameState.operationMode = 0;
				}
				// Saves after either branch so the newly chosen mode is written through
				// PlayerDataManager.
				PlayerDataManager.savePlayerData(activity);
			}
		});
	}

	private void initPauseButton() {
		pauseButton = rootView.findViewById(R.id.game_pause);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The HUD only sends the pause request and leaves its own buttons as they are.
				GameMessages.sendPause();
			}
		});
	}
	
	/**
	 * Redraws the count digits and the lit or unlit icon for one item; 0 recurses over ids 1, 2
	 * and 3, and any other id throws. Example: a speed-up count of 0 shows game_prop1_light_no and
	 * hides game_prop1_light, while a count of 3 draws the digit 3 and swaps the two icons.
	 */
	private void refreshPropView(int propId){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = -5;
		
		int layoutId;
		int lightId;
		int no_lightId;
		switch(propId){
			case 0:
				refreshPropView(1);
				refreshPropView(2);
				refreshPropView(3);
				return;
			case 1:
				layoutId = R.id.game_prop1_layout_num;
				no_lightId = R.id.game_prop1_light_no;
				lightId = R.id.game_prop1_light;
				ViewGroup numGroup = (ViewGroup) rootView.findViewById(layoutId);
				numGroup.removeAllViews();
				int speedUpCount = GameState.getItemSpeedUp();
				RaceHelper.populateNumberImages(numGroup, activity, speedUpCount, 0);
				if (speedUpCount == 0) {
					rootView.findViewById(lightId).setVisibility(View.INVISIBLE);
					rootView.findViewById(no_lightId).setVisibility(View.VISIBLE);
				} else {
					rootView.findViewById(lightId).setVisibility(View.VISIBLE);
					rootView.findViewById(no_lightId).setVisibility(View.INVISIBLE);
				}
				break;
			case 2:
				layoutId = R.id.game_prop2_layout_num;
				no_lightId = R.id.game_prop2_light_no;
				lightId = R.id.game_prop2_light;
				ViewGroup numGroup2 = (ViewGroup) rootView.findViewById(layoutId);
				int missileCount = GameState.getItemMissile();
				RaceHelper.populateNumberImages(numGroup2, activity, missileCount, 0);
				if (missileCount == 0) {
					rootView.findViewById(lightId).setVisibility(View.INVISIBLE);
					rootView.findViewById(no_lightId).setVisibility(View.VISIBLE);
				} else {
					rootView.findViewById(lightId).setVisibility(View.VISIBLE);
					rootView.findViewById(no_lightId).setVisibility(View.INVISIBLE);
				}
				break;
			case 3:
				layoutId = R.id.game_prop3_layout_num;
				no_lightId = R.id.game_prop3_light_no;
				lightId = R.id.game_prop3_light;
				ViewGroup numGroup3 = (ViewGroup) rootView.findViewById(layoutId);
				int mineCount = GameState.getItemMine();
				RaceHelper.populateNumberImages(numGroup3, activity, mineCount, 0);
				if (mineCount == 0) {
					rootView.findViewById(lightId).setVisibility(View.INVISIBLE);
					rootView.findViewById(no_lightId).setVisibility(View.VISIBLE);
				} else {
					rootView.findViewById(lightId).setVisibility(View.VISIBLE);
					rootView.findViewById(no_lightId).setVisibility(View.INVISIBLE);
				}
				break;
			default:
				throw new RuntimeException("道具id错误");
		}
		
		
	}
	
	/**
	 * Matches the names that getItemName produces; any other name leaves the background unchanged.
	 */
	private void setItemIcon(ImageView imageView, String itemName){
		if(itemName.equals("SpeedUp")){
			imageView.setBackgroundResource(R.drawable.item_add_speed);
		}else if(itemName.equals("Missile")){
			imageView.setBackgroundResource(R.drawable.item_missile);
		}else if(itemName.equals("Mine")){
			imageView.setBackgroundResource(R.drawable.item_mine);
		}
	}
	
	private Dialog dialog;
	/**
	 * Starts a purchase only when no dialog is showing, so a tap made while one is open does
	 * nothing.
	 */
	private void buyIfNeeded(final int itemId) {
		if(dialog!=null && dialog.isShowing()){
		}else{
			purchaseItem(itemId);
		}
	}
	
	/**
	 * Maps item ids to the product names passed to payDefault, using the same mapping as
	 * getItemName.
	 */
	private String getPurchaseName(final int itemId){
		switch (itemId) {
		case 1:
			return "SpeedUp";
		case 2:
			return "Missile";
		case 3:
			return "Mine";
		default:
			throw new RuntimeException("错误的购买道具类型：" + itemId);
		}
	}
	
	/**
	 * Order matters: the count is lowered before refreshPropView reads it back, so the display
	 * shows the new value. For example, 1 becomes 0 and the icon switches to unlit, and the next
	 * click then takes the purchase path.
	 */
	private void useItem(final int itemId) {
		addPropCount(itemId, -1);
		refreshPropView(itemId);
		GameMessages.useItem(getItemName(itemId), null);
		PlayerDataManager.savePlayerData(activity);
		Report.toolReporter.sendToolUsage(getItemName(itemId), 1);
	}
	
	private String getItemName(int itemId){
		switch (itemId) {
		case 1:
			return "SpeedUp";
		case 2:
			return "Missile";
		case 3:
			return "Mine";
		default:
			throw new RuntimeException("错误的道具类型：" + itemId);
		}
	}
	
	/**
	 * Adds addCount to the stored count through GameState's getter and setter, with a negative
	 * value for spending; ids outside 1 to 3 throw.
	 */
	private void addPropCount(int propId, int addCount) {
		switch (propId) {
		case 1:
			GameState.setItemSpeedUp(GameState.getItemSpeedUp() + addCount);
			break;
		case 2:
			GameState.setItemMissile(GameState.getItemMissile() + addCount);
			break;
		case 3:
			GameState.setItemMine(GameState.getItemMine() + addCount);
			break;
		default:
			throw new RuntimeException("错误的道具类型：" + propId);
		}
	}
	
	/**
	 * Same pattern in all three handlers: a positive count spends one item, and zero or less goes
	 * to buying.
	 */
	protected void onSpeedUpClick() {
		if (GameState.getItemSpeedUp() > 0) {
			useItem(1);
		} else {
			buyIfNeeded(1);
		}
	}

	protected void onMissileClick() {
		if (GameState.getItemMissile() > 0) {
			useItem(2);
		} else {
			buyIfNeeded(2);
		}
	}

	protected void onMineClick() {
		if (GameState.getItemMine() > 0) {
			useItem(3);
		} else {
			buyIfNeeded(3);
		}
	}

	/**
	 * Only resultCode 1 redraws the item and shows a toast; any other result is ignored without
	 * feedback.
	 */
	protected void purchaseItem(final int itemId){
		String name = getPurchaseName(itemId);
		PayManager.getInstance().getHandler().payDefault(activity, name, new PayCallback() {
			@Override
			public void onPayResult(int resultCode, String resultInfo) {
				if(resultCode == 1){
					refreshPropView(itemId);
					Toast.makeText(activity, "Buy Item Success", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	/**
	 * Set by showFreeItem and cleared by its click handler or by hideFreeItem, so only one
	 * free-item offer is shown at a time.
	 */
	private boolean freeItemShowing = false;
	
	public void updateCurrent(int current) {
		// current and total are each drawn as one image chosen by RaceHelper.getNumber25Res, while
		// ranking uses getNumber72Res.
		rootView.findViewById(R.id.game_current_group).setBackgroundResource(RaceHelper.getNumber25Res(current));
	}

	public void updateRanking(int ranking) {
		rootView.findViewById(R.id.game_current_ranking).setBackgroundResource(RaceHelper.getNumber72Res(ranking));
	}

	public void updateTotal(int total) {
		rootView.findViewById(R.id.game_total_group).setBackgroundResource(RaceHelper.getNumber25Res(total));
	}

	public void updateSpeed(int speed) {
		ViewGroup speedArea = (ViewGroup) rootView.findViewById(R.id.game_speed);
		// The raw speed is scaled by a quarter and truncated before display, e.g. 203 becomes 50.
		int speedDisplay = (int)(speed * 0.25);
		RaceHelper.populateNumberImages(speedArea, activity, speedDisplay, 3);
	}

	public void updateTime(long time) {
		View min10 = rootView.findViewById(R.id.game_time_minTen);
		View min1 = rootView.findViewById(R.id.game_time_minOne);
		View sec10 = rootView.findViewById(R.id.game_time_secTen);
		View sec1 = rootView.findViewById(R.id.game_time_secOne);
		View msec10 = rootView.findViewById(R.id.game_time_msecTen);
		View msec1 = rootView.findViewById(R.id.game_time_msecOne);		
		// The whole time value goes to RaceHelper, which fills the two minute, two second and two
		// msec digit views.
		RaceHelper.bindTimeDigits6(min10, min1, sec10, sec1, msec10, msec1, time, 0);
	}

	public void refreshLater(final Activity activity){
		//500毫秒后在主线程刷新加速道具个数
		new Thread(new Runnable(){
			@Override
			public void run() {
				ThreadUtils.sleep(500L);
				if (rootView != null) {
					rootView.post(new Runnable() {
						@Override
						public void run() {
							refreshPropView(1);
						}
					});
				}
			}
		}).start();;
		
	}
	
	public void showFreeItem(final String itemName) {
		// A second offer while one is already visible is dropped.
		if (freeItemShowing) {
			return;
		}
		freeItemShowing = true;
		final View freeItem = (View) rootView.findViewById(R.id.game_random);
		final ImageView freeItemImage = (ImageView) rootView.findViewById(R.id.game_free_porp);
		freeItem.setVisibility(View.VISIBLE);
		setItemIcon(freeItemImage, itemName);
		// In guide mode the guide steps are told the free item has appeared.
		if(GameState.guide){
			GuideSteps.getInstance().onFreeItemShown();
		}
		freeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Using the free item leaves the stored counts alone: it sends the name to the
				// game, hides the offer and the guide hand, and clears the flag so a new offer can
				// appear.
				GameMessages.useItem(itemName, null);
				freeItem.setVisibility(View.GONE);
				ImageView handImageView=(ImageView)rootView.findViewById(R.id.guide_hand);
				if(handImageView.getVisibility()!=View.GONE){
					handImageView.setVisibility(View.GONE);
				}
				freeItemShowing = false;
			}
		});
	}
	
	public View getView() {
		return rootView;
	}

	/**
	 * Disables all five controls at once; enableButtons below is its mirror.
	 */
	public void disableButtons() {
		speedUpItem.setEnabled(false);
		missileItem.setEnabled(false);
		mineItem.setEnabled(false);
		pauseButton.setEnabled(false);
		gravityButton.setEnabled(false);
	}

	public void enableButtons() {
		speedUpItem.setEnabled(true);
		missileItem.setEnabled(true);
		mineItem.setEnabled(true);
		pauseButton.setEnabled(true);
		gravityButton.setEnabled(true);
	}

	public void hideFreeItem() {
		freeItemShowing = false;
		// Clears the flag as well as hiding the view, otherwise every later showFreeItem call
		// would return early.
		rootView.findViewById(R.id.game_random).setVisibility(View.GONE);;
	}

	public void hideHitEffects() {
		//停止动画
		rootView.findViewById(R.id.missile_hit).clearAnimation();
		rootView.findViewById(R.id.mine_hit).clearAnimation();
		//隐藏
		rootView.findViewById(R.id.missile_hit).setVisibility(View.GONE);
		rootView.findViewById(R.id.mine_hit).setVisibility(View.GONE);
	}
}
