package raft.jpct.bones;

import com.threed.jpct.Object3D;

import java.util.Arrays;
import java.util.Iterator;

// Stands in for the Bones add-on's AnimatedGroup: the objects under a root; animation calls move nothing.
public class AnimatedGroup implements Iterable<Animated3D> {

	private final Animated3D[] objects;
	/**
	 * Members aren't its children here, unlike Bones.
	 */
	private final Object3D root = Object3D.createDummyObj();

	AnimatedGroup(Animated3D[] objects) {
		this.objects = objects;
	}

	public Object3D getRoot() {
		return root;
	}

	public Animated3D get(int index) {
		return objects[index];
	}

	public void a(float time, int sequence) {
	}

	public void applyAnimation() {
	}

	public void b(float time, int sequence) {
	}

	@Override
	public Iterator<Animated3D> iterator() {
		return Arrays.asList(objects).iterator();
	}
}
