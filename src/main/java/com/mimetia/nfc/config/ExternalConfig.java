/*
 * Reads config/config.xml once, from external storage or from app assets depending on
 * EngineSettings.loadFromSd, and copies its values into statics: camera and control tuning stay
 * here, the car table goes to CarInfoTable and buff timing to SpeedBuff. init must run before any
 * of those values are read. Each value is parsed directly with Integer.parseInt or
 * Float.parseFloat, so an unparsable number makes init throw, as does a missing camera, control or
 * item element when item(0) is dereferenced.
 */
package com.mimetia.nfc.config;

import android.content.Context;

import com.mimetia.nfc.car.CarInfo;
import com.mimetia.nfc.car.CarInfoTable;
import com.mimetia.nfc.car.SpeedBuff;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.resource.XmlDocumentReader;
import com.threed.jpct.SimpleVector;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * 在程序启动时需要初始化config.xml,并一直保持
 * 外部加载的配置提供全局静态访问
 */
public class ExternalConfig {

	/*
	 * ----------------------------------------------------------------------
	 * camera
	 * ----------------------------------------------------------------------
	 */

	/*
	 * 待计算的camera参数
	 */
	public static float upOffset;

	/*
	 * 本没据本人车方向向量
	 */
	public static float headingOffset;

	/**
	 * Field of view taken from the camera element's fov attribute.
	 */
	public static float fov;

	/**
	 * 移动中阻尼，与上轮方向差影响系数
	 */
	public static float moveDamping;

	/**
	 * 开始旋转的角度去
	 */
	public static float startRotateDegree;

	/**
	 * 旋转倍率
	 */
	public static float rotateMulit;

	/**
	 * 最大旋转角度
	 */
	public static float maxRotateDegree;

	/**
	 * Set only after all four loaders finish, so if init throws partway the flag stays false and a
	 * later call reads the file again.
	 */
	private static boolean initialized = false;

	public static void init(Context context) {
		if (initialized)
			return;

		Logger.info("init ext config!");

		// The four loaders below read separate elements, so their order does not matter to each
		// other.
		XmlDocumentReader xml = openConfigFile(context);
		loadCamera(xml);

		loadControl(xml);

		loadCars(xml);

		loadItemSettings(xml);

		initialized = true;
	}

	/**
	 * Reads only the first item element; time is parsed as an int, so a value such as 3.5 throws,
	 * while upRate and upValue are floats.
	 */
	private static void loadItemSettings(XmlDocumentReader xml) {
		NodeList nodes = xml.getElementsByTag("item");

		NamedNodeMap attrs = nodes.item(0).getAttributes();

		String time = xml.getAttribute(attrs, "time", true);

		SpeedBuff.duration = Integer.parseInt(time);

		String upRate = xml.getAttribute(attrs, "upRate", true);

		SpeedBuff.speedMultiplier = Float.parseFloat(upRate);

		String upVal = xml.getAttribute(attrs, "upValue", true);

		SpeedBuff.speedBonus = Float.parseFloat(upVal);
	}

	/**
	 * The external-storage branch opens the file as a plain stream, and a missing file is rethrown
	 * unchecked, which aborts init.
	 */
	private static XmlDocumentReader openConfigFile(Context context) {
		final String CONFIG_FILE = "config/config.xml";
		XmlDocumentReader ret;
		if (EngineSettings.loadFromSd()) {
			Logger.info("loading config xml from sd");
			try {
				FileInputStream fis = new FileInputStream("sdcard/shjc/jsbc71/assets/" + CONFIG_FILE);
				ret = new XmlDocumentReader(fis);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		} else {
			ret = new XmlDocumentReader(context, CONFIG_FILE);
		}
		return ret;
	}

	/**
	 * Places each car by its index attribute rather than by document order, in an array sized to
	 * the number of car elements: with three cars the indexes must be 0 to 2, an index of 3 throws
	 * ArrayIndexOutOfBoundsException, and a repeated index overwrites the earlier car and leaves
	 * another slot null.
	 */
	private static void loadCars(XmlDocumentReader xml) {
		NodeList nodes = xml.getElementsByTag("car");
		final int count = nodes.getLength();
		CarInfo[] carInfos = new CarInfo[count];
		// The same vector object is passed to every CarInfo constructor below.
		SimpleVector defVector = SimpleVector.create();

		Logger.info("init car attributes");

		for (int i = 0; i < count; i++) {
			NamedNodeMap attrs = nodes.item(i).getAttributes();
			String index = xml.getAttribute(attrs, "index", true);
			int carIndex = Integer.parseInt(index);
			String model = xml.getAttribute(attrs, "model", true);
			String texture = xml.getAttribute(attrs, "texture", true);

			// 加速度，最高速度，转向加速度
			String acc = xml.getAttribute(attrs, "acc", true);
			String speed = xml.getAttribute(attrs, "speed", true);
			String rotate = xml.getAttribute(attrs, "rotation", true);

			String enAcc = xml.getAttribute(attrs, "enAcc", true);
			String enSpeed = xml.getAttribute(attrs, "enSpeed", true);
			String enRotation = xml.getAttribute(attrs, "enRotation", true);

			// The constructor takes speed before acc, and the en values as enAcc, enRotation,
			// enSpeed, unlike the read order above; the last argument is always 100.
			CarInfo info = new CarInfo(model, texture, Float.parseFloat(speed), Float.parseFloat(acc),
					Float.parseFloat(rotate), defVector, false, Float.parseFloat(enAcc), Float.parseFloat(enRotation),
					Float.parseFloat(enSpeed), 100.0F);

			carInfos[carIndex] = info;
		}

		CarInfoTable.setInfos(carInfos);
	}

	private static void loadCamera(XmlDocumentReader xml) {
		NodeList cameras = xml.getElementsByTag("camera");
		// Only the first camera element is read; any further camera elements are ignored.
		NamedNodeMap attrMap = cameras.item(0).getAttributes();
		String horizontalOffset = xml.getAttribute(attrMap, "headingOffset", true);
		String vOffset = xml.getAttribute(attrMap, "upOffset", true);

		String vfov = xml.getAttribute(attrMap, "fov", true);

		headingOffset = Float.parseFloat(horizontalOffset);
		upOffset = Float.parseFloat(vOffset);
		fov = Float.parseFloat(vfov);
	}

	private static void loadControl(XmlDocumentReader xml) {
		NodeList controls = xml.getElementsByTag("control");
		// Only the first control element is read; all four values are required to parse as floats.
		NamedNodeMap attrMap = controls.item(0).getAttributes();
		String damping = xml.getAttribute(attrMap, "moveDamping", true);
		String start = xml.getAttribute(attrMap, "startRotateDegree", true);
		String rotateM = xml.getAttribute(attrMap, "rotateMulit", true);
		String maxRotateD = xml.getAttribute(attrMap, "maxRotateDegree", true);

		moveDamping = Float.parseFloat(damping);
		startRotateDegree = Float.parseFloat(start);
		rotateMulit = Float.parseFloat(rotateM);
		maxRotateDegree = Float.parseFloat(maxRotateD);
	}

}
