package com.threed.jpct;

// Stands in for the jPCT-AE engine's GLSLShader (no shaders are compiled); it keeps the shader locator.
public class GLSLShader {

	private static ShaderLocator shaders;

	public static void setShaderLocator(ShaderLocator provider) {
		shaders = provider;
	}
}
