/*
 * Gallery adapter that shows seventeen map thumbnails, each drawn with a fading mirror reflection
 * beneath it. getView builds a new ImageView for the position's drawable through
 * createReflectedImage, then sizes it by RaceHelper's screen width tier. Item and id are both just
 * the position, so callers map a selection back to a map by its index.
 */
package com.mimetia.nfc.view2d.selectmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.view2d.race.RaceHelper;

public class MapGalleryAdapter extends BaseAdapter{
	/**
	 * Drawable for each gallery position; positions 1, 7 and 12 share map_gold. The array length
	 * is the item count.
	 */
	private Integer[] mapIds =
	{
		R.drawable.map1,
		R.drawable.map_gold,
		R.drawable.map3,
		R.drawable.map4,
		R.drawable.map5,
		R.drawable.map6,
		R.drawable.map7,
		R.drawable.map_gold,
		R.drawable.map9,
		R.drawable.map10,
		R.drawable.map11,
		R.drawable.map12,
		R.drawable.map_gold,
		R.drawable.map14,
		R.drawable.map15,
		R.drawable.map16,
		R.drawable.map17,
	};
	
	private Context context;

	public MapGalleryAdapter(Context context)
	{
		this.context = context;
	}
	
	
    private void setGalleryLayout(ImageView galleryLayout)
    {
    	// Only tiers 1040, 640 and 480 are handled. Any other value throws, so a new tier needs a
    	// case here before getView can succeed.
    	int screenType = RaceHelper.getScreenWidthTier();
    	Gallery.LayoutParams lp = null;
    	
    	switch (screenType)
    	{
    	case 1040:
    		 // The 1040 tier gets 260x100 px cells; the 640 and 480 tiers both get 120x100.
    		 lp = new Gallery.LayoutParams(260, 100);
    		break;
    	case 640:
    		 lp = new Gallery.LayoutParams(120, 100);
    		break;
    	case 480:
    		 lp = new Gallery.LayoutParams(120, 100);
    		break;
		default:
			throw new RuntimeException("screenType is error" + screenType);
    	}
   	 
       galleryLayout.setLayoutParams(lp);
    }
	
    public ImageView createReflectedImage(Context context, int resId)
    {
        // The output is 1.5 times the source height: the source, a 4 px strip, then the source's
        // lower half. For example, a 200x100 image gives a 200x150 bitmap, with the reflection
        // starting at y=104.
        Bitmap originalImage = BitmapFactory.decodeResource(context.getResources(), resId);  
        int width = originalImage.getWidth();  
        int height = originalImage.getHeight();  
  
        Matrix matrix = new Matrix();  
        // preScale(1, -1) flips vertically, so the cropped lower half is drawn upside down as a
        // mirror image.
        matrix.preScale(1, -1);  
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height/2, width, height/2, matrix, false);  
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height/2), Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(bitmapWithReflection);  
        canvas.drawBitmap(originalImage, 0, 0, null);  
        Paint deafalutPaint = new Paint();  
        // A default Paint fills with opaque black, so this draws a dark 4 px band between the
        // image and its reflection.
        canvas.drawRect(0, height, width, height + 4, deafalutPaint);  
        canvas.drawBitmap(reflectionImage, 0, height + 4, null);  
        Paint paint = new Paint();

        // Alpha runs from 0x70 at the top of the reflection down to fully transparent further
        // down.
        LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,  
            bitmapWithReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);  

        paint.setShader(shader);  

        // DST_IN keeps the pixels already drawn but scales their alpha by the gradient's alpha, so
        // the reflection fades out downward.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));  

        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 4, paint);  
        ImageView imageView = new ImageView(context);  

        imageView.setImageBitmap(bitmapWithReflection);  
        return imageView;  
    }  
	


	public int getCount() {
		return mapIds.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * convertView is not reused; each call decodes the resource and builds a fresh bitmap and
	 * view.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView = createReflectedImage(context, mapIds[position]);
		setGalleryLayout(imageView);
		
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// setImageBitmap wraps the bitmap in a BitmapDrawable, so this cast holds for views from
		// createReflectedImage.
		BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();
		drawable.setAntiAlias(true);
		
	        return imageView;  

	}

}
