/*
 * Builds and drives the 2D race overlay inside the activity's view_2d container. createSingleton
 * makes one instance, which builds either the GameHud or the GoldRaceView depending on
 * RaceHelper.isSpecialStage(GameState.mapIndex), along with the start panel, the hint bar and the
 * pause dialog. Race code pushes lap, rank, speed, time and gold values through the setters. These
 * forward each value to whichever panel exists and keep rank, playTime and goldCount for the
 * finish screens. startGame disables items and runs the guide, which ends in showStartView, and
 * refreshView replaces the container contents with the matching result view. release clears the
 * instance, so getInstance throws until createSingleton runs again.
 */
package com.mimetia.nfc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.play.Race;
import com.mimetia.nfc.thridparty.report.Report;
import com.mimetia.nfc.view2d.dialog.PauseDialog;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.util.GameContext;

/**
 * Owns the 2D race overlay for one activity. Only one panel is ever built: normalManager for a
 * normal stage, goldManager for a special stage, chosen from GameState.mapIndex in initViews.
 * Methods that touch only normalManager (setCurrentLap, showFreeItem, setRank, setSpeed, setTotalLaps)
 * must only be called on a normal stage.
 */
public class GameViewManager{
    /**
     * Last value passed to setRank; addGameView hands it to FinishPanel, and resetGame sets it
     * back to 0.
     */
    private int rank;               //車的名次
    /**
     * Last value passed to setPlayTime; addGameView hands it to FinishPanel.
     */
    private long playTime = 0;      //比賽的時間
    /**
     * Written only by setGoldCount and read only by showResultView when the gold result view is
     * built.
     */
    private long goldCount = 0;     //獲得的金幣數量
    /**
     * Root view of whichever panel initViews built; it joins the container only through
     * addGameContainer, and release empties and drops it.
     */
    private ViewGroup gameView;     //遊戲視圖
    private ViewGroup container;    //比賽容器視圖
    private HintAnimator bottomBar; //比賽中內部提示框
    private Activity activity;      //UI Activity
    /**
     * Built once by setupDialog; each of its three listeners dismisses it, and showDialog keeps it
     * closed while popupView is set.
     */
    private Dialog dialog = null;   //選單彈出框
    /**
     * Non-null from the moment a result view is built until dismissOverlay clears it; showDialog
     * checks it to keep the pause dialog from opening over results.
     */
    private View popupView;         //結果視圖

    private String raceId;          //比賽的唯一表示
    /**
     * Holds the first-play report tag once the guide has been shown; the restart and exit
     * listeners report it too and then clear it, so it is sent with at most one of them.
     */
    private String pendingTag = null;//引導動畫，點選外界時報送資訊

    private static GameViewManager instance = null;//單例模式

    //普通比賽關相關介面UI 總麵板
    private GameHud normalManager;
    //黃金賽道相關UI 總麵板
    private GoldRaceView goldManager;
    //開始比賽介面 開始麵板
    private Start startView;
    //與模式比對的目標值
    private int totalLaps;

    /**
     * 頂級構造，僅僅能在單例模式中使用
     * @param activity
     */
    private GameViewManager(Activity activity) {
        this.activity = activity;
        // raceId is assigned after initViews, but the dialog listeners and the guide read it only
        // later, on clicks or in startGame, so they see the assigned value.
        initViews();
        // 比賽標識，用於上報
        raceId = Race.formatCurrentRaceTitle();
    }

    /**
     * 單例模式
     * @return
     */
    public static GameViewManager getInstance() {
        // Throws instead of building lazily because the constructor needs an Activity that this
        // method does not have.
        if (instance == null) {
            throw new RuntimeException("should call GameViewManager.createSingleton() first!");
        }
        return instance;
    }

    /**
     * 建立單例
     * @param activity 當前activity
     */
    public static void createSingleton(Activity activity) {
            // A call while an instance already exists keeps the old instance and ignores the new
            // activity, so release must run before rebuilding for another activity.
            if (instance == null) {
                instance = new GameViewManager(activity);
            }
        }

    /**
     * 當遊戲結束或失敗時，進入選單介面，重新整理UI
     */
    private void addGameView() {
        // Reads rank and playTime as last set through setRank and setPlayTime, so those must
        // be updated before the finish panel is built.
        popupView = new FinishPanel(activity, rank, playTime).getView();
        container.addView(popupView);
    }

    /**
     * 清空容器
     */
    private void clearContainer() {
        container.removeAllViews();
    }

    /**
     * 隱藏普通賽道的擊中效果
     */
    private void resetNormalView() {
        normalManager.hideHitEffects();
    }

    /**
     * 清除結果視圖並關閉選單
     */
    private void dismissOverlay() {
        // Only the reference is dropped here; the view itself leaves the container through
        // clearContainer or removeGameView.
        if (popupView != null) {
            popupView = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 移除結果視圖
     */
    private void removeGameView() {
        // Removes the current result view, which must still be referenced by popupView, so that
        // reattachGameView can put the race panel back.
        container.removeView(popupView);
    }

    /**
     * 遊戲初始化顯示元件
     **/
    private void initViews() {
        //定位到層
        container = (RelativeLayout) activity.findViewById(R.id.view_2d);
        //構造開始遊戲介面
        startView = new Start(activity);
        //選擇生成普通和黃金賽道
        if (!RaceHelper.isSpecialStage(GameState.mapIndex)) {
            // gameView is set by whichever branch runs but is not shown yet; it is added to the
            // container later by addGameContainer.
            createNormalView();
        } else {
            createGoldView();
        }
        bottomBar = new HintAnimator(activity);
        setupDialog();
    }

    /**
     * 黃金賽道
     **/
    private void createGoldView() {
        goldManager = new GoldRaceView(activity);
        gameView = (ViewGroup) goldManager.getView();
    }

    /**
     * 生成普通賽道
     **/
    private void createNormalView() {
        normalManager = new GameHud(activity);
        gameView = (ViewGroup) normalManager.getView();
    }

    /**
     *  選單介面設定
     **/
    private void setupDialog() {
        PauseDialog.PauseDialogBuilder builder = new PauseDialog.PauseDialogBuilder(activity);
        //暫停繼續
        builder.setContinueListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners use the dialog field, which is assigned only after build returns,
                // but it is set before any click can arrive.
                GameContext.handler.sendEmptyMessage(3401); //傳送遊戲繼續事件
                dialog.dismiss();   //取消選單介面
            }
        });

        //暫停重新開始遊戲
        builder.setAgainListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameContext.handler.sendEmptyMessage(3402); //傳送重新開始事件
                dialog.dismiss();   //取消選單介面
                // On a first play the guide tag is reported before the race id, and both reports
                // carry the same value.
                if (pendingTag != null) {
                    Report.actionReporter.recordActionWithValue(pendingTag,
                            "\u4e2d\u9014\u91cd\u65b0\u5f00\u59cb\u6bd4\u8d5b");
                }
                Report.actionReporter.recordActionWithValue(raceId,
                        "\u4e2d\u9014\u91cd\u65b0\u5f00\u59cb\u6bd4\u8d5b");
                // Clearing the tag keeps a later restart or exit from reporting the first-play tag
                // again.
                pendingTag = null;
            }
        });

        //退出比賽
        builder.setExitListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pendingTag != null) {
                    Report.actionReporter.recordActionWithValue(pendingTag,
                            "\u4e2d\u9014\u9000\u51fa\u6bd4\u8d5b");
                }
                Report.actionReporter.recordActionWithValue(raceId,
                        "\u4e2d\u9014\u9000\u51fa\u6bd4\u8d5b");
                pendingTag = null;
                // Both reports are sent before the exit message is posted and the dialog is
                // closed.
                GameContext.handler.sendEmptyMessage(3500);
                dialog.dismiss();   //取消選單介面
            }
        });

        //建立選單，參數為是否為普通賽道
        dialog = builder.build(!RaceHelper.isSpecialStage(GameState.mapIndex));
    }

    /**
     * 顯示普通賽道結束面板
     */
    private void refreshGameView() {
        // Order matters: emptying the container removes the race panel, the old result reference
        // is dropped, and then FinishPanel is built from the current rank and playTime and added,
        // which also blocks showDialog from this point on.
        clearContainer();
        dismissOverlay();
        addGameView();
    }

    /**
     * 顯示引導
     * */
    private void showGuide() {
        // 上報研究資料
        Report.actionReporter.recordAction(raceId);

        // Gold stages show a guide view that is already in the layout; normal stages inflate a
        // ViewStub. Both paths reach showStartView, either at once or when the guide is tapped.
        if (RaceHelper.isSpecialStage(GameState.mapIndex)) {
            if (GameState.goldGuide) {
                final View view = gameView.findViewById(R.id.gold_guide);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On gold stages the first-play tag is set only when the guide is tapped,
                        // while on normal stages it is set as soon as the guide is shown.
                        pendingTag = "\u7b2c\u4e00\u6b21" + raceId;
                        Report.actionReporter.recordAction(pendingTag);
                        view.setVisibility(View.GONE);
                        showStartView();
                        // Clearing goldGuide keeps the gold guide from appearing on the next
                        // start.
                        GameState.goldGuide = false;
                    }
                });
            } else {
                showStartView();
            }
        } else {
            if (GameState.guide) {
                pendingTag = "\u7b2c\u4e00\u6b21" + raceId;
                ViewStub stub = (ViewStub) gameView.findViewById(R.id.normal_guide);
                // A ViewStub replaces itself in the layout when inflated, so a null lookup means
                // the guide was already inflated and the start view is shown directly.
                if (stub == null) {
                    showStartView();
                } else {
                    final View view = stub.inflate();
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Report.actionReporter != null) {
                                Report.actionReporter.recordAction(pendingTag);
                            }
                            view.setVisibility(View.GONE);
                            showStartView();
                            PlayerDataManager.savePlayerData(activity);
                        }
                    });
                }
            } else {
                showStartView();
            }
        }
    }

    /**
     * 開始遊戲介面
     */
    private void showStartView() {

        // Fails fast if this runs after release has cleared the activity.
        if(activity == null){
            throw new RuntimeException("GameViewManager.showStartViewNow: mActivity == null");
        }

        FrameLayout layout = (FrameLayout) activity.findViewById(R.id.game_start);

        if(layout == null){
            throw new RuntimeException("GameViewManager.showStartViewNow: layout == null");
        }

        // startView can have only one parent, so the layout is emptied before it is added again.
        layout.removeAllViews();

        startView.setVisibility(View.VISIBLE);
        layout.addView(startView);
        if (!RaceHelper.isSpecialStage(GameState.mapIndex)) {
            // The hint bar notice is shown only on normal stages.
            bottomBar.showSuccessNotice();
        }
    }

    /**
     * 目前圈數
     * @param lap
     */
    public void setCurrentLap(int lap) {
        normalManager.updateCurrent(lap);
        // totalLaps is the value stored by setTotalLaps. For example, after setTotalLaps(3),
        // setCurrentLap(3) shows the last notice.
        if (lap == totalLaps)
            bottomBar.showLastNotice();
    }

    /**
     * 設定黃金數量
     * @param goldCount
     */
    public void setGoldCount(long goldCount) {
        this.goldCount = goldCount;
        // The full running total is forwarded; GoldRaceView both redraws it and decides whether to
        // bank part of it into the player's money.
        goldManager.eatGold(goldCount);
    }

    /**
     * 顯示免費道具
     */
    public void showFreeItem(String itemName) {
        normalManager.showFreeItem(itemName);
    }

    /**
     * 禁用道具按鈕
     */
    public void disableItems() {
        // Chooses the panel by the same stage test used in initViews, so only the panel that
        // exists is touched.
        if (!RaceHelper.isSpecialStage(GameState.mapIndex)) {
            normalManager.disableButtons();
        } else {
            goldManager.disableButtons();
        }
    }

    /**
     * 設定車的名次，並更新普通賽道介面
     * @param rank 車的名次
     */
    public void setRank(int rank){
        normalManager.updateRanking(rank);
        // The panel is updated before the stored rank changes; the stored value feeds the finish
        // panel.
        this.rank = rank;
    }

    /**
     * 更新時間
     * @param playTime
     */
    public void setPlayTime(long playTime) {
        this.playTime = playTime;
        // The value is stored on both stage types, but only the built panel is redrawn.
        if (RaceHelper.isSpecialStage(GameState.mapIndex)) {
            goldManager.refreshTimeImages(playTime);
        } else {
            normalManager.updateTime(playTime);
        }
    }

    public void refreshLater(final Activity activity) {
        if (!RaceHelper.isSpecialStage(GameState.mapIndex)) {
            // Does nothing on gold stages.
            normalManager.refreshLater(activity);
        }
    }

    /**
     * 啟用道具按鈕
     */
    public void enableItems() {
        if (!RaceHelper.isSpecialStage(GameState.mapIndex)) {
            normalManager.enableButtons();
        } else {
            goldManager.enableButtons();
        }
    }

    /**
     * 更新速度顯示
     * @param speed
     */
    public void setSpeed(int speed){
        normalManager.updateSpeed(speed);
    }

    public void reattachGameView() {
        // addView fails for a view that already has a parent, so this assumes gameView was removed
        // from the container before, as refreshGameView's clearContainer does.
        removeGameView();
        addGameContainer();
    }

    /**
     * 設定總數並記錄
     * @param totalLaps
     */
    public void setTotalLaps(int totalLaps) {
        // The stored value is what setCurrentLap compares against to show the last-lap notice.
        normalManager.updateTotal(totalLaps);
        this.totalLaps = totalLaps;
    }

    /**
     * 退出時呼叫，所有的監聽器應該在此處去掉，以防止引起的記憶體洩露
     */
    public void release() {
        // normalManager is null on gold stages, hence the check.
        if (normalManager != null) {
            normalManager.hideFreeItem();
        }
        // Cleared first, so getInstance throws from here on even if a later step fails.
        instance = null;
        // The panel's children are removed before the container is emptied, and the activity is
        // dropped, so any later showStartView call throws.
        gameView.removeAllViews();
        gameView = null;
        dismissOverlay();
        activity = null;
        clearContainer();
        container = null;
        bottomBar = null;
    }

    /**
     * 重置普通賽道介面
     */
    public void resetGame() {
        // Gold stages have no lap, rank or speed display, so the reset is skipped.
        if (RaceHelper.isSpecialStage(GameState.mapIndex)) {
            return;
        }
        normalManager.hideFreeItem();
        resetNormalView();
        // Zeroes lap, rank, speed and time through the setters so the normal panel redraws
        // each value.
        setCurrentLap(0);
        setRank(0);
        setSpeed(0);
        setPlayTime(0);
        // Drops any result view reference so showDialog works again after the reset.
        dismissOverlay();
    }

    /**
     * 加入遊戲視圖
     */
    public void addGameContainer(){
        // Adds the race panel built in initViews; calling it while the panel is already attached
        // fails in addView.
        container.addView(gameView);
    }

    /**
     * 顯示比賽結果
     */
    public void refreshView(){
        // Gold stages get the gold result view; normal stages get FinishPanel through
        // refreshGameView.
        if(RaceHelper.isSpecialStage(GameState.mapIndex)){
            showResultView();
        }else{
            refreshGameView();
        }
    }

    /**
     * 顯示黃金賽道結果
     */
    public void showResultView() {
        // Finishing a gold race also clears the gold guide flag, so the guide is not shown again.
        if (GameState.goldGuide) {
            GameState.goldGuide = false;
        }
        // Removes the gold panel before the result view is added, so only the result fills the
        // container.
        clearContainer();
        // goldCount is the last total passed to setGoldCount; getBankedGold is the part already
        // added to the player's money.
        popupView = new FinishGoldView(activity, goldCount, goldManager.getBankedGold()).getView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // The result view is sized to fill the whole container.
        container.addView(popupView, params);
    }

    /**
     * 顯示引導手勢
     */
    public void showGuideHand() {
        bottomBar.showGuideHand();
    }

    /**
     *  顯示地雷擊中
     */
    public void showMineHit() {
        bottomBar.showMineHit();
    }

    /**
     * 顯示導彈擊中
     */
    public void showMissileHit() {
        bottomBar.showMissileHit();
    }

    /**
     * 暫停音樂並顯示選單
     */
    public void showDialog() {
        // The music is paused even when one of the checks below keeps the dialog from showing.
        MusicPlayer.getInstance().pause();
        // Once a result view exists, the pause dialog stays closed.
        if (popupView != null) {
            return;
        }
        // 當選單框開啟時，不再次開啟。
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The dialog is created in the constructor, so by this point only its visibility is
        // checked.
        dialog.show();
    }

    /**
     * 開始遊戲
     */
    public void startGame(){
        // 上報關卡資料
        Report.reportProvider.setLevel(com.mimetia.nfc.f.GameState.getMapLevel());

        // Items start disabled before the guide or start panel appears; enableItems turns them
        // back on.
        disableItems();
        showGuide();
    }
    
}
