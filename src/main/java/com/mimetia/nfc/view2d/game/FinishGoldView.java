/*
 * Builds the finish panel shown after a gold race and credits the player's reward. The constructor
 * inflates the layout, then stores the multiplied gold amount in the slot for the current map,
 * then credits the increase over the previous record to the player's money. Each of these steps
 * saves player data through PlayerDataManager. The two buttons only post message codes to the
 * shared GameContext handler, which decides what happens next.
 */
package com.mimetia.nfc.view2d.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.play.goldrace.GoldRace;
import com.mimetia.nfc.thridparty.report.Report;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.util.GameContext;

/**
 * Gold-race finish panel. Constructor order matters: inflateLayout multiplies goldNum by
 * GoldRace.rewardMultiplier, so the stored slot value and the credited reward both use the multiplied
 * amount.
 */
public class FinishGoldView {

	private Activity activity;
	private View view;
	private long goldNum;

	public FinishGoldView(Activity activity, long goldNum,
			long lastRecordNum) {
		this.activity = activity;
		this.goldNum = goldNum;
		inflateLayout();
		saveGoldToSlot();
		applyGoldRecord(lastRecordNum);
	}

	/**
	 * Only the gain over the previous record is credited. For example, goldNum 300 and
	 * lastRecordNum 200 add 100 to GameState money. An equal value credits nothing, and a lower
	 * value throws. The amount is reported before either check runs.
	 */
	private void applyGoldRecord(long lastRecordNum) {
		Report.valueReporter.recordValue(this.goldNum, "黄金赛奖励");
		if (lastRecordNum == this.goldNum) {
			return;
		}
		if (this.goldNum <= lastRecordNum) {
			throw new RuntimeException("gold num is error! LastRecordNum = "
					+ lastRecordNum + ",  mGoldNum =" + goldNum);
		}
		// The difference is narrowed to int before it is added to the int money value.
		int money = (int) (this.goldNum - lastRecordNum);
		money += GameState.getMoney();
		GameState.setMoney(money);
		PlayerDataManager.savePlayerData(activity);
	}

	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(R.layout.finish_gold, null);
		setupGoldNumView();
		bindButtons();
		setupMultiplierView();
	}

	private void bindButtons() {
		this.view.findViewById(R.id.gold_finish_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 3500 is handled by whatever owns GameContext.handler; this panel does no
						// navigation itself.
						GameContext.handler.sendEmptyMessage(3500);
					}
				});
		this.view.findViewById(R.id.gold_finish_next).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("msg", "this is FinishGold next button!");
						// The guide steps are reset before the next race is requested, so the
						// guide sequence starts over.
						GuideSteps.getInstance().reset();
						GameContext.handler.sendEmptyMessage(3503);
					}
				});
	}

	private void saveGoldToSlot() {
		// Only map indexes 50, 51 and 52 have a slot. Any other index throws before anything is
		// saved.
		switch (GameState.mapIndex) {
		case 50:
			GameState.lastGetGoldRack50 = goldNum;
			break;
		case 51:
			GameState.lastGetGoldRack51 = goldNum;
			break;
		case 52:
			GameState.lastGetGoldRack52 = goldNum;
			break;
		default:
			throw new RuntimeException("id error==" + GameState.mapIndex);
		}
		PlayerDataManager.savePlayerData(activity);
	}

	private void setupMultiplierView() {
		ViewGroup multview = (ViewGroup) this.view
				.findViewById(R.id.gold_beishu);
		// A multiplier of 1 hides both the "x" label and the digit group. The digits are still
		// populated below, so turning them visible later shows the right value.
		if (GoldRace.rewardMultiplier == 1) {
			this.view.findViewById(R.id.finish_gold_x_text).setVisibility(
					View.GONE);
			multview.setVisibility(View.GONE);
		} else {
			this.view.findViewById(R.id.finish_gold_x_text).setVisibility(
					View.VISIBLE);
			multview.setVisibility(View.VISIBLE);
		}
		RaceHelper.populateNumberImages(multview, this.activity, GoldRace.rewardMultiplier,
				51);
	}

	private void setupGoldNumView() {
		ViewGroup goldRackNumShow = (ViewGroup) this.view
				.findViewById(R.id.gold_finish_gold_num);
		// The amount is multiplied in place. For example, 120 gold with a multiplier of 3 becomes
		// 360, and that value is drawn here and used by the later slot and credit steps.
		goldNum = goldNum * GoldRace.rewardMultiplier;
		RaceHelper.populateNumberImages(goldRackNumShow, this.activity,
				goldNum, 50);
	}

	public View getView() {
		return view;
	}
}
