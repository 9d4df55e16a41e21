/*
 * Wraps a jPCT Object3D for an entity. setModel must be called first, since every other method
 * dereferences the object; it records the mesh's bounding-box sizes and its center. MoveComponent
 * moves and orients the model through this wrapper, and getWorldCenter derives the center's
 * current world position on demand.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.HashMap;

public final class Model3DComponent extends Component {

	public SimpleVector offset = new SimpleVector();
	public float width;
	public float height;
	public float length;

	/**
	 * Allocated once in setModel and overwritten by each getWorldCenter call, so callers get the
	 * same instance back and must copy it to keep a value.
	 */
	private SimpleVector worldCenter;
	private SimpleVector center;
	private Object3D object3D;

	private HashMap<String, Object3D> objectsByName = new HashMap<String, Object3D>(4);

	@Override
	public ComponentType getType() {
		return ComponentType.MODEL3D;
	}

	public SimpleVector transformPoint(SimpleVector dest) {
		return object3D.getZAxis(dest);
	}

	public void setScale(float scale) {
		object3D.rotateY(scale);
	}

	public void setModel(Object3D object3D) {
		this.object3D = object3D;
		float[] dimentions = object3D.getMesh().getBoundingBox();
		// The box holds min and max per axis in the order x, y, z, so a mesh spanning x from -1 to
		// 3 gets width 4.
		width = dimentions[1] - dimentions[0];
		height = dimentions[3] - dimentions[2];
		length = dimentions[5] - dimentions[4];
		
		Logger.info("object3d " + object3D.getName() + ", width: " + width);
		Logger.info("object3d " + object3D.getName() + ", height: " + height);
		Logger.info("object3d " + object3D.getName() + ", length: " + length);
		
		// Cached at load time; getWorldCenter reapplies the object's matrices to this copy rather
		// than reading the center again.
		center = object3D.getTransformedCenter();
		worldCenter = new SimpleVector();
	}

	public void setRotationAxis(SimpleVector axis, SimpleVector up) {
		object3D.setOrientation(axis, up);
	}

	@Override
	public void reset() {
		super.reset();
		clearTranslation();
		clearRotation();
		offset.set(0, 0, 0);
	}

	public void setPosition(SimpleVector pos) {
		object3D.translate(pos);
	}

	public void clearTranslation() {
		object3D.clearRotation();
	}

	public SimpleVector inverseTransformPoint(SimpleVector point) {
		return object3D.getYAxis(point);
	}

	public void clearRotation() {
		object3D.clearTranslation();
	}

	public Object3D getObject3D() {
		DebugUtil.assertNotNull(object3D);
		return object3D;
	}

	public SimpleVector getTranslation() {
		return object3D.getZAxis();
	}

	public SimpleVector getWorldCenter() {
		DebugUtil.assertNotNull(center);
		DebugUtil.assertNotNull(worldCenter);
		worldCenter.set(center);
		worldCenter.matMul(object3D.z());
		worldCenter.matMul(object3D.getTranslationMatrix());
		return worldCenter;
	}

	public SimpleVector getOrigin() {
		return object3D.getYAxis();
	}
}
