package com.mimetia.nfc.play.goldrace;

import com.mimetia.nfc.h.GameThreadActions;
import com.mimetia.nfc.play.Race;
import com.mimetia.nfc.thridparty.report.Report;
import com.belletra.f3d.j.BaseGameComponent;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class GoldRaceFinishSystem extends BaseGameComponent {
    private Race race;
    private CountdownSystem timer;
    private GoldRewardSystem rewardSystem;
    private String firstTimeLabel = null;
    private String mapName;
    private boolean finished = false;

    public GoldRaceFinishSystem(Race race, CountdownSystem timer, GoldRewardSystem rewardSystem) {
        super(race.getContext());

        this.rewardSystem = rewardSystem;
        this.timer = timer;
        this.race = race;

        // mapName holds Race.formatCurrentRaceTitle() and is the event name reported on finish.
        mapName = Race.formatCurrentRaceTitle();
        // Whether the first-time label exists is decided once, from race.isFirstPlay() at construction.
        if (race.isFirstPlay()) {
            firstTimeLabel = "第一次" + mapName;
        }
    }

    private void reportFinish() {
        if (firstTimeLabel != null) {
            Report.actionReporter.recordFinish(firstTimeLabel);
        }
        Report.actionReporter.recordFinish(mapName);

        // talkingdata map
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("map", mapName);
        TalkingDataGA.onEvent("GoldMap", eventValue);
        // End talkingdata

        firstTimeLabel = null;
        // firstTimeLabel was cleared just above, so it is reported at most once. The race is then
        // marked finished and its result shown.
        race.setState(Race.State.FINISH);
        GameThreadActions.showRaceResult();
    }

    @Override
    public void detach() {
        super.detach();
        race = null;
        timer = null;
        rewardSystem = null;
    }

    public void tick(long dt) {
        if (!isEnabled()) {
            return;
        }

        long timeLeft = timer.getRemainingTime();

        // While enabled, every tick with no time left queues another finishRace.
        if (timeLeft <= 0) {
            getGameContext().getGameView().queueEvent(new Runnable() {

                @Override
                public void run() {
                    finishRace();
                }
            });

            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables on resume so tick runs again.
        enable();
    }

    public void finishRace() {
        // reportFinish is always queued on the view's event queue, even when finishRace is called
        // directly.
        getGameContext().getGameView().queueEvent(new Runnable() {

            @Override
            public void run() {
                reportFinish();
            }
        });
    }
}
