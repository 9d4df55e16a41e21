package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

// Stands in for the jPCT-AE engine's TextureManager, the texture registry: name to Texture.
public class TextureManager {

	private static TextureManager instance;
	private final Map<String, Texture> textures = new HashMap<String, Texture>();

	TextureManager() {
	}

	public static synchronized TextureManager getInstance() {
		if (instance == null) {
			instance = new TextureManager();
		}
		return instance;
	}

	public void preWarm(FrameBuffer buffer) {
	}

	/**
	 * This does nothing here, while jPCT-AE frees the texture's GPU memory; either way the texture
	 * stays registered under its name.
	 */
	public void unloadTexture(FrameBuffer buffer, Texture t) {
	}

	public void removeAndUnload(String name, FrameBuffer buffer) {
		textures.remove(name);
	}

	public void addTexture(String name, Texture t) {
		textures.put(name, t);
	}

	/** Bytes the textures take (4 per pixel). */
	public long getMemoryUsage() {
		long sum = 0;
		for (Texture t : textures.values()) {
			sum += 4L * Math.max(0, t.getWidth()) * Math.max(0, t.getHeight());
		}
		return sum;
	}

	public void replaceTexture(String name, Texture t) {
		if (textures.containsKey(name)) {
			textures.put(name, t);
		}
	}

	public void flush() {
		textures.clear();
	}

	public boolean containsTexture(String name) {
		return textures.containsKey(name);
	}

	public Texture getTexture(String name) {
		return textures.get(name);
	}
}
