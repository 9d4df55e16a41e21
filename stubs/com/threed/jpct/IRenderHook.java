package com.threed.jpct;

// Stands in for the jPCT-AE engine's IRenderHook.
public interface IRenderHook {

	boolean repeatRendering();

	void afterRendering(int polyId);

	void beforeRendering(int polyId);

	void setCurrentObject3D(Object3D o);

	void onDispose();

	void setCurrentShader(GLSLShader shader);

	void setTransparency(float transparency);
}
