/*
 * Draws a horizontal double-headed arrow in a 280 by 200 frame whose head length and shaft
 * thickness can be dragged. xs[0] sets where the right head begins, and the left head mirrors it
 * at 280 - xs[0]. ys[1] sets the lower edge of the shaft, and the upper edge mirrors it at 200 -
 * ys[1]. createArrow builds the frame-unit outline from these two values, and redrawPath scales it
 * onto the oval. Handles 6 and 3 sit on these values, and their drag methods write frame units
 * back, clamped to the right or lower half of the oval, before rebuilding.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class DoubleArrowBubble extends Bubble
{
	/**
	 * xs[1] and ys[0] only position handles 3 and 6.
	 */
	float[] xs = {210, 70};
	float[] ys = {60, 140};
	Matrix mat;
	Path arrow;

	public DoubleArrowBubble(AndroidGraphics g, int bt, int nid, int color)
	{
		graphics = g;
		
		init_frame_w = 280;
		init_frame_h = 200;
		
		n_points = 8;
		points_color = new int[n_points];
		points_x = new float[n_points];
		points_y = new float[n_points];
		prev_points_x = new float[n_points];
		prev_points_y = new float[n_points];
		
		points_color[1] = Color.GREEN;
		points_color[2] = Color.GREEN;
		points_color[3] = 0xFFFF8106;
		points_color[4] = Color.GREEN;
		points_color[5] = Color.MAGENTA;
		points_color[6] = 0xFF00FFFF;
		points_color[7] = Color.GREEN;
		
		mat = new Matrix();
		arrow = new Path();
		oval = new RectF();
		
		initOval(bt, nid, color);

		path = new Path();
		
		prev_oval = new RectF();
		box = new RectF();
		
		scaleX = oval.width()/ init_frame_w;
		scaleY = oval.height()/ init_frame_h;
		stroke = (Math.abs(oval.width())/ 150)+1;

		updatePoints();
		createArrow();
		redrawPath();
	}
	
	private void createArrow()
	{
		arrow.reset();
		// With xs[0] at 210 and ys[1] at 140, the outline runs (210,200), (210,140), (70,140),
		// (70,200), the left tip (0,100), (70,0), (70,60), (210,60), (210,0) and the right tip
		// (280,100), which gives an 80-unit shaft.
		arrow.setLastPoint(xs[0], init_frame_h);
		arrow.lineTo(xs[0], ys[1]);
		arrow.lineTo(init_frame_w- xs[0], ys[1]);
		arrow.lineTo(init_frame_w- xs[0], init_frame_h);
		arrow.lineTo(0, init_frame_h/ 2);
		arrow.lineTo(init_frame_w- xs[0], 0);
		arrow.lineTo(init_frame_w- xs[0], init_frame_h- ys[1]);
		arrow.lineTo(xs[0], init_frame_h- ys[1]);
		arrow.lineTo(xs[0], 0);
		arrow.lineTo(init_frame_w, init_frame_h/ 2);
		arrow.close();
	}
	
	/**
	 * The new x is the saved handle x plus dx, clamped between the oval's center and its right
	 * edge, so xs[0] stays at 140 or more and the two heads cannot overlap; e.g. with left 0,
	 * right 280 and scale 1, a drag to 300 is clamped to 280, making xs[0] 280.
	 */
	public void updateArrowWidth(float dx)
	{
		float right_bound = oval.centerX();
		float left_bound = oval.right;
		
		float nx = prev_points_x[6]+ dx;
		
		// The swap keeps the clamp valid when the oval is mirrored and its right edge lies left of
		// its center.
		if (right_bound < left_bound)
		{
			float aux = left_bound;
			left_bound = right_bound;
			right_bound = aux;
		}
		
		if (nx < left_bound)
		{
			nx = left_bound;
		}
		else if (nx > right_bound)
		{
			nx = right_bound;
		}
		
		float px = (nx- oval.left)/ scaleX;
		
		points_x[6] = nx;
		xs[0] = px;
		
		createArrow();
		redrawPath();
	}

	/**
	 * Clamping y between the oval's center and bottom keeps ys[1] between 100 and 200 frame units,
	 * so the shaft thickness, 2*ys[1] - 200, stays between 0 and 200.
	 */
	public void updateArrowHeight(float dy)
	{
		float top_bound = oval.centerY();
		float bottom_bound = oval.bottom;
		
		float ny = prev_points_y[3]+ dy;
		
		if (top_bound < bottom_bound)
		{
			float aux = bottom_bound;
			bottom_bound = top_bound;
			top_bound = aux;
		}
		
		if (ny < bottom_bound)
		{
			ny = bottom_bound;
		}
		else if (ny > top_bound)
		{
			ny = top_bound;
		}

		float py = (ny- oval.top)/ scaleY;

		points_y[3] = ny;
		ys[1] = py;

		createArrow();
		redrawPath();
	}

	public void updateResizePoint(float dx, float dy)
	{
		float oval_left_padding = prev_oval.width()- dx;
		float oval_top_padding = prev_oval.height()- dy;
		
		// Right and bottom stay fixed: a saved width of 280 with dx 40 gives width 240 and left =
		// right - 240; the arrow outline needs no rebuild because only the scale changes.
		oval.set(oval.right- oval_left_padding, oval.bottom- oval_top_padding, oval.right, oval.bottom);
		
		scaleX = oval.width()/ init_frame_w;
		scaleY = oval.height()/ init_frame_h;
		
		stroke = Math.abs(oval.width()) / 150f + 1f;
		updatePoints();
		redrawPath();
	}
	
	@Override
	public void updatePoints()
	{
		points_x[0] = oval.right;
		points_y[0] = oval.top;
		
		points_x[1] = oval.right;
		points_y[1] = oval.centerY();
		
		points_x[2] = oval.centerX();
		points_y[2] = oval.bottom;
		
		// Handles 3 and 6 map the stored frame values through the current scale, so a resize
		// carries them along with the arrow.
		points_x[3] = oval.left+ (xs[1]* scaleX);
		points_y[3] = oval.top+ (ys[1]* scaleY);
		
		points_x[4] = oval.left;
		points_y[4] = oval.centerY();
		
		points_x[5] = oval.left;
		points_y[5] = oval.top;
		
		points_x[6] = oval.left+ (xs[0]* scaleX);
		points_y[6] = oval.top+ (ys[0]* scaleY);
		
		points_x[7] = oval.centerX();
		points_y[7] = oval.top;
	}
	
	@Override
	public void redrawPath()
	{
		path.reset();
		mat.reset();
		
		// Maps a frame point p to (oval.left + p.x*scaleX, oval.top + p.y*scaleY).
		mat.preTranslate(oval.left, oval.top);
		mat.postScale(scaleX, scaleY, oval.left, oval.top);
		arrow.transform(mat, path);
				
		path.computeBounds(box, false);
	}
	
	@Override
	public void updatePoint(int i, float x, float y, float rx, float ry)
	{
		// Handle 3 reads only the vertical drag and handle 6 only the horizontal one.
		switch (i)
		{
			case 0:
				updateRotation(x, y);
				break;
			case 1:
				updateOval(x, y, rx, ry, 2);
				updateBubbleStringWhenResizing();
				break;
			case 2:
				updateOval(x, y, rx, ry, 3);
				updateBubbleStringWhenResizing();
				break;
			case 3:
				updateArrowHeight(y);
				break;
			case 4:
				updateOval(x, y, rx, ry, 0);
				updateBubbleStringWhenResizing();
				break;
			case 5:
				updateResizePoint(x, y);
				updateBubbleStringWhenResizing();
				break;
			case 6:
				updateArrowWidth(x);
				break;
			case 7:
				updateOval(x, y, rx, ry, 1);
				updateBubbleStringWhenResizing();
				break;
			case 50:
				updateOval(x, y, rx, ry, 50);
				break;
		}
	}
}
