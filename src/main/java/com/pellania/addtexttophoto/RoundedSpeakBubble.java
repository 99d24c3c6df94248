/*
 * Draws a speech bubble as a rounded rectangle with a triangular spike below its bottom edge, and
 * lets eight drag handles rotate, resize, move or reshape it. The outline is built in a local
 * frame whose origin is the bubble's top-left corner. alterInitialFrame turns the oval size into
 * scale factors, a corner radius and scaled spike vertices. createCloud traces the outline from
 * those into cloud, and redrawPath copies it, shifted by the oval origin, into path. Spike
 * vertices are kept unscaled in fixed_xs/fixed_ys and scaled in xs/ys, so a spike edit survives
 * later resizes.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class RoundedSpeakBubble extends Bubble {
	/**
	 * Corner radius at the 280 by 200 reference size; alterInitialFrame multiplies it by the
	 * average of scaleX and scaleY to get radius.
	 */
	public float ini_radius = 20f;
	/**
	 * fixed_init_frame_w/h keep the reference size after init_frame_w/h start following the oval,
	 * so scales stay relative to 280 by 200.
	 */
	float radius, fixed_init_frame_w, fixed_init_frame_h;
	
	/**
	 * Spike vertices in frame coordinates: index 0 is the centre handle, 1 and 3 the right and
	 * left base ends on the bottom edge, 2 the tip below it.
	 */
	float xs[] = {140, 160, 140, 120};
	float ys[] = {150, 200, 240, 200};
	float fixed_xs[] = {140, 160, 140, 120};	//xs without scaling
	float fixed_ys[] = {150, 200, 240, 200};	//ys without scaling
	
	/**
	 * internal_oval is the frame inset by radius, marking where straight sides meet corner arcs;
	 * aux_rect is scratch, reused for the pre-edit oval and for each corner arc.
	 */
	RectF internal_oval, aux_rect;
	Matrix mat;
	Path cloud;

	public RoundedSpeakBubble (AndroidGraphics g, int x, int y, int color) {
		has_menu = true;
		graphics = g;
		init_frame_w = 280;
		init_frame_h = 200;
		 fixed_init_frame_w = init_frame_w;
		 fixed_init_frame_h = init_frame_h;
		 
		// Handles: 0 top-right, 1 right middle, 2 spike base right end, 3 spike tip, 4 spike
		// centre, 5 left middle, 6 top-left, 7 top middle.
		n_points = 8;
		points_color = new int[n_points];
		points_x = new float[n_points];
		points_y = new float[n_points];
		prev_points_x = new float[n_points];
		prev_points_y = new float[n_points];
		
		points_color[1] = Color.GREEN;
		points_color[2] = 0xFFFF8106;
		points_color[3] = Color.RED;
		points_color[4] = Color.CYAN;
		points_color[5] = Color.GREEN;
		points_color[6] = Color.MAGENTA;
		points_color[7] = Color.GREEN;
		
		mat = new Matrix();
		internal_oval = new RectF();
		oval = new RectF();
		aux_rect = new RectF();
		initOval(x, y, color);
		cloud = new Path();
		path = new Path();
		prev_oval = new RectF();
		box = new RectF();
		
		// Needs oval from initOval and internal_oval allocated; createCloud then needs cloud and
		// redrawPath needs path, hence the allocation order.
		alterInitialFrame();
		// Stroke grows with width: a 280-wide oval gives 280 / 150 + 1, about 2.87.
		stroke = Math.abs(oval.width() ) / 150f + 1;
		updatePoints();
		createCloud();
		
		redrawPath();
	}

	@Override
	public void updateOval(float dx, float dy, float str_dx, float str_dy, int side_scaled) {
		//                              top 
		//                            ---*---
		//                            |     |
		//                    left  * |  *  | * right
		//                            |     |
		//                            -------
		//                              bottom 
		
		aux_rect.set(oval);
		
		// dx and dy count from the drag start, so each case rebuilds from prev_oval; only the
		// named edge moves (0 left, 1 top, 2 right, 3 bottom), while 50 moves the whole bubble and
		// its text.
		if (side_scaled == 0) {
			oval.set(prev_oval.left + dx, prev_oval.top, prev_oval.right, prev_oval.bottom);
		}else if (side_scaled == 1) {
			oval.set(prev_oval.left, prev_oval.top + dy, prev_oval.right, prev_oval.bottom);
		}else if (side_scaled == 2) {
			oval.set(prev_oval.left, prev_oval.top, prev_oval.right + dx, prev_oval.bottom);
		}else if (side_scaled == 3) {
			oval.set(prev_oval.left, prev_oval.top, prev_oval.right, prev_oval.bottom + dy);
		}else if (side_scaled == 50) {
			oval.offsetTo(prev_oval.left + dx, prev_oval.top + dy);
			myString.x = prev_mystr_x + str_dx;
			myString.y = prev_mystr_y + str_dy;
			myString.bbox.offsetTo(prev_mystr_box.left + str_dx, prev_mystr_box.top + str_dy);
		}
		
		// limits for minimum size
		if (oval.width() < 20 || oval.height() < 20) {
			// Restores the size saved in aux_rect; this must happen before createCloud, which
			// overwrites aux_rect.
			oval.set(aux_rect);
		}
		
		alterInitialFrame();
		stroke = Math.abs(oval.width() ) / 150f + 1;
		updatePoints();
		createCloud();
		redrawPath();
	}
	
	private void alterInitialFrame() {
		// Example: a 560 by 400 oval gives scale 2, radius 40, internal_oval (40, 40, 520, 360)
		// and the right base end at x 320.
		scaleX = oval.width() / (fixed_init_frame_w * 1f);
		scaleY = oval.height() / (fixed_init_frame_h * 1f);
		 
		init_frame_w = oval.width();
		init_frame_h = oval.height();
		 
		float repr_scale = (scaleX + scaleY) / 2;
		radius = ini_radius * repr_scale;
		 
		internal_oval.set(radius, radius, init_frame_w - radius, init_frame_h - radius);
		 
		xs[0] = fixed_xs[0] * scaleX;
		ys[0] = fixed_ys[0] * scaleY;
		 
		xs[1] = fixed_xs[1] * scaleX;
		ys[1] = fixed_ys[1] * scaleY;
		 
		xs[2] = fixed_xs[2] * scaleX;
		ys[2] = fixed_ys[2] * scaleY;
		
		xs[3] = fixed_xs[3] * scaleX;
		ys[3] = fixed_ys[3] * scaleY;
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
		aux_rect.set(oval);
		
		// Right and bottom stay fixed while left and top become prev_oval's plus dx and dy, so the
		// top-left handle resizes against the bottom-right corner.
		oval.set(oval.right - trans_x, oval.bottom - trans_y, oval.right, oval.bottom);
		
		if (oval.width() < 20 || oval.height() < 20) {
			oval.set(aux_rect);
		}
		
		alterInitialFrame();
		stroke = Math.abs(oval.width()) / 150f + 1f;
		updatePoints();
		createCloud();
		redrawPath();
	}
	
	private void updateSpikePoint(float dx, float dy){
		float vx, vy;
		float point_x = prev_points_x[3] + dx;
		float point_y = prev_points_y[3] + dy;
		
		// Converts the dragged tip back to unscaled frame coordinates so the next
		// alterInitialFrame rescales it with the bubble.
		vx = (point_x - oval.left) / scaleX;
		vy = (point_y - oval.top) / scaleY;
		
		points_x[3] = point_x;
		points_y[3] = point_y;
		fixed_xs[2] = vx;
		fixed_ys[2] = vy;
		xs[2] = fixed_xs[2] * scaleX;
		ys[2] = fixed_ys[2] * scaleY;
		
		createCloud();
		redrawPath();
	}
	
	private void createCloud() {
		cloud.reset();
		// start on the bottom edge, right of the spike
		cloud.setLastPoint(internal_oval.right, init_frame_h);
		
		cloud.lineTo(xs[1], ys[1]);
		cloud.lineTo(xs[2], ys[2]);
		cloud.lineTo(xs[3], ys[3]);

		cloud.lineTo(internal_oval.left, init_frame_h);
		
		//corner bottom left
		aux_rect.set(0.0f,internal_oval.bottom-radius, internal_oval.left + radius,init_frame_h);
		// Each arc rect is a 2 * radius square in one frame corner; arcTo first draws a line to
		// the arc start. Angles run clockwise with y down, so 90 to 180 is the bottom-left corner.
		cloud.arcTo(aux_rect, 90.0f, 90.0f);
		
		cloud.lineTo(0, internal_oval.top);
		
		//corner top left
		aux_rect.set(0.0f, 0.0f, internal_oval.left + radius, internal_oval.top + radius);
		cloud.arcTo(aux_rect, 180.0f, 90.0f);
		
		cloud.lineTo(internal_oval.right, 0.0f);
		
		//corner top right
		aux_rect.set(internal_oval.right - radius, 0.0f, init_frame_w, internal_oval.top + radius);
		cloud.arcTo(aux_rect, 270.0f, 90.0f);
		
		cloud.lineTo(init_frame_w, internal_oval.bottom);
		
		//corner bottom right
		aux_rect.set(internal_oval.right - radius, internal_oval.bottom - radius, init_frame_w, init_frame_h);
		cloud.arcTo(aux_rect, 360.0f, 90.0f);
	}
	
	private void updateCenterPoint(float dx){
		float vx;
		float point_x = prev_points_x[4] + dx;
		float[] xs = this.xs;
		
		// keep the spike base inside the straight bottom edge
		float triangle_w = (xs[1] - xs[3]) / 2;
		// Keeps both base ends between the bottom corner arcs, in screen coordinates (oval.left
		// plus frame x).
		if (point_x + triangle_w > oval.left + internal_oval.right) {
			point_x = (oval.left + internal_oval.right) - triangle_w;
		}else if (point_x - triangle_w < oval.left + internal_oval.left) {
			point_x = (oval.left + internal_oval.left) + triangle_w;
		}
		
		vx = (point_x - oval.left) / scaleX; 
		points_x[4] = point_x;
		fixed_xs[0] = vx;
		xs[0] = fixed_xs[0] * scaleX;
		// update interior triangle extremes
		vx = (point_x + triangle_w - oval.left) / scaleX;
		// Only the centre and right-base handles move here; the tip keeps its place.
		points_x[2] = point_x + triangle_w;
		fixed_xs[1] = vx;
		xs[1] = fixed_xs[1] * scaleX;
		
		vx = (point_x - triangle_w - oval.left) / scaleX;
		fixed_xs[3] = vx;
		xs[3] = fixed_xs[3] * scaleX;
		
		createCloud();
		redrawPath();
	}
	
	private void updateEndPoint(float dx) {
		float vx, symmetric_x;
		float point_x = prev_points_x[2] + dx;
		float[] xs = this.xs;
		
		// limits for translation
		if (point_x > oval.left + internal_oval.right) {
			point_x = oval.left + internal_oval.right;
		}else if (point_x < oval.left + xs[0]) {
			point_x = oval.left + xs[0];
		}
		
		
		// Mirrors the right end about the centre: centre at left + 140 and right end at left + 170
		// give left + 110, then clamped between the bottom-left arc and the centre.
		symmetric_x = point_x - ((point_x - (oval.left + xs[0])) * 2);
		if (symmetric_x < oval.left + internal_oval.left ) {
			symmetric_x = oval.left + internal_oval.left;
		}else if (symmetric_x > oval.left + xs[0] ) {
			symmetric_x = oval.left + xs[0];
		}
		
		vx = (point_x - oval.left) / scaleX; 
		points_x[2] = point_x;
		fixed_xs[1] = vx;
		xs[1] = fixed_xs[1] * scaleX;
		
		vx = (symmetric_x - oval.left) / scaleX;
		fixed_xs[3] = vx;
		xs[3] = fixed_xs[3] * scaleX;
		
		createCloud();
		redrawPath();
	}
	
	@Override
	public void updatePoints() {
		points_x[0] = oval.right;
		points_y[0] = oval.top;
		
		points_x[1] = oval.right;
		points_y[1] = oval.centerY();
		
		points_x[2] = oval.left + xs[1];
		points_y[2] = oval.top + ys[1];
		
		points_x[3] = oval.left + xs[2];
		points_y[3] = oval.top + ys[2];
		
		points_x[4] = oval.left + xs[0];
		points_y[4] = oval.top + ys[0];
		
		points_x[5] = oval.left;
		points_y[5] = oval.centerY();
		
		points_x[6] = oval.left;
		points_y[6] = oval.top;
		
		points_x[7] = oval.centerX();
		points_y[7] = oval.top;
	}
	
	@Override
	public void redrawPath() {
		path.reset();
		// Writes the shifted copy into path and leaves cloud in frame coordinates, so moves never
		// accumulate offsets.
		cloud.offset(oval.left, oval.top, path);
		path.computeBounds(box, false);
	}
	
	public void updateCornerRadius(float new_r) {
		ini_radius = new_r;
		// The new radius reaches the outline only through alterInitialFrame, so it must run before
		// createCloud.
		alterInitialFrame();
		createCloud();
		redrawPath();
	}
	
	@Override
	public void updatePoint(int point_num, float dx, float dy, float str_dx, float str_dy) {
			// Resizing handles also refit the text through updateBubbleStringWhenResizing; 50
			// drags the whole bubble.
			switch (point_num) {
			case 0:
				updateRotation(dx, dy);
				break;
			case 1:
				updateOval(dx, dy, str_dx, str_dy, 2);
				updateBubbleStringWhenResizing();
				break;
			case 2:
				updateEndPoint(dx);
				break;
			case 3:
				updateSpikePoint(dx, dy);
				break;	
			case 4:
				updateCenterPoint(dx);
				break;		
			case 5:
				updateOval(dx, dy, str_dx, str_dy, 0);
				updateBubbleStringWhenResizing();
				break;
			case 7:
				updateOval(dx, dy, str_dx, str_dy, 1);
				updateBubbleStringWhenResizing();
				break;
			case 6:
				updateResizePoint(dx, dy);
				updateBubbleStringWhenResizing();
				break;
			case 50:
				updateOval(dx, dy, str_dx, str_dy, 50);
				break;
			}
		
	}
}
