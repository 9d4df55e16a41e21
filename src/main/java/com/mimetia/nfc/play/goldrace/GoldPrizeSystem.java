/*
 * Tracks the gold race prize. It sets a prize limit from the best first prize and counts collected
 * coins. Every 5000 ms of ticks it re-estimates what one ordinary coin should be worth for the
 * remaining time to reach the limit. collectPrize adds that estimate to the player's
 * PrizeComponent for ordinary coins, while coins worth 200000 or more add their own value and are
 * summed in bonusPrize so the estimate leaves them out.
 */
package com.mimetia.nfc.play.goldrace;

import com.mimetia.nfc.play.PrizeComponent;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.j.BaseGameComponent;

public class GoldPrizeSystem extends BaseGameComponent {

    private CountdownSystem countdown;
    private PrizeComponent prizeComponent;

    /**
     * prize limit
     */
    private int prizeLimit = 200000;
    /**
     * estimated gold value
     */
    private int estimatedGoldValue;
    private int elapsedIntervals = 0;
    private long intervalElapsed = 0;
    private int goldCollected;
    private int bonusPrize = 0;

    public GoldPrizeSystem(GoldRace race, CountdownSystem countdown) {
        super(countdown.getGameContext());

        this.countdown = countdown;

        Entity entity = race.getTrack().player;
        prizeComponent = (PrizeComponent) entity.getComponent(Component.ComponentType.PRIZE);

        // Three times the best first prize; a result of zero or less falls back to 150000, so the
        // field's initial 200000 is always replaced.
        prizeLimit = (int) (RaceHelper.getBestFirstPrize() * 3.0F);
        Logger.info("prize limit: " + prizeLimit);

        if (prizeLimit <= 0) {
            // set default value of prize limit
            prizeLimit = 150000;
        }
    }

    /**
     * Only tick calls this, and only after increasing elapsedIntervals, so the division is never
     * by zero. Example: 10 coins in 2 intervals give 5 per 5 s; 30000 ms left give 30 more coins;
     * a limit of 150000 with 60000 earned and no bonus leaves 90000, so each coin is estimated at
     * 3000.
     */
    private void estimatePrize() {
        // prize limit
        Logger.info("prize limit: " + prizeLimit);

        // gold num we collected per 5 seconds
        float goldNumPer5s = ((float) goldCollected / elapsedIntervals);
        Logger.info("gold num per 5 s: " + goldNumPer5s);

        // race left time
        long leftTime = countdown.getRemainingTime();
        Logger.info("race left time: " + leftTime);

        // race left prize
        long prizeDiff = prizeComponent.prizeValue - bonusPrize;// remove bonus prize
        float leftPrize = (prizeLimit - prizeDiff);
        Logger.info("race left prize: " + leftPrize);

        // race left gold num
        float leftGoldNum = goldNumPer5s * (leftTime / 5000f);
        Logger.info("race left gold num: " + leftGoldNum);

        // race gold value
        estimatedGoldValue = (int) (leftPrize / leftGoldNum);
        // A negative remaining prize or at most one expected coin falls back to 888 per coin.
        if (estimatedGoldValue <= 0 || leftGoldNum <= 1) {
            estimatedGoldValue = 888;// default gold value
        }
        Logger.info("race gold value: " + estimatedGoldValue);
    }

    /**
     * add prize limit
     */
    public void addLimit(int value) {
        prizeLimit += value;
    }

    public void tick(long delta) {
        if (!isEnabled()) {
            return;
        }

        intervalElapsed += delta;
        // The counter restarts at 0 instead of keeping the excess, so a sum of 5016 ms drops the
        // extra 16 ms.
        if (intervalElapsed >= 5000) {
            elapsedIntervals++;

            estimatePrize();

            intervalElapsed = 0;
        }

    }

    void collectPrize(int value) {
        // Before the first estimate, estimatedGoldValue is 0 and ordinary coins add their own
        // value.
        if (estimatedGoldValue != 0 && value < 200000) {
            // we only add estimated prize to normal gold, special rewards
            // keep their own value
            prizeComponent.prizeValue += estimatedGoldValue;
        } else {
            if (value >= 200000) {
                bonusPrize += value;
            }
            prizeComponent.prizeValue += value;
        }
    }

    /**
     * get prize limit
     */
    public int getPrizeLimit() {
        return prizeLimit;
    }

    public void countGold() {
        goldCollected++;
    }
}
