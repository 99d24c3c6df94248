/*
 * Draws a fixed outline of 32 control points as a resizable bubble. The constructor fills the
 * point tables, sizes oval through initOval, builds the outline once in frame units, then maps it
 * onto oval in redrawPath. Dragging a handle goes through updatePoint, which rotates, resizes
 * through updateOval, or moves the top-left corner through updateResizePoint.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class ParchmentBubble extends Bubble {
	/**
	 * Control points in frame units, laid against a 300 by 400 frame but reaching past it (x from
	 * -83 to 306, y from -6 to 403), so the drawn path spills slightly beyond oval.
	 */
	int[] xs = new int[32];
	int[] ys = new int[32];
	Path parchment;
	Matrix mat;

	public ParchmentBubble(AndroidGraphics graphics, int Width, int Height, int ScreenHeight) {
		this.graphics = graphics;
		init_frame_w = 300;
		init_frame_h = 400;
		xs[0] = 276;
		ys[0] = 0;
		xs[1] = 303;
		ys[1] = 7;
		xs[2] = 306;
		ys[2] = 51;
		xs[3] = 280;
		ys[3] = 64;
		xs[4] = 246;
		ys[4] = 64;
		xs[5] = 239;
		ys[5] = 82;
		xs[6] = 240;
		ys[6] = 131;
		xs[7] = 240;
		ys[7] = 346;
		xs[8] = 235;
		ys[8] = 400;
		xs[9] = 193;
		ys[9] = 400;
		xs[10] = -43;
		ys[10] = 400;
		xs[11] = -83;
		ys[11] = 403;
		xs[12] = -83;
		ys[12] = 340;
		xs[13] = -54;
		ys[13] = 335;
		xs[14] = -33;
		ys[14] = 335;
		xs[15] = -33;
		ys[15] = 365;
		xs[16] = -48;
		ys[16] = 368;
		xs[17] = -2;
		ys[17] = 335;
		xs[18] = 3;
		ys[18] = 403;
		xs[19] = 0;
		ys[19] = 345;
		xs[20] = 0;
		ys[20] = 157;
		xs[21] = 1;
		ys[21] = 81;
		xs[22] = -12;
		ys[22] = -6;
		xs[23] = 40;
		ys[23] = 0;
		xs[24] = 68;
		ys[24] = 12;
		xs[25] = 67;
		ys[25] = 50;
		xs[26] = 40;
		ys[26] = 64;
		xs[27] = 23;
		ys[27] = 67;
		xs[28] = 14;
		ys[28] = 50;
		xs[29] = 17;
		ys[29] = 32;
		xs[30] = 60;
		ys[30] = 32;
		xs[31] = -7;
		ys[31] = 368;

		n_points = 6;
		points_color = new int[n_points];
		points_x = new float[n_points];
		points_y = new float[n_points];
		prev_points_x = new float[n_points];
		prev_points_y = new float[n_points];
		points_color[1] = Color.GREEN;
		points_color[2] = Color.GREEN;
		points_color[3] = Color.GREEN;
		points_color[4] = Color.MAGENTA;
		points_color[5] = Color.GREEN;
		mat = new Matrix();
		parchment = new Path();
		oval = new RectF();
		// initOval must run before the scale and stroke lines, which read oval's size; stroke
		// grows by 1 per 150 of width, so a 300-wide oval gives 3.
		initOval(Width, Height, ScreenHeight);
		path = new Path();
		prev_oval = new RectF();
		box = new RectF();
		scaleX = oval.width()/ init_frame_w;
		scaleY = oval.height()/init_frame_h;
		stroke = Math.abs(oval.width())/150f + 1;
		updatePoints();
		// Built before redrawPath, which only transforms the cached parchment path.
		createParchment();
		redrawPath();
	}

	private void createParchment() {
		// One closed outer shape runs through points 0-10 and 18-23; the later strokes each begin
		// with moveTo, so they draw as separate open lines over it.
		parchment.reset();
		parchment.setLastPoint(xs[0], ys[0]);
		parchment.cubicTo(xs[1], ys[1], xs[2], ys[2], xs[3], ys[3]);
		parchment.lineTo(xs[4], ys[4]);
		parchment.quadTo(xs[5], ys[5], xs[6], ys[6]);
		parchment.cubicTo(xs[7], ys[7], xs[8], ys[8], xs[9], ys[9]);
		parchment.lineTo(xs[10], ys[10]);
		parchment.cubicTo(xs[18], ys[18], xs[19], ys[19], xs[20], ys[20]);
		parchment.cubicTo(xs[21], ys[21], xs[22], ys[22], xs[23], ys[23]);
		parchment.close();
		parchment.moveTo(xs[4], ys[4]);
		parchment.lineTo(xs[26], ys[26]);
		parchment.moveTo(xs[23], ys[23]);
		parchment.cubicTo(xs[24], ys[24], xs[25], ys[25], xs[26], ys[26]);
		parchment.cubicTo(xs[27], ys[27], xs[28], ys[28], xs[29], ys[29]);
		parchment.lineTo(xs[30], ys[30]);
		parchment.moveTo(xs[9], ys[9]);
		parchment.lineTo(xs[10], ys[10]);
		parchment.cubicTo(xs[11], ys[11], xs[12], ys[12], xs[13], ys[13]);
		parchment.lineTo(xs[17], ys[17]);
		parchment.moveTo(xs[13], ys[13]);
		parchment.cubicTo(xs[14], ys[14], xs[15], ys[15], xs[16], ys[16]);
		parchment.moveTo(xs[16], ys[16]);
		parchment.lineTo(xs[31], ys[31]);
	}

	/**
	 * Keeps right and bottom fixed and moves the top-left corner, reading x and y as offsets from
	 * prev_oval's size: prev width 300 and x = -50 give width 350 and left = right - 350. Width
	 * can turn negative, which is why stroke uses Math.abs.
	 */
	public void updateResizePoint (float x, float y){		//set topLeft
		float prev_width = prev_oval.width();
		float prev_height = prev_oval.height();
		float new_width = prev_width - x;
		float new_height = prev_height - y;
		oval.set (oval.right - new_width, oval.bottom - new_height, oval.right, oval.bottom);
		scaleX = oval.width()/init_frame_w;
		scaleY = oval.height()/init_frame_h;
		stroke = Math.abs(oval.width()) / 150f + 1f;
		updatePoints();
		redrawPath();
	}
	@Override
	public void updatePoints(){	
		points_x[0] = oval.right; 					//topRight
		points_y[0] = oval.top;

		points_x[1] = oval.right; 					//midRight
		points_y[1] = oval.centerY();

		points_x[2] = oval.centerX(); 				//midBottom
		points_y[2] = oval.bottom;

		points_x[3] = oval.left;					//midLeft
		points_y[3] = oval.centerY();

		points_x[4] = oval.left;
		points_y[4] = oval.top;

		points_x[5] = oval.centerX(); 				//midTop
		points_y[5] = oval.top;
	}
	@Override
	public void redrawPath() {
		path.reset();
		mat.reset();
		mat.preTranslate(oval.left, oval.top);
		mat.postScale(scaleX, scaleY, oval.left, oval.top);
		parchment.transform(mat, path);
		path.computeBounds(box, false);
	}
	@Override
	public void updatePoint(int point, float x, float y, float dx, float dy) {
		// Handle numbers become the codes updateOval takes (1→2, 2→3, 3→0, 5→1); code 50 skips
		// updateBubbleStringWhenResizing and other numbers do nothing.
		switch(point){
		case 0: updateRotation(x, y); break;
		case 1: updateOval(x, y, dx, dy, 2); updateBubbleStringWhenResizing(); break;
		case 2: updateOval(x, y, dx, dy, 3); updateBubbleStringWhenResizing(); break;
		case 3: updateOval(x, y, dx, dy, 0); updateBubbleStringWhenResizing(); break;
		case 4: updateResizePoint(x, y); updateBubbleStringWhenResizing(); break;
		case 5: updateOval(x, y, dx, dy, 1); updateBubbleStringWhenResizing(); break;
		case 50: updateOval(x, y, dx, dy, 50); break;
		default: break;
		}
	}
}
