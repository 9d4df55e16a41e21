package raft.jpct.bones;

import com.threed.jpct.Object3D;

// Stands in for the Bones add-on's Animated3D: a mesh object; its animation calls move nothing.
public class Animated3D extends Object3D {

	Animated3D(Object3D o) {
		super(o, true);
	}

	public void S() {
	}

	public void applyAnimation() {
	}

	public void a(float time, int sequence) {
	}

	public void b(float time, int sequence) {
	}
}
