/*
 * Draws developer aids for the race. When GameConfig.debugMode is set, the constructor adds a cube
 * marker at each race waypoint and a white polyline through them to the world. drawOverlay writes
 * one label per NPC with its name, rank and speed near the bottom-right of the frame. The
 * constructor caches each NPC's waypoint, score and move components by index so the labels read
 * them directly. update does nothing, and detach removes the polyline when one was made.
 */
package com.mimetia.nfc.play.normalrace;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.MoveComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.belletra.f3d.platform.PlatformAdapter;
import com.belletra.f3d.util.TextDrawer;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.Polyline;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Primitives;

/**
 * 此系统绘制调试内容，如标签和航点，主要面向<b>开发者</b>
 *
 */
public class RaceDebugSystem extends BaseGameComponent {

    private LapScoreComponent[] scores;
    private LapScoreComponent playerScore;
    private MoveComponent[] moves;

    private WaypointComponent[] waypoints;

    private Polyline waypointLine;

    private RankingSystem rankingSystem;

    // 比赛数据
    private NormalRaceData raceData;

    public RaceDebugSystem(NormalRace race, RankingSystem rankingSystem) {
        super(race.getContext());

        DebugUtil.assertNotNull(race);
        this.rankingSystem = rankingSystem;
        this.raceData = race.getNormalRaceData();
        DebugUtil.assertNotNull(raceData);

        // 创建调试航点标记
        if (GameConfig.debugMode) {
            DebugUtil.startTimer("create waypoints");
            createWaypoints();
            DebugUtil.stopTimer("create waypoints");
        }

        // Slot i of each array belongs to npcs[i], which drawLabels relies on when it pairs scores
        // and moves with names.
        waypoints = new WaypointComponent[race.getCarCount()];
        scores = new LapScoreComponent[race.getCarCount()];
        moves = new MoveComponent[race.getCarCount()];

        playerScore = (LapScoreComponent) raceData.player
                .getComponent(Component.ComponentType.SCORE);

        for (int i = 0; i < waypoints.length; i++) {
            waypoints[i] = (WaypointComponent) race.getNormalRaceData().npcs[i]
                    .getComponent(Component.ComponentType.WAYPOINT);
            scores[i] = (LapScoreComponent) race.getNormalRaceData().npcs[i]
                    .getComponent(Component.ComponentType.SCORE);
            moves[i] = (MoveComponent) race.getNormalRaceData().npcs[i]
                    .getComponent(Component.ComponentType.MOVE);
        }
    }

    private void drawLabels(FrameBuffer buffer) {
        int width = buffer.getWidth();
        int height = buffer.getHeight();

        PlatformAdapter platformAdapter = PlatformAdapter.getInstance();
        platformAdapter.getDensity();

        // Both values scale with density over 1.5: density 3 gives a spacing of 40 and an offset
        // of 300 pixels, and density 1.5 gives 20 and 150.
        int spacing = (int) (20 * platformAdapter.getDensity() / 1.5f);
        int offset = (int) (150 * platformAdapter.getDensity() / 1.5f);

        for (int i = 0; i < raceData.npcCount; i++) {
            String name = raceData.npcs[i].getName();
            // 名字的最后一位数字决定标签的行
            int yPos = height - 5
                    - spacing * (6 - Integer.parseInt(name.substring(name.length() - 1)));
            TextDrawer.getInstance().drawText(name + ": " + scores[i].rank + ", " + moves[i].speed,
                    width - offset, yPos, 255, GameConfig.debugTextColor);
        }
    }

    /**
     * Adds one marker per waypoint, copied from a shared template, plus a polyline through all
     * the waypoints.
     */
    private void createWaypoints() {

        // 标记模板
        Object3D markerTemplate = Primitives.getCube(0.5f * 12);

        // ---调试路点标记---

        for (int i = 0; i < raceData.waypoints.length; i++) {
            // Every marker is a clone of the same template cube, placed at the waypoint's
            // position.
            Object3D object = markerTemplate.cloneObject();
            // Backface culling is off, so the cube's faces show from either side.
            object.setCulling(false);
            object.setVisibility(true);
            object.translate(raceData.waypoints[i]);

            getGameContext().getWorld().addObject(object);

            DebugLog.log("way", "way: " + raceData.waypoints[i]);
            DebugLog.log("way", "obj: " + object.getTransformedCenter());
        }

        // The line joins the waypoints in array order, and a percentage of 1 draws all of it.
        waypointLine = new Polyline(raceData.waypoints, RGBColor.WHITE);
        waypointLine.setVisible(true);
        waypointLine.setWidth(1f);
        waypointLine.setPercentage(1f);
        getGameContext().getWorld().addPolyline(waypointLine);
    }

    @Override
    public void detach() {
        // waypointLine exists only in debug mode, so otherwise nothing is removed.
        if (waypointLine != null) {
            getGameContext().getWorld().removePolyline(waypointLine);
        }
        super.detach();
    }

    public void update(long delta) {

    }

    public void drawOverlay(FrameBuffer buffer) {
        drawLabels(buffer);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
