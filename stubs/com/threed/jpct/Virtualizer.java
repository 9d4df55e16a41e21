package com.threed.jpct;

import android.content.Context;

// Stands in for the jPCT-AE engine's Virtualizer (swapping meshes out of memory: plain).
public class Virtualizer {

	private Context context;

	public Virtualizer() {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void a() {
		context = null;
	}
}
