/*
 * A singleton that draws text into one FrameBuffer with a bold, anti-aliased Paint whose size
 * scales with screen density. createInstance must run before getInstance, which otherwise throws.
 * Later createInstance calls keep the first instance and buffer until releaseInstance clears it.
 * drawText forwards each call to the TextRenderer with the stored buffer.
 */
package com.belletra.f3d.util;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

import font.TextRenderer;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.platform.PlatformAdapter;

public class TextDrawer
{
	//============================================================
	//            CLASS VARIABLES
	//============================================================	
	private static TextDrawer instance;
	
	//============================================================
	//			  INSTANCE VARIABLES
	//============================================================
	private FrameBuffer buffer;
	
	private TextRenderer renderer;
	
	
	//============================================================
	//			   CONSTRUCTOR(S)
	//============================================================
	private TextDrawer(FrameBuffer buffer)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
		// The size is 16 scaled by density relative to 1.5, e.g. density 3.0 gives 32 and density
		// 1.5 gives 16.
		float size = 16 * PlatformAdapter.getInstance().getDensity() / 1.5f;
		DebugLog.log("gold", "text size: "+size);
		paint.setTextSize(size);
		this.buffer = buffer;
		this.renderer = new TextRenderer(paint);
        
	}
	
	
	//============================================================
	//			   PUBLIC METHODS
	//============================================================

	public static void releaseInstance()
	{
		instance = null;
	}
	public static void createInstance(FrameBuffer buffer)
	{
		// An existing instance is kept, so a different buffer passed here is ignored until
		// releaseInstance runs.
		if (instance == null)
		{
			instance = new TextDrawer(buffer);
		}
	}
	
	public static TextDrawer getInstance()
	{
		if (instance == null)
		{
			throw new RuntimeException("Should call TextDrawer.createSingleton() first!");
		}
		return instance;
	}

	public void drawText(CharSequence text,int x, int y, int size, RGBColor color)
	{
		DebugUtil.assertNotNull(buffer);
		DebugUtil.assertNotNull(renderer);
		// The size argument is passed through to the renderer unchanged; the Paint's text size is
		// fixed in the constructor.
		renderer.draw(buffer, text, x, y, size, color);
	}
	
}
