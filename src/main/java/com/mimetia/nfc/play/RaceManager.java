/*
 * Keeps one current race for the whole app. Both enter methods dispose the previous race and open
 * the track XML, either as a file or through the app context depending on GameConfig.useSdcard.
 * They read the env element into a RaceSetup, build the race and call enter. Normal races also
 * read npc cars from the same XML and waypoints from a second XML named after the track model.
 */
package com.mimetia.nfc.play;

import android.content.Context;

import com.mimetia.nfc.car.CarInfo;
import com.mimetia.nfc.car.CarInfoTable;
import com.mimetia.nfc.config.GameConfig;
import com.mimetia.nfc.play.goldrace.GoldRace;
import com.mimetia.nfc.play.goldrace.GoldRaceTrack;
import com.mimetia.nfc.play.normalrace.NormalRace;
import com.mimetia.nfc.play.normalrace.NormalRaceData;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.resource.XmlDocumentReader;
import com.belletra.f3d.scene.AbstractScene;
import com.threed.jpct.SimpleVector;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 比赛线管理类
 */
public class RaceManager {

	/**
	 * Replaced by each enter call and cleared by destroyCurrentRace.
	 */
	private static Race currentRace;

    /**
     * Maps gold track indices 1, 2 and 3 to file numbers 2, 8 and 13. Example: 2 becomes
     * race/8_gold_race.xml. Any other index throws.
     */
    private static int goldRaceFileId(int trackIndex) {
		switch (trackIndex) {
		case 1:
			return 2;
		case 2:
			return 8;
		case 3:
			return 13;
		default:
			throw new RuntimeException("错误的黄金赛道索引: " + trackIndex);
		}
	}

    /**
     * Reads only the first env element; circles must parse as an int, otherwise Integer.parseInt
     * throws.
     */
    private static RaceSetup parseRaceSetup(int trackIndex, XmlDocumentReader doc) {
		NodeList list = doc.getElementsByTag("env");
		NamedNodeMap map = list.item(0).getAttributes();

		String model = doc.getAttribute(map, "model", true);
		String texture = doc.getAttribute(map, "texture", true);
		String sky = doc.getAttribute(map, "sky", true);
		String circles = doc.getAttribute(map, "circles", true);

		Logger.info("-----------------------------------");
		Logger.info("load race " + trackIndex);
		Logger.info("race model: " + model);
		Logger.info("race texture: " + texture);
		Logger.info("race sky: " + sky);
		Logger.info("race circles: " + circles);

        return new RaceSetup(trackIndex, model, texture, sky, Integer.parseInt(circles));
	}

    /**
     * filePath already carries the sdcard prefix when needed; a missing file is rethrown as a
     * RuntimeException.
     */
    private static XmlDocumentReader openResource(String filePath, Context context) {
		if (GameConfig.useSdcard()) {
			try {
				FileInputStream inputStream = new FileInputStream(filePath);
				return new XmlDocumentReader(inputStream);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		return new XmlDocumentReader(context, filePath);
	}

    /**
     * Fixed start positions exist for npc_1 to npc_6; any other name yields null.
     */
    private static SimpleVector getNpcStartPosition(String npcName) {
		if (npcName.equals("npc_1")) {
            return new SimpleVector(-2251.014, 24.754, -1051.443);
		} else if (npcName.equals("npc_2")) {
            return new SimpleVector(-2153.740, 22.839, -1130.340);
		} else if (npcName.equals("npc_3")) {
            return new SimpleVector(-2251.027, 21.434, -1188.197);
		} else if (npcName.equals("npc_4")) {
            return new SimpleVector(-2153.740, 19.425, -1270.970);
		} else if (npcName.equals("npc_5")) {
            return new SimpleVector(-2251.937, 17.849, -1335.873);
		} else if (npcName.equals("npc_6")) {
            return new SimpleVector(-2153.740, 15.839, -1418.646);
		}
		return null;
	}

	public static void destroyCurrentRace() {
        // Does nothing when no race is active.
        if (RaceManager.currentRace != null) {
            Logger.info("destroy current race!");
            RaceManager.currentRace.dispose();
            RaceManager.currentRace = null;
		}
	}

	////////////////////////////////////////////////////////// 进入黄金赛道 ////////////////////////////////////////////////////////////

	public static void enterGoldRace(AbstractScene scene, int trackId) {
		// Gold races use only the env setup; no npc cars or waypoints are read.
		Logger.info("entry race " + trackId);

		destroyCurrentRace();

		String confPath = goldRaceAssetPath(trackId);
		XmlDocumentReader doc = openResource(confPath, scene.getContext().getAppContext());

		RaceSetup setup = parseRaceSetup(trackId, doc);
        GoldRaceTrack track = new GoldRaceTrack(setup);
        RaceManager.currentRace = new GoldRace(track);
        RaceManager.currentRace.enter(scene);
	}

	/**
	 * 加载NPC车辆数据
	 */
    private static CarInfo[] parseNpcCars(XmlDocumentReader doc) {
		// Builds one CarInfo per npc element. The car attribute is 1-based, so car="3" reads
		// CarInfoTable index 2. speed and acc must be ints, and the optional rand defaults the
		// trigger rate to 100.
		NodeList npcs = doc.getElementsByTag("npc");
		int length = npcs.getLength();
		CarInfo[] carInfos = new CarInfo[length];
		for (int index = 0; index < carInfos.length; ++index) {
			Node node = npcs.item(index);
			NamedNodeMap attrs = node.getAttributes();

			String name = doc.getAttribute(attrs, "name", true);
			String id = doc.getAttribute(attrs, "car", true);
			int carId = Integer.parseInt(id) - 1;
			String speed = doc.getAttribute(attrs, "speed", true);
			String acc = doc.getAttribute(attrs, "acc", true);
			String rand = doc.getAttribute(attrs, "rand", false);

			float triggerRate = 100f;
			if (rand != null) {
				triggerRate = Float.parseFloat(rand);
			}

			String model = CarInfoTable.getModelName(carId);
			String texture = CarInfoTable.getTextureName(carId);
			// Names other than npc_1 to npc_6 produce a null position.
			SimpleVector position = getNpcStartPosition(name);
			Logger.info("-----------------------------------");
			Logger.info("npc name: " + name);
			Logger.info("npc car index: " + carId);
			Logger.info("npc car model: " + model);
			Logger.info("npc car texture: " + texture);
			Logger.info("npc maxSpeed: " + speed);
			Logger.info("npc acc: " + acc);
			Logger.info("npc position: " + position);
			Logger.info("npc triggerRate: " + rand);
            carInfos[index] = new CarInfo(model, texture, Integer.parseInt(speed), Integer.parseInt(acc), 0f,
                    position, false, 0f, 0f, 0f, triggerRate);
		}
		return carInfos;
	}

    /**
     * Reads attributes p1 to pN from the single waypoints element, where N is its attribute count,
     * and forces every y to 20. Example: "10,5,-3" becomes (10, 20, -3).
     */
    private static SimpleVector[] parseWaypoints(RaceSetup setup, Context context) {
		XmlDocumentReader doc = openWaypointResource(setup, context);

        NodeList list = doc.getElementsByTag("waypoints");
		DebugUtil.assertTrue(list.getLength() == 1);

		NamedNodeMap map = list.item(0).getAttributes();
        SimpleVector[] waypoints = new SimpleVector[map.getLength()];
		for (int i = 0; i < waypoints.length; ++i) {
			String name = "p" + (i + 1);
			String wp = doc.getAttribute(map, name, true);
            waypoints[i] = parseVector(wp);
            waypoints[i].y = 20f;
		}

        return waypoints;
	}

    public static Race getCurrentRace() {
        return RaceManager.currentRace;
	}

    private static XmlDocumentReader openWaypointResource(RaceSetup setup, Context context) {
		// The file name comes from setup.model; on sdcard the relative path gets the same prefix
		// as the track files.
		String filePath = "race/wayPoints_" + setup.model + ".xml";
		if (GameConfig.useSdcard()) {
			filePath = "sdcard/shjc/jsbc71/assets/" + filePath;
			try {
				FileInputStream inputStream = new FileInputStream(filePath);
				return new XmlDocumentReader(inputStream);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		return new XmlDocumentReader(context, filePath);
	}

    private static SimpleVector parseVector(String wayPoint) {
		// Needs at least three comma-separated numbers; anything after the third is ignored.
		String[] strings = wayPoint.split(",");
		float x = Float.parseFloat(strings[0]);
		float y = Float.parseFloat(strings[1]);
		float z = Float.parseFloat(strings[2]);
        return new SimpleVector(x, y, z);
	}

	private static String goldRaceAssetPath(int trackId) {
		int realTrackId = goldRaceFileId(trackId);
		String path = "race/" + realTrackId + "_gold_race.xml";
		return GameConfig.useSdcard() ? "sdcard/shjc/jsbc71/assets/" + path : path;
	}

	////////////////////////////////////////////////////////// 进入常规赛道 ////////////////////////////////////////////////////////////

	public static void enterNormalRace(AbstractScene scene, int raceIndex) {
		Logger.info("entry race " + raceIndex);

		destroyCurrentRace();

		String confPath = raceAssetPath(raceIndex);
		XmlDocumentReader doc = openResource(confPath, scene.getContext().getAppContext());

		RaceSetup setup = parseRaceSetup(raceIndex, doc);
		// Quick races are cut to a single lap before the race data is built.
		if (GameConfig.quickRace) {
			setup.circles = 1;
		}

        CarInfo[] carInfos = parseNpcCars(doc);
        SimpleVector[] wayPoints = parseWaypoints(setup, scene.getContext().getAppContext());

        NormalRaceData raceData = new NormalRaceData(setup, carInfos, wayPoints);
        RaceManager.currentRace = new NormalRace(raceData);
        RaceManager.currentRace.enter(scene);
	}

	/**
	 * 赛道文件XML文件名称
	 */
	private static String raceAssetPath(int raceId) {
		// Example: raceId 4 gives race/4_race.xml, with the sdcard prefix added when useSdcard is
		// set.
		String path = "race/" + raceId + "_race.xml";
		return GameConfig.useSdcard() ? "sdcard/shjc/jsbc71/assets/" + path : path;
	}

}
