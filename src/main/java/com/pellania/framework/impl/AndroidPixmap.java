/*
 * Wraps a decoded Bitmap with its config and an optional MIME type, and can keep a reduced
 * ARGB_8888 copy in aux_bmp. createAuxBitmap first copies the bitmap and scales it to half size.
 * If that result is RGB_565, secondTry redraws it and first_try is cleared so that later resets go
 * straight to secondTry; any exception yields a quarter-size copy instead. dispose recycles both
 * bitmaps, so neither may be drawn afterwards.
 */
package com.pellania.framework.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class AndroidPixmap {

	public Bitmap bitmap;
	Bitmap.Config format;
	public String mime_type = "";
	public Bitmap aux_bmp = null;
	private boolean first_try = true;

	public AndroidPixmap(Bitmap bitmap, Bitmap.Config format, String mime, boolean make_aux) {
		this.bitmap = bitmap;
		this.format = format;
		mime_type = mime;
		
		if (make_aux) createAuxBitmap();		
		
	}
	
	public AndroidPixmap(Bitmap bitmap, Bitmap.Config format,  boolean make_aux) {
		this.bitmap = bitmap;
		this.format = format;
		
		if (make_aux) createAuxBitmap();
	}
	
	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public Bitmap getAuxBitmap() {
		return aux_bmp;
	}	
	
	public void resetAuxBitmap() {
		createAuxBitmap();
	}

	public void dispose() {
		bitmap.recycle();
		if (aux_bmp != null) aux_bmp.recycle();
	}
	
	private void createAuxBitmap() {
		// Half-size ARGB copy; falls back to drawing into a fresh bitmap
		
		try { 			
				
		if (first_try) {
			if (aux_bmp != null) {
				aux_bmp.recycle();
				aux_bmp = null;
			}
			
 			Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			aux_bmp = Bitmap.createScaledBitmap(copy, copy.getWidth() / 2, copy.getHeight() / 2, true);
			copy.recycle();
			// When the scaled result comes back as RGB_565, it is replaced by drawing into a
			// bitmap created explicitly as ARGB_8888.
			if (aux_bmp.getConfig() == Bitmap.Config.RGB_565) {
				secondTry(2);
				first_try = false;
			}
			 
		}
					 
		else {
			secondTry(2);
		}

		
		}
		
		
		catch (Exception e) {
			secondTry(4);

		}
					
		
		
	}
	
	private void secondTry(int di) {
		
		if (aux_bmp != null) {
			aux_bmp.recycle();
			aux_bmp = null;
		}
		
		// Integer division, so a 101px-wide source at di 2 gives 50px; SRC mode copies pixels,
		// alpha included, instead of blending them.
		aux_bmp = Bitmap.createBitmap(bitmap.getWidth() / di, bitmap.getHeight() / di, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Rect dstRect = new Rect(0, 0, aux_bmp.getWidth(), aux_bmp.getHeight());	
		Canvas canvas = new Canvas(aux_bmp);		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		paint.setFilterBitmap(true);				
		canvas.drawBitmap(bitmap, null, dstRect, paint);		
		
	}
	
}
