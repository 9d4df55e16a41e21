package com.threed.jpct;

// Stands in for the jPCT-AE engine's TextureManager; it is the registry ai.a() returns.
public class TextureManager extends ai {

	TextureManager() {
	}

	public static TextureManager getInstance() {
		return (TextureManager) a();
	}

	public Texture getTexture(String name) {
		return e(name);
	}

	public void replaceTexture(String name, Texture t) {
		b(name, t);
	}

	public void preWarm(FrameBuffer buffer) {
	}

	public void unloadTexture(FrameBuffer buffer, Texture t) {
	}
}
