/*
 * Draws a banner: a rounded rectangle with a notched ribbon end on each side, laid out in a 300 by
 * 200 frame. The constructor fills xs/ys with the fourteen corner points of the two ends, and
 * createRibbon turns them and the rectangle into the ribbon path in frame units. redrawPath maps
 * that path onto the oval with scaleX/scaleY and refreshes box. A resize therefore only updates
 * the scale, the handles and path, and leaves ribbon as it was built; updatePoint routes each of
 * the six handles by its index.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class DecorativeRibbonBubble extends Bubble
{
	float[] xs = new float[14];
	float[] ys = new float[14];
	Matrix mat;
	Path ribbon;
	RectF rectangle;

	public DecorativeRibbonBubble(AndroidGraphics g, int bt, int nid, int color)
	{
		graphics = g;
		
		init_frame_w = 300;
		init_frame_h = 200;
		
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
		ribbon = new Path();
		oval = new RectF();
		rectangle = new RectF();
		
		initOval(bt, nid, color);
				
		// The rectangle spans 40 to 260 across and 0 to 175 down, leaving 40 units on each side
		// for the ends and 25 below them.
		rectangle.set(40, 0, init_frame_w- 40, init_frame_h- 25);
			
		// Points 0 to 6 form the right end: (260,25), (300,25), the notch at (280,112.5),
		// (300,200), (235,200), (235,175) and (260,175); points 7 to 13 mirror them on the left.
		xs[0] = rectangle.right;
		ys[0] = 25;
		xs[1] = rectangle.right+ 40;
		ys[1] = 25;
		xs[2] = rectangle.right+ 20;
		ys[2] = rectangle.height()/ 2+ 25;
		xs[3] = rectangle.right+ 40;
		ys[3] = init_frame_h;
		xs[4] = rectangle.right- 25;
		ys[4] = init_frame_h;
		xs[5] = rectangle.right- 25;
		ys[5] = rectangle.bottom;
		xs[6] = rectangle.right;
		ys[6] = rectangle.bottom;
		xs[7] = rectangle.left;
		ys[7] = 25;
		xs[8] = 0;
		ys[8] = 25;
		xs[9] = 20;
		ys[9] = rectangle.height()/ 2+ 25;
		xs[10] = 0;
		ys[10] = init_frame_h;
		xs[11] = rectangle.left+ 25;
		ys[11] = init_frame_h;
		xs[12] = rectangle.left+ 25;
		ys[12] = rectangle.bottom;
		xs[13] = rectangle.left;
		ys[13] = rectangle.bottom;
		
		path = new Path();
		
		prev_oval = new RectF();
		box = new RectF();
		
		scaleX = oval.width()/ init_frame_w;
		scaleY = oval.height()/ init_frame_h;
		stroke = (Math.abs(oval.width())/ 150)+1;

		updatePoints();
		createRibbon();
		redrawPath();
	}
	
	private void createRibbon()
	{
		ribbon.reset();
		// On a freshly reset path, setLastPoint behaves like moveTo and starts the first contour.
		ribbon.setLastPoint(xs[0], ys[0]);
		ribbon.lineTo(xs[1], ys[1]);
		ribbon.lineTo(xs[2], ys[2]);
		ribbon.lineTo(xs[3], ys[3]);
		ribbon.lineTo(xs[4], ys[4]);
		ribbon.lineTo(xs[5], ys[5]);
		ribbon.lineTo(xs[6], ys[6]);
		ribbon.close();
		// An open diagonal segment from (235,200) to (260,175) crosses the right end; the matching
		// segment on the left follows below.
		ribbon.moveTo(xs[4], ys[4]);
		ribbon.lineTo(xs[6], ys[6]);
		
		ribbon.moveTo(xs[7], ys[7]);
		ribbon.lineTo(xs[8], ys[8]);
		ribbon.lineTo(xs[9], ys[9]);
		ribbon.lineTo(xs[10], ys[10]);
		ribbon.lineTo(xs[11], ys[11]);
		ribbon.lineTo(xs[12], ys[12]);
		ribbon.lineTo(xs[13], ys[13]);
		ribbon.close();
		ribbon.moveTo(xs[11], ys[11]);
		ribbon.lineTo(xs[13], ys[13]);
		
		// The rectangle is added after both ends.
		ribbon.addRoundRect(rectangle, 5, 5, Path.Direction.CW);
	}
	
	public void updateResizePoint(float dx, float dy)
	{
		float oval_left_padding = prev_oval.width()- dx;
		float oval_top_padding = prev_oval.height()- dy;
		
		oval.set(oval.right- oval_left_padding, oval.bottom- oval_top_padding, oval.right, oval.bottom);
		
		scaleX = oval.width()/ init_frame_w;
		scaleY = oval.height()/ init_frame_h;
		
		stroke = Math.abs(oval.width()) / 150f + 1f;
		updatePoints();
		// createRibbon is not needed here because the frame points stay the same and only the
		// scale changes.
		redrawPath();
	}
	
	@Override
	public void updatePoints()
	{
		// Every handle sits on a corner or an edge midpoint of the oval, so each follows any
		// change to the oval.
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
	public void redrawPath()
	{
		path.reset();
		mat.reset();
		
		// Maps a frame point p to (oval.left + p.x*scaleX, oval.top + p.y*scaleY).
		mat.preTranslate(oval.left, oval.top);
		mat.postScale(scaleX, scaleY, oval.left, oval.top);
		ribbon.transform(mat, path);
				
		path.computeBounds(box, false);
	}
	
	@Override
	public void updatePoint(int i, float x, float y, float rx, float ry)
	{
		// Handles 1, 2, 3 and 5 pass modes 2, 3, 0 and 1 to updateOval, and handle 4 resizes from
		// the top-left corner here.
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
				updateOval(x, y, rx, ry, 0);
				updateBubbleStringWhenResizing();
				break;
			case 4:
				updateResizePoint(x, y);
				updateBubbleStringWhenResizing();
				break;
			case 5:
				updateOval(x, y, rx, ry, 1);
				updateBubbleStringWhenResizing();
				break;
			case 50:
				updateOval(x, y, rx, ry, 50);
				break;
		}
	}
}
