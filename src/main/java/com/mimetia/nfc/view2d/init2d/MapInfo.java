/*
 * Plain holder for one map entry read from record/map.xml by PlayerDataManager.loadMapXml: an id
 * plus the integers of its one, two and three tags.
 */
package com.mimetia.nfc.view2d.init2d;

public class MapInfo {
	private int id;
	private int one;
	private int two;
	private int three;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOne() {
		return one;
	}
	public void setOne(int one) {
		this.one = one;
	}
	public int getTwo() {
		return two;
	}
	public void setTwo(int two) {
		this.two = two;
	}
	public int getThree() {
		return three;
	}
	public void setThree(int three) {
		this.three = three;
	}
}
