/*
 * A SurfaceView that can be built from XML and keeps its surface behind the window instead of on
 * top.
 */
package com.mimetia.nfc.view2d.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MiTest extends SurfaceView {

	public MiTest(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setZOrderOnTop(false);
	}

}
