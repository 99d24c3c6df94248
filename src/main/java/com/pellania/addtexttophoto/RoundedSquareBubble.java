/*
 * Draws a rounded-rectangle bubble straight from its oval and lets six handles rotate, resize or
 * move it. init_frame_w/h stay at 280 by 200, so scaleX and scaleY relate the current oval to that
 * reference size. Each resize recomputes them, the stroke and the handle positions, then
 * redrawPath rebuilds the outline.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class RoundedSquareBubble extends Bubble {
	public float corner_radius = 20f;
	
	public RoundedSquareBubble (AndroidGraphics g, int x, int y, int color) {
		
		has_menu = true;
		graphics = g;
		init_frame_w = 280;
		init_frame_h = 200;
		
		// Handles: 0 top-right, 1 right middle, 2 bottom middle, 3 left middle, 4 top-left, 5 top
		// middle.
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
		
		oval = new RectF();
		initOval(x, y, color);
		path = new Path();
		prev_oval = new RectF();
		box = new RectF();
		
		scaleX = oval.width() / init_frame_w;
		scaleY = oval.height() / init_frame_h;
		stroke = Math.abs(oval.width() ) / 150f + 1;
		updatePoints();
		
		redrawPath();
	}

	public void updateResizePoint(float dx, float dy) {
		//                              top 
		//                            ---*---
		//                            |     |
		//                    left  * |  *  | * right
		//                            |     |
		//                            -------
		//                              bottom 
		
		float trans_x = prev_oval.width() -  dx;
		float trans_y = prev_oval.height() - dy;

		// Right and bottom stay fixed; left and top follow the drag, whose dx and dy count from
		// the drag start.
		oval.set(oval.right - trans_x, oval.bottom - trans_y, oval.right, oval.bottom);
		
		scaleX = oval.width() / init_frame_w;
		scaleY = oval.height() / init_frame_h;
		stroke = Math.abs(oval.width()) / 150f + 1f;
		updatePoints();
		redrawPath();
	}
	
	@Override
	public void updatePoints() {
		points_x[0] = oval.right;
		points_y[0] = oval.top;
		
		points_x[1] = oval.right;
		points_y[1] = oval.centerY();
		
		points_x[2] = oval.centerX();
		points_y[2] = oval.bottom;
		
		points_x[3] = oval.left;
		points_y[3] = oval.centerY();
		
		points_x[4] = oval.left;
		points_y[4] = oval.top;
		
		points_x[5] = oval.centerX();
		points_y[5] = oval.top;
	}
	
	@Override
	public void redrawPath() {
		path.reset();
		
		// corner radius follows the average scale
		float repr_scale = (scaleX + scaleY) / 2;
	
		path.addRoundRect(oval, corner_radius * repr_scale, corner_radius * repr_scale, Path.Direction.CW);
		path.computeBounds(box, false);	
	}
	
	public void updateCornerRadius(int new_r) {
		corner_radius = new_r;
		redrawPath();
	}
	
	@Override
	public void updatePoint(int point_num, float dx, float dy, float str_dx, float str_dy) {
		
		// Handles 1, 2, 3 and 5 pass side codes 2, 3, 0 and 1 to the inherited updateOval; 4
		// resizes from the top-left and 50 moves the bubble.
		switch (point_num) {
		case 0:
			updateRotation(dx, dy);
			break;
		case 1:
			updateOval(dx, dy, str_dx, str_dy, 2);
			updateBubbleStringWhenResizing();
			break;
		case 2:
			updateOval(dx, dy, str_dx, str_dy, 3);
			updateBubbleStringWhenResizing();
			break;
		case 3:
			updateOval(dx, dy, str_dx, str_dy, 0);
			updateBubbleStringWhenResizing();
			break;
		case 5:
			updateOval(dx, dy, str_dx, str_dy, 1);
			updateBubbleStringWhenResizing();
			break;
		case 4:
			updateResizePoint(dx, dy);
			updateBubbleStringWhenResizing();
			break;
		case 50:
			updateOval(dx, dy, str_dx, str_dy, 50);
			break;
		}
	}
}
