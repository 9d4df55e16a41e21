package com.threed.jpct;

// Stands in for the jPCT-AE engine's Matrix: a 4x4 matrix for row vectors, row 3 the translation.
public class Matrix {

	final float[] m = new float[16];

	public Matrix() {
		m[0] = m[5] = m[10] = m[15] = 1;
	}

	/** Rotates about the Y axis. */
	public void rotateY(float angle) {
		rotate(0, 1, 0, angle);
	}

	public void setTo(Matrix src) {
		System.arraycopy(src.m, 0, m, 0, 16);
	}

	Matrix mul(Matrix o) {
		Matrix r = new Matrix();
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				float s = 0;
				for (int k = 0; k < 4; k++) {
					s += m[i * 4 + k] * o.m[k * 4 + j];
				}
				r.m[i * 4 + j] = s;
			}
		}
		return r;
	}

	/** Post-multiplies a rotation by angle about the unit axis (nx, ny, nz). */
	void rotate(float nx, float ny, float nz, float angle) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		float[] n = { nx, ny, nz };
		float[] k = { 0, -nz, ny, nz, 0, -nx, -ny, nx, 0 };
		Matrix r = new Matrix();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				r.m[i * 4 + j] = (i == j ? c : 0) + (1 - c) * n[i] * n[j] - s * k[i * 3 + j];
			}
		}
		setTo(mul(r));
	}

	/** Row i (0-2: the rotation's axes); public for the Bones stand-in. */
	public SimpleVector row(int i) {
		return new SimpleVector(m[i * 4], m[i * 4 + 1], m[i * 4 + 2]);
	}

	public void setRow(int i, SimpleVector v) {
		m[i * 4] = v.x;
		m[i * 4 + 1] = v.y;
		m[i * 4 + 2] = v.z;
	}
}
