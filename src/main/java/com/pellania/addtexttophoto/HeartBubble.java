/*
 * Draws a heart-shaped bubble whose outline is built once in a fixed 300 by 300 frame and then
 * mapped onto the current oval. The constructor builds the frame-space heart with createHeart, and
 * redrawPath copies it into path through a translate-and-scale matrix and stores its bounds in
 * box. Drags arrive through updatePoint, which sends each handle index to a resize, an oval update
 * or a rotation. Each resize recomputes scaleX, scaleY and stroke, moves the handles with
 * updatePoints and redraws the path.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class HeartBubble extends Bubble {
	/**
	 * Control points of the heart in frame coordinates; some lie outside 0..300 (such as -24 and
	 * -27), so the lobe curves reach past the frame edges.
	 */
	float []xs = new float[10];
	float []ys = new float[10];
	Matrix mat;
	Path heart;
	
	public HeartBubble(AndroidGraphics g, int cx, int cy, int w) {
		graphics = g;
		
		init_frame_w = 300.0f;
		init_frame_h = 300.0f;

		xs[0] = init_frame_w/2.0f;	   ys[0] = 69;
		xs[1] = 182;				   ys[1] = -27;
		xs[2] = init_frame_w + 24; 	   ys[2] = 14;
		xs[3] = init_frame_w; 		   ys[3] = 127;
		xs[4] = 278;				   ys[4] = 220;
		xs[5] = init_frame_w/2.0f;	   ys[5] = init_frame_h;
		xs[6] = 22;					   ys[6] = 220;
		xs[7] = 0;					   ys[7] = 127;
		xs[8] = -24;			  	   ys[8] = 14;
		xs[9] = 118;				   ys[9] = -27;

		// Six drag handles; entry 0 of points_color is not set here, so it keeps Java's default of
		// 0.
		n_points = 6;
		points_color = new int[n_points];
		points_x = new float[n_points];
		points_y = new float[n_points];

		prev_points_x = new float[n_points];
		prev_points_y = new float[n_points];

		points_color[1] = Color.GREEN;
		points_color[2] = Color.GREEN;
		points_color[3] = Color.GREEN;
		points_color[4] = Color.MAGENTA;//Resize point
		points_color[5] = Color.GREEN;
		
		mat = new Matrix();
		heart = new Path();
		oval = new RectF();
		initOval(cx, cy, w);
		path = new Path();
		prev_oval = new RectF();
		box = new RectF();

		// Frame-to-oval scale: an oval 600 wide gives scaleX 2, so each frame unit becomes two
		// pixels.
		scaleX = (oval.width())/init_frame_w;
		scaleY = (oval.height())/init_frame_h;

		// Stroke grows with width: an oval 150 wide gives 2, one 300 wide gives 3.
		stroke = 1.0f + Math.abs(oval.width())/150.0f;

		updatePoints();

		createHeart();
		redrawPath();
	}

	/**
	 * Starts at the top notch (150,69), curves over the right lobe to (300,127), runs through two
	 * quads down to the bottom tip (150,300) and up to (0,127), then curves over the left lobe
	 * back to the start.
	 */
	private void createHeart(){
		heart.reset();
		heart.setLastPoint(xs[0], ys[0]);
		heart.cubicTo(xs[1], ys[1], xs[2], ys[2], xs[3], ys[3]);
		heart.quadTo(xs[4], ys[4], xs[5], ys[5]);
		heart.quadTo(xs[6], ys[6], xs[7], ys[7]);
		heart.cubicTo(xs[8], ys[8], xs[9], ys[9], xs[0], ys[0]);
		heart.close();
	}
	
	public void updateResizePoint(float x, float y){
		// Right and bottom edges stay fixed while left and top move: with a previous width of 300
		// and x of 50 the new width is 250 and left becomes right minus 250; height follows y the
		// same way.
		float dx = prev_oval.width() - x;
		float dy = prev_oval.height() - y;
		oval.set(oval.right - dx, oval.bottom - dy, oval.right, oval.bottom);

		scaleX = (oval.width())/init_frame_w;
		scaleY = (oval.height())/init_frame_h;

		stroke = Math.abs(oval.width()) / 150f + 1f;
		updatePoints();

		redrawPath();
	}
	@Override
	public void updatePoints(){
		// Handles: 0 top-right, 1 right middle, 2 bottom middle, 3 left middle, 4 top-left (the
		// resize handle), 5 top middle.
		points_x[0] = oval.right; points_y[0] = oval.top;
		points_x[1] = oval.right; points_y[1] = oval.centerY();
		points_x[2] = oval.centerX(); points_y[2] = oval.bottom;
		points_x[3] = oval.left; points_y[3] = oval.centerY();
		points_x[4] = oval.left; points_y[4] = oval.top;
		points_x[5] = oval.centerX(); points_y[5] = oval.top;
	}
	@Override
	public void redrawPath(){
		path.reset();
		mat.reset();
		// Translating and then scaling about (left, top) sends frame point p to left + scaleX *
		// p.x, so frame (0,0) lands on the oval's top-left and (300,300) on its bottom-right.
		mat.preTranslate(oval.left, oval.top); 
		mat.postScale(scaleX, scaleY, oval.left, oval.top);
		heart.transform(mat, path);

        // With exact set to false the bounds come from the control points, so box also covers the
        // lobe control points that reach past the oval.
        path.computeBounds(box, false);
	}
	@Override
	public void updatePoint(int index, float x, float y, float dx, float dy){
		// Index 50 goes to updateOval unchanged; handles 1, 2, 3 and 5 map to updateOval indices
		// 2, 3, 0 and 1; handle 4 resizes and handle 0 rotates. Only the resizing branches refresh
		// the bubble string, and any other index does nothing.
		switch (index){
		case 50:
			updateOval(x, y, dx, dy, 50);
			break;
		case 1:
	        updateOval(x, y, dx, dy, 2);
	        updateBubbleStringWhenResizing();
			break;
		case 2:
	        updateOval(x, y, dx, dy, 3);
	        updateBubbleStringWhenResizing();
			break;
		case 3:
	        updateOval(x, y, dx, dy, 0);
	        updateBubbleStringWhenResizing();
			break;
		case 4:
	        updateResizePoint(x, y);
	        updateBubbleStringWhenResizing();
			break;
		case 5:
	        updateOval(x, y, dx, dy, 1);
	        updateBubbleStringWhenResizing();
			break;
		case 0:
			updateRotation(x, y);
			break;
		}
	}
}
