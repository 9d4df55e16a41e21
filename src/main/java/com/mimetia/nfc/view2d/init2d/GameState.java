/*
 * Process-wide static store for the player's progress and settings, which PlayerDataManager fills
 * at start-up and copies out for saving. Money and the item counters are private and reach callers
 * only through accessors that XOR them with one fixed mask. The maps list holds one HashMap per
 * map, with the keys id (Integer), time (Long) and ranking (Integer) as parsePlayerXml builds
 * them. All members are static and unsynchronized.
 */
package com.mimetia.nfc.view2d.init2d;

import java.util.ArrayList;
import java.util.HashMap;

public class GameState
{
	/** goldGuide */
	public static boolean goldGuide;

	/** newbieGuideGift */
	public static boolean newbieGuideGift;

	/** newPlayerGift */
	public static boolean newPlayerGift;

	/** lastGetGoldRack50 */
	public static long lastGetGoldRack50;

	/** lastGetGoldRack51 */
	public static long lastGetGoldRack51;

	/** lastGetGoldRack52 */
	public static long lastGetGoldRack52;

	/** 最后登陆时间 */
	public static long lastLoginDate;

	/** 车辆列表 */
	public static ArrayList<Integer> cars;

	/** 车辆的强度 */
	public static ArrayList<Integer> strengths;

	/** 地图 */
	public static ArrayList<HashMap<String, Object>> maps;

	/** 新手引导 */
	public static boolean guide;

	/** 语音效果开 关 */
	public static boolean voiceEnable;

	/** 震动 开 关 */
	public static boolean vibrateEnable;

	/** 操作面 */
	public static int operationMode;

	/** 车 ID */
	public static int carIndex;

	/** 地图 ID */
	public static int mapIndex = 1;

	/** 收藏 ID */
	public static int galleryIndex;

	/** 记录（以下数值均以异或掩码形式保存在内存中） */
	private static int money;

	/**
	 * itemSpeedUp through overTime use the same mask as money, so set and read them only through
	 * their accessors; a direct write to a raw field would read back scrambled.
	 */
	private static int itemSpeedUp;

	private static int itemMissile;

	private static int itemMine;

	private static int doubleValue;

	private static int attrace;

	private static int nitrogen;

	private static int overTime;

	public static boolean alreadyTryCar2;

	public static boolean alreadyTryCar4;

	public GameState()
	{

	}

	public static int getMoney()
	{
		// XOR is its own inverse, so any int, negative ones included, round-trips: setMoney(0)
		// stores the mask itself and getMoney then returns 0. Before any setter runs the raw field
		// is 0, so the getter returns the mask value instead of 0.
		return money ^ 0x93e0cd1f ;
	}
	
	public static void setMoney(int money)
	{
		 GameState.money = money ^ 0x93e0cd1f ;
	}

	public static int getItemSpeedUp()
	{
		return itemSpeedUp ^ 0x93e0cd1f;
	}
	public static void setItemSpeedUp(int _itemSpeedUp)
	{
		itemSpeedUp = _itemSpeedUp ^ 0x93e0cd1f ;
	}
	public static int getItemMissile()
	{
		return itemMissile ^ 0x93e0cd1f;
	}
	public static void setItemMissile(int _itemMissile)
	{
		itemMissile = _itemMissile ^ 0x93e0cd1f ;
	}
	
	public static int getItemMine()
	{
		return itemMine ^ 0x93e0cd1f;
	}
	
	public static void setItemMine(int _itemMine)
	{
		itemMine = _itemMine ^ 0x93e0cd1f ;
	}
	
	public static int getDouble()
	{
		return doubleValue ^ 0x93e0cd1f;
	}
	
	public static void setDouble(int _doubleValue)
	{
		doubleValue = _doubleValue ^ 0x93e0cd1f ;
	}
	
	public static int getAttrace()
	{
		return attrace ^ 0x93e0cd1f;
	}
	
	public static void setAttrace(int _attrace)
	{
		attrace = _attrace ^ 0x93e0cd1f ;
	}

	
	public static int getNitrogen()
	{
		return nitrogen ^ 0x93e0cd1f;
	}
	
	public static void setNitrogen(int _nitrogen)
	{
		nitrogen = _nitrogen ^ 0x93e0cd1f ;
	}
	
	public static int getOverTime()
	{
		return overTime ^ 0x93e0cd1f;
	}
	
	public static void setOverTime(int _overTime)
	{
		overTime = _overTime ^ 0x93e0cd1f ;
	}

}
