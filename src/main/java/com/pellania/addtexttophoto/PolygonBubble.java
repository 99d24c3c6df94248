/*
 * Draws a regular polygon as a resizable bubble whose side count can change at run time. The shape
 * is built once in a 280 by 280 frame by createPolygon, and redrawPath scales it onto oval.
 * updateBubbleSides rebuilds it, and handle drags work through updatePoint.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class PolygonBubble extends Bubble {
	Path polygon;
	Matrix mat;
	/**
	 * Read only by createPolygon, so a new value needs updateBubbleSides to take effect.
	 */
	public int sides = 10;
	public PolygonBubble(AndroidGraphics graphics, int Width, int Height, int ScreenHeight) {
		has_menu = true;
		this.graphics = graphics;
		init_frame_w = 280;
		init_frame_h = 280;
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
		oval = new RectF();
		initOval(Width, Height, ScreenHeight);
		polygon = new Path();
		path = new Path();
		prev_oval = new RectF();
		box = new RectF();
		scaleX = oval.width()/ init_frame_w;
		scaleY = oval.height()/init_frame_h;
		stroke = Math.abs(oval.width())/150f + 1;
		updatePoints();
		createPolygon();
		redrawPath();		
	}
	/**
	 * Vertices lie on a circle of radius 140 around (140,140), starting at (280,140) and stepping
	 * counter-clockwise on screen because sin is subtracted. With 4 sides the vertices are
	 * (280,140), (140,0), (0,140), (140,280). With sides of 1 or less the loop never runs and only
	 * the start point remains.
	 */
	private void createPolygon() {
		polygon.reset();
		double ang =  Math.PI * 2 / (double) sides;
		double a = ang;
		float h = init_frame_w/2;
		float x = init_frame_w, y = h;
		polygon.setLastPoint(x, y);
		for ( int i = 1; i < sides; i++ ) {
			x = h  + (float) (h*Math.cos(a));
			y = h  - (float) (h*Math.sin(a));
			polygon.lineTo(x, y);
			a = a + ang;
		}
		polygon.close();
	}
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

	/**
	 * redrawPath must follow, since it only transforms the cached polygon.
	 */
	public void updateBubbleSides(int numSides) {
		sides = numSides;
		createPolygon();
		redrawPath();
	}
	@Override
	public void redrawPath() {
		path.reset();
		mat.reset();
		mat.preTranslate(oval.left, oval.top);
		mat.postScale(scaleX, scaleY, oval.left, oval.top);
		polygon.transform(mat, path);
		path.computeBounds(box, false);
	}
	@Override
	public void updatePoint(int point, float x, float y, float dx, float dy) {
		// Handle 4 moves the top-left corner; others map to updateOval codes, and 50 skips the
		// text update.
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
