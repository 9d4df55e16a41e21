package com.threed.jpct;

// Stands in for the jPCT-AE engine's SimpleVector: real vector math.
public class SimpleVector {

	public float x;
	public float y;
	public float z;

	public SimpleVector() {
	}

	public SimpleVector(float x, float y, float z) {
		set(x, y, z);
	}

	public SimpleVector(double x, double y, double z) {
		set((float) x, (float) y, (float) z);
	}

	public SimpleVector(SimpleVector v) {
		set(v);
	}

	public static SimpleVector create() {
		return new SimpleVector();
	}

	public static SimpleVector create(SimpleVector v) {
		return new SimpleVector(v);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(SimpleVector v) {
		set(v.x, v.y, v.z);
	}

	/** Rotates about the Y axis, opposite in sense to Object3D.rotateY(float). */
	public void rotateY(float angle) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		float nx = x * c - z * s;
		z = x * s + z * c;
		x = nx;
	}

	public void scalarMul(float factor) {
		x *= factor;
		y *= factor;
		z *= factor;
	}

	public SimpleVector normalize() {
		return normalize(new SimpleVector());
	}

	/** Multiplies this row vector by the matrix, translation included. */
	public void matMul(Matrix m) {
		float[] a = m.m;
		set(x * a[0] + y * a[4] + z * a[8] + a[12], x * a[1] + y * a[5] + z * a[9] + a[13],
				x * a[2] + y * a[6] + z * a[10] + a[14]);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	public SimpleVector normalize(SimpleVector dest) {
		float l = length();
		dest.set(this);
		if (l != 0) {
			dest.scalarMul(1 / l);
		}
		return dest;
	}

	/** Rotates by the matrix, translation left out. */
	public void rotate(Matrix m) {
		float[] a = m.m;
		set(x * a[0] + y * a[4] + z * a[8], x * a[1] + y * a[5] + z * a[9], x * a[2] + y * a[6] + z * a[10]);
	}

	public SimpleVector calcCross(SimpleVector v) {
		return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public SimpleVector calcSub(SimpleVector v) {
		return new SimpleVector(x - v.x, y - v.y, z - v.z);
	}

	public float distance(SimpleVector v) {
		return calcSub(v).length();
	}

	public float calcAngle(SimpleVector v) {
		float l = length() * v.length();
		if (l == 0) {
			return 0;
		}
		float cos = (x * v.x + y * v.y + z * v.z) / l;
		return (float) Math.acos(Math.max(-1f, Math.min(1f, cos)));
	}

	public void add(SimpleVector v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	public void sub(SimpleVector v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	float dot(SimpleVector v) {
		return x * v.x + y * v.y + z * v.z;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SimpleVector)) {
			return false;
		}
		SimpleVector v = (SimpleVector) o;
		return x == v.x && y == v.y && z == v.z;
	}

	@Override
	public int hashCode() {
		return (Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y)) * 31 + Float.floatToIntBits(z);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
