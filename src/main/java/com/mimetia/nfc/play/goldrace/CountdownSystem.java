/*
 * Counts elapsed time from ticks only while started and reports what is left of a fixed 40000-unit
 * budget; onResume stops and zeroes it, so startTimer() has to be called again for each round.
 */
package com.mimetia.nfc.play.goldrace;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.j.BaseGameComponent;

public class CountdownSystem extends BaseGameComponent {
    private boolean running;
    private long elapsed;

    public CountdownSystem(GameContext context) {
        super(context);
    }

    public void tick(long dt) {
        if (!running) {
            return;
        }

        elapsed += dt;
    }

    public void subtractTime(long time) {
        elapsed -= time;
    }

    @Override
    public void onResume() {
        super.onResume();

        running = false;
        elapsed = 0;
    }

    public void startTimer() {
        running = true;
    }

    public long getRemainingTime() {
        // Example: with elapsed 35000 this gives 5000, and a later subtractTime(5000) lowers
        // elapsed and so raises what is left to 10000.
        long timeLeft = 40000 - elapsed;

        if (timeLeft > 0) {
            return timeLeft;
        }

        return 0;
    }
}
