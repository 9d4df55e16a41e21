package com.mimetia.nfc.loading;

import android.content.res.AssetManager;

import com.threed.jpct.ab;
import com.threed.jpct.ag;

import java.io.IOException;
import java.io.InputStream;

public class AssetShaderLoader extends ag {

	private AssetManager manager;

	public AssetShaderLoader(AssetManager manager) {
		this.manager = manager;
	}

	@Override
	public String a(String fileName) throws IOException {
		// The ".src" extension becomes ".frag" or ".vert". For example, "/xFragment.src" opens
		// "shader/xFragment.frag".
		String ext = fileName.contains("Fragment") ? "frag" : "vert";
		String file = fileName.replace(".src", "." + ext);

		// No separator is added, so fileName must start with "/".
		InputStream in = manager.open("shader" + file, AssetManager.ACCESS_BUFFER);
		String data = ab.a(in);
		in.close();
		return data;
	}
}
