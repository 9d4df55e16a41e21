package font;

import android.graphics.Paint;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

// Stands in for the outside text-drawing helper; it draws into the engine's frame buffer, which is plain.
public class TextRenderer {

	private final Paint paint;

	public TextRenderer(Paint paint) {
		this.paint = paint;
	}

	public void draw(FrameBuffer buffer, CharSequence text, int x, int y, int transparency, RGBColor color) {
	}
}
