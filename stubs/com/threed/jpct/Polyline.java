package com.threed.jpct;

// Stands in for the jPCT-AE engine's Polyline (drawing only: plain).
public class Polyline {

	public Polyline(SimpleVector[] points, RGBColor color) {
	}

	public void setVisible(boolean visible) {
	}

	public void setWidth(float width) {
	}

	public void setPercentage(float percent) {
	}
}
