package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

// Stands in for the jPCT-AE engine's Object3D: the transforms, parents, centers and the box collision
// check are computed; drawing state (texture, transparency, culling, shaders) is dropped.
public class Object3D {

	private static int count;

	Mesh mesh;
	World world;
	private String name = "object" + count++;
	private final Matrix rot = new Matrix();
	private float scale = 1;
	private final SimpleVector center = new SimpleVector();
	private final SimpleVector origin = new SimpleVector();
	private final SimpleVector trans = new SimpleVector();
	private final List<Object3D> parents = new ArrayList<Object3D>();
	private final List<CollisionListener> listeners = new ArrayList<CollisionListener>();
	private boolean visible = true;
	private Object user;
	private int collisionMode;
	private OcTree octree;

	Object3D(Mesh mesh) {
		this.mesh = mesh;
		build();
	}

	public Object3D(Object3D o, boolean reuseMesh) {
		this(reuseMesh ? o.mesh : o.mesh.copy());
		rot.setTo(o.rot);
		scale = o.scale;
		center.set(o.center);
		origin.set(o.origin);
		trans.set(o.trans);
	}

	public static Object3D createDummyObj() {
		return new Object3D(new Mesh(new float[0], new int[0]));
	}

	public static Object3D mergeObjects(Object3D a, Object3D b) {
		return new Object3D(a.mesh.merge(b.mesh));
	}

	/** Builds: the center is the middle of the mesh's bounding box. */
	public void build() {
		float[] b = mesh.getBoundingBox();
		center.set((b[0] + b[1]) / 2, (b[2] + b[3]) / 2, (b[4] + b[5]) / 2);
	}

	Matrix world() {
		Matrix m = new Matrix();
		m.setTo(rot);
		for (int i = 0; i < 12; i++) {
			m.m[i] *= scale;
		}
		SimpleVector t = new SimpleVector(-center.x, -center.y, -center.z);
		t.rotate(m);
		t.add(center);
		t.add(origin);
		t.add(trans);
		m.m[12] = t.x;
		m.m[13] = t.y;
		m.m[14] = t.z;
		for (Object3D p : parents) {
			m = m.mul(p.world());
		}
		return m;
	}

	private static Matrix moveMatrix(SimpleVector v) {
		Matrix m = new Matrix();
		m.m[12] = v.x;
		m.m[13] = v.y;
		m.m[14] = v.z;
		return m;
	}

	public Matrix z() {
		return moveMatrix(origin);
	}

	public Matrix getTranslationMatrix() {
		return moveMatrix(trans);
	}

	public void clearRotation() {
		rot.setTo(new Matrix());
		scale = 1;
	}

	public void clearTranslation() {
		trans.set(0, 0, 0);
	}

	public Mesh getMesh() {
		return mesh;
	}

	public PolygonManager getPolygonManager() {
		return new PolygonManager(this);
	}

	public Object3D cloneObject() {
		return new Object3D(this, true);
	}

	public SimpleVector getTransformedCenter() {
		return getTransformedCenter(new SimpleVector());
	}

	public OcTree getOcTree() {
		return octree;
	}

	public void addCollisionListener(CollisionListener l) {
		listeners.add(l);
	}

	/**
	 * The hook is stored nowhere and never called here, unlike jPCT-AE, which calls it while this
	 * object is rendered.
	 */
	public void setRenderHook(IRenderHook hook) {
	}

	public void setRotationMatrix(Matrix m) {
		rot.setTo(m);
		rot.m[12] = rot.m[13] = rot.m[14] = 0;
	}

	public void setUserObject(Object user) {
		this.user = user;
	}

	public void shareCompiledData(Object3D o) {
	}

	public void setOcTree(OcTree tree) {
		octree = tree;
	}

	public void translate(SimpleVector v) {
		trans.add(v);
	}

	public void translate(float x, float y, float z) {
		translate(new SimpleVector(x, y, z));
	}

	public void setOrientation(SimpleVector dir, SimpleVector up) {
		SimpleVector zz = dir.normalize(), xx = up.calcCross(zz).normalize();
		rot.setRow(0, xx);
		rot.setRow(1, zz.calcCross(xx));
		rot.setRow(2, zz);
	}

	public void rotateAxis(SimpleVector axis, float angle) {
		SimpleVector n = axis.normalize();
		rot.rotate(n.x, n.y, n.z, angle);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVirtualizer(Virtualizer virtualizer) {
	}

	public void setVisibility(boolean visible) {
		this.visible = visible;
	}

	public void setSortOffset(float sortOffset) {
	}

	/** 0 none, 1 others may hit it, 2 it checks, 3 both. */
	public void setCollisionMode(int mode) {
		collisionMode = mode;
	}

	/**
	 * Sweeps this object's box (radii as half extents) along move, in steps no longer than its
	 * smaller horizontal radius, and tests it against the triangles of the visible world objects
	 * that others may hit; each hit object's listeners get an event. Returns a copy of move when
	 * nothing is hit, else a zero move.
	 */
	public SimpleVector checkForCollisionEllipsoid(SimpleVector move, SimpleVector radii, int recursion) {
		// The recursion argument is not used here; jPCT-AE tests an ellipsoid, uses recursion as
		// the depth of its sliding passes and returns a slid move rather than this all-or-nothing
		// one.
		int steps = 1 + (int) (move.length() / Math.max(Math.min(radii.x, radii.z), 1));
		boolean hit = false;
		for (Object3D o : world == null ? new ArrayList<Object3D>() : new ArrayList<Object3D>(world.objects)) {
			if (o == this || !o.visible || (o.collisionMode & 1) == 0) {
				continue;
			}
			SimpleVector contact = new SimpleVector();
			int[] ids = new int[0];
			for (int s = 1; s <= steps && ids.length == 0; s++) {
				SimpleVector c = new SimpleVector(move);
				c.scalarMul((float) s / steps);
				c.add(getTransformedCenter());
				ids = o.hits(c, radii, contact);
			}
			if (ids.length > 0) {
				hit = true;
				CollisionEvent e = new CollisionEvent(o, new Object3D[] { o }, ids, contact);
				for (CollisionListener l : new ArrayList<CollisionListener>(o.listeners)) {
					l.collision(e);
				}
			}
		}
		return hit ? new SimpleVector() : new SimpleVector(move);
	}

	private static boolean apart(float[] lo, float[] hi, SimpleVector c, SimpleVector r) {
		return lo[0] > c.x + r.x || hi[0] < c.x - r.x || lo[1] > c.y + r.y || hi[1] < c.y - r.y
				|| lo[2] > c.z + r.z || hi[2] < c.z - r.z;
	}

	/** Triangles whose bounds and plane meet the box, the nearest plane first; contact gets the point on it. */
	private int[] hits(SimpleVector c, SimpleVector r, SimpleVector contact) {
		Matrix w = world();
		float[] b = mesh.getBoundingBox(), lo = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE }, hi = { -Float.MAX_VALUE,
				-Float.MAX_VALUE, -Float.MAX_VALUE };
		for (int k = 0; k < 8; k++) {
			SimpleVector p = new SimpleVector(b[k & 1], b[2 + (k >> 1 & 1)], b[4 + (k >> 2)]);
			p.matMul(w);
			bounds(lo, hi, new float[] { p.x, p.y, p.z });
		}
		List<Integer> ids = new ArrayList<Integer>();
		if (mesh.getTriangleCount() == 0 || apart(lo, hi, c, r)) {
			return new int[0];
		}
		float best = Float.MAX_VALUE;
		for (int t = 0; t < mesh.getTriangleCount(); t++) {
			float[] p = tri(t, w);
			lo = new float[] { p[0], p[1], p[2] };
			hi = new float[] { p[0], p[1], p[2] };
			bounds(lo, hi, new float[] { p[3], p[4], p[5], p[6], p[7], p[8] });
			SimpleVector n = normal(p);
			float dist = n.dot(c.calcSub(new SimpleVector(p[0], p[1], p[2])));
			if (apart(lo, hi, c, r) || Math.abs(dist) > Math.abs(n.x) * r.x + Math.abs(n.y) * r.y + Math.abs(n.z) * r.z) {
				continue;
			}
			if (Math.abs(dist) < best) {
				best = Math.abs(dist);
				ids.add(0, t);
				contact.set(c.x - n.x * dist, c.y - n.y * dist, c.z - n.z * dist);
			} else {
				ids.add(t);
			}
		}
		int[] res = new int[ids.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = ids.get(i);
		}
		return res;
	}

	private static void bounds(float[] lo, float[] hi, float[] pts) {
		for (int i = 0; i < pts.length; i++) {
			lo[i % 3] = Math.min(lo[i % 3], pts[i]);
			hi[i % 3] = Math.max(hi[i % 3], pts[i]);
		}
	}

	/** Triangle t in world space: x0 y0 z0 x1 ... z2. */
	float[] tri(int t, Matrix w) {
		float[] p = new float[9];
		for (int k = 0; k < 3; k++) {
			int v = mesh.tris[t * 3 + k] * 3;
			SimpleVector s = new SimpleVector(mesh.verts[v], mesh.verts[v + 1], mesh.verts[v + 2]);
			s.matMul(w);
			p[k * 3] = s.x;
			p[k * 3 + 1] = s.y;
			p[k * 3 + 2] = s.z;
		}
		return p;
	}

	static SimpleVector normal(float[] p) {
		SimpleVector a = new SimpleVector(p[3] - p[0], p[4] - p[1], p[5] - p[2]);
		return a.calcCross(new SimpleVector(p[6] - p[0], p[7] - p[1], p[8] - p[2])).normalize();
	}

	public Object getUserObject() {
		return user;
	}

	public void removeCollisionListener(CollisionListener l) {
		listeners.remove(l);
	}

	public SimpleVector getYAxis(SimpleVector dest) {
		dest.set(rot.row(1));
		return dest;
	}

	public void setTexture(String texture) {
	}

	/** Rotates about the Y axis. */
	public void rotateY(float angle) {
		rot.rotate(0, 1, 0, angle);
	}

	public void setTransparency(int transparency) {
	}

	public void addChild(Object3D child) {
		child.addParent(this);
	}

	public SimpleVector getZAxis(SimpleVector dest) {
		dest.set(rot.row(2));
		return dest;
	}

	public void setCulling(boolean culling) {
	}

	/** Rotates about the Z axis. */
	public void rotateZ(float angle) {
		rot.rotate(0, 0, 1, angle);
	}

	public void removeParent(Object3D parent) {
		parents.remove(parent);
	}

	public SimpleVector getTransformedCenter(SimpleVector dest) {
		dest.set(center);
		dest.matMul(world());
		return dest;
	}

	public void setBillboarding(boolean billboarding) {
	}

	public void scale(float factor) {
		scale *= factor;
	}

	public void addParent(Object3D parent) {
		parents.add(parent);
	}

	public void e(boolean b) {
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void f() {
	}

	public void align(Object3D o) {
		rot.setTo(o.rot);
	}

	public void setOrigin(SimpleVector origin) {
		this.origin.set(origin);
	}

	public boolean getVisibility() {
		return visible;
	}

	public void shareTextureData(Object3D o) {
	}

	public String getName() {
		return name;
	}

	/** Moves the mesh by the translation, which is then cleared; the world place stays. */
	public void translateMesh() {
		mesh = mesh.moved(trans);
		center.add(trans);
		clearTranslation();
	}

	public void enableLazyTransformations() {
	}

	public void disableLazyTransformations() {
	}

	public float getScale() {
		return scale;
	}

	public SimpleVector getTranslation() {
		return new SimpleVector(trans);
	}

	public SimpleVector getOrigin() {
		return new SimpleVector(origin);
	}

	public SimpleVector getXAxis() {
		return rot.row(0);
	}

	public SimpleVector getYAxis() {
		return rot.row(1);
	}

	public SimpleVector getZAxis() {
		return rot.row(2);
	}
}
