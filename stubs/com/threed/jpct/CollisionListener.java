package com.threed.jpct;

// Stands in for the jPCT-AE engine's CollisionListener. Listeners use two spellings: the engine calls
// collision()/requiresPolygonIDs(), which fall back to a(d)/o_().
public interface CollisionListener {

	default void collision(CollisionEvent e) {
		a(e);
	}

	default boolean requiresPolygonIDs() {
		return o_();
	}

	default void a(d e) {
	}

	default boolean o_() {
		return false;
	}
}
