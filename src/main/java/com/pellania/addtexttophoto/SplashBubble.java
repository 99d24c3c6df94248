/*
 * Models a jagged splash outline: a closed polygon of 30 vertices kept in spikes in a 280 by 200
 * frame and scaled into oval by redrawPath. Only the vertex sel_spike has a handle (point 2).
 * updateSpikePoint moves that vertex. When the vertex's angle around (center_x, center_y) passes a
 * neighbour's angle in degrees, it restores the vertex and hands the selection to that neighbour.
 * updatePoint dispatches handle indices to these methods or to the inherited oval updates.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class SplashBubble extends Bubble
{
	int center_x = 148;
	int center_y = 112;
	
	/**
	 * Vertex (x, y) pairs in frame units; redrawPath joins all 30, while selection only steps over
	 * even-numbered vertices.
	 */
	float[] spikes = {38,71, 60,99, 26,113, 64,124, 38,150, 80,144,
					 78,164, 106,158, 102,192, 136,164, 168,188, 172,158,
					 208,178, 202,144, 234,144, 219,123, 258,113, 223,99,
					 253,72, 212,76, 224,42, 188,58, 182,20, 158,48, 134,20,
					 124,48, 86,22, 92,58, 54,32, 70,75};
	/**
	 * sel_spk_x/y hold the selected vertex's position at selection time, so it can be put back
	 * when selection moves on.
	 */
	private int sel_spike = 6;
	private float sel_spk_x = spikes[sel_spike*2];
	private float sel_spk_y = spikes[sel_spike*2+1];
	
	/**
	 * One angle per selectable vertex, indexed by vertex number / 2, measured like p_angle:
	 * degrees around the centre, y up, -180..180.
	 */
	float[] degrees = {159,-180,-162,
			-144,-119,-75,-47,
			-20,0,20,43,
			70,98,125,140};
	
	public SplashBubble(AndroidGraphics gr, int sizeX, int sizeY, int deltaSize)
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
		points_color[2]=Color.RED;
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
	 * Top-left resize keeping right and bottom fixed; since spikes are frame units, the new scales
	 * reshape the whole outline.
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
	 * Writes the dragged position into the selected vertex in frame units; neighbours are two
	 * vertices away, with 0 wrapping to 28 and 28 to 0.
	 */
	private void updateSpikePoint(float dx, float dy) 
	{
		// x,y of spike point
		float x = prev_points_x[2] + dx;
		float y = prev_points_y[2] + dy;
		
		float x_rel = (x-oval.left)/scaleX;
		float y_rel = (y-oval.top)/scaleY;
		
		spikes[sel_spike*2]=x_rel; spikes[sel_spike*2+1]=y_rel;
		
		float dist_p1x=x_rel-center_x;
		float dist_p1y=y_rel-center_y;	

		float p_angle = (float)Math.toDegrees(Math.atan2(dist_p1y*(-1), dist_p1x));
		int miniprev = sel_spike-2>=0 ? sel_spike-2 : 28;
		int minisel =sel_spike; 
		int mininxt =sel_spike+2<30 ? sel_spike+2 : 0; 
		
		int iprev = miniprev/2;
		int inext = mininxt/2;
		
		float ang_prev = degrees[iprev];
		float ang_next = degrees[inext];
		
		// when the dragged spike crosses a neighbour's angle, restore it and select the neighbour
		if(sel_spike==0)
		{
			if(p_angle<0)
			{
				spikes[minisel*2]=sel_spk_x; spikes[minisel*2+1]=sel_spk_y;
				sel_spike = mininxt;
				sel_spk_x=spikes[sel_spike*2];
				sel_spk_y=spikes[sel_spike*2+1];
			}
			else if(p_angle<ang_prev)
			{
				spikes[minisel*2]=sel_spk_x; spikes[minisel*2+1]=sel_spk_y;
				sel_spike = miniprev;
				sel_spk_x=spikes[sel_spike*2];
				sel_spk_y=spikes[sel_spike*2+1];
			} 
		}
		else if(sel_spike==2)
		{
			if(p_angle<0 && p_angle>ang_next) 
			{
				spikes[minisel*2]=sel_spk_x; spikes[minisel*2+1]=sel_spk_y;
				sel_spike = mininxt;
				sel_spk_x=spikes[sel_spike*2];
				sel_spk_y=spikes[sel_spike*2+1];
			} 
			else if(p_angle>0 && p_angle<ang_prev) 
			{
				spikes[sel_spike*2]=sel_spk_x; spikes[sel_spike*2+1]=sel_spk_y;
				sel_spike = miniprev;
				sel_spk_x=spikes[sel_spike*2];
				sel_spk_y=spikes[sel_spike*2+1];
			}
		}
		else if(sel_spike==4)
		{
			if(p_angle>ang_next && p_angle<0) 
			{
				spikes[minisel*2]=sel_spk_x; spikes[minisel*2+1]=sel_spk_y;
				sel_spike = mininxt;
				sel_spk_x=spikes[sel_spike*2];
				sel_spk_y=spikes[sel_spike*2+1];
			} 
			else if(p_angle>0) 
			{
				spikes[sel_spike*2]=sel_spk_x; spikes[sel_spike*2+1]=sel_spk_y;
				sel_spike = miniprev;
				sel_spk_x=spikes[sel_spike*2];
				sel_spk_y=spikes[sel_spike*2+1];
			}
		}			
		
		else if(p_angle>ang_next)
		{
			spikes[minisel*2]=sel_spk_x; spikes[minisel*2+1]=sel_spk_y;
			sel_spike = mininxt;
			sel_spk_x=spikes[sel_spike*2];
			sel_spk_y=spikes[sel_spike*2+1];
		} 
		else if(p_angle<ang_prev)
		{
			spikes[minisel*2]=sel_spk_x; spikes[minisel*2+1]=sel_spk_y;
			sel_spike = miniprev;
			sel_spk_x=spikes[sel_spike*2];
			sel_spk_y=spikes[sel_spike*2+1];
		} 
		
		// The handle follows the drag even after a switch, so the next call moves the newly
		// selected vertex to it.
		points_x[2] = x;
		points_y[2] = y;

		redrawPath();	
	}	

	@Override
	public void updatePoints() 
	{
		//rotation handle
		points_x[0] = oval.right;
		points_y[0] = oval.top;
		//resize handle
		points_x[1] = oval.right;
		points_y[1] = oval.centerY();
		//spike handle
		points_x[2] = oval.left + spikes[sel_spike*2]*scaleX;
		points_y[2] = oval.top + spikes[sel_spike*2+1]*scaleY;
		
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
		
		// 60 is the float count of spikes, so every vertex is joined in order.
		path.moveTo(oval.left + spikes[0]*scaleX, oval.top + spikes[1]*scaleY);
		for(int i=2;i<60;i+=2)
		{
			path.lineTo(oval.left + spikes[i]*scaleX, oval.top + spikes[i+1]*scaleY);
		}
        path.close();		
		path.computeBounds(box, false);
	}
	
	@Override
	public void updatePoint(int op, float delta_x, float delta_y, float delta_dist, float delta_w)
	{
		// Only handle 2 reshapes the outline; the resize cases also refresh the bubble string and
		// move (50) does not.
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
			case 2: // SPIKE POINT
			{
				updateSpikePoint(delta_x, delta_y);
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
	
}
