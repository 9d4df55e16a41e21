package com.threed.jpct;

import android.graphics.BitmapFactory;

import java.io.InputStream;

// Stands in for the jPCT-AE engine's Texture: keeps its size (read from the image header); no pixels are uploaded.
public class Texture {

	private final int width;
	private final int height;

	public Texture(InputStream in, boolean alpha) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, o);
		width = o.outWidth;
		height = o.outHeight;
	}

	/**
	 * Ignores color; jPCT-AE fills the texture with it.
	 */
	public Texture(int width, int height, RGBColor color) {
		this.width = width;
		this.height = height;
	}

	public static void b(boolean b) {
	}

	public static void c(boolean b) {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void a(boolean b) {
	}

	public void d(boolean b) {
	}

	public void setMipmap(boolean b) {
	}
}
