package com.threed.jpct;

import java.io.Serializable;

// Stands in for the jPCT-AE engine's GenericVertexController.
public abstract class GenericVertexController implements Serializable {

	private static final long serialVersionUID = 1L;

	transient SimpleVector[] src;

	public abstract void apply();

	/** The mesh's vertices in object space. */
	public SimpleVector[] getSourceMesh() {
		return src;
	}
}
