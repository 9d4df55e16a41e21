package com.mimetia.nfc.play.normalrace;

import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.entity.MoveComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.belletra.f3d.util.ThreadUtils;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.Random;

/**
 * 电脑车辆的 AI 系统。
 * <p>
 * 它让其他汽车沿着各自的航点行驶，并在后期地图中为部分车辆提速。
 */
public class RaceAiSystem extends BaseGameComponent {

    /** 提速结束后的冷却时间（毫秒） */
    private static final int COOLDOWN_TIME = 8000;

    /** 提速线程的检查间隔（毫秒） */
    private static final int BOOST_SLEEP_TIME = 500;

    /** 玩家车辆的最大速度，作为提速的基准 */
    private float baseSpeed;

    /** 汽车数量 */

    private final int carCount;

    /**
     * 每辆车的模型组件
     */
    private Model3DComponent[] models;

    /** 每辆车的移动组件 */
    private MoveComponent[] moves;

    /** 车辆的航点 */
    private WaypointComponent[] waypoints;

    /**
     * 为真时，让车辆朝向新的航点
     */
    private boolean[] turnPending;

    /** 判断game是否running */
    private boolean running;

    /** 获取每辆车的分数 */
    private LapScoreComponent[] scores;

    /** the current game race */
    private NormalRace race;

    /** 玩家的分数组件 */
    private LapScoreComponent playerScore;

    /** {@link #boosting}[index] 为真表示该车正在提速 */
    private boolean[] boosting;

    /** 为真时不再选择新的车辆提速 */
    private boolean boostInProgress;

    /** 每辆车的初始最大速度 */
    private float[] initialSpeeds;

    /** 正在提速或冷却中的车辆索引 */
    private ArrayList<Integer> activeBoosts = new ArrayList<Integer>();

    private boolean finished = false;

    /**
     * Create the AI system for the computer cars, contains cars and waypoints
     * 
     * @param race
     *            当前比赛
     */
    public RaceAiSystem(NormalRace race) {
        super(race.getContext());

        // carCount must be set before loadCars and initRace, because both size their per-car
        // arrays from it.
        this.carCount = race.getCarCount();

        // loadCars has to run before initRace, since loadBaseSpeeds inside initRace reads the
        // moves array that loadCars fills.
        loadCars(race);

        initRace(race);

    }

    /**
     * Boost car speed asynchronously.
     * 
     * @param index
     *            Index of the car we want to boost.
     */
    private void startBoost(final int index) {
        // The thread holds this car's MoveComponent and index. It loops until boosting[index] is
        // cleared, which happens here once this car ranks ahead of the player, or from detach
        // or onResume.
        final MoveComponent move = moves[index];
        move.maxSpeed = computeBoostSpeed(index);
        synchronized (activeBoosts) {
            activeBoosts.add(Integer.valueOf(index));
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (boosting[index] == true) {
                    ThreadUtils.sleep(BOOST_SLEEP_TIME);
                    if (playerScore.rank > scores[index].rank) {
                        // 逐渐降低速度
                        for (int i = 0; i < 10; i++) {
                            ThreadUtils.sleep(BOOST_SLEEP_TIME);
                            // Ten steps of 0.9 leave about 0.35 of the boosted speed, spread over
                            // roughly five seconds of 500 ms sleeps.
                            move.maxSpeed *= 0.90f;
                        }
                        // 速度不低于初始速度的一半
                        if (move.maxSpeed < initialSpeeds[index] * 0.50f) {
                            move.maxSpeed = initialSpeeds[index] * 0.50f;
                        }
                        // Clearing boostInProgress here lets updateBoosts pick another car during
                        // this car's cooldown. isBoosting still excludes this car until it leaves
                        // activeBoosts.
                        boostInProgress = false;
                        // 降级为非助推车
                        boosting[index] = false;
                        // 冷却期间该车仍在 activeBoosts 中，不会再被选中
                        ThreadUtils.sleep(COOLDOWN_TIME);
                        // 将最大速度重置为其“基本”速度
                        move.maxSpeed = initialSpeeds[index];
                        synchronized (activeBoosts) {
                            for (int i = 0; i < activeBoosts.size(); i++) {
                                // 从列表中移除该车
                                if (index == activeBoosts.get(i).intValue()) {
                                    activeBoosts.remove(i);
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Moves one car toward its current waypoint for a frame of ms milliseconds. Cars whose move
     * component is disabled are left untouched.
     */
    private void updateCar(long ms, int index) {

        // 将装备和其他组件预加载到本地
        MoveComponent mov = moves[index];
        Model3DComponent mod = models[index];
        WaypointComponent way = waypoints[index];

        if (!mov.isEnabled()) {
            // 移动组件被禁用时不更新该车
            return;
        }

        // 从车辆位置指向当前航点的向量
        SimpleVector carDest = way.getCurrent()
                .calcSub(mod.getWorldCenter());
        // Zeroing y keeps steering and stepping horizontal, so height differences between car and
        // waypoint are ignored from here on.
        carDest.y = 0;

        // The rotation is applied only on the frame after a waypoint switch, not every frame. No
        // rotation is applied before the first waypoint is reached.
        if (turnPending[index]) {
            mod.setRotationAxis(carDest, mod.getOrigin());
            turnPending[index] = false;
        }

        // 使用加速组件计算
        mov.accelerate(ms);

        // Negative speed is clamped to a tiny positive value, so the car never moves backwards and
        // step stays positive.
        if (mov.speed < 0) {
            mov.speed = 0.0001f;
        }

        // 本帧行驶的距离
        float step = mov.speed * ms * 0.001f;

        // 本帧能到达航点时，直接到达并切换到下一个航点
        if (step >= carDest.length()) {

            carDest.y = 0;
            mov.setPosition(carDest);
            turnPending[index] = true;

            // advance wraps to the first point after the last one, so cars keep looping the track.
            way.advance();
        } else {// 车辆水平移动

            carDest.y = 0;

            mov.advance(carDest, ms);
        }
    }

    private void initRace(NormalRace race) {
        this.race = race;
        loadPlayerScore(race);

        // boosting must exist before update, detach or onResume, which all read it.
        boosting = new boolean[carCount];
        loadBaseSpeeds();

    }

    /**
     * 根据与玩家的差距和难度计算提速后的最大速度
     */
    private float computeBoostSpeed(int index) {
        // GameState.carIndex 0 to 3 selects how much is subtracted; any other value throws. The
        // multiplier never drops below 1.1. For example, carIndex 1 with a 3-rank gap gives 2 − 0.3
        // = 1.7 × baseSpeed, and carIndex 3 with a 1-rank gap gives 1.5 − 1.2 = 0.3, so 1.1 ×
        // baseSpeed is used.
        final float boost1 = 1.20f;
        final float boost2 = 0.60f;
        final float boost3 = 0.30f;
        final float boost4 = 0;

        float reduction = 0;
        float multiplier = 0;
        int rankGap = Math.abs(playerScore.rank - scores[index].rank);

        switch (GameState.carIndex) {
        case 3: {
            reduction = boost1;
            break;
        }
        case 2: {
            reduction = boost2;
            break;
        }
        case 1: {
            reduction = boost3;
            break;
        }
        case 0: {
            reduction = boost4;
            break;
        }
        default:
            throw new RuntimeException("car index is error!");
        }

        if (rankGap <= 2) {
            multiplier = 1.5f - reduction;
            if (multiplier <= 1) {
                return (baseSpeed * 1.1f);
            } else {
                return (baseSpeed * multiplier);
            }

        } else if ((rankGap >= 3) && (rankGap <= 4)) {
            multiplier = 2f - reduction;
            if (multiplier <= 1) {
                return (baseSpeed * 1.1f);
            } else {
                return (baseSpeed * multiplier);
            }

        } else if ((rankGap >= 5) && (rankGap <= 6)) {
            multiplier = 2.5f - reduction;
            if (multiplier <= 1) {
                return (baseSpeed * 1.1f);
            } else {
                return (baseSpeed * multiplier);
            }

        } else {
            // Gaps above 6 ranks return 0, and startBoost then sets that car's maxSpeed to 0.
            return 0.0f;
        }
    }

    /**
     * 加载玩家的最大速度和分数组件
     * 
     * @param race
     */
    private void loadPlayerScore(NormalRace race) {
        // baseSpeed comes from the MOVE component attached to the player's MODEL3D component, not
        // the entity itself. It is read once at construction.
        this.baseSpeed = ((MoveComponent) ((Model3DComponent) race
                .getNormalRaceData().player
                        .getComponent(Component.ComponentType.MODEL3D))
                                .getComponent(Component.ComponentType.MOVE)).maxSpeed;
        this.playerScore = (LapScoreComponent) race.getNormalRaceData().player
                .getComponent(Component.ComponentType.SCORE);
    }

    /**
     * 加载每辆车的组件
     * 
     * @param race
     */
    private void loadCars(NormalRace race) {
        Entity[] entities = race.getNormalRaceData().npcs;
        
        models = new Model3DComponent[carCount];
        moves = new MoveComponent[carCount];
        waypoints = new WaypointComponent[carCount];
        scores = new LapScoreComponent[carCount];

        turnPending = new boolean[carCount];

        for (int i = 0; i < carCount; ++i) {
            models[i] = (Model3DComponent) entities[i]
                    .getComponent(Component.ComponentType.MODEL3D);
            moves[i] = (MoveComponent) entities[i]
                    .getComponent(Component.ComponentType.MOVE);
            waypoints[i] = (WaypointComponent) entities[i]
                    .getComponent(Component.ComponentType.WAYPOINT);
            scores[i] = (LapScoreComponent) race.getNormalRaceData().npcs[i]
                    .getComponent(Component.ComponentType.SCORE);
            turnPending[i] = false;
        }
    }

    /**
     * A car stays in activeBoosts through both its boost and its cooldown, so this is true in both
     * phases.
     */
    private boolean isBoosting(int index) {
        synchronized (activeBoosts) {
            for (int i = 0; i < activeBoosts.size(); i++) {
                if (activeBoosts.get(i).intValue() == index) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks for {@link #boostInProgress}, {@link #finished} & when the player
     * has reached the final lap.
     */
    private void updateBoosts() {

        // Once finished is set, no new boosts start until onResume clears it. checkFinished also
        // resets every car's maxSpeed the first time it returns true.
        if (finished || checkFinished()) {
            if (!finished) {
                finished = true;
            }
            return;
        }

        if (boostInProgress) {
            return;
        }

        if (playerScore.rank != carCount + 1) {
            // chooseCandidates returns at most one car, so each call starts at most one boost
            // thread.
            ArrayList<Integer> candidates = chooseCandidates();
            for (int i = 0; i < candidates.size(); i++) {
                boosting[candidates.get(i).intValue()] = true;
                boostInProgress = true;
                startBoost(candidates.get(i).intValue());
            }
        }
    }

    private void loadBaseSpeeds() {
        initialSpeeds = new float[carCount];
        for (int i = 0; i < carCount; ++i) {
            initialSpeeds[i] = moves[i].maxSpeed;
        }
    }

    private ArrayList<Integer> chooseCandidates() {
        ArrayList<Integer> possibleCandidates = new ArrayList<Integer>();
        ArrayList<Integer> results = new ArrayList<Integer>();

        for (int i = 0; i < carCount; i++) {
            // Only cars ranked behind the player that are neither boosting nor cooling down
            // are eligible.
            if ((playerScore.rank < scores[i].rank) && !isBoosting(i)) {
                possibleCandidates.add(Integer.valueOf(i));
            }
        }
        if (possibleCandidates.size() == 0) {
            return results;
        }
        results.add(Integer
                .valueOf(possibleCandidates.get(new Random().nextInt(possibleCandidates.size()))
                        .intValue()));
        return results;
    }

    /** 把每辆车的最大速度恢复为初始值 */
    private void resetSpeeds() {
        for (int i = 0; i < carCount; i++) {
            // This restores MoveComponent.initialMaxSpeed, not the initialSpeeds values captured
            // by loadBaseSpeeds.
            moves[i].maxSpeed = moves[i].initialMaxSpeed;
        }
    }

    /**
     * return true if the player is in the last lap and has passed the second checkpoint
     */
    private boolean checkFinished() {
        if ((race.getNormalRaceData().lapCount == playerScore.getLap() + 1)
                && (playerScore.getCheckpoint() == 2)) {

            resetSpeeds();

            return true;
        }
        return false;
    }

    @Override
    public void detach() {
        super.detach();
        // Clearing the flags ends each boost thread at its next check. A thread already slowing
        // down or cooling down still finishes that part.
        for (int i = 0; i < boosting.length; i++) {
            boosting[i] = false;
        }
    }

    /**
     * 每帧更新车辆
     */
    public void update(long ms) {
        if (!running) {
            return;
        }

        for (int i = 0; i < carCount; ++i) {
            updateCar(ms, i);
        }

        // 地图序号达到 9 后才启用提速
        if (GameState.mapIndex >= 9) {
            updateBoosts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cars stay still after a resume until start() is called.
        running = false;

        for (int i = 0; i < boosting.length; i++) {
            boosting[i] = false;
        }
        // A boost thread that ends on the cleared flag does not remove its car itself.
        synchronized (activeBoosts) {
            activeBoosts.clear();
        }
        boostInProgress = false;
        finished = false;

        for (int i = 0; i < carCount; ++i) {
            waypoints[i].reset();
            models[i].reset();
            moves[i].reset();
            turnPending[i] = false;
        }
    }

    public void start() {
        running = true;
    }
}
