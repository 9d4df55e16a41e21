/*
 * Samples the game's frame rate about once per second during a race and sends one event with the
 * averaged rate as a ten-frame range, either after ten samples or when the component is detached.
 * A flag in the "REPORT" shared preferences is stored under separate keys for special stages and
 * normal stages, so each kind is reported at most once across app runs. onResume clears the
 * samples and reloads that flag, and if that kind was already reported, sampling stops at once.
 */
package com.mimetia.nfc.play;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetia.nfc.thridparty.report.EventReporter;
import com.mimetia.nfc.thridparty.report.Report;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.j.BaseGameComponent;

import java.util.Map;

public class FpsReporter extends BaseGameComponent {

    /**
     * Milliseconds gathered since the last sample; it is reset to 0 each time it passes 1000.
     */
    private long sampleTime;
    private long sampleCount;
    private int fpsSum;
    private boolean reported = false; // 是否已经上报统计
    /**
     * True on special stages; it picks both the preferences key and the event name.
     */
    private boolean gold;

    public FpsReporter(Race race) {
        super(race.getContext());
        gold = RaceHelper.isSpecialStage(GameState.mapIndex);
        reported = loadReported();
    }

    /**
     * Puts a rate into its ten-frame range as text: 47 gives decades 4 and "40 - 49", and 7 gives
     * decades 0 with an empty prefix, so "0 - 9".
     */
    private String formatRange(int fps) {
        DebugUtil.assertNotNull(Boolean.valueOf(fps > 0));
        int decades = fps / 10;
        return (decades * 10) + " - " + (decades > 0 ? decades : "") + "9";
    }

    private boolean loadReported() {
        return getGameContext().getAppContext()
                .getSharedPreferences("REPORT", Context.MODE_PRIVATE)
                .getBoolean(gold ? "FPS_GOLD" : "FPS_NORMAL", false);
    }

    private void saveReported() {
        SharedPreferences prefs = getGameContext().getAppContext()
                .getSharedPreferences("REPORT", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(gold ? "FPS_GOLD" : "FPS_NORMAL", reported);
        // commit writes synchronously, so the flag is stored before reportFps returns.
        edit.commit();
    }

    private void reportFps() {
        if (!reported && sampleCount != 0) {
            // Integer average over the sampled seconds. The sampleCount check above prevents
            // division by zero, so nothing is sent before the first sample.
            int fps = (int) (fpsSum / sampleCount);
            
            Map<String, Object> params = EventReporter.createParams(
                    "分布",
                    formatRange(fps)
                    );

            String evt = gold ? "黄金赛FPS" : "普通赛FPS";
            Report.eventReporter.sendEvent(getGameContext().getAppContext(), evt, params);
            // Set before saving so that saveReported writes true; in the other order it would
            // store the old false value.
            reported = true;
            
            saveReported();
        }
    }

    @Override
    public void detach() {
        // Sends a partial average if the race ends with fewer than ten samples, provided at least
        // one full second was sampled.
        reportFps();
        super.detach();
    }

    public void tick(long deltaMillis) {
        if (reported) {
            return;
        }

        sampleTime += deltaMillis;
        // The test is strictly greater than 1000, and the overshoot is dropped rather than
        // carried, so samples come slightly more than a second apart.
        if (sampleTime > 1000) {
            sampleTime = 0;
            sampleCount++;
            int fps = getGameContext().getGameController().getFps();
            fpsSum += fps;
        }

        // After a report, reported is true and tick returns early, so the count never grows past
        // ten in one session.
        if (sampleCount == 10) {
            reportFps();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sampleTime = 0;
        sampleCount = 0;
        fpsSum = 0;
        reported = loadReported();
    }
}
