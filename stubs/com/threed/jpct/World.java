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

	public static void a(Thread renderThread) {
	}

	public void a() {
	}

	public void a(Camera camera) {
		this.camera = camera;
	}

	public void a(FrameBuffer buffer) {
	}

	public void a(Object3D o) {
		objects.remove(o);
		if (o.world == this) {
			o.world = null;
		}
	}

	public void a(Object3D[] os) {
		for (Object3D o : os) {
			b(o);
		}
	}

	public void a(Polyline line) {
	}

	/** Picking: no object is pickable in the stand-in, so it always answers no hit. */
	public Object[] a(SimpleVector pos, SimpleVector dir, float max) {
		return new Object[] { Float.valueOf(1.0E12f), null };
	}

	public Object3D a(String name) {
		for (Object3D o : objects) {
			if (o.l().equals(name)) {
				return o;
			}
		}
		return null;
	}

	public int a(SimpleVector pos, float r, float g, float b) {
		return lights++;
	}

	public void a(int light, boolean on) {
	}

	public void a(int light, float intensity) {
	}

	public void a(int light, float r, float g, float b) {
	}

	public void a(int light, SimpleVector pos) {
	}

	public void a(int r, int g, int b) {
	}

	public int b() {
		return objects.size();
	}

	public void b(FrameBuffer buffer) {
	}

	public void b(Object3D o) {
		objects.add(o);
		o.world = this;
	}

	public void b(Polyline line) {
	}

	public Camera c() {
		return camera;
	}

	public Enumeration<Object3D> d() {
		return Collections.enumeration(new ArrayList<Object3D>(objects));
	}

	public void e() {
		for (Object3D o : new ArrayList<Object3D>(objects)) {
			a(o);
		}
	}

	public void f() {
		lights = 0;
	}
}
