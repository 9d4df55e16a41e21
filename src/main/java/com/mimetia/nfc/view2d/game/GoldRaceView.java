/*
 * Inflates the gold-stage race panel from game_view_2d_gold and handles its four item buttons, the
 * control-mode toggle and the pause button. The item types are the ints 1 to 4, mapped to the
 * Double, Attrace, Nitrogen and OverTime counts in GameState; refreshItemCount, addItemCount,
 * useItem and getItemKey all use this mapping, and any other value throws. When an item's count is
 * above zero, pressing it sends the item through GameMessages, lowers the count, redraws it and
 * saves. When the count is zero, pressing it starts a purchase, and a successful purchase adds one
 * and then runs the same use path on the UI thread. eatGold redraws the gold total and moves it
 * into the player's money in large steps tracked by bankedGold.
 */
package com.mimetia.nfc.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.h.GameMessages;
import com.mimetia.nfc.pay.PayCallback;
import com.mimetia.nfc.pay.PayManager;
import com.mimetia.nfc.e.DefaultNamedItem;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.audio.SoundPlayer;

import java.util.Date;

/**
 * GameViewManager adds the view returned by getView to its container; the button views are found
 * once during construction and reused by enableButtons and disableButtons.
 */
public class GoldRaceView {
    private View attraceButton;     //吸金道具按鈕
    private View doubleButton;      //加倍道具按鈕
    private View nitrogenButton;    //氮氣加速道具按鈕
    private View timeButton;        //加時道具按鈕
    private View pauseButton;       //暫停按鈕
    /**
     * Shows the game_gravity background for operationMode 0 and the game_touch background for any
     * other value.
     */
    private View gravityButton;     //陀螺儀使用狀態

    private View rootView;
    private Activity activity;

    private Dialog itemDialog;

    /**
     * Read by GameViewManager through getBankedGold when the gold result view is built.
     */
    private long bankedGold;

    /**
     * 建立黃金賽道介面，並初始化按鈕與道具數量
     */
    public GoldRaceView(Activity activity) {
        this.activity = activity;
        initView(activity);
        // bankedGold holds the gold total already added to the player's money; it starts at 0 for
        // each view.
        bankedGold = 0;
    }

    /**
     * 購買道具後刷新道具數量
     * @param id       道具類型
     * @param mess     商品名稱
     */
    private void refreshItem(final int id, final String mess) {
        // No purchase starts while itemDialog is showing.
        if (itemDialog != null && itemDialog.isShowing()) {
            return;
        }
        // The counts are redrawn at once, before the payment result arrives; after a successful
        // purchase, consumeItem redraws the count again.
        purchaseItem(id);
        refreshItemCount(0);
    }

    /**
     * 將R 檔案中的佈局資訊連線起來，使其生效
     * @param activity
     */
    private void initView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; GameViewManager attaches the view later.
        rootView = inflater.inflate(R.layout.game_view_2d_gold, null);
        bindItemButtons();
        bindGravityButton();
        bindPauseButton();
        // Saves player data only when this map has no stored time yet.
        recordFirstGoldTime();
    }

    /**
     * @param id :表示資料重新整理的種類
     */
    private void refreshItemCount(final int id) {
        //設定道具文字介面左右邊距
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = -5;
        int num;

        LinearLayout numLayout;
        switch (id) {
            // Id 0 redraws all four counts by calling this method once for each type, so 1 to 4
            // must remain the only item types.
            case 0:
                refreshItemCount(1);
                refreshItemCount(2);
                refreshItemCount(3);
                refreshItemCount(4);
                break;
            case 1:
                numLayout = (LinearLayout) rootView
                        .findViewById(R.id.gold_double_num);
                num = GameState.getDouble();
                RaceHelper.populateNumberImages(numLayout, activity, num, 0);
                break;
            case 2:
                numLayout = (LinearLayout) rootView
                        .findViewById(R.id.gold_attrace_num);
                num = GameState.getAttrace();
                RaceHelper.populateNumberImages(numLayout, activity, num, 0);
                break;
            case 3:
                numLayout = (LinearLayout) rootView
                        .findViewById(R.id.gold_nitrogen_num);
                num = GameState.getNitrogen();
                RaceHelper.populateNumberImages(numLayout, activity, num, 0);
                break;
            case 4:
                numLayout = (LinearLayout) rootView
                        .findViewById(R.id.gold_time_num);
                num = GameState.getOverTime();
                RaceHelper.populateNumberImages(numLayout, activity, num, 0);
                break;
            default:
                // Any id outside 0 to 4 throws.
                throw new RuntimeException("\u9053\u5177id\u9519\u8bef");
        }
    }

    /**
     * 添加$itemType 的 $num 數量
     * @param itemType
     * @param num
     */
    private static void addItemCount(final int itemType, final int num) {

        // There is no lower bound here; callers pass -1 only after checking that the count is
        // above zero.
        switch (itemType) {
            case 1:
                GameState.setDouble(GameState.getDouble() + num);
                break;
            case 2:
                GameState.setAttrace(GameState.getAttrace() + num);
                break;
            case 3:
                GameState.setNitrogen(GameState.getNitrogen() + num);
                break;
            case 4:
                GameState.setOverTime(GameState.getOverTime() + num);
                break;
            default:
                throw new RuntimeException("\u9519\u8bef\u7684\u9053\u5177\u7c7b\u578b\uff1a" + itemType);
        }
    }

    /**
     * 消耗道具$itemType
     * @param itemType 道具
     */
    private void consumeItem(final int itemType) {
        // The count is changed before it is redrawn and saved, so the display and the saved data
        // show the new value.
        addItemCount(itemType, -1);
        refreshItemCount(itemType);
        PlayerDataManager.savePlayerData(activity);
    }

    /**
     * 增加量達到門檻時計入玩家金錢並存檔
     * @param goldTotal
     */
    private void bankGold(final long goldTotal) {
        // Money is added in steps of at least 200000. From bankedGold 0, a total of 250000 adds
        // 250000 and moves bankedGold to 250000. A later total of 400000 differs by only 150000, so
        // nothing is added.
        if ((goldTotal - bankedGold) >= 200 * 1000) {
            GameState.setMoney(GameState.getMoney() + (int) (goldTotal - bankedGold));
            bankedGold = goldTotal;
            // Player data is saved only when money actually changed.
            PlayerDataManager.savePlayerData(activity);
        }
    }

    /**
     * 通過道具$itemType 執行相應的道具事件
     * @param itemType 道具類型
     */
    private void useItem(final int itemType) {
        Log.i("msg", "useItem2D()");
        // Runs after a successful purchase; the count is now above zero, so the use method sends
        // the item and spends it instead of buying again.
        switch (itemType) {
            case 1:
                useDoubleItem();
                break;
            case 2:
                useAutoEatItem();
                break;
            case 3:
                useSpeedItem();
                break;
            case 4:
                useTimeItem();
                break;
            default:
                throw new RuntimeException("\u9519\u8bef\u7684\u9053\u5177\u7c7b\u578b\uff1a" + itemType);
        }
    }

    /**
     *  獲取道具$type 的對應ID
     * @param type
     * @return
     */
    private String getItemKey(final int type) {
        // These keys are the same strings the use methods send through GameMessages.useItem and
        // look up in PayManager.
        String key;
        switch (type) {
            case 1:
                key = "DoublePrize";
                break;
            case 2:
                key = "AutoEatGold";
                break;
            case 3:
                key = "AddSpeed";
                break;
            case 4:
                key = "AddTime";
                break;
            default:
                throw new RuntimeException("\u9519\u8bef\u7684\u9ec4\u91d1\u8d5b\u9053\u9053\u5177\u7c7b\u578b\uff1a " + type);
        }
        return key;
    }

    /**
     * 尚無記錄時，記錄首次進入黃金賽道的時間
     */
    private void recordFirstGoldTime() {
        long time = RaceHelper.getRecordTime(GameState.mapIndex);
        // A stored time of 0 counts as no record, and only then is the current time written.
        if (time == 0) {
            final Date date = new Date();
            RaceHelper.setRecordTime(GameState.mapIndex, date.getTime());
            Log.i("goldrace_time", "recordGoldTime = " + date.getTime());
            PlayerDataManager.savePlayerData(activity);
        }
    }

    /**
     * 遊戲中暫停按鈕事件
     */
    private void bindPauseButton() {
        pauseButton = rootView.findViewById(R.id.game_pause);
        pauseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausing goes through GameMessages; the dialog is opened elsewhere by
                // GameViewManager.showDialog.
                GameMessages.sendPause();
            }
        });
    }

    /**
     * 連線道具圖示事件
     */
    private void bindItemButtons() {
        //用id取得道具按鈕
        doubleButton = rootView.findViewById(R.id.gold_double);
        attraceButton = rootView.findViewById(R.id.gold_attrace);
        nitrogenButton = rootView.findViewById(R.id.gold_nitrogen);
        timeButton = rootView.findViewById(R.id.gold_timeadd);

        //加倍道具按鈕
        doubleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                useDoubleItem();
            }
        });
        //吸金道具按鈕
        attraceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                useAutoEatItem();
            }
        });
        //氮氣加速按鈕
        nitrogenButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                useSpeedItem();
            }
        });
        //加時道具按鈕
        timeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                useTimeItem();
            }
        });
        // 重新整理道具的個數
        refreshItemCount(0);
    }

    /**
     * 連線陀螺儀按鈕，最後更新當前狀態
     * 這個註冊了ClickListener()監聽器，切換狀態
     */
    private void bindGravityButton() {

        gravityButton = rootView.findViewById(R.id.gold_gravity);

        if (GameState.operationMode == 0) {
            gravityButton.setBackgroundResource(R.drawable.game_gravity);
        } else {
            gravityButton.setBackgroundResource(R.drawable.game_touch);
        }

        gravityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two modes; any non-zero mode is treated as touch and
                // switches to 0.
                if (GameState.operationMode == 0) {
                    gravityButton.setBackgroundResource(R.drawable.game_touch);
                    //"觸控兩側螢幕操控小車"
                    Toast.makeText(activity, "Touch Sides Of The Screen To Control Car", Toast.LENGTH_SHORT).show();
                    GameState.operationMode = 1;
                    // The new mode is sent to the game, and the choice is saved below so it
                    // carries over.
                    GameMessages.sendControlMode(GameState.operationMode);
                    GameState.operationMode = 1;
                } else {
                    gravityButton.setBackgroundResource(R.drawable.game_gravity);
                    //"傾斜手機操控小車"
                    Toast.makeText(activity, "Tilt Phone To Control Car", Toast.LENGTH_SHORT).show();
                    GameState.operationMode = 0;
                    GameMessages.sendControlMode(GameState.operationMode);
                    GameState.operationMode = 0;
                }
                PlayerDataManager.savePlayerData(activity);
            }
        });
    }

    /**
     * 使用加倍道具，數量不足時購買
     */
    private void useDoubleItem() {
        // A count of 0 or less starts a purchase instead of using the item.
        if (GameState.getDouble() > 0) {
            GameMessages.useItem("DoublePrize", null);
            consumeItem(1);
        } else {
            // If the product lookup returns null, nothing happens and the count stays as it is.
            DefaultNamedItem product = PayManager.getInstance().getProduct("DoublePrize");
            if (product != null) {
                refreshItem(1, product.getName());
            }
        }
    }

    /**
     * 使用自動吸金道具，數量不足時購買
     */
    private void useAutoEatItem() {
        if (GameState.getAttrace() > 0) {
            GameMessages.useItem("AutoEatGold", null);
            consumeItem(2);
        } else {
            DefaultNamedItem product = PayManager.getInstance().getProduct("AutoEatGold");
            if (product != null) {
                refreshItem(2, product.getName());
            }
        }
    }

    /**
     * 使用氮氣加速道具，數量不足時購買
     */
    private void useSpeedItem() {
        if (GameState.getNitrogen() > 0) {
            GameMessages.useItem("AddSpeed", null);
            consumeItem(3);
        } else {
            DefaultNamedItem product = PayManager.getInstance().getProduct("AddSpeed");
            if (product != null) {
                refreshItem(3, product.getName());
            }

        }
    }

    /**
     * 使用加時道具，數量不足時購買
     */
    private void useTimeItem() {
        if (GameState.getOverTime() > 0) {
            GameMessages.useItem("AddTime", null);
            consumeItem(4);
        } else {
            DefaultNamedItem product = PayManager.getInstance().getProduct("AddTime");
            if (product != null) {
                refreshItem(4, product.getName());
            }
        }
    }

    /**
     * Stays 0 until the gold total first reaches the 200000 step in bankGold.
     */
    public long getBankedGold() {
        return bankedGold;
    }

    /**
     * 傳送道具購買
     * @param itemType
     */
    public void purchaseItem(final int itemType) {
        final String key = getItemKey(itemType);
        // The callback adds the item only for status 1; any other status leaves the counts
        // unchanged.
        PayManager.getInstance().getHandler().payByType(null, key, new PayCallback() {
            @Override
            public void onPayResult(int status, String object) {
                if (status == 1) {
                    addItemCount(itemType, 1);
                    // Posting to the decor view runs useItem on the UI thread, where it can redraw
                    // the count views.
                    activity.getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            // The item just bought is used at once: useItem finds a count above
                            // zero, sends the item and takes the one that was added.
                            useItem(itemType);
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新金幣數顯示，以及播放吃金幣聲音
     * @param goldCount 吃到金幣獎勵的數量
     */
    public void eatGold(final long goldCount) {
        // 吃金幣聲音
        SoundPlayer.getInstance().playOnce(R.raw.eat_small_gold);
        // 更新顯示
        final ViewGroup goldLayout = (ViewGroup) rootView
                .findViewById(R.id.gold_moeny);
        // The gold display becomes visible with the first gold collected.
        goldLayout.setVisibility(View.VISIBLE);
        RaceHelper.populateNumberImages(goldLayout, activity, goldCount, 50);
        // Banking runs after the redraw, using the same running total.
        bankGold(goldCount);
    }

    public View getView(){
        return rootView;
    }

    /**
     * 更新時間顯示
     * @param timeValue
     */
    public void refreshTimeImages(final long timeValue) {
        // The time is drawn across these four image views by RaceHelper.bindTimeDigits4.
        final ImageView firstTime = (ImageView) rootView
                .findViewById(R.id.gold_time_one);
        final ImageView secondTime = (ImageView) rootView
                .findViewById(R.id.gold_time_two);
        final ImageView thirdTime = (ImageView) rootView
                .findViewById(R.id.gold_time_three);
        final ImageView fourTime = (ImageView) rootView
                .findViewById(R.id.gold_time_four);
        RaceHelper.bindTimeDigits4(firstTime, secondTime, thirdTime, fourTime,
                timeValue, 0);
    }

    /**
     * 禁用道具和介面按鈕
     */
    public void disableButtons() {
        // Disables the pause and control-mode buttons as well as the four items, so nothing on the
        // panel responds until enableButtons runs.
        doubleButton.setEnabled(false);
        attraceButton.setEnabled(false);
        nitrogenButton.setEnabled(false);
        timeButton.setEnabled(false);
        pauseButton.setEnabled(false);
        gravityButton.setEnabled(false);
    }

    /**
     * 啟用道具和介面按鈕
     */
    public void enableButtons() {
        // Re-enables the same six buttons that disableButtons turns off.
        doubleButton.setEnabled(true);
        attraceButton.setEnabled(true);
        nitrogenButton.setEnabled(true);
        timeButton.setEnabled(true);
        pauseButton.setEnabled(true);
        gravityButton.setEnabled(true);
    }
}
