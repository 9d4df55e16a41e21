package com.threed.jpct;

// Stands in for the jPCT-AE engine's CollisionEvent.
public class CollisionEvent extends d {

	CollisionEvent(Object3D object, Object3D[] hit, int[] polygons, SimpleVector point) {
		super(object, hit, polygons, point);
	}
}
