package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

// Stands in for the jPCT-AE engine's texture registry (TextureManager is the same instance): name to Texture.
public class ai {

	private static ai instance;
	private final Map<String, Texture> textures = new HashMap<String, Texture>();

	public static synchronized ai a() {
		if (instance == null) {
			instance = new TextureManager();
		}
		return instance;
	}

	public void a(FrameBuffer buffer) {
	}

	public void a(FrameBuffer buffer, Texture t) {
	}

	public void a(String name, FrameBuffer buffer) {
		textures.remove(name);
	}

	public void a(String name, Texture t) {
		textures.put(name, t);
	}

	/** Bytes the textures take (4 per pixel). */
	public long b() {
		long sum = 0;
		for (Texture t : textures.values()) {
			sum += 4L * Math.max(0, t.a()) * Math.max(0, t.b());
		}
		return sum;
	}

	public void b(String name, Texture t) {
		if (textures.containsKey(name)) {
			textures.put(name, t);
		}
	}

	public void c() {
		textures.clear();
	}

	public boolean c(String name) {
		return textures.containsKey(name);
	}

	public Texture e(String name) {
		return textures.get(name);
	}
}
