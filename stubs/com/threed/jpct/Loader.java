package com.threed.jpct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

// Stands in for the jPCT-AE engine's Loader. Model files (.ser, .obj, bones) are plain text, one entry a line:
//   o NAME      starts an object (a group file holds several; a single-model file joins them all)
//   v X Y Z     a vertex
//   f A B C [D] a triangle or quad of the current object's vertices, numbered from 1 over the whole file
// Other lines are skipped. An object's center is the middle of its bounding box.
public final class Loader {

	/**
	 * This stub reads the text format above; jPCT-AE reads its own binary serialized format.
	 */
	public static Object3D loadSerializedObject(InputStream in) {
		return read(in, 1, false)[0];
	}

	/**
	 * The mtl stream is ignored in this stub; jPCT-AE reads materials and textures from it.
	 */
	public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) {
		return read(obj, scale, true);
	}

	public static String loadTextFile(InputStream in) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = r.readLine()) != null;) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	private static Object3D[] read(InputStream in, float scale, boolean split) {
		List<Object3D> objects = new ArrayList<Object3D>();
		List<Float> v = new ArrayList<Float>();
		List<Integer> f = new ArrayList<Integer>();
		int first = 0; // vertices in the file before the current object
		String name = null;
		for (String line : loadTextFile(in).split("\n")) {
			String[] t = line.trim().split("\\s+");
			if (t[0].equals("o") && split) {
				if (!v.isEmpty()) {
					objects.add(build(v, f, name));
					first += v.size() / 3;
					v.clear();
					f.clear();
				}
				name = t.length > 1 ? t[1] : null;
			} else if (t[0].equals("v")) {
				for (int k = 1; k <= 3; k++) {
					v.add(Float.parseFloat(t[k]) * scale);
				}
			} else if (t[0].equals("f")) {
				for (int k = 3; k < t.length; k++) {
					for (int j : new int[] { 1, k - 1, k }) {
						f.add(Integer.parseInt(t[j].split("/")[0]) - 1 - first);
					}
				}
			}
		}
		if (!v.isEmpty() || objects.isEmpty()) {
			objects.add(build(v, f, name));
		}
		return objects.toArray(new Object3D[objects.size()]);
	}

	private static Object3D build(List<Float> v, List<Integer> f, String name) {
		float[] vs = new float[v.size()];
		int[] fs = new int[f.size()];
		for (int i = 0; i < vs.length; i++) {
			vs[i] = v.get(i);
		}
		for (int i = 0; i < fs.length; i++) {
			fs[i] = f.get(i);
		}
		Object3D o = new Object3D(new Mesh(vs, fs));
		if (name != null) {
			o.setName(name);
		}
		return o;
	}
}
