/*
 * Holds one race's scene resources and lap count. The track index is kept as its decimal string,
 * and the model name doubles as the environment; only circles can change.
 */
package com.mimetia.nfc.play;

/**
 * 比赛环境数据：赛道模型、纹理、天空和圈数
 */
public class RaceSetup {

	public final String trackName;
	public final String model;
	public final String texture;
	public final String sky;
	/** 环境，即赛道模型名；"sea" 为海上赛道 */
	public final String environment;
	/** 圈数 */
	public int circles;

	public RaceSetup(int trackIndex, String model, String texture, String sky, int circles) {
		this.trackName = String.valueOf(trackIndex);
		this.model = model;
		this.texture = texture;
		this.sky = sky;
		this.environment = model;
		this.circles = circles;
	}
}
