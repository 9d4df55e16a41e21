package com.threed.jpct;

// Stands in for the jPCT-AE engine's mesh (Object3D.getMesh()): vertices x y z, triangles as vertex index triples.
public class Mesh {

	final float[] verts;
	final int[] tris;
	private GenericVertexController controller;

	Mesh(float[] verts, int[] tris) {
		this.verts = verts;
		this.tris = tris;
	}

	Mesh copy() {
		return new Mesh(verts.clone(), tris.clone());
	}

	Mesh merge(Mesh o) {
		float[] v = new float[verts.length + o.verts.length];
		int[] t = new int[tris.length + o.tris.length];
		System.arraycopy(verts, 0, v, 0, verts.length);
		System.arraycopy(o.verts, 0, v, verts.length, o.verts.length);
		System.arraycopy(tris, 0, t, 0, tris.length);
		for (int i = 0; i < o.tris.length; i++) {
			t[tris.length + i] = o.tris[i] + e();
		}
		return new Mesh(v, t);
	}

	Mesh moved(SimpleVector d) {
		Mesh m = copy();
		for (int i = 0; i < verts.length; i += 3) {
			m.verts[i] += d.x;
			m.verts[i + 1] += d.y;
			m.verts[i + 2] += d.z;
		}
		return m;
	}

	/** Bounding box in object space: minX, maxX, minY, maxY, minZ, maxZ. */
	public float[] getBoundingBox() {
		float[] b = new float[6];
		for (int i = 0; i < verts.length; i++) {
			int k = i % 3 * 2;
			if (i < 3 || verts[i] < b[k]) {
				b[k] = verts[i];
			}
			if (i < 3 || verts[i] > b[k + 1]) {
				b[k + 1] = verts[i];
			}
		}
		return b;
	}

	public void setVertexController(GenericVertexController c, boolean modify) {
		controller = c;
	}

	/** Runs the attached controller over the object-space vertices. */
	public void applyVertexController() {
		// The controller's results never reach the mesh in this stub; jPCT-AE copies its
		// destination mesh back.
		SimpleVector[] src = new SimpleVector[e()];
		for (int i = 0; i < src.length; i++) {
			src[i] = new SimpleVector(verts[i * 3], verts[i * 3 + 1], verts[i * 3 + 2]);
		}
		controller.src = src;
		controller.apply();
	}

	public void removeVertexController() {
		controller = null;
	}

	public void d() {
	}

	public int e() {
		return verts.length / 3;
	}

	public int getTriangleCount() {
		return tris.length / 3;
	}
}
