package com.threed.jpct;

// Stands in for the jPCT-AE engine's CollisionEvent.
public class CollisionEvent {

	private final Object3D object;
	private final Object3D[] hit;
	private final int[] polygons;
	private final SimpleVector point;

	CollisionEvent(Object3D object, Object3D[] hit, int[] polygons, SimpleVector point) {
		this.object = object;
		this.hit = hit;
		this.polygons = polygons;
		this.point = point;
	}

	/** The object the listener sits on. */
	public Object3D getObject() {
		return object;
	}

	public Object3D[] getTargets() {
		return hit;
	}

	public int[] getPolygonIDs() {
		return polygons;
	}

	/** The contact point. */
	public SimpleVector getFirstContact() {
		return point;
	}
}
