/*
 * Supplies jPCT with shader source from app assets: the requested name has .src replaced by .frag
 * or .vert and is read as text under the shader folder.
 */
package com.mimetia.nfc.loading;

import android.content.res.AssetManager;

import com.threed.jpct.Loader;
import com.threed.jpct.ShaderLocator;

import java.io.IOException;
import java.io.InputStream;

public class AssetShaderLoader extends ShaderLocator {

	private AssetManager manager;

	public AssetShaderLoader(AssetManager manager) {
		this.manager = manager;
	}

	@Override
	public String getShaderCode(String fileName) throws IOException {
		// Any name containing Fragment is treated as a fragment shader, everything else as vertex;
		// for example /defaultFragmentShader.src becomes /defaultFragmentShader.frag.
		String ext = fileName.contains("Fragment") ? "frag" : "vert";
		String file = fileName.replace(".src", "." + ext);

		// The prefix is joined with no separator, so the name must begin with a slash to land
		// inside the shader folder.
		InputStream in = manager.open("shader" + file, AssetManager.ACCESS_BUFFER);
		String data = Loader.loadTextFile(in);
		in.close();
		return data;
	}
}
