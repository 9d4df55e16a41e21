/*
 * Holds a rotation, identity until set, that a() reads from a matrix's first three rows, slerp()
 * blends along the shorter arc and renormalizes, and b() writes back into those rows.
 */
package raft.jpct.bones;

import com.threed.jpct.Matrix;
import com.threed.jpct.SimpleVector;

// Stands in for the Bones add-on's Quaternion: rotation from and to a matrix, and slerp.
public class Quaternion {

	private float x, y, z, w = 1;

	/** Takes the rotation of m. */
	public void a(Matrix m) {
		SimpleVector r0 = m.row(0), r1 = m.row(1), r2 = m.row(2);
		float m00 = r0.x, m01 = r0.y, m02 = r0.z, m10 = r1.x, m11 = r1.y, m12 = r1.z, m20 = r2.x, m21 = r2.y, m22 = r2.z;
		float tr = m00 + m11 + m22, s;
		if (tr > 0) {
			s = (float) Math.sqrt(tr + 1) * 2;
			set((m21 - m12) / s, (m02 - m20) / s, (m10 - m01) / s, s / 4);
		} else if (m00 > m11 && m00 > m22) {
			s = (float) Math.sqrt(1 + m00 - m11 - m22) * 2;
			set(s / 4, (m01 + m10) / s, (m02 + m20) / s, (m21 - m12) / s);
		} else if (m11 > m22) {
			s = (float) Math.sqrt(1 + m11 - m00 - m22) * 2;
			set((m01 + m10) / s, s / 4, (m12 + m21) / s, (m02 - m20) / s);
		} else {
			s = (float) Math.sqrt(1 + m22 - m00 - m11) * 2;
			set((m02 + m20) / s, (m12 + m21) / s, s / 4, (m10 - m01) / s);
		}
	}

	/** Sets this to the spherical blend from q1 (t = 0) to q2 (t = 1). */
	public void slerp(Quaternion q1, Quaternion q2, float t) {
		float dot = q1.x * q2.x + q1.y * q2.y + q1.z * q2.z + q1.w * q2.w, sign = dot < 0 ? -1 : 1;
		dot *= sign;
		float a = 1 - t, b = t * sign;
		if (dot < 0.9995f) {
			float th = (float) Math.acos(dot), sin = (float) Math.sin(th);
			a = (float) Math.sin(a * th) / sin;
			b = (float) Math.sin(t * th) / sin * sign;
		}
		set(a * q1.x + b * q2.x, a * q1.y + b * q2.y, a * q1.z + b * q2.z, a * q1.w + b * q2.w);
		float l = (float) Math.sqrt(x * x + y * y + z * z + w * w);
		set(x / l, y / l, z / l, w / l);
	}

	/** Writes this rotation into m's rotation rows. */
	public void b(Matrix m) {
		m.setRow(0, new SimpleVector(1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w)));
		m.setRow(1, new SimpleVector(2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w)));
		m.setRow(2, new SimpleVector(2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y)));
	}

	private void set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}
}
