/*
 * Runs the map-selection screen: a CoverFlow gallery of maps, a details panel for the centred map,
 * and the dialogs and payments that unlock maps or enter a gold race. Selecting an item writes
 * GameState.galleryIndex and GameState.mapIndex, points the countdown timer at that map and
 * redraws the panel; every other method then reads GameState.mapIndex. A special stage gets the
 * gold layout (updateGoldWenhao), and any other map gets the normal layout (refreshAll).
 * Throughout, a record time of -1 means locked. On special stages, 0 means a gold race is
 * available now. The countdown timer is created last in onCreate, and back, startRace and
 * onDestroy stop it.
 */
package com.mimetia.nfc.view2d.selectmap;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.agrmrm.carrace716.uc.R;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.mimetia.nfc.main.BaseActivity;
import com.mimetia.nfc.main.RaceActivity;
import com.mimetia.nfc.pay.PayCallback;
import com.mimetia.nfc.pay.PayManager;
import com.mimetia.nfc.play.goldrace.GoldRace;
import com.mimetia.nfc.view2d.dialog.MapDialog;
import com.mimetia.nfc.view2d.dialog.MapGoldDisentryDialog;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.mimetia.nfc.view2d.selectcar.SelectCar;
import com.mimetia.nfc.view2d.store.Store;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;

/**
 * 选择地图的activity
 * 
 */
public class SelectMap extends BaseActivity implements OnTouchStateListener, RewardedVideoAdListener
{

    private CoverFlow coverFlow;
    /**
     * The view that hides while the gallery is dragged and reappears on release; the update
     * methods set or clear it, and null turns that off.
     */
    private View highlightView;
    /**
     * Dialog most recently shown by this screen; it is checked so that a second dialog never opens
     * over one still showing.
     */
    private Dialog currentDialog;
    private GoldRaceTimer countdownThread;
    /**
     * Set once the screen is leaving, so that late selection callbacks play no sound and change no
     * state.
     */
    private boolean finishing;

	/**
	 * Chooses which layout to draw for GameState.mapIndex; both branches also set highlightView.
	 */
	protected void showMapDetails() {
		// 判断是否是宝藏赛车；
		if (RaceHelper.isSpecialStage(GameState.mapIndex)) {
			updateGoldWenhao();
		} else {
			refreshAll();
		}
	}

	@Override
	public void onBackPressed() {
		back();
    }
    @Override
    public void store(View v)
    {
        startActivity(new Intent(getApplicationContext(), Store.class));
    }
    @Override
    public void back(View v)
    {
        back();
    }
    @Override
    public void next(View v)
    {
        // A locked map (record -1) only offers the unlock dialog and never starts a race.
        if (RaceHelper.getRecordTime(GameState.mapIndex) == -1L)
        {
        	showUnlockDialog(GameState.mapIndex);
        }
        else
        {
            // Special stage: it races only when it is unlocked and its record is exactly 0. The
            // gold-guide flag passes on to GoldRace. Any other record returns without doing
            // anything.
            if (RaceHelper.isSpecialStage(GameState.mapIndex))
            {
                if (RaceHelper.isStageUnlocked(GameState.mapIndex))
                {
                    long r = RaceHelper.getRecordTime(GameState.mapIndex);
                    if (r == 0L)
                    {
                        GoldRace.spawnBigGold = GameState.goldGuide;
                    }
                    else
                    {
                        return;
                    }
                }
                else
                {
                	showNotEnoughDialog();
                    return;
                }
            }
            // Reached for any unlocked normal map, or for a special stage that passed the checks
            // above.
            startRace();
        }
    }
    private void back()
    {
        finishing = true;
        // Stops the countdown thread before leaving, so that it no longer updates this screen.
        countdownThread.destroy();
        startActivity(new Intent(getApplicationContext(), SelectCar.class));
        // Keeps the music playing across the switch back to car selection; onPause reads this flag
        // and then clears it.
        PlayerDataManager.keepMusic = true;
        finish();
    }
    private void startRace()
    {
        finishing = true;
        countdownThread.destroy();
        Intent intent = new Intent(getApplicationContext(), RaceActivity.class);
        // CLEAR_TOP takes any activities above an existing RaceActivity off the stack, so the race
        // comes to the front without stacking copies.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    // 显示金币不足的对话框
    private void showNotEnoughDialog()
    {
        if (currentDialog != null && currentDialog.isShowing())
        {
            return;
        }
        // The only listener closes the dialog; this path has no purchase.
        MapGoldDisentryDialog.MapGoldDisentryDialogBuilder builder = new MapGoldDisentryDialog.MapGoldDisentryDialogBuilder(this);
        builder.setListener(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        currentDialog = builder.build();
        currentDialog.show();
    }
    // 购买宝藏赛车门票
    private void confirmGoldTicket()
    {
        if (currentDialog != null && currentDialog.isShowing())
        {
            return;
        }
        // Uses the same open-dialog guard as the other dialogs before going to payment, so that a
        // purchase never starts behind an open dialog.
        buyGoldRaceTicket();
    }
    private void buyGoldRaceTicket()
    {
        PayManager pm = PayManager.getInstance();
        // Passes no activity to the pay handler, unlike buyMap. Result code 1 counts as success;
        // any other code is ignored with no message.
        pm.getHandler().payByType(null, "GoldRaceTicket", new PayCallback()
        {
            @Override
            public void onPayResult(int code, String payTypeName)
            {
                if (code == 1)
                {
                    // 进行宝藏赛车
                    GoldRace.spawnBigGold = true;
                    startRace();
                }
            }
        });
    }
    private void buyMap(final int mapId)
    {
        PayManager pm = PayManager.getInstance();
        // Result code 1 unlocks the map. Any other code shows payTypeName as a short toast.
        pm.getHandler().payByType(SelectMap.this, "Map", new PayCallback()
        {
            @Override
            public void onPayResult(int code, String payTypeName)
            {
                if (code == 1)
                {
                    unlockMap(mapId);
                }
                else
                {
                    Toast.makeText(SelectMap.this, payTypeName, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void unlockMap(int mapId)
    {
        // Nothing changes unless syncMissingRecords reports true. In that case the bonus money is
        // added and the player data is saved before the lock display is refreshed.
        if (RaceHelper.syncMissingRecords())
        {
            GameState.setMoney(GameState.getMoney() + 1500000);
            PlayerDataManager.savePlayerData(getApplicationContext());
            // Posting to the decor view runs updateMapLock on the UI thread after this callback
            // returns, since the pay callback may come from another thread.
            getWindow().getDecorView().post(new Runnable()
            {
                @Override
                public void run()
                {
                    updateMapLock(); // 刷新地图锁的显示状态
                }
            });
        }
    }
    private void promptUnlock()
    {
        // Only locked maps get a prompt; clicking an unlocked normal map does nothing here, and
        // next starts the race.
        if (RaceHelper.getRecordTime(GameState.mapIndex) == -1L)
        {
        	showUnlockDialog(GameState.mapIndex);
        }
    }
    // 显示解锁地图的对话框
    private void showUnlockDialog(final int mapId)
    {
        if (currentDialog != null && currentDialog.isShowing())
        {
            return;
        }
        MapDialog.MapDialogBuilder builder = new MapDialog.MapDialogBuilder(this);
        builder.setPositiveListener(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                buyMap(mapId);
            }
        });
        builder.setNegativeListener(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        currentDialog = builder.build();
        currentDialog.show();
    }
    private void initViews()
    {
        setContentView(R.layout.select_map);
        coverFlow = (CoverFlow) findViewById(R.id.coverflow);
        // Wide spacing between gallery items.
        coverFlow.setSpacing(150);
    }
    private void checkGoldTicket()
    {
        // Unlocked special stage: a positive record means the timer is still running, so a ticket
        // purchase is offered; a record of 0 needs no ticket and does nothing here. Locked special
        // stage: the not-enough dialog is shown.
        if (RaceHelper.isStageUnlocked(GameState.mapIndex))
        {
            long recordTime = RaceHelper.getRecordTime(GameState.mapIndex);
            if (recordTime > 0L)
            {
                confirmGoldTicket();
            }
        }
        else
        {
        	showNotEnoughDialog();
        }
    }
    private void onMapClicked()
    {
        // Reached only for the centred item (see onItemClick). Normal maps go to the unlock
        // prompt, and special stages go to the gold ticket check.
        if (!RaceHelper.isSpecialStage(GameState.mapIndex))
        {
            promptUnlock();
        }
        else
        {
            checkGoldTicket();
        }
    }
    private void handleIntentState()
    {
        Bundle b;
        int state;
        b = getIntent().getExtras();
        // Extras choose the dialog to open right away: -2 ticket purchase, -1 not-enough, 1 unlock
        // for the current map. A bundle without "state" reads as 0, which like any other value
        // throws.
        if (b != null)
        {
            state = b.getInt("state");
            switch (state)
            {
            case -2:
                confirmGoldTicket();
                break;
            case -1:
            	showNotEnoughDialog();
                break;
            case 1:
            	showUnlockDialog(GameState.mapIndex);
                break;
            default:
                throw new RuntimeException("编号错误===="+state);
            }
        }
    }
    private void updateGoldWenhao()
    {
        View goldWenhao = findViewById(R.id.select_map_gold_wenhao);
        // Locked gold stage: the question-mark view is shown and becomes the highlight.
        if (!RaceHelper.isStageUnlocked(GameState.mapIndex))
        {
            goldWenhao.setVisibility(View.VISIBLE);
            highlightView = goldWenhao;
        }
        else
        {
            goldWenhao.setVisibility(View.GONE);
            // Record 0 shows the "can collect gold" caption, and anything else shows the countdown
            // caption.
            findViewById(R.id.select_map_gold_text).setBackgroundResource(RaceHelper.getRecordTime(GameState.mapIndex) == 0L ? R.drawable.select_map_can_gold_text
                    : R.drawable.select_map_gold_counddown_text);
            View showGoldTime = findViewById(R.id.show_gold_time);
            showGoldTime.setVisibility(View.VISIBLE);
            highlightView = showGoldTime;
            // Redraws the remaining time for this map on the timer right away.
            countdownThread.refreshGoldTime(GameState.mapIndex);
        }
        updateGoldCenter();
    }
    private void updateGoldCenter()
    {
        View goldCenter = findViewById(R.id.gold_center);
        ViewGroup normalCenter = (ViewGroup) findViewById(R.id.normal_center);
        // Hides every normal-layout element, including the lock and ranking, because the gold
        // layout takes their place.
        findViewById(R.id.select_map_ranking).setVisibility(View.GONE);
        normalCenter.setVisibility(View.GONE);
        findViewById(R.id.select_map_map_lock).setVisibility(View.GONE);
        if (!RaceHelper.isStageUnlocked(GameState.mapIndex))
        {
            goldCenter.setBackgroundResource(R.drawable.gold_center_text_2);
            findViewById(R.id.gold_num).setVisibility(View.GONE);
        }
        else
        {
            updateGoldNum();
            goldCenter.setBackgroundResource(R.drawable.select_map_gold_center);
            findViewById(R.id.gold_num).setVisibility(View.VISIBLE);
        }
        goldCenter.setVisibility(View.VISIBLE);
    }
    private void updateGoldNum()
    {
        ViewGroup goldNum = (ViewGroup) findViewById(R.id.gold_num);
        long lastGetGoldRack = 0;
        // Only map ids 50, 51 and 52 have a saved value; any other id shows 0.
        switch (GameState.mapIndex)
        {
        case 50:
            lastGetGoldRack = GameState.lastGetGoldRack50;
            break;
        case 51:
            lastGetGoldRack = GameState.lastGetGoldRack51;
            break;
        case 52:
            lastGetGoldRack = GameState.lastGetGoldRack52;
            break;
        }
        // Fills the gold_num group with digit images for the value; the trailing 1 is passed to
        // every populateNumberImages call in this file.
        RaceHelper.populateNumberImages(goldNum, getApplicationContext(), lastGetGoldRack, 1);
    }
    private void showNormalCenter()
    {
        View goldCenter = findViewById(R.id.gold_center);
        ViewGroup normalCenter = (ViewGroup) findViewById(R.id.normal_center);
        View goldWenHao = findViewById(R.id.select_map_gold_wenhao);
        View showGoldTimeLayout = findViewById(R.id.show_gold_time);
        // The reverse of updateGoldCenter: it hides every gold-layout view and shows the normal
        // panel.
        showGoldTimeLayout.setVisibility(View.GONE);
        findViewById(R.id.gold_num).setVisibility(View.GONE);
        goldCenter.setVisibility(View.GONE);
        goldWenHao.setVisibility(View.GONE);
        normalCenter.setVisibility(View.VISIBLE);
    }
    @SuppressLint("UseValueOf")
    private void updateTimers()
    {
        long time = RaceHelper.getRecordTime(GameState.mapIndex);
        ImageView timeImg1 = (ImageView) findViewById(R.id.select_map_map_time_1);
        ImageView timeImg2 = (ImageView) findViewById(R.id.select_map_map_time_2);
        ImageView timeImg3 = (ImageView) findViewById(R.id.select_map_map_time_3);
        ImageView timeImg4 = (ImageView) findViewById(R.id.select_map_map_time_4);
        // A locked map (record -1) shows 0 instead of the -1 value.
        if (time != -1L)
        {
            RaceHelper.bindTimeDigits4(timeImg1, timeImg2, timeImg3, timeImg4, time, 2);
        }
        else
        {
            RaceHelper.bindTimeDigits4(timeImg1, timeImg2, timeImg3, timeImg4, 0L, 2);
        }
    }
    private void updateOneMoney()
    {
        ViewGroup oneMoney = (ViewGroup) findViewById(R.id.select_map_one_money);
        int prize = RaceHelper.getRankPrize(GameState.mapIndex, 1);
        // A negative prize stops the activity with an exception instead of showing a wrong
        // number.
        if (prize < 0)
        {
            throw new RuntimeException("地图索引错误！");
        }
        RaceHelper.populateNumberImages(oneMoney, getApplicationContext(), prize, 1);
    }
    private void updateTwoMoney()
    {
        ViewGroup twoMoney = (ViewGroup) findViewById(R.id.select_map_two_money);
        // Same check as updateOneMoney, for the second-place prize.
        int prize = RaceHelper.getRankPrize(GameState.mapIndex, 2);
        if (prize < 0)
        {
            throw new RuntimeException("地图索引错误！");
        }
        RaceHelper.populateNumberImages(twoMoney, getApplicationContext(), prize, 1);
    }
    private void updateThreeMoney()
    {
        ViewGroup threeMoney = (ViewGroup) findViewById(R.id.select_map_three_money);
        // Same check as updateOneMoney, for the third-place prize.
        int prize = RaceHelper.getRankPrize(GameState.mapIndex, 3);
        if (prize < 0)
        {
            throw new RuntimeException("地图索引错误！");
        }
        RaceHelper.populateNumberImages(threeMoney, getApplicationContext(), prize, 1);
    }
    private void updateMapLock()
    {
        View lock = findViewById(R.id.select_map_map_lock);
        long mapTime = RaceHelper.getRecordTime(GameState.mapIndex);
        // A locked map shows the lock, which then becomes the highlight; an unlocked map clears
        // the highlight.
        if (mapTime == -1L)
        {
            lock.setVisibility(View.VISIBLE);
            highlightView = lock;
        }
        else
        {
            lock.setVisibility(View.GONE);
            highlightView = null;
        }
    }
    private void updateRanking()
    {
        // A locked map uses ranking 0, so getRankingOf is asked only for maps that have a record.
        int ranking = RaceHelper.getRecordTime(GameState.mapIndex) != -1L
                ? RaceHelper.getRankingOf(GameState.mapIndex) : 0;
        View rankingView = findViewById(R.id.select_map_ranking);
        int bgResId;
        // Set before the switch so that ranks 1 to 3 keep the ranking view as the highlight; the
        // default case clears it again.
        highlightView = rankingView;
        switch (ranking)
        {
        case 1:
            bgResId = R.drawable.select_map_ranking_first;
            break;
        case 2:
            bgResId = R.drawable.select_map_ranking_second;
            break;
        case 3:
            bgResId = R.drawable.select_map_ranking_third;
            break;
        default:
            rankingView.setVisibility(View.GONE);
            highlightView = null;
            return;
        }
        rankingView.setBackgroundResource(bgResId);
        rankingView.setVisibility(View.VISIBLE);
    }
    private void refreshAll()
    {
        updateTimers();
        updateOneMoney();
        updateTwoMoney();
        updateThreeMoney();
        // updateRanking runs after updateMapLock and overwrites highlightView. For a locked map
        // the rank is 0, so the highlight ends as null, not the lock. For example, record -1: the
        // lock sets the highlight, then ranking 0 hits the default case and clears it.
        updateMapLock();
        updateRanking();
        showNormalCenter();
    }
    @Override
    public void onTouchStateChanged(int touchState)
    {
        if (highlightView == null)
        {
            return;
        }
        // Codes come from CoverFlow.onTouchEvent: 2 means a drag in progress, which hides the
        // highlight, and 1 means release, which shows it again.
        if (touchState == 2)
        {
        	highlightView.setVisibility(View.GONE);
        }
        if (touchState == 1)
        {
        	highlightView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Called when the activity is first created. This is where you should do
     * all of your normal static set up: create views, bind data to lists, and
     * so on. This method is passed a Bundle object containing the activity's
     * previous state, if that state was captured.
     * 
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Map data is loaded before the views are built, because the adapter and the detail
        // methods read it.
        PlayerDataManager.loadMapXml(getApplicationContext());
        initViews();
        coverFlow.setFadingEdgeLength(0);
        coverFlow.setHorizontalFadingEdgeEnabled(false);
        coverFlow.setHorizontalScrollBarEnabled(false);
        coverFlow.setAdapter(new MapGalleryAdapter(this));
        MapGalleryAdapter adapter = new MapGalleryAdapter(this);
        coverFlow.setAdapter(adapter);
        // Brings back the last centred map from GameState.galleryIndex.
        coverFlow.setSelection(GameState.galleryIndex);
        coverFlow.setAnimationDuration(100);
        // Any dialog requested by the launching intent opens before the listeners are attached.
        handleIntentState();
        // event listener
        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (finishing)
                {
                    return;
                }
                SoundPlayer.getInstance().playOnce(R.raw.scroller_2d);
                GameState.galleryIndex = position;
                // The gallery position becomes a stage id that every detail method reads from
                // GameState.mapIndex.
                GameState.mapIndex = RaceHelper.stageIndexToId(position);
                countdownThread.setMapId(GameState.mapIndex);
                showMapDetails();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A click on a side item only scrolls it to the centre; actions run only when the
                // centred item is clicked.
                if (GameState.galleryIndex != position)
                {
                    return;
                }
                onMapClicked();
            }
        });
        updateMoney();
        coverFlow.setOnTouchStateListener(this);
        // The timer is created after the listeners are attached, so a callback that runs before
        // this point would find countdownThread still null.
        countdownThread = new GoldRaceTimer(this);
        countdownThread.start();
    }
    private void updateMoney()
    {
        ViewGroup money = (ViewGroup) findViewById(R.id.money);
        RaceHelper.populateNumberImages(money, getApplicationContext(), GameState.getMoney(), 1);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        countdownThread.destroy();
        finishing = true;
    }
    @Override
    protected void onResume()
    {
        // Starts the looping screen music only if it is not already playing, so the track does not
        // restart when moving between 2D screens.
        if (!MusicPlayer.getInstance().isPlaying())
        {
            MusicPlayer.getInstance().play(R.raw.game_2d, true);
            MusicPlayer.getInstance().resume();
        }
        super.onResume();
        com.mimetia.nfc.f.GameState.setScreenFromActivity(this);
        com.mimetia.nfc.f.GameState.startTimer();
    }
    @Override
    protected void onPause()
    {
        // keepMusic is set by back() during a screen switch, so the music keeps playing. The flag is
        // reset after every pause.
        if (!PlayerDataManager.keepMusic)
        {
            MusicPlayer.getInstance().pause();
        }
        PlayerDataManager.keepMusic = false;
        com.mimetia.nfc.f.GameState.stopTimer();
        super.onPause();
    }
    // ///ADMOB////////////////////
    @Override
    public void onRewarded(RewardItem reward)
    {
        // Special stage: a record of 0 makes the gold race available, and the timer is given 0 as
        // well. Normal map: a missing record is added, and the lock display is redrawn on the UI
        // thread.
        if (RaceHelper.isSpecialStage(GameState.mapIndex))
        {
            countdownThread.postUpdate(0L);
            RaceHelper.setRecordTime(GameState.mapIndex, 0L);
        }
        else
        {
            RaceHelper.addMissingRecord(GameState.mapIndex);
            getWindow().getDecorView().post(new Runnable()
            {
                @Override
                public void run()
                {
                    updateMapLock(); // 刷新地图锁的显示状态
                }
            });
        }
    }
    @Override
    public void onRewardedVideoAdClosed()
    {
        // Each of the other ad callbacks only logs its event.
        Log.i("admob", "onRewardedVideoAdClosed");
    }
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        Log.i("admob", "onRewardedVideoAdFailedToLoad");
    }
    @Override
    public void onRewardedVideoAdLeftApplication()
    {
        Log.i("admob", "onRewardedVideoAdLeftApplication");
    }
    @Override
    public void onRewardedVideoAdLoaded()
    {
        Log.i("admob", "onRewardedVideoAdLoaded");
    }
    @Override
    public void onRewardedVideoAdOpened()
    {
        Log.i("admob", "onRewardedVideoAdOpened");
    }
    @Override
    public void onRewardedVideoStarted()
    {
        Log.i("admob", "onRewardedVideoStarted");
    }
}
