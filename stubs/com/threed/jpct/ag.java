package com.threed.jpct;

import android.content.res.Resources;

import java.io.IOException;

// Stands in for the jPCT-AE engine's shader source provider; the stand-in compiles no shaders.
public class ag {

	public ag() {
	}

	public ag(Resources res, int rawId) {
	}

	public String a(String name) throws IOException {
		return null;
	}
}
