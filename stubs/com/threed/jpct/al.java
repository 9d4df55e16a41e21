package com.threed.jpct;

import android.content.Context;

// Stands in for the jPCT-AE engine's Virtualizer (swapping meshes out of memory: plain).
public class al {

	private Context context;

	public al() {
	}

	public void a(Context context) {
		this.context = context;
	}

	public void a() {
		context = null;
	}
}
