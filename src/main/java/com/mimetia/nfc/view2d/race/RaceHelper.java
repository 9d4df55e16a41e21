/*
 * Static helpers for a race game's screens and saved progress. They work on shared static state:
 * GameState.maps holds records as string-keyed HashMaps with "id", "time" and "ranking";
 * GameState.cars and GameState.strengths hold car indices; PlayerDataManager.mapList and carList
 * hold stage and car definitions. Digit lookups turn 0-9 into drawable ids, and the time and
 * number binders use them to draw mm:ss, mm:ss plus hundredths, or whole numbers as image rows.
 * Stage logic converts gallery indices to stage ids, reads record times and rankings, and decides
 * when the special stages (id 50 and above) unlock. addMissingRecord and syncMissingRecords append
 * default records that later lookups depend on.
 */
package com.mimetia.nfc.view2d.race;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.screen.ScreenInfo;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.belletra.f3d.debug.Logger;
import com.belletra.gui.ImageView2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RaceHelper {
	
	public static int savedCarIndex = -1;
	
	/**
	 * When true, isStageUnlocked returns true for any id, and getRecordTime returns 0 for special
	 * stages, which getStageStatus then reports as 0.
	 */
	private static boolean unlockAll = false;
	
	
	/**
	 * Buckets ScreenInfo.screenWidth into three tiers. For example, 1280 gives 1040, while 800 and
	 * exactly 640 give 640, because the second test is checked first. Widths below 640 give 480,
	 * so the first three branches cover every int width.
	 */
	public static int getScreenWidthTier() {
		if (ScreenInfo.screenWidth >= 1040)
			return 1040;
		else if (ScreenInfo.screenWidth < 1040 && ScreenInfo.screenWidth >= 640)
			return 640;
		else if (ScreenInfo.screenWidth <= 640)
			return 480;
		else
			return 640;
	}
	
	
	

	/**
	 * Ranks 1-3 give their gold prizes. Another rank gives 0, and an id not in
	 * mapList gives -1.
	 */
	public static int getRankPrize(int mapId, int rank) {
		// Linear search: the first mapList entry with a matching id decides the result, and later
		// duplicates are ignored.
		for (int i = 0; i < PlayerDataManager.mapList.size(); i++) {
			if (mapId == PlayerDataManager.mapList.get(i).getId()) {

				switch (rank) {
				case 1:
					return PlayerDataManager.mapList.get(i).getOne();
				case 2:
					return PlayerDataManager.mapList.get(i).getTwo();
				case 3:
					return PlayerDataManager.mapList.get(i).getThree();
				default:
					return 0;
				}
			}
		}
		return -1;

	}

	/**
	 * Writes the time into the first maps record whose "id" value parses to id. If no record
	 * matches, nothing is stored, so a record has to exist already for the time to be kept. Every
	 * record's "id" must parse as an int, or parseInt throws.
	 */
	public static void setRecordTime(int id, long time) {
		for (int i = 0; i < GameState.maps.size(); i++) {
			if (id == Integer.parseInt(GameState.maps.get(i).get("id")
					.toString())) {
				GameState.maps.get(i).put("time", time);
				break;
			}
		}
	}

	/**
	 * Draws a millisecond duration as mm:ss on four views, with imgIndex picking the image set: 0
	 * num_25_px, 1 finish, 2 yellow, 3 num_35_px, 4 num_72_px. Any other index throws. For
	 * example, 125400 ms becomes 125 s, which is 2 min 5 s, so the views show 0, 2, 0, 5. The
	 * sub-second part is dropped, and 100 or more minutes give a tens digit above 9, which looks
	 * up as -1.
	 */
	public static void bindTimeDigits4(View view1, View view2, View view3,
			View view4, long timeLong, int imgIndex) {
		int time = (int) (timeLong / 1000);
		switch (imgIndex) {
		case 0:
			int m = time / 60;
			view1.setBackgroundResource(getNumber25Res(m / 10));
			view2.setBackgroundResource(getNumber25Res(m % 10));
			int n = time % 60;
			view3.setBackgroundResource(getNumber25Res(n / 10));
			view4.setBackgroundResource(getNumber25Res(n % 10));
			break;
		case 1:
			int mm = time / 60;
			view1.setBackgroundResource(getFinishNumberRes(mm / 10));
			view2.setBackgroundResource(getFinishNumberRes(mm % 10));
			int nn = time % 60;
			view3.setBackgroundResource(getFinishNumberRes(nn / 10));
			view4.setBackgroundResource(getFinishNumberRes(nn % 10));
			break;

		case 2:
			int mmm = time / 60;
			view1.setBackgroundResource(getYellowNumberRes(mmm / 10));
			view2.setBackgroundResource(getYellowNumberRes(mmm % 10));
			int nnn = time % 60;
			view3.setBackgroundResource(getYellowNumberRes(nnn / 10));
			view4.setBackgroundResource(getYellowNumberRes(nnn % 10));
			break;
		case 3:
			int mm1 = time / 60;
			view1.setBackgroundResource(getNumber35Res(mm1 / 10));
			view2.setBackgroundResource(getNumber35Res(mm1 % 10));
			int nn1 = time % 60;
			view3.setBackgroundResource(getNumber35Res(nn1 / 10));
			view4.setBackgroundResource(getNumber35Res(nn1 % 10));
			break;
		case 4:
			int m4 = time / 60;
			view1.setBackgroundResource(getNumber72Res(m4 / 10));
			view2.setBackgroundResource(getNumber72Res(m4 % 10));
			int n4 = time % 60;
			view3.setBackgroundResource(getNumber72Res(n4 / 10));
			view4.setBackgroundResource(getNumber72Res(n4 % 10));
			break;
		default:

			throw new RuntimeException("imgIndex error ===" + imgIndex);
		}
	}

	// 时间 ： 00:00:00
	public static void bindTimeDigits6(View view1, View view2, View view3,
			View view4, View view5, View view6, long timeLong, int imgIndex) {
		// Same layout as bindTimeDigits4, plus two views for hundredths taken from the millisecond
		// remainder divided by 10. For example, 125437 ms shows 02, 05 and 43, since 437 / 10 =
		// 43.
		int time = (int) (timeLong / 1000);

		switch (imgIndex) {
		case 0:
			int m = time / 60;
			view1.setBackgroundResource(getNumber25Res(m / 10));
			view2.setBackgroundResource(getNumber25Res(m % 10));
			int n = time % 60;
			view3.setBackgroundResource(getNumber25Res(n / 10));
			view4.setBackgroundResource(getNumber25Res(n % 10));
			int more = (int) (timeLong % 1000);
			more /= 10;
			view5.setBackgroundResource(getNumber25Res(more / 10));
			view6.setBackgroundResource(getNumber25Res(more % 10));
			break;
		case 1:
			int mm = time / 60;
			view1.setBackgroundResource(getFinishNumberRes(mm / 10));
			view2.setBackgroundResource(getFinishNumberRes(mm % 10));
			int nn = time % 60;
			view3.setBackgroundResource(getFinishNumberRes(nn / 10));
			view4.setBackgroundResource(getFinishNumberRes(nn % 10));
			int more2 = (int) (timeLong % 1000);
			more2 /= 10;
			view5.setBackgroundResource(getFinishNumberRes(more2 / 10));
			view6.setBackgroundResource(getFinishNumberRes(more2 % 10));
			break;

		case 2:
			int mmm = time / 60;
			view1.setBackgroundResource(getYellowNumberRes(mmm / 10));
			view2.setBackgroundResource(getYellowNumberRes(mmm % 10));
			int nnn = time % 60;
			view3.setBackgroundResource(getYellowNumberRes(nnn / 10));
			view4.setBackgroundResource(getYellowNumberRes(nnn % 10));
			int more3 = (int) (timeLong % 1000);
			more3 /= 10;

			view5.setBackgroundResource(getYellowNumberRes(more3 / 10));
			view6.setBackgroundResource(getYellowNumberRes(more3 % 10));
			break;
		case 3:
			int mm1 = time / 60;
			view1.setBackgroundResource(getNumber35Res(mm1 / 10));
			view2.setBackgroundResource(getNumber35Res(mm1 % 10));
			int nn1 = time % 60;
			view3.setBackgroundResource(getNumber35Res(nn1 / 10));
			view4.setBackgroundResource(getNumber35Res(nn1 % 10));
			int more4 = (int) (timeLong % 1000);
			more4 /= 10;
			view5.setBackgroundResource(getNumber35Res(more4 / 10));
			view6.setBackgroundResource(getNumber35Res(more4 % 10));
			break;
		case 4:
			int m4 = time / 60;
			view1.setBackgroundResource(getNumber72Res(m4 / 10));
			view2.setBackgroundResource(getNumber72Res(m4 % 10));
			int n4 = time % 60;
			view3.setBackgroundResource(getNumber72Res(n4 / 10));
			view4.setBackgroundResource(getNumber72Res(n4 % 10));
			int more5 = (int) (timeLong % 1000);
			more5 /= 10;
			view5.setBackgroundResource(getNumber72Res(more5 / 10));
			view6.setBackgroundResource(getNumber72Res(more5 % 10));
			break;
		default:
			throw new RuntimeException("imgIndex error ===" + imgIndex);
		}
	}

	// ******************【 一排数字】******************//
	public static void populateNumberImages(ViewGroup tgt, Context context,
			long num, int imgIndex) {
		// Rebuilds tgt as one ImageView2 per decimal digit of num, most significant first.
		// Clearing the old children first makes repeated calls replace the row instead of
		// extending it. imgIndex accepts 0-3 as in bindTimeDigits4, plus 50 for gold and 51 for
		// gold finish; 4 and any other value throw.
		tgt.removeAllViews();
		List<Integer> digitList = new ArrayList<Integer>();
		int resId = -1;

		// Zero needs its own branch because the digit loop below runs only while num > 0 and would
		// leave the row empty. A negative num passes both and yields an empty row.
		if (num == 0) {
			switch (imgIndex) {
			case 0:
				resId = getNumber25Res(0);
				break;
			case 1:
				resId = getFinishNumberRes(0);
				break;
			case 2:
				resId = getYellowNumberRes(0);
				break;
			case 3:
				resId = getNumber35Res(0);
				break;
			default:
				switch (imgIndex) {
				case 50:
					resId = getGoldNumberRes(0);
					break;
				case 51:
					resId = getGoldFinishDrawable(0);
					break;
				default:
					throw new RuntimeException("没有该类型" + imgIndex);
				}
			}
			digitList.add(resId);
		}

		// Takes digits from the least significant end, so 305 adds 5, 0, 3 to the list, which is
		// reversed when the views are added.
		while (num > 0) {
			switch (imgIndex) {
			case 0:
				resId = getNumber25Res(num % 10);
				break;
			case 1:
				resId = getFinishNumberRes(num % 10);
				break;
			case 2:
				resId = getYellowNumberRes(num % 10);
				break;
			case 3:
				// Uses the long-taking num_35_px lookup, which returns the same drawables as
				// getNumber35Res.
				resId = getNumber35ResLong(num % 10);
				break;
			default:
				switch (imgIndex) {
				case 50:
					resId = getGoldNumberRes(num % 10);
					break;
				case 51:
					resId = getGoldFinishDrawable(num % 10);
					break;
				default:
					throw new RuntimeException("没有该类型");
				}
			}
			digitList.add(resId);
			num = num / 10;
		}

		// Walking the list backwards makes the most significant digit the first child.
		for (int i = digitList.size() - 1; i >= 0; i--) {
			ImageView view = new ImageView2(context);
			view.setBackgroundResource(digitList.get(i));
			tgt.addView(view);
		}
	}

	// adds an empty record when the stage at this position has none
	public static boolean addMissingRecord(int position) {
		// position is 1-based. The new record is appended at the end of maps, not inserted at that
		// position, and only for ids below 50. The result is always true.
		if (getRecordTime(PlayerDataManager.mapList.get(position - 1).getId()) == -1
				&& PlayerDataManager.mapList.get(position - 1).getId() < 50) {
			// The default record has time 0 and ranking 0, so getRecordTime afterwards returns 0
			// for this id instead of -1.
			HashMap<String, Object> record = new HashMap<String, Object>();
			record.put("id", PlayerDataManager.mapList.get(position - 1)
					.getId());
			record.put("time", 0);
			record.put("ranking", 0);
			GameState.maps.add(record);
		}
		return true;
	}

	/**
	 * Only checks that something with this name exists directly under the app's internal files
	 * directory, so a directory of that name also returns true.
	 */
	public static boolean hasFile(String fileName, Context context) {
		String fullPath = context.getFilesDir().getAbsolutePath() + "/"
				+ fileName;
		Logger.info("full path: " + fullPath);
		File f = new File(fullPath);
		if (f.exists())
			return true;
		else
			return false;
	}
	
	/**
	 * Maps a digit 0-9 to its drawable, and any other value to -1. The long is cast to int before
	 * the switch.
	 */
	public static int getNumber25Res(long index) {
		switch ((int) index) {
		case 0:
			return R.drawable.num_25_px_0;
		case 1:
			return R.drawable.num_25_px_1;
		case 2:
			return R.drawable.num_25_px_2;
		case 3:
			return R.drawable.num_25_px_3;
		case 4:
			return R.drawable.num_25_px_4;
		case 5:
			return R.drawable.num_25_px_5;
		case 6:
			return R.drawable.num_25_px_6;
		case 7:
			return R.drawable.num_25_px_7;
		case 8:
			return R.drawable.num_25_px_8;
		case 9:
			return R.drawable.num_25_px_9;
		default:
			return -1;
		}
	}

	public static int getNumber35ResLong(long index) {
		switch ((int) index) {
		case 0:
			return R.drawable.num_35_px_0;
		case 1:
			return R.drawable.num_35_px_1;
		case 2:
			return R.drawable.num_35_px_2;
		case 3:
			return R.drawable.num_35_px_3;
		case 4:
			return R.drawable.num_35_px_4;
		case 5:
			return R.drawable.num_35_px_5;
		case 6:
			return R.drawable.num_35_px_6;
		case 7:
			return R.drawable.num_35_px_7;
		case 8:
			return R.drawable.num_35_px_8;
		case 9:
			return R.drawable.num_35_px_9;
		default:
			return -1;
		}
	}

	/**
	 * int version of the num_35_px lookup, used by the time binders and by the zero case of
	 * populateNumberImages. Values outside 0-9 give -1.
	 */
	public static int getNumber35Res(int index) {
		switch (index) {
		case 0:
			return R.drawable.num_35_px_0;
		case 1:
			return R.drawable.num_35_px_1;
		case 2:
			return R.drawable.num_35_px_2;
		case 3:
			return R.drawable.num_35_px_3;
		case 4:
			return R.drawable.num_35_px_4;
		case 5:
			return R.drawable.num_35_px_5;
		case 6:
			return R.drawable.num_35_px_6;
		case 7:
			return R.drawable.num_35_px_7;
		case 8:
			return R.drawable.num_35_px_8;
		case 9:
			return R.drawable.num_35_px_9;
		default:
			return -1;
		}
	}

	/**
	 * Only the two time binders use this set, and populateNumberImages has no case for it.
	 */
	public static int getNumber72Res(int index) {
		switch (index) {
		case 0:
			return R.drawable.num_72_px_0;
		case 1:
			return R.drawable.num_72_px_1;
		case 2:
			return R.drawable.num_72_px_2;
		case 3:
			return R.drawable.num_72_px_3;
		case 4:
			return R.drawable.num_72_px_4;
		case 5:
			return R.drawable.num_72_px_5;
		case 6:
			return R.drawable.num_72_px_6;
		case 7:
			return R.drawable.num_72_px_7;
		case 8:
			return R.drawable.num_72_px_8;
		case 9:
			return R.drawable.num_72_px_9;
		default:
			return -1;
		}
	}

	public static int getYellowNumberRes(long index) {
		switch ((int) index) {
		case 0:
			return R.drawable.num_yellow_0;
		case 1:
			return R.drawable.num_yellow_1;
		case 2:
			return R.drawable.num_yellow_2;
		case 3:
			return R.drawable.num_yellow_3;
		case 4:
			return R.drawable.num_yellow_4;
		case 5:
			return R.drawable.num_yellow_5;
		case 6:
			return R.drawable.num_yellow_6;
		case 7:
			return R.drawable.num_yellow_7;
		case 8:
			return R.drawable.num_yellow_8;
		case 9:
			return R.drawable.num_yellow_9;
		default:
			return -1;
		}
	}

	public static int getFinishNumberRes(long index) {
		switch ((int) index) {
		case 0:
			return R.drawable.finish_num_0;
		case 1:
			return R.drawable.finish_num_1;
		case 2:
			return R.drawable.finish_num_2;
		case 3:
			return R.drawable.finish_num_3;
		case 4:
			return R.drawable.finish_num_4;
		case 5:
			return R.drawable.finish_num_5;
		case 6:
			return R.drawable.finish_num_6;
		case 7:
			return R.drawable.finish_num_7;
		case 8:
			return R.drawable.finish_num_8;
		case 9:
			return R.drawable.finish_num_9;
		default:
			return -1;
		}
	}

	/**
	 * Linear scan of GameState.strengths; an empty list gives false.
	 */
	public static boolean isCarUpgraded(int carIndex) {
		for (int i = 0; i < GameState.strengths.size(); i++) {
			if (GameState.strengths.get(i) == carIndex)
				return true;
		}
		return false;
	}

	public static boolean isCurrentCarUnowned() {
		// Play can continue only while the current carIndex is not an owned car (GameState.cars).
		return !isCarOwned(GameState.carIndex) ? true : false;
	}

	/**
	 * Compares money with the car's price times 1000, so a price of 3 needs at least 3000.
	 * carIndex indexes carList directly, so it must be within its size.
	 */
	public static boolean hasEnoughMoney(int carIndex) {
		return GameState.getMoney() >= PlayerDataManager.carList.get(
				carIndex).getPrice() * 1000 ? true : false;
	}

	public static boolean isCarOwned(int carIndex) {
		for (int i = 0; i < GameState.cars.size(); i++)
			if (carIndex == GameState.cars.get(i))
				return true;

		return false;
	}

	/**
	 * Moves galleryIndex forward one place, wrapping from the last mapList index to 0, and
	 * converts the result to an id. For example, index 1 gives index 2, which is id 3, and the
	 * last index gives id 1. stageIndexToId covers only 0-16, so any other next index throws.
	 */
	public static int getNextStageId() {
		return stageIndexToId(GameState.galleryIndex == (PlayerDataManager.mapList
				.size() - 1) ? 0
				: GameState.galleryIndex + 1);
	}

	// 当前记录的Key的ID
	public static long getRecordTime(int stageId) {
		// Under unlockAll, special stages report time 0, which getStageStatus reads as unlocked
		// instead of new.
		if (isSpecialStage(stageId) && unlockAll) {
			return 0;
		}
		// -1 means no record. The time is parsed through toString, so both the Integer 0 of the
		// default records and the Long from setRecordTime parse.
		for (int i = 0; i < GameState.maps.size(); i++) {
			if (stageId == Integer.parseInt(GameState.maps.get(i).get("id")
					.toString()))
				return Long.parseLong(GameState.maps.get(i).get("time")
						.toString());
		}
		return -1;
	}

	public static boolean isSpecialStage(int stageId) {
		return stageId >= 50;
	}

	// stage index -> stage id
	public static int stageIndexToId(int index) {
		// Positions 1, 7 and 12 hold the special stages 50, 51 and 52, and every other position i
		// maps to id i + 1, so index 8 gives 9. Indices outside 0-16 throw.
		switch (index) {
		case 0:
			return 1;
		case 1:
			return 50;
		case 2:
			return 3;
		case 3:
			return 4;
		case 4:
			return 5;
		case 5:
			return 6;
		case 6:
			return 7;
		case 7:
			return 51;
		case 8:
			return 9;
		case 9:
			return 10;
		case 10:
			return 11;
		case 11:
			return 12;
		case 12:
			return 52;
		case 13:
			return 14;
		case 14:
			return 15;
		case 15:
			return 16;
		case 16:
			return 17;
		default:
			throw new RuntimeException("索引错误" + index);
		}
	}

	// 解锁逻辑
	public static boolean isStageUnlocked(int stageId) {
		// The switch accepts only 50, 51 and 52. Any other id throws unless unlockAll returns
		// first.
		if (unlockAll)
			return true;
		switch (stageId) {
		case 50:
			// Stage 50 unlocks when the first record in maps has ranking 1 to 3. It reads maps
			// position 0 rather than searching by id.
			int rank1 = Integer.parseInt(GameState.maps.get(0).get("ranking")
					.toString());
			return rank1 <= 3 && rank1 > 0;
		// The previous-stage check uses the current GameState.galleryIndex, not stageId, so
		// galleryIndex must be at least 1; at 0, stageIndexToId(-1) throws.
		case 51:
			// the previous stage has a record
			if (getRecordTime(stageIndexToId(GameState.galleryIndex - 1)) == -1)
				return false;
			// 黄金赛道1获得胜利
			if (!isStageUnlocked(50))
				return false;
			// Checks mapList positions 2 to 6, which stageIndexToId maps to ids 3-7. getRankingOf
			// gives 0 for an unranked or missing stage, and that fails just like a rank above 3.
			for (int i = 2; i <= 6; i++) {
				// every stage in between must be ranked in the top three
				int rank = getRankingOf(PlayerDataManager.mapList.get(i).getId());
				if (rank == 0)
					return false;
				if (rank > 3)
					return false;
			}
			return true;

		// Same pattern as 51: it needs 51 unlocked, which in turn needs 50 through the recursive
		// call, plus top-three rankings at mapList positions 8 to 11.
		case 52:
			// the previous stage has a record
			if (getRecordTime(stageIndexToId(GameState.galleryIndex - 1)) == -1)
				return false;
			// 黄金赛道2获得胜利
			if (!isStageUnlocked(51))
				return false;
			for (int i = 8; i <= 11; i++) {
				// every stage in between must be ranked in the top three
				int rank = getRankingOf(PlayerDataManager.mapList.get(i).getId());
				if (rank == 0)
					return false;
				if (rank > 3)
					return false;
			}
			return true;
		default:
			throw new RuntimeException("黄金赛道ID错误=" + stageId);
		}
	}
	
	/**
	 * For special stages it returns -1 when locked, 0 when unlocked with record time 0 (as under
	 * unlockAll), and otherwise -2, which includes having no record. Ordinary stages get 0 when
	 * any record exists and 1 otherwise, never -1 or -2.
	 */
	public static int getStageStatus(int stageId){
		 //-1:locked, -2:"new", 0:"unlocked", 
		if (isSpecialStage(stageId)) {
			if (isStageUnlocked(stageId)) {
				return getRecordTime(stageId) == 0 ? 0 : -2;  
			}
			return -1;
		}
		return (getRecordTime(stageId) !=-1) ? 0 : 1;
	}

	// 用户当前拥有的记录
	public static int getRankingOf(int stageId) {
		// Records with special ids are skipped, so asking for 50 or above always gives 0. A 0
		// result also stands for no record, the same as a stored ranking of 0.
		for (int i = 0; i < GameState.maps.size(); i++) {
			int stageVal = Integer.parseInt(GameState.maps.get(i).get("id").toString());
			if(!isSpecialStage(stageVal)
			  && stageId == stageVal) {
				return Integer.parseInt(GameState.maps.get(i).get("ranking").toString());
			}
		}
		return 0;
	}
	
	/**
	 * For each mapList stage with id below 50 and no matching record, appends a default record
	 * with time 0 and ranking 0. Existing records are not changed, a second call adds nothing, and
	 * the result is always true.
	 */
	public static boolean syncMissingRecords() {
		for (int i = 0; i < PlayerDataManager.mapList.size(); i++) {
			innerLoop: {
				for (int j = 0; j < GameState.maps.size(); j++) {
					if (PlayerDataManager.mapList.get(i).getId() == 
					      Integer.parseInt(GameState.maps.get(j).get("id").toString())) {
						// Leaves the labelled block, not just the inner loop, so a stage that
						// already has a record skips the add below.
						break innerLoop;
					}
				}
				
				if (PlayerDataManager.mapList.get(i).getId() < 50) {
					// 有的就更新, 没得就添加
					HashMap<String, Object> record = new HashMap<String, Object>();
					record.put("id", PlayerDataManager.mapList.get(i).getId());
					record.put("time", 0);
					record.put("ranking", 0);
					GameState.maps.add(record);
				}
			} 
		}
		return true;
	}

	// best first prize among stages ranked in the top three
	public static int getBestFirstPrize() {
		int bestPrize = 0;
		for (int i = 0; i < GameState.maps.size(); i++) {
			int mapId = Integer.parseInt(GameState.maps.get(i).get("id")
					.toString());
			int rank = Integer.parseInt(GameState.maps.get(i).get("ranking")
					.toString());
			// Takes the rank-1 prize whatever rank was earned. getRankPrize returns -1 for an id
			// missing from mapList, which never beats the starting 0, so with no qualifying stage
			// the result is 0.
			if (rank <= 3 && rank != 0) {
				int prize = getRankPrize(mapId, 1);
				if (prize > bestPrize)
					bestPrize = prize;
			}
		}
		return bestPrize;
	}

	/**
	 * Digits 0 and 1 both return gold_finish_1, and values outside 0-9 return -1.
	 */
	public static int getGoldFinishDrawable(long index) {
		switch ((int) index) {
		case 0:
		case 1:
			return R.drawable.gold_finish_1;
		case 2:
			return R.drawable.gold_finish_2;
		case 3:
			return R.drawable.gold_finish_3;
		case 4:
			return R.drawable.gold_finish_4;
		case 5:
			return R.drawable.gold_finish_5;
		case 6:
			return R.drawable.gold_finish_6;
		case 7:
			return R.drawable.gold_finish_7;
		case 8:
			return R.drawable.gold_finish_8;
		case 9:
			return R.drawable.gold_finish_9;
		default:
			return -1;
		}
	}

	public static int getGoldNumberRes(long index) {
		switch ((int) index) {
		case 0:
			return R.drawable.gold_num_0;
		case 1:
			return R.drawable.gold_num_1;
		case 2:
			return R.drawable.gold_num_2;
		case 3:
			return R.drawable.gold_num_3;
		case 4:
			return R.drawable.gold_num_4;
		case 5:
			return R.drawable.gold_num_5;
		case 6:
			return R.drawable.gold_num_6;
		case 7:
			return R.drawable.gold_num_7;
		case 8:
			return R.drawable.gold_num_8;
		case 9:
			return R.drawable.gold_num_9;
		default:
			return -1;
		}
	}

}
