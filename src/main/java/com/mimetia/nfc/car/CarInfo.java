package com.mimetia.nfc.car;

import com.threed.jpct.SimpleVector;

public class CarInfo {
	public float price;
	public float topSpeed;
	public SimpleVector modelOffset;
	public float acceleration;
	public boolean unlocked;
	public String name;
	public String description;
	public float handling;
	public float grip;
	public float weight;
	public float durability;

	/**
	 * Shallow copy: modelOffset is the same SimpleVector object, so changing it through a copy
	 * changes the source too.
	 */
	public CarInfo(CarInfo from) {
		this.price = from.price;
		this.topSpeed = from.topSpeed;
		this.modelOffset = from.modelOffset;
		this.acceleration = from.acceleration;
		this.unlocked = from.unlocked;
		this.name = from.name;
		this.description = from.description;
		this.handling = from.handling;
		this.grip = from.grip;
		this.weight = from.weight;
		this.durability = from.durability;
	}

	/**
	 * Argument order differs from field order. Check positions when adding a car, since most
	 * arguments are floats.
	 */
	public CarInfo(String name, String description, float price, float topSpeed, float acceleration, SimpleVector modelOffset, boolean unlocked, float handling, float grip, float weight,
		float durability) {
		this.price = price;
		this.topSpeed = topSpeed;
		this.modelOffset = modelOffset;
		this.acceleration = acceleration;
		this.unlocked = unlocked;
		this.name = name;
		this.description = description;

		this.handling = handling;
		this.grip = grip;
		this.weight = weight;
		this.durability = durability;
	}
}
