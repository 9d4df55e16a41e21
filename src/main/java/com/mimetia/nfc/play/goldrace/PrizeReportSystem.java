/*
 * Each enabled tick pushes the countdown's remaining time to the UI at most about once a second.
 * It also sends the player's prize value to the game view, but only when that value has changed
 * since the last send. onResume clears both records, so the next tick reports again.
 */
package com.mimetia.nfc.play.goldrace;

import com.mimetia.nfc.h.GameThreadActions;
import com.mimetia.nfc.play.PrizeComponent;
import com.mimetia.nfc.view2d.game.GameViewManager;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.j.BaseGameComponent;
import com.belletra.f3d.util.GameContext;

public class PrizeReportSystem extends BaseGameComponent {
    private CountdownSystem timer;
    private PrizeComponent prizeComponent;

    private long lastReportTime = 0;
    private volatile long lastPrize;

    public PrizeReportSystem(GoldRace race, CountdownSystem timer) {
        super(race.getContext());

        this.timer = timer;
        prizeComponent = (PrizeComponent) race.getTrack().player.getComponent(Component.ComponentType.PRIZE);
    }

    private void reportTime() {
        GameThreadActions.showTime(timer.getRemainingTime());
    }

    private void postPrizeUpdate() {
        // Comparing against the last sent value keeps the handler from being posted on every tick
        // while the count stays the same.
        if (lastPrize == prizeComponent.prizeValue) {
            return;
        }

        lastPrize = prizeComponent.prizeValue;

        // The runnable reads lastPrize when it runs on the handler's thread; the field is volatile
        // so that thread sees the latest write from tick.
        GameContext.handler.post(new Runnable() {

            public void run() {
                DebugUtil.assertTrue(lastPrize >= 0);
                if (lastPrize < 0) {
                    return;
                }

                GameViewManager.getInstance().setGoldCount(lastPrize);
            }
        });
    }

    /**
     * 
     * check in every 1000ms.
     */
    private void throttleReport() {
        long time = System.currentTimeMillis();

        // Example: after a report at 5000 ms, a tick at 5800 skips and one at 6001 reports. A
        // lastReportTime of zero means nothing has been reported yet.
        if ((lastReportTime == 0) || (time - lastReportTime > 1000)) {
            lastReportTime = time;
            reportTime();

            return;
        }
    }

    public void tick(long dt) {
        if (!isEnabled()) {
            return;
        }

        throttleReport();

        postPrizeUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();

        lastPrize = 0;
        lastReportTime = 0;
    }
}
