/*
 * Models a speech bubble: an elliptical arc inside the rectangle oval, left open between two
 * points on the ellipse, with a tail drawn as two quadratic curves through a bend control point to
 * a spike tip and back. The four movable shape points are kept in xs/ys in a fixed 200 by 100
 * frame. After the oval changes, recomputing scaleX/scaleY and calling updatePoints puts them back
 * in place on screen. Drag handlers add a delta to prev_points_*, store the result back into xs/ys
 * and call redrawPath, which rebuilds path and writes its bounds into box.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class SpeakBubble extends Bubble
{
	/**
	 * Scratch point shared by pointFromAngle callers and redrawPath; each use overwrites it, so
	 * its value only holds right after the call that set it.
	 */
	public PointF aux_point;
	/**
	 * Frame coordinates of the shape points: entry 0 is the bend (point 3), 1 the spike tip (point
	 * 4), 2 the arc end (point 5) and 3 the arc start (point 2). A ys of 200 in a 100-high frame
	 * puts the default tip one oval height below the bottom edge.
	 */
	float []xs={140, 80, 0, 0};
	float []ys={150, 200, 0, 0};
	private RectF oval_aux;
	
	public SpeakBubble(AndroidGraphics gr, int sizeX, int sizeY, int deltaSize)
	{
		graphics = gr;
		init_frame_w=200;
		init_frame_h=100;
		oval = new RectF();
		initOval(sizeX, sizeY, deltaSize);

		path = new Path();
		oval_aux = new RectF();
		
		prev_oval = new RectF();
		box = new RectF();
		
		int number_points=9;	
		
		n_points = number_points;
		points_color = new int[number_points];
		points_x = new float[number_points];
		points_y = new float[number_points];
		prev_points_x = new float[number_points];
		prev_points_y = new float[number_points];			
		
		points_color[1]=Color.GREEN;
		points_color[2]=Color.YELLOW;
		points_color[3]=Color.CYAN;
		points_color[4]=Color.RED;
		points_color[5]=0xFFFF8106;
		points_color[6]=Color.GREEN;
		points_color[7]=Color.MAGENTA;
		points_color[8]=Color.GREEN;
			
		aux_point = new PointF();
		// 245° and 295° are rays below the centre, so the arc opens at the bottom. For 245°, tan
		// is about 2.14 and is_neg puts x left of centre, giving a lower-left point; 295° mirrors
		// it to the lower right.
		pointFromAngle(aux_point, 245, true);
		points_x[2] = aux_point.x;
		points_y[2] = aux_point.y;

		pointFromAngle(aux_point, 295, false);
		points_x[5] = aux_point.x;
		points_y[5] = aux_point.y;
		
		// Scales must exist before the projected points are converted to frame units below; a
		// 400-wide oval gives scaleX 2.
		scaleX = oval.width()/init_frame_w;
		scaleY = oval.height()/init_frame_h;
		
		xs[2] = (points_x[5]-oval.left)/scaleX;
		ys[2] = (points_y[5]-oval.top)/scaleY;	
		xs[3] = (points_x[2]-oval.left)/scaleX;
		ys[3] = (points_y[2]-oval.top)/scaleY;	
		
		// redrawPath reads the handles that updatePoints places, so this order is required.
		updatePoints();		
		
		// Stroke grows with the oval, e.g. 300 wide gives 3; abs keeps it positive when the oval
		// is flipped.
		stroke = Math.abs(oval.width())/150.0f + 1.0f;	
		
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
		
		points_x[2] = oval.left + xs[3]*scaleX;
		points_y[2] = oval.top + ys[3]*scaleY;
		
		points_x[3] = oval.left + xs[0]*scaleX;
		points_y[3] = oval.top + ys[0]*scaleY;
		
		points_x[4] = oval.left + xs[1]*scaleX;
		points_y[4] = oval.top + ys[1]*scaleY;
		
		points_x[5] = oval.left + xs[2]*scaleX;
		points_y[5] = oval.top + ys[2]*scaleY;
		
		points_x[6] = oval.left;
		points_y[6] = oval.centerY();		
		
		points_x[7] = oval.left;
		points_y[7] = oval.top;	
		
		points_x[8] = oval.centerX();
		points_y[8] = oval.top;			
	}
	
	/**
	 * Intersects the ray from the oval centre at angle (counterclockwise, y up) with the ellipse:
	 * for slope m, x²/a²+y²/b²=1 gives x = 1/sqrt(1/a²+m²/b²) with a, b the half-width and
	 * half-height. tan cannot tell the left half from the right, so is_neg selects it, and y is
	 * subtracted because screen y grows downward.
	 */
	private void pointFromAngle(PointF p, float angle, boolean is_neg)
	{
		double x_0 = oval.centerX(); // x of center of ellipse
		double y_0 = oval.centerY(); // y " " " "
		
		double m = Math.tan(Math.toRadians(angle));
		
		double x =Math.sqrt((1.0 / ((1.0/Math.pow(oval.width()/2.0, 2)) + 
							(Math.pow(m,2)/Math.pow(oval.height()/2,2)) )));
		
		if(is_neg) x *= -1;		
		double y = x*m;
		x += x_0;
		y = y_0 - y;	
	
		p.set((float)x, (float)y);
	}
	
	/**
	 * Turns a point's polar angle θ into the ellipse's parametric angle via tan t = (A/B)·tan θ,
	 * using oval_aux as set by redrawPath. atan only returns -90..90, so each quadrant is folded
	 * into the first and mapped back. With A=200, B=100: 45° gives about 63.4°, 135° gives 116.6°.
	 */
	private float getEllipseDegree(float deg)
	{	
		if(deg<0) deg+=360;
		double A = oval_aux.width();
		double B = oval_aux.height();	
		// arctan(a/b*tan(θ)*3.1415926/180)*180/3.1415926 		
		double q1 = Math.toRadians(deg);
		double q1a = Math.tan(q1);		
		double q1c = Math.atan(A/(B*1.0)*q1a);
		
		if(deg>270)
		{
			double q4 =Math.toRadians(360-deg);
			double q4a = Math.tan(q4);
			double q4c = Math.atan(A/(B*1.0)*q4a);
			return 360-(float)Math.toDegrees(q4c);
		}
		if(deg>180)
		{
			double q3 =Math.toRadians(deg-180);
			double q3a = Math.tan(q3);
			double q3c = Math.atan(A/(B*1.0)*q3a);
			return 180+(float)Math.toDegrees(q3c);
		}

		if(deg>90 ) 
		{			
			double q2 =Math.toRadians(180-deg);
			double q2a = Math.tan(q2);		
			double q2c = Math.atan(A/(B*1.0)*q2a);		
			return 180-(float)Math.toDegrees(q2c);
		}
		return (float) Math.toDegrees(q1c);
	}
	
	
	/**
	 * The bend is the control point of both tail curves and is not tied to the ellipse; storing it
	 * in frame units lets resizes carry it along.
	 */
	public void updateBendPoint2(float dx, float dy) 
	{
		// x,y of bend point
		float x = prev_points_x[3] + dx;
		float y = prev_points_y[3] + dy;	
		
		points_x[3] = x;
		points_y[3] = y;
		
		float x_rel = (x-oval.left)/scaleX;
		float y_rel = (y-oval.top)/scaleY;
		
		xs[0] = x_rel;
		ys[0] = y_rel;

		redrawPath();		
	}	
	
	private void updateSpikePoint(float dx, float dy) 
	{
		// x,y of spike point
		float x = prev_points_x[4] + dx;
		float y = prev_points_y[4] + dy;		
		
		float x_rel = (x-oval.left)/scaleX;
		float y_rel = (y-oval.top)/scaleY;	
		
		points_x[4] = x;
		points_y[4] = y;
		
		xs[1] = x_rel;
		ys[1] = y_rel;

		redrawPath();
	}	

	/**
	 * Snaps a dragged arc end back onto the ellipse, using the drag position only for its
	 * direction from the centre. Dragging straight left gives atan2(0, negative) = 180°, which
	 * counts as the left half, so the result is the oval's left edge.
	 */
	private void updateStartEndPoint(float dx, float dy, boolean isEndPt) 
	{
		float x, y;
		if(isEndPt)
		{
			x = prev_points_x[5] + dx;
			y = prev_points_y[5] + dy;	
		}
		else
		{
			x = prev_points_x[2] + dx;
			y = prev_points_y[2] + dy;		
		}

		float dist_p1x=x-(prev_oval.centerX());
		float dist_p1y=y-prev_oval.centerY();		
		
		float p_angle = (float)Math.toDegrees(Math.atan2(dist_p1y*(-1), dist_p1x));	
	
		if(p_angle<0) p_angle+=360;
		// An angle in (90, 270] has a negative cosine, so the intersection lies left of centre.
		boolean is_p_on_left = (p_angle>90 && p_angle<=270) ? true : false;
		if(isEndPt)
		{
			pointFromAngle(aux_point, p_angle, is_p_on_left);
			points_x[5] = aux_point.x;
			points_y[5] = aux_point.y;		
		
			float x_rel = (points_x[5]-oval.left)/scaleX;
			float y_rel = (points_y[5]-oval.top)/scaleY;	
		
			xs[2] = x_rel;
			ys[2] = y_rel;
		}
		else
		{
			pointFromAngle(aux_point, p_angle, is_p_on_left);
			points_x[2] = aux_point.x;
			points_y[2] = aux_point.y;		
		
			float x_rel = (points_x[2]-oval.left)/scaleX;
			float y_rel = (points_y[2]-oval.top)/scaleY;			
		
			xs[3] = x_rel;
			ys[3] = y_rel;			
		}
		redrawPath();
	}

	@Override
	public void redrawPath() 
	{
		path.reset();
		
		// oval can have left > right or top > bottom; the copy reorders its edges so the width and
		// height used below are positive.
		oval_aux.set(oval);
		if(oval.width()<0) oval_aux.set(oval_aux.right, oval_aux.top, oval_aux.left, oval_aux.bottom);
		if(oval.height()<0) oval_aux.set(oval_aux.left, oval_aux.bottom, oval_aux.right, oval_aux.top);
		float sweep_degrees;
		
		aux_point.set(points_x[5], points_y[5]);
		float start_pt_degrees=getDegreesFromPoint(aux_point);
		aux_point.set(points_x[2], points_y[2]);
		float end_pt_degrees=getDegreesFromPoint(aux_point);
		
		float start_degrees = getEllipseDegree(start_pt_degrees);
		float end_degrees = getEllipseDegree(end_pt_degrees);
		
		// The arc always takes the larger part of the ellipse, leaving the gap of at most 180° for
		// the tail. From the smaller angle, a positive sweep (clockwise on screen) of 360 − angle
		// reaches the larger angle the long way, and a negative sweep of angle is used when that
		// side is already the long way. 240° and 300° give sweep 300.
		float angle = Math.abs( end_degrees - start_degrees );
		if(angle<180) sweep_degrees = 360 - angle;
		else sweep_degrees = - angle;		
				
		if(start_degrees>end_degrees)
		{
			path.moveTo(points_x[2], points_y[2]);
		}
		else
		{
			path.moveTo(points_x[5], points_y[5]);
		}
		
		float deg0 = start_degrees<end_degrees ? start_degrees:end_degrees;	
		
		// These angles run counterclockwise with y up while arcTo measures clockwise on screen,
		// hence the negation; subtracting 360 leaves the direction unchanged. For 240, deg0
		// becomes -120 and the arc starts at 120.
		if(deg0>180) deg0-=360;

		path.arcTo(oval_aux, -deg0, sweep_degrees);
		float close_x; 
		float close_y; 
		
		// the spike returns to the point where the arc started
		if(start_degrees>end_degrees)
		{
			close_x = points_x[2];
			close_y = points_y[2];
		}
		else
		{
			close_x = points_x[5];
			close_y = points_y[5];
		}	
		
		// The arc ends at the other gap point; both curves bend through point 3, out to the tip
		// and back.
		path.quadTo(points_x[3], points_y[3], points_x[4], points_y[4]);
		
		path.quadTo(points_x[3], points_y[3], close_x, close_y);
			
		path.close();
		path.computeBounds(box, false);
	}
	
	/**
	 * Polar angle of p around the normalized centre, y up, in 0..360.
	 */
	private float getDegreesFromPoint(PointF p)
	{
		float degs = (float)Math.toDegrees(
				Math.atan2(oval_aux.centerY()-p.y, p.x-oval_aux.centerX()) );
		if(degs<0) degs += 360;
		return degs;
	}
	
	/**
	 * Top-left handle: right and bottom stay fixed and the size is the pre-drag size minus the
	 * delta, e.g. a 200-wide prev_oval dragged 20 right becomes 180 wide. New scales plus
	 * updatePoints carry the frame-unit points along.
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
	
	@Override
	public void updatePoint(int op, float delta_x, float delta_y, float delta_dist, float delta_w)
	{
		// op is the handle index from updatePoints, or 50 to move the whole bubble; only the
		// resize cases refresh the bubble string.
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
			case 2: // ARC START POINT
			{				
				updateStartEndPoint(delta_x, delta_y, false);
				break;
			}						
		
			case 3: // BEND POINT
			{
				updateBendPoint2(delta_x, delta_y);
				break;
			}
			case 4: // SPIKE POINT
			{
				updateSpikePoint(delta_x, delta_y);
				break;
			}
			case 5: // ARC END POINT
			{				
				updateStartEndPoint(delta_x, delta_y, true);
				break;
			}		

			case 6:
			{
				updateOval(delta_x, delta_y, delta_dist, delta_w, 0);
				updateBubbleStringWhenResizing();
				break;
			}	
			case 7: 
			{
				updateResizePoint(delta_x, delta_y);
				updateBubbleStringWhenResizing();
				break;
			}
			case 8: 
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
