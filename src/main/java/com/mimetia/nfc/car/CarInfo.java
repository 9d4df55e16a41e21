/*
 * Per-car settings as plain public fields, built either from explicit values or as a
 * field-by-field copy of another instance.
 */
package com.mimetia.nfc.car;

import com.threed.jpct.SimpleVector;

public class CarInfo {
	public float maxSpeed;
	public float acceleration;
	public SimpleVector modelOffset;
	public float steerRate;
	public boolean unlocked;
	public String modelName;
	public String textureName;
	public float bonusAcceleration;
	public float bonusSteerRate;
	public float bonusMaxSpeed;
	public float triggerRate;

	/**
	 * Primitive and String fields are copied by value, but modelOffset is assigned by reference,
	 * so both instances share one SimpleVector and a change made through either shows in the
	 * other.
	 */
	public CarInfo(CarInfo from) {
		this.maxSpeed = from.maxSpeed;
		this.acceleration = from.acceleration;
		this.modelOffset = from.modelOffset;
		this.steerRate = from.steerRate;
		this.unlocked = from.unlocked;
		this.modelName = from.modelName;
		this.textureName = from.textureName;
		this.bonusAcceleration = from.bonusAcceleration;
		this.bonusSteerRate = from.bonusSteerRate;
		this.bonusMaxSpeed = from.bonusMaxSpeed;
		this.triggerRate = from.triggerRate;
	}

	/**
	 * Parameter order differs from field order: modelName and textureName come first, then
	 * maxSpeed, acceleration, steerRate and modelOffset, so positional calls must follow this
	 * list.
	 */
	public CarInfo(String modelName, String textureName, float maxSpeed, float acceleration, float steerRate, SimpleVector modelOffset, boolean unlocked, float bonusAcceleration, float bonusSteerRate, float bonusMaxSpeed,
		float triggerRate) {
		this.maxSpeed = maxSpeed;
		this.acceleration = acceleration;
		this.modelOffset = modelOffset;
		this.steerRate = steerRate;
		this.unlocked = unlocked;
		this.modelName = modelName;
		this.textureName = textureName;

		this.bonusAcceleration = bonusAcceleration;
		this.bonusSteerRate = bonusSteerRate;
		this.bonusMaxSpeed = bonusMaxSpeed;
		this.triggerRate = triggerRate;
	}
}
