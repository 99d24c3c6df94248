/*
 * Models a plain rectangular bubble whose outline is the oval rectangle itself, drawn clockwise by
 * redrawPath with its bounds written into box. updatePoints places six handles on corners and edge
 * midpoints. updatePoint sends a dragged handle's index to rotation, an inherited updateOval mode,
 * the local top-left resize or a move. placeSquare sets the rectangle directly.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class SquareBubble extends Bubble
{
	public SquareBubble(AndroidGraphics gr, int sizeX, int sizeY, int deltaSize)
	{
		graphics = gr;
		init_frame_w=280;
		init_frame_h=200;
		int number_points=6;
		n_points = number_points;
		points_color = new int[number_points];
		points_x = new float[number_points];
		points_y = new float[number_points];
		prev_points_x = new float[number_points];
		prev_points_y = new float[number_points];	
		
		points_color[1]=Color.GREEN;
		points_color[2]=Color.GREEN;
		points_color[3]=Color.GREEN;
		points_color[4]=Color.MAGENTA;
		points_color[5]=Color.GREEN;
		
		oval = new RectF();
		initOval(sizeX, sizeY, deltaSize);
		
		path = new Path();
		
		prev_oval = new RectF();
		box = new RectF();
		
		scaleX = oval.width()/init_frame_w;
		scaleY = oval.height()/init_frame_h;		
		
		stroke = Math.abs(oval.width())/150.0f + 1.0f;	
		
		updatePoints();

		redrawPath();
	}	
	
	/**
	 * Keeps right and bottom and sets the size to the pre-drag size minus the delta, e.g. a
	 * 100-high prev_oval dragged up 10 becomes 110 high.
	 */
	public void updateResizePoint(float dx, float dy) 
	{	
		float deltaW = prev_oval.width()-dx;		
		float deltaH = prev_oval.height()-dy;
		
		oval.set(oval.right-deltaW, oval.bottom-deltaH, oval.right, oval.bottom);
		
		scaleX = oval.width()/init_frame_w;
		scaleY = oval.height()/init_frame_h;
		
		stroke = Math.abs(oval.width()) / 150f + 1f;
		updatePoints();
		redrawPath();
	}		

	/**
	 * Handle order matches the op values in updatePoint; index 2 is the bottom-centre handle.
	 */
	@Override
	public void updatePoints() 
	{
		//rotation handle
		points_x[0] = oval.right;
		points_y[0] = oval.top;
		//resize handle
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
		// No frame scaling is needed because the outline is the oval itself.
		path.addRect(oval, Path.Direction.CW);
		path.computeBounds(box, false);
	}
	
	@Override
	public void updatePoint(int op, float delta_x, float delta_y, float delta_dist, float delta_w)
	{
		// op 2 is the bottom-edge handle and uses updateOval mode 3; rotation and move skip the
		// string refresh.
		switch(op)
		{
			case 0:
			{
				updateRotation(delta_x, delta_y); break;
			}
			case 1: // RESIZE POINT
			{
				updateOval(delta_x, delta_y, delta_dist, delta_w, 2);
				updateBubbleStringWhenResizing();
				break;
			}
			case 2:
			{
				updateOval(delta_x, delta_y, delta_dist, delta_w, 3);
				updateBubbleStringWhenResizing();
				break;
			}
			case 3:
			{
				updateOval(delta_x, delta_y, delta_dist, delta_w, 0);
				updateBubbleStringWhenResizing();
				break;
			}
			case 4:
			{
				updateResizePoint(delta_x, delta_y);
				updateBubbleStringWhenResizing();
				break;
			}
			case 5:
			{
				updateOval(delta_x, delta_y, delta_dist, delta_w, 1);
				updateBubbleStringWhenResizing();
				break;
			}
			case 50: // MOVE
			{
				updateOval(delta_x, delta_y, delta_dist, delta_w, 50);
				break;
			}			
			default:
				break;
		}
	}
	
	/**
	 * prev_oval is set too, since the handlers here compute from prev_oval; the zero-delta mode-50
	 * call then runs on the placed rectangle.
	 */
	public void placeSquare(int l, int t, int r, int b) 
	{
		oval.set(l,t,r,b);
		prev_oval.set(oval);
		updateOval(0, 0, 0, 0, 50);	
	}	
}
