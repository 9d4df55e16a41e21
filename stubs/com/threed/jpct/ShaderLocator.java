package com.threed.jpct;

import android.content.res.Resources;

import java.io.IOException;

// Stands in for the jPCT-AE engine's ShaderLocator, the shader source provider; the stand-in compiles no shaders.
public class ShaderLocator {

	public ShaderLocator() {
	}

	public ShaderLocator(Resources res, int rawId) {
	}

	public String getShaderCode(String name) throws IOException {
		// Always null in this stub; jPCT-AE returns the named shader's source.
		return null;
	}
}
