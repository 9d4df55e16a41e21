/*
 * Background thread that, once a second, works out how long a special map's countdown has left and
 * shows it as six digit images in hh:mm:ss form. The constructor finds the six ImageViews in the
 * activity. setMapId picks which map is tracked. run reads that id on each tick and refreshes only
 * when RaceHelper reports a special stage. refreshGoldTime derives an end time from the map's
 * stored time in GameState.maps, and postUpdate hands the digit redraw to the UI thread through a
 * view's post queue. destroy ends the loop after the current sleep.
 */
package com.mimetia.nfc.view2d.selectmap;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.util.ThreadUtils;

class GoldRaceTimer extends Thread {
	private ImageView goldOne;
	private ImageView goldTwo;
	private ImageView goldThree;
	private ImageView goldFour;
	private ImageView goldFive;
	private ImageView goldSix;
	
	/**
	 * Volatile so that a destroy() call from another thread is seen by the loop in run().
	 */
	private volatile boolean running;
	private int mapId;
	/**
	 * Epoch milliseconds at which the countdown ends; calcEntryTime rewrites it on every refresh.
	 */
	private long entryTime = 0;
	
	public GoldRaceTimer(Activity activity)
	{
		goldOne = (ImageView)activity.findViewById(R.id.map_gold_one);
		goldTwo = (ImageView)activity.findViewById(R.id.map_gold_two);
        goldThree = (ImageView)activity.findViewById(R.id.map_gold_three);
        goldFour = (ImageView)activity.findViewById(R.id.map_gold_four);
        goldFive = (ImageView)activity.findViewById(R.id.map_gold_five);
        goldSix =  (ImageView)activity.findViewById(R.id.map_gold_six);
        
        
        setName("updateGoldTimeThread");
        
        running = true;
	}
	
	private long getRemainingTime() {
		long curTime = System.currentTimeMillis();
		// Whole seconds left, truncated toward zero; the value is negative once the end time has
		// passed.
		return (entryTime - curTime)/1000;
	}
	
	//会使用六个数字格子表示，从左到右依次为 小时十位 小时个位 分钟十位 分钟个位 秒十位 秒个位
	private void updateGoldViews(long timeAsSecond) {
		if ((goldOne == null) || (goldTwo == null) || (goldThree == null)
				|| (goldFour == null) || (goldFive == null) || (goldSix == null)) {
			return;
		}

		Log.i("goldrace_time", "updateGoldTimeInUIThread0 = " + timeAsSecond);

		// 大于99小时当成99小时看待
		if (timeAsSecond > 359999) {
			timeAsSecond = 359999;
		}

		Log.i("goldrace_time", "updateGoldTimeInUIThread1 = " + timeAsSecond);

		// For 3725 s the six digits come out as 0,1,0,2,0,5, i.e. 01:02:05; each view gets that
		// digit's drawable from RaceHelper.getNumber35Res.
		goldOne.setBackgroundResource(RaceHelper.getNumber35Res((int)(timeAsSecond / 3600 / 10)));

		goldTwo.setBackgroundResource(RaceHelper.getNumber35Res((int)(timeAsSecond % 36000
				/ 3600 )));

		goldThree.setBackgroundResource(RaceHelper.getNumber35Res((int)(timeAsSecond % 3600
				/ 60 / 10)));

		goldFour.setBackgroundResource(RaceHelper.getNumber35Res((int)(timeAsSecond % 3600
				% 600 / 60)));

		goldFive.setBackgroundResource(RaceHelper.getNumber35Res((int)(timeAsSecond % 60
				/ 10)));

		goldSix.setBackgroundResource(RaceHelper.getNumber35Res((int)(timeAsSecond % 60
				% 10)));
	}
	

	//queryLeftTime 得到的是毫秒
	private void calcEntryTime(int mapId) {
			// 21600000 ms is six hours, so the countdown ends six hours after the stored map time.
			entryTime = GoldRaceTimer.this.queryLeftTime(mapId) + 21600000L;
			Log.i("goldrace_time", "calcEntryTime = " + entryTime);
	}
	
	private long queryLeftTime(int mapId)
	{
		long time = 0;
		// Linear scan that parses each entry's "id" as an int and the matching "time" as a long; a
		// non-numeric value throws NumberFormatException.
		for (int i = 0; i < GameState.maps.size(); i++)
		{
			if (Integer.parseInt(GameState.maps.get(i).get("id").toString()) == mapId)
			{
				time = Long.parseLong(GameState.maps.get(i).get("time").toString());
				Log.i("goldrace_time", "getLeftTimeOfGoldRace = " + time);
				return time;
			}
		}
		
		// An unknown id throws; when called from run(), this escapes the loop and ends the thread.
		throw new RuntimeException("错误的地图id: " + mapId);
	}
	
	public void setMapId(int mapId)
	{
		this.mapId = mapId;
	}
	
	
	/**
	 * The view's own post queue runs the redraw on the UI thread, because run() works off that
	 * thread and views may only be touched there.
	 */
	public void postUpdate(final long time) {
		if (goldTwo == null)
			return;

		goldTwo.post(new Runnable() {
			@Override
			public void run() {
				updateGoldViews(time);
			}
		});
	}
	
	/**
	 * 根据地图的记录时间刷新黄金赛道的剩余时间显示
	 * 
	 * @param mapId
	 *
	 * @throws RuntimeException 如果地图ID不存在
	 */
	public synchronized void refreshGoldTime(int mapId)
	{
		// Synchronized, so a direct call and the timer thread cannot interleave writes to
		// entryTime.
		calcEntryTime(mapId);
		
		long remainTime = getRemainingTime();
		long hoursLeft = remainTime / 3600L;
		
		Log.d("goldrace_time", "left time: " + remainTime);
		
		// At or past the end time, it shows 00:00:00 and sets the map's record time to 0.
		if (remainTime <= 0)
		{
			postUpdate(0);
			// 时间走完了，要更新缓存
			RaceHelper.setRecordTime(mapId, 0L);
		}
		else
		{
			int scene = -1; 
			
			/**
			 *   剩余时间不足99小时
			 */
			if (hoursLeft < 99L)
			{
				scene = -1;
			}
			/**
			 * 恰好99小时
			 */
			else if (hoursLeft == 99L)
			{
			    scene = 0;
			}
			/**
			 * 超过99小时
			 */
			else
			{
				scene = 1;
			} 
	
			// Values above 99:59:59 are clamped inside updateGoldViews.
			postUpdate(remainTime);
		}
	}
	
	public void destroy()
	{
		running = false;
	}

	@Override
	public void run() {
		while (running)
		{
			// Copies mapId once, so the check and the refresh use the same id even if setMapId
			// runs in between.
			int curMapId = mapId;
			if (RaceHelper.isSpecialStage(curMapId))
			{
				refreshGoldTime(curMapId);
			}
			// Sets the one-second refresh pace.
			ThreadUtils.sleep(1000);
		}
	}
}
