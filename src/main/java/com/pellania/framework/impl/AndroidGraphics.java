/*
 * Renders text strings, bubble paths and their on-screen selection overlays with android.graphics,
 * and loads asset bitmaps into AndroidPixmap objects. The constructor prepares two Paint objects,
 * reusable rectangles, three phase-shifted dash effects and blur filters. initializeFB must run
 * before clear, drawBitmap, drawBubble or drawMyString, because those draw on the Canvas it builds
 * over the frame buffer. updateBB derives a MyString's bounding box from its x/y anchor, and
 * updateXY derives the anchor back from the box; both use the same line-height rule as
 * drawMyString. The two selector methods draw onto a caller's Canvas and read the public selector,
 * pivot, angle, colour and dash fields that are set from outside.
 */
package com.pellania.framework.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.pellania.addtexttophoto.Assets;
import com.pellania.addtexttophoto.Bubble;
import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.MyString;
import com.pellania.addtexttophoto.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class AndroidGraphics {

	Canvas canvas;
	MainActivity activity;
	
	AssetManager assets;
	public Bubble boc;
	public MyString dyn_mystr;
	Bitmap frameBuffer;
	/**
	 * Text selection rectangle in the coordinates of the canvas passed to drawTextSelector; it is
	 * drawn without any scaling.
	 */
	public RectF selector;
	/**
	 * Pivot and angle for the text selector; the canvas turns by the negated angle, and while
	 * rotating is set the angle is printed beside the pivot.
	 */
	public float sel_piv_x = 0, sel_piv_y = 0;
	public int sel_degrees = 0;
	
	/**
	 * Selector outline colour; any value other than GREEN also makes both selector methods print
	 * the selected item's width and height.
	 */
	public int rcolor = Color.GREEN;
	/**
	 * Index into dash_arr, so it must stay within 0..2.
	 */
	public int sel_dash = 0;
	/**
	 * -1 means unset; once fix_cent_x is set, drawMyString calls with pin_center true rotate about
	 * this point instead of the box centre.
	 */
	public float fix_cent_x = -1, fix_cent_y = -1;
	
	/**
	 * Width of the round handle dots; the constructor replaces it with 8dp converted to pixels.
	 */
	float point_stroke = 8; 
	
	public boolean rotating = false;
	public boolean rotating_bubble = false;

	Paint paint;
	Paint paint2;
	
	// Reused for performance
	Rect srcRect;
	Rect dstRect;	
	RectF srcRectF;
	RectF dstRectF;
	
	DashPathEffect[] dash_arr;	
	BlurMaskFilter[] blurry;
	
	
	/**
	 * Static, so drawMyString's line loop excludes every other instance's loop and any other code
	 * that synchronizes on this object.
	 */
	public final static Object lock = new Object();
	BlurMaskFilter points_blur = null;
	Typeface band_face;
	
	public AndroidGraphics(AssetManager assets, MainActivity activ) {
		this.assets = assets;
		activity = activ;
		paint = new Paint();
		paint2 = new Paint();
		paint2.setAntiAlias(true);
		selector = new RectF();
		
		srcRect = new Rect();
		dstRect = new Rect();
		srcRectF = new RectF();
		dstRectF = new RectF();
		
		dash_arr = new DashPathEffect[3];
		// The three patterns are the same 4-on, 8-off dash and differ only in phase (8, 4, 0), so
		// stepping sel_dash through 0..2 shifts the dashes along the outline.
		dash_arr[0] = new DashPathEffect(new float[] { 4, 8 }, 8);
		dash_arr[1] = new DashPathEffect(new float[] { 4, 8 }, 4);
		dash_arr[2] = new DashPathEffect(new float[] { 4, 8 }, 0);
		
		blurry = new BlurMaskFilter[3];
		// Outer blur halos of radius 4 and 8 for drawMyString's glow passes; points_blur below
		// gives each handle dot a soft black rim.
		blurry[0] = new BlurMaskFilter(4, Blur.OUTER);
		blurry[1] = new BlurMaskFilter(8, Blur.OUTER);
		
		points_blur = new BlurMaskFilter(2, Blur.OUTER);
		
		band_face = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		
		point_stroke = Util.pxFromDp(activity, 8);
		resetPaint();
		
	}

	/**
	 * Must be called before any method that draws on canvas; later drawing goes straight into the
	 * bitmap passed in.
	 */
	public void initializeFB(Bitmap backBuffer) {
		this.frameBuffer = backBuffer;
		this.canvas = new Canvas(frameBuffer);
	}

	/**
	 * The requested format is only a preference to the decoder, so the pixmap records the decoded
	 * bitmap's own config, which can differ.
	 */
	public AndroidPixmap newPixmap(String fileName, Bitmap.Config format, boolean make_aux) {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = format;
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = assets.open(fileName);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			// decodeStream returns null for undecodable data instead of throwing, so that case is
			// turned into the same exception as an I/O failure.
			if (bitmap == null)
				throw new RuntimeException("Couldn't load bitmap from asset '"
						+ fileName + "'");
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load bitmap from asset '"
					+ fileName + "'");
		} finally {
			// Closed in finally so the asset stream is released on both success and failure; a
			// failed close is only printed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new AndroidPixmap(bitmap, bitmap.getConfig(), make_aux);
	}

	public void clear(int color) {
		// CLEAR mode sets every pixel to transparent, so the colour argument has no effect on the
		// result.
		canvas.drawColor(color, PorterDuff.Mode.CLEAR);
	}
	
	public void drawBitmap(Bitmap bitmap) {		
		// Full opacity, so an alpha left on the shared paint by an earlier call cannot fade the
		// bitmap.
		paint.setAlpha(255);
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	
	/**
	 * Places the anchor back inside the current bbox. The baseline sits one line height below the
	 * top, where a line height is size * slope + 4 (slope 1.2 for tribal.ttf, 0.9 otherwise), and
	 * x follows the alignment. Example: top 100, size 40, a centred box with left 50 and width 200
	 * gives y = 100 + 36 + 4 = 140 and x = 150.
	 */
	public void updateXY(MyString string) {
		
     	paint.setStyle(Style.FILL);
     	paint.setTextSize(string.size);
     	paint.setAntiAlias(true);     	
    	paint.setTextAlign(string.align);
   	
     	float slope = 0.9f;
    	
     	if (string.font != null) {
    		paint.setTypeface(string.font);
    		if (string.tface.equals("tribal.ttf")) slope = 1.2f; 
    	}
    	
     	
    	string.y = (float) (string.bbox.top + string.size * slope + 4);
    	if (string.align == Paint.Align.CENTER) {
    		string.x = (float) (string.bbox.left + string.bbox.width() / 2);
    	}
    	else if (string.align == Paint.Align.RIGHT) {
    		string.x = string.bbox.left + string.bbox.width();
    	} else {
    		string.x = string.bbox.left;
    	}    	
		
	}
	
	
	/**
	 * Inverse of updateXY. The box top is the baseline minus one line height, and the bottom adds
	 * slope * size per line plus 12, so size 40 with three lines at slope 0.9 gives a height of
	 * 108 + 12 = 120. The width is the measured ink width of the line with the most characters
	 * (the first such line on ties), shifted left by half or all of it for centre or right
	 * alignment. An empty value array leaves bbox unchanged.
	 */
	public void updateBB(MyString string) {
		
		
     	paint.setStyle(Style.FILL);
     	paint.setTextSize(string.size);
     	paint.setAntiAlias(true);     	
    	paint.setTextAlign(string.align);
   	
     	float slope = 0.9f;
    	
     	if (string.font != null) {
    		paint.setTypeface(string.font);
    		if (string.tface.equals("tribal.ttf")) slope = 1.2f; 
    	}
    	
     	int max = 0;
     	int n_chars = 0;
    	
    	for (int j = 0; j < string.value.length; j++) {
    		if (string.value[j].length() > n_chars) {
    			max = j;
    			n_chars = string.value[j].length();
    		}
    	}
    	
		
        if (string.value.length > 0) {
        	
			// Scale is applied before measuring so the width matches the horizontal stretch
			// drawMyString uses.
			paint.setTextScaleX(string.scaleX);
     		// getTextBounds measures the glyph ink box rather than the advance width, and writes
     		// it into the shared srcRect.
     		paint.getTextBounds(string.value[max], 0, string.value[max].length(), srcRect);
     		
    		float l = string.x;
    		float t = string.y - (float) (string.size * slope + 4);
    		
     		if (string.align == Paint.Align.CENTER) {
    			l -= (float) (srcRect.width() / 2);
    		} else if (string.align == Paint.Align.RIGHT) {
    			l -= srcRect.width();
    		}
    		
    		float r = l + (float) srcRect.width();
    		float b = (float) (t + string.size * slope * string.value.length + 12);
    		
    		
    		string.bbox.set(l, t, r, b);
        }		
		
	}
	
	
	/**
	 * Fills the path and then strokes it under one rotation about the bubble's pivot, so the
	 * outline lies exactly on the fill.
	 */
	public void drawBubble(Bubble bbl) {
		
		
		paint.setColor(bbl.fill_color);
		paint.setStyle(Paint.Style.FILL);
		
		canvas.save();
		canvas.rotate(-bbl.degrees, bbl.piv_x, bbl.piv_y);
		canvas.drawPath(bbl.path, paint);		
		
		paint.setColor(bbl.stk_color);
    	paint.setStyle(Style.STROKE);
    	paint.setStrokeWidth(bbl.stroke);
		canvas.drawPath(bbl.path, paint);
		
		canvas.restore();		
		
	}
	
	
	
	/**
	 * Draws each line at the stored anchor, lowering line i by slope * size * i, on a canvas
	 * rotated by the negated sum of the string's and its bubble's angles. Each line gets a glow or
	 * outline pass in blur_col. When shadow is non-zero, a copy in shad_col follows at the anchor
	 * and the main colour is drawn shifted right and up by shadow pixels; otherwise only the main
	 * colour follows. tface must be non-null, because it is compared unconditionally.
	 */
	public void drawMyString(MyString string, boolean pin_center) {

		
		paint.setAlpha(255); // 0..255
		
     	
		paint.setTextSize(string.size);
     	paint.setStyle(Style.FILL);
     	paint.setAntiAlias(true);     	
    	paint.setTextAlign(string.align);
    	
     	float slope = 0.9f;
    	// A meme value above zero with no font falls back to bold default; in every other case the
    	// string's font is set, and a null font leaves the default typeface.
    	if (string.meme > 0 && string.font == null) {
    		paint.setTypeface(band_face);	
    	}
    	else paint.setTypeface(string.font);
    	
    	if (string.tface.equals("tribal.ttf")) slope = 1.2f; 
		
	
		float x, y;
    	
		// The pinned centre applies only when it is set and requested; an unset -1 falls back to
		// the bbox centre.
		if (fix_cent_x != -1 && pin_center) {
			x = fix_cent_x;
			y = fix_cent_y;
		} else {
			x = string.bbox.centerX();
			y = string.bbox.centerY();
		}

		
		canvas.save();
		
		canvas.rotate( - (string.degrees + string.bub_degrees),
				x, y);
		
		
		
		paint.setTextScaleX(string.scaleX);
				
		synchronized (lock) {
			
			for (int i = 0; i < string.value.length; i++) {
				
				float l = string.x;
				float t = string.y;
				
				int ite = 1;
				
				// blur_ite chooses the glow pass. Values below 9 give that many passes with the
				// 4px halo, so 0 draws none. 9 and 18 give one stroked pass of width 6 or 10. Any
				// other value gives blur_ite - 9 passes with the 8px halo, so 12 means three
				// passes. Repeated blurred passes stack, which makes the halo denser.
				if (string.blur_ite < 9) {
					ite = string.blur_ite;
					paint.setMaskFilter(blurry[0]);	
				} 
				else if (string.blur_ite == 9) {
					ite = 1;
					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth(6);					
				}
				else if (string.blur_ite == 18) {
					ite = 1;
					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth(10);
				}
				else {
					ite = string.blur_ite - 9;
					paint.setMaskFilter(blurry[1]);
				}
				
				paint.setColor(string.blur_col);
				
				for (int j = 0; j < ite; j++) {
					canvas.drawText(string.value[i], l, t + slope * string.size * i, paint);
				}
				
				// Clears the filter and stroke style so the shadow and main text are plain fills.
				paint.setMaskFilter(null);
				paint.setStyle(Style.FILL);
				
									
				if (string.shadow != 0) {
					paint.setColor(string.shad_col);
					
					canvas.drawText(string.value[i], l, t + slope * string.size * i, paint);
					
					paint.setColor(string.color);
					canvas.drawText(string.value[i], l + string.shadow, t - string.shadow + slope * string.size * i, paint);
				} else {
					paint.setColor(string.color);	
					canvas.drawText(string.value[i], l, t + slope * string.size * i, paint);
				}
	
			}
			
		}
		
			
		// Resets scale and typeface so later users of the shared paint, such as updateBB's
		// measuring, do not inherit them.
		paint.setTextScaleX((float) 1.0);
    	paint.setTypeface(null);
		
		canvas.restore();
		
	}
	
	
	
	/**
	 * Draws the bubble's selection frame and handles on a view canvas, mapping bubble coordinates
	 * from bitmap space through the render view's destination rectangle. boc must hold a Bubble,
	 * since it is cast without a check.
	 */
	public void drawBubbleSelector(Canvas canvas, AndroidFastRenderView renderView) {
		
		Bubble bbl = (Bubble) boc;		
		// One vertical scale factor serves both axes, so the mapping holds only when the view
		// keeps the bitmap's aspect ratio. For example, a 1000px-tall bitmap shown 500px tall
		// gives 0.5, which puts box.left 200 at dstRectF.left + 100.
		float v_ratio = renderView.dstRectF.height() / renderView.srcRect.height(); 
		float d_left = renderView.dstRectF.left + bbl.box.left * v_ratio;
		float d_top = renderView.dstRectF.top + bbl.box.top * v_ratio;
		
		float bw = bbl.box.width() * v_ratio;
		float bh = bbl.box.height() * v_ratio;		
		dstRectF.set(d_left, d_top, d_left + bw, d_top + bh);
		
		// d_left and d_top are reused as the pivot in view space, for both the rotation and the
		// crosshair below.
		d_left = renderView.dstRectF.left + bbl.piv_x * v_ratio;
		d_top = renderView.dstRectF.top + bbl.piv_y * v_ratio;
		
		canvas.save();
		
		canvas.rotate(-bbl.degrees, d_left, d_top);
		resetPaint();
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(dash_arr[sel_dash]);
		
		// A black rectangle plus a coloured copy one pixel down and right gives the dashed outline
		// a dark edge on any background.
		paint.setColor(Color.BLACK);
		canvas.drawRect(dstRectF, paint);
		dstRectF.offset(1, 1);
		paint.setColor(rcolor);
		canvas.drawRect(dstRectF, paint);
		
		
		paint.setPathEffect(null);
		
		int radius = (int) Util.pxFromDp(activity, 12);
		
		// Point 0 carries the rotate icon, a 24dp square centred on it, instead of a dot, which is
		// why the dot loop below starts at 1.
		float points_x = renderView.dstRectF.left + bbl.points_x[0] * v_ratio;
		float points_y = renderView.dstRectF.top + bbl.points_y[0] * v_ratio;
		
		srcRectF.set(points_x - radius, points_y - radius,
				points_x + radius, points_y + radius);
		canvas.drawBitmap(Assets.rotate.getBitmap(), null, srcRectF, paint);		
		
		if (bbl.has_menu) {
			
			// The menu icon sits 50dp right of the rotate icon, on the same row.
			int dist = (int) Util.pxFromDp(activity, 50);
			dstRect.set((int) (points_x + dist) - radius, (int) points_y - radius,
					(int) (points_x + dist) + radius, (int) points_y + radius);
			canvas.drawBitmap(Assets.menu.getBitmap(), null, dstRect, paint);
		}
		
		resetPaint();

		paint.setStyle(Style.FILL);
		paint.setStrokeCap(Paint.Cap.ROUND);     
	  	paint.setStrokeWidth(point_stroke);
	  	
   
		for (int i = 1; i < bbl.n_points; i++) {
						
			points_x = renderView.dstRectF.left + bbl.points_x[i] * v_ratio;
			points_y = renderView.dstRectF.top + bbl.points_y[i] * v_ratio;
			
			// Each handle is a blurred black dot with the point's own colour drawn sharp over it.
			paint.setColor(Color.BLACK);
			paint.setMaskFilter(points_blur);
			canvas.drawPoint(points_x, points_y, paint);
			paint.setMaskFilter(null);
			paint.setColor(bbl.points_color[i]);
			canvas.drawPoint(points_x, points_y, paint);
		}
		
		resetPaint();
		paint.setStrokeWidth(1);		
		
		if (rotating_bubble) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			
	    	paint.setStyle(Paint.Style.FILL);
	    	paint.setColor(Color.MAGENTA);		    		    	
	    	
	    	canvas.drawLine(d_left - 64, d_top, d_left + 64, d_top, paint);
	    	canvas.drawLine(d_left, d_top - 64, d_left, d_top + 64, paint);
	        

	    	String str = String.format(Locale.US, "%d%c", bbl.degrees, (char)176);
	    	    	
	    	resetPaint();
	    	
	    	paint.setColor(Color.BLACK);
	    	paint.setTextSize(24);
	    	canvas.drawText(str, d_left + 20 - 1, d_top - 12 - 1, paint);
	    	paint.setColor(Color.MAGENTA);
	    	paint.setTextSize(24);
	    	canvas.drawText(str, d_left + 20, d_top - 12, paint);		  

		}
		
		// The sizes come from bbl.box, so they are in bitmap pixels rather than view pixels; they
		// are printed above the outline, which was shifted by one pixel earlier.
		if (rcolor != Color.GREEN) {
			String ws = String.format(Locale.US, "%.0f", bbl.box.width());
			String hs = String.format(Locale.US, "%.0f", bbl.box.height());
	    	
	    	resetPaint ();
	    	paint.setTextAlign(Paint.Align.LEFT);
	    	
	    	paint.setColor(Color.BLACK);
	    	paint.setTextSize(20);
	    	canvas.drawText("w: " + ws, dstRectF.left - 1, dstRectF.top - 3 - 1, paint);
	    	canvas.drawText("h: " + hs, dstRectF.left - 1, dstRectF.top - 3 - 20 - 1, paint);
	    	
	    	paint.setColor(Color.YELLOW);
	    	paint.setTextSize(20);
	    	
	    	canvas.drawText("w: " + ws, dstRectF.left, dstRectF.top - 3, paint);
	    	canvas.drawText("h: " + hs, dstRectF.left, dstRectF.top - 3 - 20, paint);
	    			
		}
		
	  	
		canvas.restore();		
		
		
	}
	
	
	/**
	 * Text counterpart of drawBubbleSelector: selector is used in the given canvas's own
	 * coordinates, and every shape until restore shares the rotation by -sel_degrees about the
	 * stored pivot.
	 */
	public void drawTextSelector(Canvas canvas) {
		
		canvas.save();
		
		canvas.rotate(-sel_degrees, sel_piv_x, sel_piv_y);
		
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(1);
		paint2.setPathEffect(dash_arr[sel_dash]);
		
		paint2.setColor(Color.BLACK);	
		dstRectF.set(selector);
		canvas.drawRect(dstRectF, paint2);
		
		dstRectF.offset(1, 1);
		paint2.setColor(rcolor);		
		canvas.drawRect(dstRectF, paint2);
		
		
		paint2.setPathEffect(null);
		resetPaint();
		
		paint.setStyle(Style.FILL);
		paint.setStrokeCap(Paint.Cap.ROUND);     
	  	paint.setStrokeWidth(point_stroke);	  	
	  	
	  	// Seven dots on the corners and edge midpoints; top-right has none, and the rotate icon is
	  	// drawn there instead.
	  	float[] points = new float[] {
	  			selector.left, selector.top, 
	  			selector.centerX(), selector.top, 
	  			selector.left, selector.centerY(), 
	  			selector.right, selector.centerY(), 
	  			selector.left, selector.bottom,
	  			selector.centerX(), selector.bottom,
	  			selector.right, selector.bottom
	  	};
	  	
		paint.setMaskFilter(points_blur);
		paint.setColor(Color.BLACK);
		// drawPoints reads the array as x,y pairs, drawing a blurred black pass and then a sharp
		// rcolor pass.
		canvas.drawPoints(points, paint);
		paint.setMaskFilter(null);
		paint.setColor(rcolor);
		canvas.drawPoints(points, paint);
	  	
		int radius = (int) Util.pxFromDp(activity, 12);
		
		srcRectF.set(selector.right - radius, selector.top - radius, 
				selector.right + radius, selector.top + radius);
		canvas.drawBitmap(Assets.rotate.getBitmap(), null, srcRectF, paint);		
	  	
		
		paint.setStrokeWidth(1);
		
		
		if (rotating) {
			resetPaint();
			paint.setStyle(Style.FILL);
	    	paint.setColor(Color.RED);		    	
	    	canvas.drawLine(sel_piv_x - 64, sel_piv_y, sel_piv_x + 64, sel_piv_y, paint);
	    	canvas.drawLine(sel_piv_x, sel_piv_y - 64, sel_piv_x, sel_piv_y + 64, paint);    	

	        

	    	String str = String.format(Locale.US, "%d%c", sel_degrees, (char)176);
	    	    	
	    	resetPaint();

	    	paint.setTextSize(24);
	    	paint.setColor(Color.BLACK);
	    	canvas.drawText(str, sel_piv_x + 20 - 1, sel_piv_y - 12 - 1, paint);
	    	
	    	paint.setColor(Color.RED);
	    	paint.setTextSize(24);
	    	canvas.drawText(str, sel_piv_x + 20, sel_piv_y - 12, paint);    
	    	
		}
		
	  	
		// dyn_mystr must be set whenever the colour is not GREEN, because its bbox supplies the
		// printed sizes; their position follows the shifted dstRectF.
		if (rcolor != Color.GREEN) {
			resetPaint2 ();
	    	paint2.setColor(Color.BLACK);
	    	paint2.setTextSize(20);
	    	paint2.setTextAlign(Paint.Align.LEFT);
	    	
	    	String ws = String.format(Locale.US, "%.0f", dyn_mystr.bbox.width());
	    	String hs = String.format(Locale.US, "%.0f", dyn_mystr.bbox.height());
	    	
			
	    	canvas.drawText("w: " + ws, dstRectF.left - 1, dstRectF.top - 3 - 1, paint2);
	    	canvas.drawText("h: " + hs, dstRectF.left - 1, dstRectF.top - 3 - 20 - 1, paint2);
	    	resetPaint2 ();
	    	paint2.setColor(Color.YELLOW);
	    	paint2.setTextSize(20);
	    	paint2.setTextAlign(Paint.Align.LEFT);
	    	canvas.drawText("w: " + ws, dstRectF.left, dstRectF.top - 3, paint2);
	    	canvas.drawText("h: " + hs, dstRectF.left, dstRectF.top - 3 - 20, paint2);
	    	
		}
		
		canvas.restore();		
		
		
	}
	
	
	/**
	 * Paint.reset drops every setting, including path effects, mask filters, text size and
	 * alignment, so callers must set again whatever they need after this.
	 */
	private void resetPaint() {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}
	
	private void resetPaint2() {
		paint2.reset();
		paint2.setAntiAlias(true);
		paint2.setFilterBitmap(true);
	}
	
		
}
