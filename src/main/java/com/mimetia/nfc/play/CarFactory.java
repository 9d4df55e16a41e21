/*
 * Assembles race car entities from a CarInfo. Every car gets a cloned, textured and positioned
 * model, movement physics from its stats, a shadow child object and an effect component, all added
 * to the world. Player cars then get collision and controller components and a buff with rate 100,
 * plus a lap score in normal races or a prize component in gold races. NPC cars get a lap score, a
 * buff with their own rate, AI and the race's waypoints. createCar is the only public entry and
 * picks the builder by CarType.
 */
package com.mimetia.nfc.play;

import com.mimetia.nfc.play.goldrace.GoldRaceTrack;
import com.mimetia.nfc.play.normalrace.LapScoreComponent;
import com.mimetia.nfc.play.normalrace.NormalRaceData;
import com.mimetia.nfc.play.normalrace.WaypointComponent;
import com.mimetia.nfc.car.CarInfo;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.entity.MoveComponent;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class CarFactory {
    public enum CarType {
    	PLAYER_OF_NORMAL_RACE,
    	NPC_OF_NORMAL_RACE,
    	PLAYER_OF_GOLD_RACE,
	}

    /**
     * Shared start location written into the CarInfo of player cars. NPCs keep whatever
     * modelOffset their CarInfo already holds.
     */
    private static final SimpleVector startPosition = new SimpleVector(-2198.462f, 12.271f, -1565.639f);

    /**
     * Each car gets its own LapScoreComponent, seeded with the race's Z range, start side and lap
     * count.
     */
    private static LapScoreComponent createLapScore(NormalRaceData raceData) {
    	LapScoreComponent lapScore = new LapScoreComponent();
    	lapScore.init(raceData.getMaxZPoint(), raceData.getMinZPoint(), raceData.isStartInLeft(), raceData.lapCount);
    	return lapScore;
    }

    private static Model3DComponent loadModel(String modelid, String texture) {
        Object3D object = Res.object3Ds.get(modelid).cloneObject();
        object.setTexture(texture);
        // A fresh model is copied from Res.object3Ds on each call, then given the texture.
        object.setCollisionMode(2);
        
        Model3DComponent com = new Model3DComponent();
        com.setModel(object);
        return com;
    }

    /**
     * With a null translation, the cloned model keeps its loaded position.
     */
    private static Model3DComponent createPositionedModel(String modelid, String texture, SimpleVector translation) {
        Model3DComponent model = loadModel(modelid, texture);
        Object3D car = model.getObject3D();

        DebugLog.log("road", "car src pos: " + car.getTransformedCenter());
        if (translation != null) {
        	// Clearing the origin first makes the transformed center reflect the mesh alone, so
        	// the offset below is computed from it.
        	car.setOrigin(new SimpleVector());
            // The offset moves the model's current center onto translation. Then y is replaced by
            // half the model height plus 0.5, and x is shifted by 26; for example, height 4 gives
            // y 2.5.
            SimpleVector adjustedPosition = translation.calcSub(car.getTransformedCenter());
            adjustedPosition.y = model.height * 0.5f + 0.0f + 0.5f;
            adjustedPosition.x += 26.0f;
            car.setOrigin(adjustedPosition);
            DebugLog.log("road", "car dst pos: " + car.getTransformedCenter());
        }
        
        return model;
    }

    private static MoveComponent createCarPhysics(CarInfo car) {
    	float acceleration = car.acceleration;
    	float maxSpeed = car.maxSpeed;
    	float steerSpeed = car.steerRate;
    	
    	// Unlocked cars stack the extra stats on the base ones, e.g. acceleration 100 with
    	// bonusAcceleration 20 gives acceleration 120.
    	if (car.unlocked) {
    		acceleration += car.bonusAcceleration;
    		maxSpeed += car.bonusMaxSpeed;
    		steerSpeed += car.bonusSteerRate;
    		Logger.info("enchanced car!");
    	}
    	
        MoveComponent move = new MoveComponent();
        move.configure(acceleration, maxSpeed, steerSpeed);
        return move;
	}
    
    public static Entity createCar(CarType type, CarInfo info, RaceScene raceData, GameContext context) {
        Entity entity = null;
        // raceData is cast to the type each builder needs. A normal-race player or NPC requires
        // NormalRaceData and a gold-race player requires GoldRaceTrack, or a ClassCastException
        // follows.
        switch (type) {
		case PLAYER_OF_NORMAL_RACE:
			// This overwrites the caller's CarInfo, so any later car built from the same info
			// keeps this offset.
			info.modelOffset = startPosition; // 生模型偏移量;
			entity = createPlayerCar((NormalRaceData)raceData, info, context);
			break;
		case PLAYER_OF_GOLD_RACE:
			info.modelOffset = startPosition; // 生模型偏移量;
			entity = createGoldRaceCar((GoldRaceTrack)raceData, info, context);
			break;
		case NPC_OF_NORMAL_RACE:
			entity = createNpcCar((NormalRaceData)raceData, info, context);
			break;
		// Reached only by a CarType not listed above.
		default:
			throw new RuntimeException("错误的车辆类型：" + type);
		}
        
        DebugUtil.assertNotNull(entity);
        return entity;
    }

	private static Entity createGoldRaceCar(GoldRaceTrack raceData, CarInfo carInfo, GameContext context) {
		Entity car = Entity.create("player", context);
        attachCarComponents(car, carInfo, context.getWorld());
        // Player cars need this for COLLISION and CONTROLLER, which BarCollisionSystem,
        // CarEffectSystem and CameraSystem read from the player.
        addCollision(car);
        car.addComponent(new PrizeComponent());
        
        BuffComponent buff = new BuffComponent();
        // Gold and normal race players share trigger rate 100; NPCs take theirs from
        // carInfo.triggerRate.
        buff.setTriggerRate(100.0f);
        car.addComponent(buff);

		return car;
	}

    /**
     * NPCs replace the collision mode set in loadModel and get no ComCollision or
     * ControllerComponent.
     */
    private static Entity createNpcCar(NormalRaceData raceData, CarInfo carInfo, GameContext context) {
        Entity car = Entity.create("npc", context);
        attachCarComponents(car, carInfo, context.getWorld());
        
        ((Model3DComponent)car.getComponent(Component.ComponentType.MODEL3D)).getObject3D().setCollisionMode(1);
        
        car.addComponent(createLapScore(raceData));
        
        BuffComponent buff = new BuffComponent();
        buff.setTriggerRate(carInfo.triggerRate);
        car.addComponent(buff);
        
        car.addComponent(new AiComponent());
        WaypointComponent waypoints = new WaypointComponent();
        waypoints.setPoints(raceData.getWaypoints());
        car.addComponent(waypoints);

        return car;
	}

	/**
	 * Must run after attachCarComponents, because it reads the MODEL3D component to size the
	 * ellipsoid.
	 */
	private static void addCollision(Entity car) {
		// 碰撞检测;
		Model3DComponent mc = (Model3DComponent)car.getComponent(Component.ComponentType.MODEL3D);
		ComCollision coll = new ComCollision();
		coll.setupCollision(mc.getObject3D(), ComCollision.CollisionCheckType.ELLIPSOID);
		car.addComponent(coll);
		car.addComponent(new ControllerComponent());
	}

	/**
	 * The model is positioned before it joins the world, and the shadow is attached to that same
	 * object.
	 */
	private static void attachCarComponents(Entity car, CarInfo carInfo, World world) {
		// The model id comes from modelName and the texture from textureName.
		String modelName = carInfo.modelName;
		String textureName = carInfo.textureName;
		
		Model3DComponent model = createPositionedModel(modelName, textureName, carInfo.modelOffset);
        car.addComponent(model);
        
        car.addComponent(createCarPhysics(carInfo));
        world.addObject(model.getObject3D());
        addShadow(model.getObject3D(), world);
        
        // Add effect component
        car.addComponent(new EffectComponent());
	}

	private static void addShadow(Object3D car, World world) {
		Object3D shadow = Res.object3Ds.get("car_shadow").cloneObject();
	    DebugUtil.assertNotNull(shadow);
	    Logger.info("shadow center1: " + shadow.getTransformedCenter());
	    // The shadow is made a child of the car model so it moves with the car, and culling is
	    // turned off so it renders whichever way it faces.
	    shadow.translate(car.getTransformedCenter());
	    shadow.addParent(car);
	    shadow.setCulling(false);
	    shadow.translate(0.0f, 0.8f, 3.0f);
	    shadow.scale(1.3f);
	    
	    world.addObject(shadow);
	    Logger.info("shadow center2: " + shadow.getTransformedCenter());
	    Logger.info("car center: " + car.getTransformedCenter());
	}

	/**
	 * Differs from the gold-race player only in taking a lap score instead of a PrizeComponent.
	 */
	private static Entity createPlayerCar(NormalRaceData raceData, CarInfo carInfo, GameContext context) {
		// Create entity
		Entity car = Entity.create("player", context);
        attachCarComponents(car, carInfo, context.getWorld());
        
        // 碰撞检测;
        addCollision(car);
        
        car.addComponent(createLapScore(raceData));
        
        BuffComponent buff = new BuffComponent();
        buff.setTriggerRate(100.0f);
        car.addComponent(buff);
        
        return car;
	}
}
