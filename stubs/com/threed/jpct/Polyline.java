package com.threed.jpct;

// Stands in for the jPCT-AE engine's Polyline (drawing only: plain).
public class Polyline {

	public Polyline(SimpleVector[] points, RGBColor color) {
	}

	public void a(boolean visible) {
	}

	public void a(float width) {
	}

	public void b(float percent) {
	}
}
