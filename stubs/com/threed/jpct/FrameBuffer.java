package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

// Stands in for the jPCT-AE engine's FrameBuffer: keeps its size; clearing, blitting and display draw nothing.
public class FrameBuffer {

	private int width;
	private int height;

	public FrameBuffer(int width, int height) {
		resize(width, height);
	}

	public FrameBuffer(GL10 gl, int width, int height) {
		this(width, height);
	}

	public void blit(Texture t, int srcX, int srcY, int destX, int destY, int srcW, int srcH, int destW, int destH,
			int transparency, boolean additive) {
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void dispose() {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void f() {
	}

	public void g() {
	}

	public void display() {
	}
}
