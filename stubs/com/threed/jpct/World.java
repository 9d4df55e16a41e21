package com.threed.jpct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

// Stands in for the jPCT-AE engine's World: keeps the objects and the camera; rendering and lights are plain.
public class World {

	final List<Object3D> objects = new ArrayList<Object3D>();
	private Camera camera = new Camera();
	private int lights;

	public static void setDefaultThread(Thread renderThread) {
	}

	public void dispose() {
	}

	public void setCameraTo(Camera camera) {
		this.camera = camera;
	}

	public void renderScene(FrameBuffer buffer) {
	}

	public void removeObject(Object3D o) {
		objects.remove(o);
		if (o.world == this) {
			o.world = null;
		}
	}

	public void addObjects(Object3D[] os) {
		for (Object3D o : os) {
			addObject(o);
		}
	}

	public void addPolyline(Polyline line) {
	}

	/** Picking: no object is pickable in the stand-in, so it always answers no hit. */
	public Object[] calcMinDistanceAndObject3D(SimpleVector pos, SimpleVector dir, float max) {
		return new Object[] { Float.valueOf(1.0E12f), null };
	}

	public Object3D getObjectByName(String name) {
		for (Object3D o : objects) {
			if (o.getName().equals(name)) {
				return o;
			}
		}
		return null;
	}

	public int addLight(SimpleVector pos, float r, float g, float b) {
		return lights++;
	}

	public void setLightVisibility(int light, boolean on) {
	}

	public void a(int light, float intensity) {
	}

	public void setLightIntensity(int light, float r, float g, float b) {
	}

	public void setLightPosition(int light, SimpleVector pos) {
	}

	public void setAmbientLight(int r, int g, int b) {
	}

	public int getSize() {
		return objects.size();
	}

	public void draw(FrameBuffer buffer) {
	}

	public void addObject(Object3D o) {
		objects.add(o);
		o.world = this;
	}

	public void removePolyline(Polyline line) {
	}

	public Camera getCamera() {
		return camera;
	}

	public Enumeration<Object3D> getObjects() {
		return Collections.enumeration(new ArrayList<Object3D>(objects));
	}

	public void removeAllObjects() {
		for (Object3D o : new ArrayList<Object3D>(objects)) {
			removeObject(o);
		}
	}

	public void removeAllLights() {
		lights = 0;
	}
}
