/*
 * Plain data holder for one car's stats, which PlayerDataManager.loadCarXml fills for each car
 * element of record/car.xml and collects into PlayerDataManager.carList.
 */
package com.mimetia.nfc.view2d.init2d;

public class CarInfo {
	private int id;
	private int img;
	/**
	 * Holds a drawable resource ID, not text: loadCarXml resolves the name tag through
	 * getIdentifier, which yields 0 for an unknown resource name; img is resolved the same way.
	 */
	private int name;
	private int maxSpeed;
	private int acceleration;
	private int control;
	private int price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}

	public int getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public int getAcceleration() {
		return acceleration;
	}

	public void setAcceleration(int acceleration) {
		this.acceleration = acceleration;
	}

	public int getControl() {
		return control;
	}

	public void setControl(int control) {
		this.control = control;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
