package com.threed.jpct;

// Stands in for the jPCT-AE engine's OcTree (a speed-up only: plain).
public class OcTree {

	public OcTree(Object3D o, int maxPoly, int maxDepth, int mode) {
	}

	public void a(boolean b) {
	}

	public void b(boolean b) {
	}
}
