/*
 * Builds a cloud-shaped speech bubble from overlapping circles laid out in a 300 by 220 frame,
 * plus a tail of shrinking circles, and keeps it fitted to the on-screen oval. createCloud traces
 * the outer arcs of circles 0 to 6 in frame units into cloud. redrawPath maps cloud onto the oval
 * with a translate-and-scale matrix, appends the tail in screen units and refreshes box.
 * updatePoints places the seven drag handles, two of them on the tail circles stored at xs/ys
 * indices 7 and 9, and updatePoint routes each handle drag by its index.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class CloudBubble extends Bubble
{
	/**
	 * Circle radii in frame units, parallel to xs and ys; entries 0 to 6 form the cloud outline in
	 * order around it and entry 7 sizes the largest tail circle.
	 */
	float[] radius = {51, 51, 44, 67, 55, 36, 40, 18, 9, 5};
	/**
	 * Circle centers in frame units; dragging handles 3 and 2 overwrites entries 7 and 9.
	 */
	float[] xs = {126, 196, 254, 178, 104, 39, 68, 53, 27, 10};
	float[] ys = {52, 85, 108, 147, 153, 126, 91, 212, 233, 247};
	Matrix mat;
	Path cloud;
	RectF tooth;

	public CloudBubble(AndroidGraphics g, int bt, int nid, int color)
	{
		graphics = g;
		
		init_frame_w = 300;
		init_frame_h = 220;
		
		oval = new RectF();
		initOval(bt, nid, color);
		
		cloud = new Path();
		path = new Path();
		
		prev_oval = new RectF();

		tooth = new RectF();
		box = new RectF();
		
		n_points = 7;
		points_color = new int[n_points];
		points_x = new float[n_points];
		points_y = new float[n_points];
		prev_points_x = new float[n_points];
		prev_points_y = new float[n_points];
		
		points_color[1] = Color.GREEN;
		points_color[2] = Color.RED;
		points_color[3] = 0xFFFF8106;
		points_color[4] = Color.GREEN;
		points_color[5] = Color.MAGENTA;
		points_color[6] = Color.GREEN;
		
		mat = new Matrix();
		
		// Scale maps frame units to screen units, e.g. an oval 600 wide gives scaleX 2; stroke
		// grows by one per 150 pixels of width, so a width of 300 gives 3.
		scaleX = oval.width()/ init_frame_w;
		scaleY = oval.height()/ init_frame_h;
		
		stroke = (Math.abs(oval.width())/ 150)+1;

		// Order matters: updatePoints reads the scale, and redrawPath needs both the built cloud
		// and the handle positions that addTail reads.
		updatePoints();
		createCloud();
		redrawPath();
	}
	
	@Override
	public void updatePoints()
	{
		// Handles 2 and 3 are the frame-unit tail centers mapped through the same scale that
		// redrawPath uses, so they sit on the drawn tail circles; the others are corners or edge
		// midpoints of the oval.
		points_x[0] = oval.right;
		points_y[0] = oval.top;
		
		points_x[1] = oval.right;
		points_y[1] = oval.centerY();

		points_x[2] = oval.left+ (xs[9]* scaleX);
		points_y[2] = oval.top+ (ys[9]* scaleY);

		points_x[3] = oval.left+ (xs[7]* scaleX);
		points_y[3] = oval.top+ (ys[7]* scaleY);
		
		points_x[4] = oval.left;
		points_y[4] = oval.centerY();
		
		points_x[5] = oval.left;
		points_y[5] = oval.top;
		
		points_x[6] = oval.centerX();
		points_y[6] = oval.top;
	}
	
	/**
	 * The drag offset is added to the handle position saved in prev_points_x/y, and the result is
	 * converted back to frame units so that later rescaling keeps the circle in the same place
	 * relative to the cloud.
	 */
	public void updateBigCirclePoint_del(float x, float y)
	{
		float unscaled_nx = prev_points_x[3]+ x;
		float unscaled_ny = prev_points_y[3]+ y;
		
		float px = (unscaled_nx- oval.left)/ scaleX;
		float py = (unscaled_ny- oval.top)/ scaleY;

		points_x[3] = unscaled_nx;
		points_y[3] = unscaled_ny;
		
		xs[7] = px;
		ys[7] = py;
		
		createCloud();
		redrawPath();
	}
	
	/**
	 * Right and bottom stay fixed while the top-left corner moves: a saved width of 300 with dx 50
	 * gives width 250 and left = right - 250.
	 */
	public void updateResizePoint(float dx, float dy)
	{
		float oval_left_padding = prev_oval.width()- dx;
		float oval_top_padding = prev_oval.height()- dy;
		
		oval.set(oval.right- oval_left_padding, oval.bottom- oval_top_padding, oval.right, oval.bottom);
		
		scaleX = oval.width()/ init_frame_w;
		scaleY = oval.height()/ init_frame_h;
		
		stroke = Math.abs(oval.width()) / 150f + 1f;
		updatePoints();
		createCloud();
		redrawPath();
	}
	
	/**
	 * Handle 2 is the tail tip, stored at index 9 in frame units the same way handle 3 is stored
	 * at index 7.
	 */
	public void updateSmallCirclePoint_del(float x, float y)
	{
		float unscaled_nx = prev_points_x[2]+ x;
		float unscaled_ny = prev_points_y[2]+ y;
		
		float px = (unscaled_nx- oval.left)/ scaleX;
		float py = (unscaled_ny- oval.top)/ scaleY;

		points_x[2] = unscaled_nx;
		points_y[2] = unscaled_ny;

		xs[9] = px;
		ys[9] = py;
		
		createCloud();
		redrawPath();
	}
	
	@Override
	public void redrawPath()
	{
		path.reset();
		mat.reset();
		
		// Together these map a frame point p to (oval.left + p.x*scaleX, oval.top + p.y*scaleY);
		// e.g. center (126, 52) at scale 2 lands at left+252, top+104.
		mat.preTranslate(oval.left, oval.top);
		mat.postScale(scaleX, scaleY, oval.left, oval.top);
		cloud.transform(mat, path);
		
		// The tail is added after the transform because addTail works in screen units from the
		// handle positions.
		addTail();
		
		path.computeBounds(box, false);
	}
	
	/**
	 * Folds atan2 into 0 to 360 degrees, so (0, -1) gives 270 rather than -90.
	 */
	private float getAngleFromPoint(float x, float y)
	{
		float a = (float) Math.toDegrees(Math.atan2(y, x));
		
		if (a < 0)
		{
			a += 360.0f;
		}
		
		return a;
	}
	
	/**
	 * Each circle i is intersected with the next one, with circle 6 wrapping to circle 0, in
	 * coordinates centered on circle i with y pointing up; that is why n and the moveTo flip the y
	 * signs.
	 */
	private void createCloud()
	{
		cloud.reset();
		
		double x, y;
		float dx = 0.0f;
		float dy = 0.0f;
		float first_dx = 0.0f;
		float first_dy = 0.0f;
		
		for (int i = 0; i < 7; i++)
		{
			// The arc start angle uses the intersection found in the previous iteration
			float prev_dx = dx;
			float prev_dy = dy;
			float m = 0.0f;
			float n = 0.0f;
			float radius2 = 0.0f;
			
			if (i == 6)
			{
				m = xs[0]- xs[i];
				n = ys[i]- ys[0];
				radius2 = radius[0];
			}
			else
			{
				m = xs[i+1]- xs[i];
				n = ys[i]- ys[i+1];
				radius2 = radius[i+1];
			}
			
			// Subtracting the two circle equations gives the chord line Y = x + y*X, with x as
			// intercept and y as slope; substituting it into X²+Y²=r² gives the quadratic a, b, c.
			x = ((Math.pow(radius[i], 2)+ Math.pow(m, 2)+ Math.pow(n, 2)- Math.pow(radius2, 2))/ (2* n));
			y = (-2* m)/ (2* n);
			
			double a = Math.pow(y, 2)+ 1;
			double b = 2* y* x;
			double c = Math.pow(x, 2)- Math.pow(radius[i], 2);
			
			double d = Math.pow(b, 2)- (4* a* c);
			
			double x1 = (-b+ Math.sqrt(d))/ (2* a);
			double x2 = (-b- Math.sqrt(d))/ (2* a);
			
			double y1 = (y* x1)+ x;
			double y2 = (y* x2)+ x;
			
			// Example for circles 0 and 1: m is 70 and n is -33, the roots give Y values 13.56 and
			// -46.55, so the point (49.17, 13.56) is kept, which is screen (175.17, 38.44).
			if ((i > 1) && (i < 5))
			{
				if (y1 < y2)
				{
					dx = (float) x1;
					dy = (float) y1;
				}
				else
				{
					dx = (float) x2;
					dy = (float) y2;
				}
			}
			else
			{
				if (y1 > y2)
				{
					dx = (float) x1;
					dy = (float) y1;
				}
				else
				{
					dx = (float) x2;
					dy = (float) y2;
				}
			}
			
			if (i == 0)
			{
				cloud.moveTo(xs[i]+dx, ys[i]-dy);
				first_dx = dx;
				first_dy = dy;
			}
			else
			{
				// The previous intersection is shifted from circle i-1's center to this circle's
				// center, so the arc on circle i runs from where it meets circle i-1 to where it
				// meets circle i+1.
				float c2 = getAngleFromPoint((xs[i-1]- xs[i])+ prev_dx, (ys[i]- ys[i-1])+ prev_dy);
				float c3 = getAngleFromPoint(dx, dy);
				
				float a2 = c2- c3;
				
				if (i == 2)
				{
					a2 = 360.0f- Math.abs(a2); 
				}
				else
				{
					a2 = Math.abs(a2);
				}

				tooth.set(xs[i]- radius[i], ys[i]- radius[i], xs[i]+ radius[i], ys[i]+ radius[i]);
				// Android measures arc angles clockwise with y down, so the start angle is negated
				// to match the y-up angles computed above.
				cloud.arcTo(tooth, -c2, a2);
			}
		}
		
		// The closing arc runs on circle 0 from its meeting point with circle 6 back to the start
		// point saved when i was 0.
		float c2 = getAngleFromPoint((xs[6]- xs[0])+ dx, (ys[0]- ys[6])+ dy);
		float c3 = getAngleFromPoint(first_dx, first_dy);
		float a2 = Math.abs(c2- c3);
		
		tooth.set(xs[0]- radius[0], ys[0]- radius[0], xs[0]+ radius[0], ys[0]+ radius[0]);
		cloud.arcTo(tooth, -c2, a2);
		
		cloud.close();
	}
	
	private void addTail()
	{
		// The big circle sits on handle 3, and the smaller circles run toward handle 2 with radii
		// proportional to their distance from it, so the tail tapers toward the tip.
		float s = (Math.abs(scaleX)+ Math.abs(scaleY))/ 2;
		float r1 = radius[7]*s;
		float px1 = points_x[3];
		float py1 = points_y[3];
		float px2 = points_x[2];
		float py2 = points_y[2];
		float circleSpace = 6*s*1;
		
		path.addCircle(px1, py1, r1, Path.Direction.CW);
		
		double dx = px1- px2;
		double dy = py2- py1;
		float dist = (float) Math.hypot(dx, dy);
		float ratio = r1/ dist;
		float a = (float) Math.atan2(dy, dx);
		
		int c = 0;
		
		// Example: s 1, r1 18 and dist 180 give ratio 0.1 and radii 14.4, 11.23, 8.76 and 6.83;
		// the next radius, 5.33, is below 6, which ends the loop.
		float d = dist- (r1*2);
		float r2 = ratio*d;
		
		while (r2 > circleSpace && c < 32)
		{
			float x = (float)(d*Math.cos(a))+ px2;
			float y = py2- (float)(d*Math.sin(a));

			path.addCircle(x, y, r2, Path.Direction.CW);
			
			d -= r2*2.2f;
			r2 = ratio*d;
				
			c++;
		}
	}
	
	@Override
	public void updatePoint(int i, float x, float y, float rx, float ry)
	{
		// Handles 2, 3 and 5 use this class's own handlers; the edge handles and case 50 pass a
		// mode number to updateOval.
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
				updateSmallCirclePoint_del(x, y);
				break;
			case 3:
				updateBigCirclePoint_del(x, y);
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
				updateOval(x, y, rx, ry, 1);
				updateBubbleStringWhenResizing();
				break;
			case 50:
				updateOval(x, y, rx, ry, 50);
				break;
		}
	}
}
