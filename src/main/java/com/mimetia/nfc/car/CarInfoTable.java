/*
 * Static table of car info indexed by id, filled by setInfos; getInfo hands out copies, while
 * unlock edits the stored entry.
 */
package com.mimetia.nfc.car;

/**
 * 车模型信息，仅在内存中存在
 */
public final class CarInfoTable {
	/**
	 * Editing the returned copy never changes the table.
	 */
	public static CarInfo getInfo(int id) {
		return new CarInfo(infos[id]);
	}

	public static void setInfos(CarInfo[] infos) {
		CarInfoTable.infos = infos;
	}

	public static void unlock(int id) {
		infos[id].unlocked = true;
	}

	/**
	 * 根据ID获取车模型名称
	 */
	public static String getModelName(int id) {
		return infos[id].modelName;
	}

	/**
	 * 根据ID获取车模型贴图名称
	 */
	public static String getTextureName(int id) {
		return infos[id].textureName;
	}

	private static CarInfo[] infos;
}
