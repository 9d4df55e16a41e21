package com.threed.jpct;

// Stands in for the jPCT-AE engine's Camera: position, orientation (rows: the camera's x, y, z axes in
// world space) and FOV are kept; nothing is drawn.
public class Camera {

	private final SimpleVector pos = new SimpleVector();
	final Matrix back = new Matrix();
	float fov = 1.25f;

	public SimpleVector getPosition() {
		return new SimpleVector(pos);
	}

	public void setBack(Matrix m) {
		back.setTo(m);
	}

	public void setFOV(float fov) {
		this.fov = fov;
	}

	/**
	 * Empty in this stub, so setFOV is never clamped; in jPCT-AE these limits bound the FOV.
	 */
	public void setFOVLimits(float min, float max) {
	}

	public void setPosition(float x, float y, float z) {
		pos.set(x, y, z);
	}

	/** Moves along its own axes: 1 in, 2 out, 3 down, 4 up, 5 left, 6 right. */
	public void moveCamera(int mode, float dist) {
		SimpleVector d = back.row(mode < 3 ? 2 : mode < 5 ? 1 : 0);
		d.scalarMul(mode == 2 || mode == 4 || mode == 5 ? -dist : dist);
		pos.add(d);
	}

	/** Looks at the target. */
	public void lookAt(SimpleVector target) {
		SimpleVector z = target.calcSub(pos).normalize(), x = new SimpleVector(0, 1, 0).calcCross(z).normalize();
		if (x.length() == 0) {
			return;
		}
		back.setRow(0, x);
		back.setRow(1, z.calcCross(x));
		back.setRow(2, z);
	}

	public void setPosition(SimpleVector p) {
		pos.set(p);
	}

	public void d() {
	}

	public void d(float angle) {
		back.rotate(0, 0, 1, angle);
	}

	public Matrix getBack() {
		return back;
	}

	public void e(float angle) {
		back.rotate(1, 0, 0, angle);
	}

	public void f(float angle) {
		back.rotate(0, 1, 0, angle);
	}

	public void g(float angle) {
		back.rotate(0, 0, 1, angle);
	}

	public float getTilt() {
		return fov;
	}

	public void setTilt(float fov) {
		this.fov = fov;
	}

	public void increaseTilt(float d) {
		fov += d;
	}

	public void decreaseTilt(float d) {
		fov -= d;
	}
}
