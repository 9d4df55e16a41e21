package com.threed.jpct;

// Stands in for the jPCT-AE engine's CollisionListener.
public interface CollisionListener {

	void collision(CollisionEvent e);

	boolean requiresPolygonIDs();
}
