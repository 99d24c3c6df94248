/*
 * Draws a star-burst badge: two nested wavy rings of ten bumps around the centre of a 280 by 280
 * frame, followed by a speech-bubble outline taken from the xs and ys tables. createStar builds
 * the shape once in frame units into star, and redrawPath maps it to the screen with a matrix that
 * places it at oval's top-left and scales it by scaleX and scaleY. Handles from updatePoints sit
 * on the frame's corners and edge midpoints, and updatePoint sends each drag to rotation, an edge
 * resize, the corner resize or a move.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class GoodJobBubble extends Bubble {

    /**
     * The shape in frame units; mapped into path on each redraw.
     */
    Path star;
    /**
     * Ring radii: each bump starts and ends on the mid radius, with control points on the outer
     * and inner radii; for a 280 frame these are 154, 140 and 126.
     */
    float in_radius, mid_radius, out_radius;

    /**
     * Bubble outline in frame units. Several values lie outside the 280 frame, so box extends
     * beyond oval.
     */
    float[] xs = new float[]{67, 54, 9, 77, 96, 129, 142, 166, 217, 233, 298, 240, 210};
    float[] ys = new float[]{262, 311, 384, 360, 418, 364, 300, 360, 414, 360, 366, 310, 262};

    Matrix mat;

    /**
     * Constructor of the star class
     */
    public GoodJobBubble(AndroidGraphics g, int x0, int y0, int is_resize) {
        // Initialize Values

        this.has_menu = false;

        this.graphics = g;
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
        initOval(x0, y0, is_resize);
        star = new Path();
        path = new Path();
        prev_oval = new RectF();
        box = new RectF();
        // The radii must be set before createStar reads them.
        out_radius = init_frame_w/2f+(init_frame_w/2f/10f);
        mid_radius = init_frame_w/2f;
        in_radius = init_frame_w/2f-(init_frame_w/2f/10f);
        scaleX = oval.width() / init_frame_w;
        scaleY = oval.height() / init_frame_h;
        stroke = Math.abs(oval.width())/150.0f + 1.0f;

        updatePoints();
        createStar();
        redrawPath();
    }

    /**
     * Each loop pass turns four steps of π/20, that is π/5, so ten passes make one full turn with
     * ten bumps. Each pass adds one curve bent inward and one bent outward, both ending on the mid
     * radius. y is subtracted from the centre because the angles use y pointing up.
     */
    private void createStar (){

        float nooks = 10;
        star.reset();

        // Both centre coordinates come from init_frame_w, which here equals init_frame_h.
        float x0 = init_frame_w/2f; // Origin point
        float y0 = init_frame_w/2f;
        double angle = 1.7278759594743862; // 11*PI/20
        double deltaAngle = Math.PI/20;

        double xin = mid_radius*Math.cos(angle);
        double yin = mid_radius*Math.sin(angle);
        star.setLastPoint((float) xin +x0, y0- (float)yin);

        for (int i=0; i<nooks;i++){

            angle += deltaAngle;

            xin = in_radius*Math.cos(angle);
            yin = in_radius*Math.sin(angle);

            angle += deltaAngle;

            double xv1 = mid_radius*Math.cos(angle);
            double yv1 = mid_radius*Math.sin(angle);
            star.quadTo((float) xin +x0, y0- (float)yin, (float) xv1 +x0, y0- (float)yv1);

            angle += deltaAngle;

            double xout = out_radius*Math.cos(angle);
            double yout = out_radius*Math.sin(angle);

            angle += deltaAngle;

            double xv2 = mid_radius*Math.cos(angle);
            double yv2 = mid_radius*Math.sin(angle);

            star.quadTo((float) xout +x0, y0- (float)yout, (float) xv2 +x0, y0- (float)yv2);

        }
        star.close();

        // The second ring is 10 units smaller and starts at the angle where the first ended, which
        // points the same way after a full turn.
        in_radius -= 10f;
        mid_radius -= 10f;
        out_radius -= 10f;

        xin = mid_radius*Math.cos(angle);
        yin = mid_radius*Math.sin(angle);
        star.moveTo((float) xin +x0, y0- (float)yin);

        for (int i=0; i<nooks;i++){

            angle += deltaAngle;

            xin = in_radius*Math.cos(angle);
            yin = in_radius*Math.sin(angle);

            angle += deltaAngle;

            double xv1 = mid_radius*Math.cos(angle);
            double yv1 = mid_radius*Math.sin(angle);
            star.quadTo((float) xin +x0, y0- (float)yin, (float) xv1 +x0, y0- (float)yv1);

            angle += deltaAngle;

            double xout = out_radius*Math.cos(angle);
            double yout = out_radius*Math.sin(angle);

            angle += deltaAngle;

            double xv2 = mid_radius*Math.cos(angle);
            double yv2 = mid_radius*Math.sin(angle);

            star.quadTo((float) xout +x0, y0- (float)yout, (float) xv2 +x0, y0- (float)yv2);

        }

        // Restoring the radii stops repeated createStar calls from shrinking them.
        in_radius += 10f;
        mid_radius += 10f;
        out_radius += 10f;

        star.close();

        // The bubble outline is a separate contour and is not closed here.
        star.moveTo(xs[0], ys[0]); // Adding speech bubble to this star
        star.quadTo(xs[1], ys[1], xs[2], ys[2]);
        star.lineTo(xs[3], ys[3]);
        star.lineTo(xs[4], ys[4]);
        star.quadTo(xs[5], ys[5], xs[6], ys[6]);
        star.quadTo(xs[7], ys[7], xs[8], ys[8]);
        star.lineTo(xs[9], ys[9]);
        star.lineTo(xs[10], ys[10]);
        star.quadTo(xs[11], ys[11], xs[12], ys[12]);

    }

    // OVERRIDE FUNCTIONS

    @Override
    public void updatePoints (){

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
    public void redrawPath (){

        path.reset();
        mat.reset();
        // Translating first and then scaling about the top-left sends a frame point p to oval.left
        // + p·scaleX. With left 100, top 50 and scale 0.5, the centre (140,140) maps to (170,120).
        mat.preTranslate(oval.left, oval.top);
        mat.postScale(scaleX, scaleY, oval.left, oval.top);

        star.transform(mat, path);

        // To set box values
        path.computeBounds(this.box, false);

    }

    /**
     * Top-left corner drag: width and height shrink by dx and dy from the drag-start size,
     * anchored at the current bottom-right, with no minimum size or aspect limit. A 280 by 280
     * start with dx 20 and dy −40 becomes 260 by 320.
     */
    public void updateResizePoint (float dx, float dy){

        float width = this.prev_oval.width()-dx;
        float height = this.prev_oval.height()-dy;

        this.oval.set(this.oval.right-width,
                this.oval.bottom-height,
                this.oval.right, this.oval.bottom);

        scaleX = oval.width() / init_frame_w;
        scaleY = oval.height() / init_frame_h;

        stroke = Math.abs(oval.width()) / 150f + 1f;
        updatePoints ();
        redrawPath();

    }

    public void updatePeakSize(float dx, float dy){

        float x_tip = (prev_points_x[6]+dx);
        float y_tip = (prev_points_y[6]+dy);

        double ang = Math.PI/4;
        float rad0 = init_frame_w/2f;
        float x_scaled = (x_tip-oval.left)/scaleX;
        float y_scaled = (y_tip-oval.top)/scaleY;

        double init_dist = Math.hypot(x_scaled-rad0, -(y_scaled-rad0));

        if (init_dist<rad0){
            points_x[6] = x_tip;
            points_y[6] = y_tip;
            xs[0] = x_scaled;
            ys[0] = y_scaled;

            mid_radius = (float) Math.abs((xs[0]-rad0)/Math.cos(ang));
        }

        createStar();
        redrawPath();
    }

    /**
     * Handle indices match updatePoints; case 50 moves the whole badge without refitting the text.
     */
    @Override
    public void updatePoint (int n, float dx, float dy, float sx, float sy){

        switch(n){

            case 0: updateRotation(dx, dy); break;
            // Right
            case 1: updateOval(dx, dy, sx, sy, 2); updateBubbleStringWhenResizing(); break;
            // Bottom
            case 2: updateOval(dx, dy, sx, sy, 3); updateBubbleStringWhenResizing(); break;
            // Left
            case 3: updateOval(dx, dy, sx, sy, 0); updateBubbleStringWhenResizing(); break;
            // Top-left corner
            case 4: updateResizePoint(dx, dy); updateBubbleStringWhenResizing(); break;
                // top point
            case 5: updateOval(dx, dy, sx, sy, 1); updateBubbleStringWhenResizing(); break;
            case 50: updateOval(dx, dy, sx, sy, 50); break;
            default: break;
        }
    }

}
