/*
 * Loads and holds a normal race's scene data: the start position, the lowest and highest road
 * vertices along z, the acceleration pad models, the player and NPC cars, and an octree on the bar
 * model. load() runs these steps in a fixed order and moves the loading screen from 45 to 99
 * percent along the way. The start position has to exist before the road setup reads it. The
 * package-private fields and npcCount feed race systems such as AccTriggerCollisionSystem.
 */
package com.mimetia.nfc.play.normalrace;

import com.mimetia.nfc.car.CarInfo;
import com.mimetia.nfc.car.CarInfoTable;
import com.mimetia.nfc.loading.LoadingScreen;
import com.mimetia.nfc.play.CarFactory;
import com.mimetia.nfc.play.RaceScene;
import com.mimetia.nfc.play.RaceSetup;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.AbstractScene;
import com.threed.jpct.GenericVertexController;
import com.threed.jpct.Object3D;
import com.threed.jpct.OcTree;
import com.threed.jpct.SimpleVector;

public class NormalRaceData extends RaceScene {
    private SimpleVector maxZPoint;
    private SimpleVector minZPoint;
    private boolean startInLeft;
    /**
     * Number of laps, copied from setup.circles at construction.
     */
    public final int lapCount;
    private CarInfo[] npcCarData;

    /**
     * These three are package-private, so classes in this package read them directly; accTriggers
     * stays null until load() has run.
     */
    SimpleVector startPosition;
    SimpleVector[] waypoints;
    Object3D[] accTriggers;

    public NormalRaceData(RaceSetup setup, CarInfo[] npcCars, SimpleVector[] waypoints) {
        super(setup);

        this.lapCount = setup.circles;

        this.npcCarData = npcCars;
        this.waypoints = waypoints;
    }

    private void createPlayer(GameContext context) {
        // Asserts that player is null, so the player is created only once per instance.
        DebugUtil.assertTrue(this.player == null);
        //玩家车型
        CarInfo carInfo = CarInfoTable.getInfo(GameState.carIndex);
        this.player = CarFactory.createCar(CarFactory.CarType.PLAYER_OF_NORMAL_RACE,
                carInfo, this, context);
    }

    private void createNpcs(AbstractScene scene) {
        // One NPC is made for each entry of the npcCars array given to the constructor, in the
        // same order.
        this.npcs = new Entity[this.npcCarData.length];
        // AccTriggerCollisionSystem sizes its arrays and loops by npcCount.
        npcCount = npcs.length;
        for (int i = 0; i < npcCount; i++) {
        	Logger.info("----------------------------------------");
        	Logger.info("create npc, car: " + this.npcCarData[i].modelName);
        	Logger.info("create npc, maxSpeed: " + this.npcCarData[i].maxSpeed);
        	Logger.info("create npc, acc: " + this.npcCarData[i].acceleration);
        	Logger.info("create npc, position: " + this.npcCarData[i].modelOffset);
        	
            this.npcs[i] = CarFactory.createCar(CarFactory.CarType.NPC_OF_NORMAL_RACE, this.npcCarData[i], this,
                    scene.getContext());
            // Names run npc0, npc1 and so on, matching the array index.
            this.npcs[i].setName("npc" + i);
            DebugUtil.assertNotNull(this.npcs[i]);
        }
    }

    private void loadAccTriggers() {
        // The pads come from the resource group "accTrigger_1", and loadAccTriggerModels() asserts
        // that the group was found.
        this.accTriggers = loadAccTriggerModels();
    }

    // 设置游戏地图赛道
    private void setupCheckpoints() {
        // 绑定顶点控制器，计算路面顶点中 z 最大和最小的点
        this.loadRoad().getMesh()
                .setVertexController(new BoundsVertexController(), false);
        // These calls come after the controller is bound. maxZPoint and minZPoint stay null until
        // BoundsVertexController.apply() has run.
        this.loadRoad().getMesh().applyVertexController();
        // The controller is needed only for this one scan, so it is detached right after it is
        // applied.
        this.loadRoad().getMesh().removeVertexController();

        // startInLeft is true only when the start x exceeds the road's getTransformedCenter().x, so equal x gives
        // false.
        startInLeft = this.getStartPoint().x > loadRoad().getTransformedCenter().x;
        Logger.info("isStartInLeft: " + startInLeft);
        Logger.info("2 hp: " + maxZPoint);
        Logger.info("2 lp: " + minZPoint);
    }

    private void buildOctree() {
        // Uses the single "bar" model from getBarModels().
        Object3D child = getBarModels()[0];
        
        // Collision mode 1 is set on every call, even when the model already has an octree.
        child.setCollisionMode(1);
        // The octree is built only when getOcTree() is null, so a model that already has one is left as
        // is.
        if (child.getOcTree() == null) {
            // 为护栏模型创建八叉树
            OcTree ocTree = new OcTree(child, 500, -1, 1);
            ocTree.b(false);
            ocTree.a(true);
            child.setOcTree(ocTree);
            Logger.info("bar tris: " + child.getMesh().getTriangleCount());
        }
    }

    /**
     * 获取游戏地图赛道
     */
    private Object3D loadRoad() {
        Object3D result = Res.object3Ds.get("road");
        DebugUtil.assertNotNull(result);
        return result;
    }

    private SimpleVector getStartPoint() {
        DebugUtil.assertNotNull(startPosition);
        return startPosition;
    }

    private Object3D[] loadAccTriggerModels() {
        Object3D[] result = Res.object3DGroups.get("accTrigger_1");
        DebugUtil.assertNotNull(result);
        return result;
    }

    @Override
    protected void load(AbstractScene scene) {
        super.load(scene);
        // This must be set before setupCheckpoints(), whose getStartPoint() asserts that it is not
        // null.
        startPosition = Res.object3Ds.get("start").getTransformedCenter();

        DebugUtil.startTimer("create checkpoint");
        setupCheckpoints();// 准备游戏地图赛道
        DebugUtil.stopTimer("create checkpoint");

        LoadingScreen.setProgress(45);

        DebugUtil.startTimer("create accPoints");
        loadAccTriggers();
        DebugUtil.stopTimer("create accPoints");

        LoadingScreen.setProgress(50);

        DebugUtil.startTimer("create player");
        // Cars are created after the pads and before the octree, and each one is given this object
        // as its race data.
        createPlayer(scene.getContext());
        DebugUtil.stopTimer("create player");

        LoadingScreen.setProgress(55);

        DebugUtil.startTimer("create npc");
        createNpcs(scene);
        DebugUtil.stopTimer("create npc");

        LoadingScreen.setProgress(60);

        
        DebugUtil.startTimer("create octree");
        buildOctree();
        DebugUtil.stopTimer("create octree");
        
        LoadingScreen.setProgress(99);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public Object3D[] getBarModels() {
        Object3D model = Res.object3Ds.get("bar");
        DebugUtil.assertNotNull(model);
        // A new one-element array is returned on each call, wrapping the same registered model.
        return new Object3D[] { model };
    }

    public SimpleVector getMaxZPoint() {
        return maxZPoint;
    }

    public SimpleVector getMinZPoint() {
        return minZPoint;
    }

    public SimpleVector[] getWaypoints() {
        return waypoints;
    }

    public boolean isStartInLeft() {
        return startInLeft;
    }


    /**
     * 顶点控制器，记录 z 最大和最小的顶点
     */
    private class BoundsVertexController extends GenericVertexController {

        private static final long serialVersionUID = 6911503840942039046L;
        
        @Override
        public void apply() {

            SimpleVector[] src = getSourceMesh();
            Logger.info("src lenth: " + src.length);
            // 以第一个顶点作为初始的最大和最小点
            SimpleVector hp = SimpleVector.create(src[0]);
            SimpleVector lp = SimpleVector.create(src[0]);
            
            for (int i = 1; i < src.length; i++) {
                // The comparisons are strict, so when several vertices share the extreme z the
                // earliest one is kept. For example, z values 3, 9, 9, -2 give hp from index 1 and
                // lp from index 3.
                if (hp.z < src[i].z) {
                    hp.set(src[i]);
                }
                if (lp.z > src[i].z) {
                    lp.set(src[i]);
                }
            }

            // These assignments write the enclosing NormalRaceData fields, which is how
            // setupCheckpoints() gets the bounds after applyVertexController().
            maxZPoint = hp;
            minZPoint = lp;
        }

    }
}
