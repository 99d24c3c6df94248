/*
 * Draws a pointed star-shaped speech bubble whose outline runs in straight lines, alternating
 * between outer points on a circle of radius 140 and inner corners on a smaller circle. The
 * outline is built once in a fixed 280 by 280 frame, and redrawPath maps it onto the on-screen
 * oval with one translate-and-scale matrix. Resizing therefore only updates scaleX and scaleY,
 * while a new peak count or inner radius rebuilds the shape through createStar. updatePoints keeps
 * the seven drag handles in points_x and points_y, and updatePoint routes each drag by handle
 * index.
 */
package com.pellania.addtexttophoto;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.hypot;
import static java.lang.Math.sin;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class StarBubble extends Bubble{
    /**
     * Number of outer points; 5 gives an angle step of 72 degrees in createStar.
     */
    public int peaks = 5;
    /**
     * Outline in unscaled frame coordinates; redrawPath writes a transformed copy of it into path.
     */
    Path star;
    /**
     * Radius of the inner corners; starts at 70, which is 280 / 4 in integer arithmetic.
     */
    float internal_radius;
    Matrix mat;

    public StarBubble(AndroidGraphics graphics, int width, int height, int quality) {
        super();
        has_menu = true;
        this.graphics = graphics;
        init_frame_w = 280;
        init_frame_h = 280;
        n_points = 7;
        // Each per-handle array has n_points entries, one per index that updatePoint handles;
        // entry 0 of points_color keeps its default of zero.
        points_color = new int[n_points];
        points_x = new float[n_points];
        points_y = new float[n_points];
        prev_points_x = new float[n_points];
        prev_points_y = new float[n_points];
        points_color[1] = 0xff00ff00;
        points_color[2] = 0xff00ff00;
        points_color[3] = 0xff00ff00;
        points_color[4] = 0xffff00ff;
        points_color[5] = 0xff00ff00;
        points_color[6] = 0xff00ffff;
        mat = new Matrix();
        oval = new RectF();
        initOval(width, height, quality);
        star = new Path();
        path = new Path();
        prev_oval = new RectF();
        box = new RectF();
        float center = init_frame_w / 2;
        internal_radius = init_frame_w / 4;
        // the peak-size handle sits on the inner circle at 45 degrees
        xs[0] = center + (float) (internal_radius * cos(PI / 4));
        // Copying xs puts the handle on the diagonal at about 189.5 on both axes, exactly
        // internal_radius from the centre (140, 140).
        ys[0] = xs[0];
        // initOval must have set oval before the scales are derived from it, and updatePoints and
        // redrawPath need these scales.
        scaleX = oval.width() / init_frame_w;
        scaleY = oval.height() / init_frame_h;
        // Stroke grows with the oval: a 450-pixel-wide oval gives 450 / 150 + 1 = 4.
        stroke = abs(oval.width()) / 150 + 1;
        updatePoints();
        createStar();
        redrawPath();
    }

    // peak-size handle position in unscaled frame coordinates, origin at top-left
    float[] xs = {210};
    /**
     * Both initial 210 values are replaced in the constructor, whose body runs after these field
     * initializers.
     */
    float[] ys = {210};

    private void createStar() {
        star.reset();
        double a = 2 * PI / peaks;
        float center = init_frame_w / 2;
        star.setLastPoint(center, 0); // starts at the top of the frame

        // alternate inner vertices and outer vertices
        double amax = PI / 2;
        // Inner corners sit halfway between outer points: with 5 peaks the first is at 126
        // degrees, about (98.9, 83.4) for radius 70, and the next outer point is at 162 degrees,
        // about (6.9, 96.7).
        double bmax = amax + a / 2;
        for (int i = 1; i <= peaks; ++i) {
            star.lineTo(
                    (float) (internal_radius * cos(bmax)) + center,
                    center - (float) (internal_radius * sin(bmax)));
            // amax is advanced inside the call before its sine is taken, so after peaks steps it
            // returns to the start point at the top.
            star.lineTo(
                    (float) (cos(amax += a) * center) + center,   // outer radius
                    center - (float) (center * sin(amax)));
            bmax += a;
        }
        star.close();
    }

    public void updateResizePoint(float x, float y){
        // x and y are drag offsets; the bottom-right corner stays fixed, so an offset of 40 on a
        // 280-wide prev_oval shrinks the width to 240.
        float w = prev_oval.width() - x;
        float h = prev_oval.height() - y;
        oval.set(oval.right - w, oval.bottom - h, oval.right, oval.bottom);
        scaleX = oval.width() / init_frame_w;
        scaleY = oval.height() / init_frame_h;
        stroke = Math.abs(oval.width()) / 150f + 1f;
        // The frame shape is unchanged by resizing, so createStar is not called; redrawPath
        // applies the new scale.
        updatePoints();
        redrawPath();
    }

    public void updatePeakSize(float x, float y) {
        // The drag-start position plus the offset is mapped back into frame coordinates by undoing
        // redrawPath's translate and scale.
        float X = prev_points_x[6] + x;
        float Y = prev_points_y[6] + y;
        float a = (X - oval.left) / scaleX;
        float b = (Y - oval.top) / scaleY;
        float radius = (float) init_frame_w / 2;
        // the handle only moves while it stays inside the outer circle
        if (hypot(a - radius, -(b - radius)) < radius) {
            // A drag to frame point (20, 20) is about 169.7 from the centre and is rejected; only
            // the distance, not the direction, sets the inner radius.
            points_x[6] = X;
            points_y[6] = Y;
            xs[0] = a;
            ys[0] = b;
            // The radius is the handle's distance from the frame centre, so the handle stays on
            // the inner circle.
            internal_radius = (float) hypot(xs[0] - radius, ys[0] - radius);
        }
        // The star is rebuilt even when the move was rejected, keeping the previous radius.
        createStar();
        redrawPath();
    }

    @Override
    public void updatePoints () {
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
        // Handle 6 uses the same frame-to-screen mapping as redrawPath, so it follows the drawn
        // inner corners through any resize.
        points_x[6] = oval.left + xs[0] * scaleX;
        points_y[6] = oval.top + ys[0] * scaleY;
    }

    /**
     * Only the count changes; internal_radius and the peak-size handle keep their values.
     */
    public void updateStarPeaks(int peaks) {
        this.peaks = peaks;
        createStar();
        redrawPath();
    }

    @Override
    public void redrawPath () {
        path.reset();
        mat.reset();
        mat.preTranslate(oval.left, oval.top); //traslada el punto de partida hasta oval.left, oval.top
        mat.postScale(scaleX, scaleY, oval.left, oval.top); //escala el rect y se queda en oval.left, oval.top
        // Together the two steps map frame point (fx, fy) to (oval.left + fx * scaleX, oval.top +
        // fy * scaleY); with top 50 and scaleY 0.5 an inner corner at y 83.4 lands at 91.7.
        star.transform(mat, path);
        // box receives the screen-space bounds of the transformed outline.
        path.computeBounds(box, false);
    }

    @Override
    public void updatePoint (int ind, float x, float y, float px, float py) {
        // Handles 1, 2, 3 and 5 pass codes 2, 3, 0 and 1 to updateOval, and corner 4 keeps the
        // opposite corner fixed; handle 6 leaves the frame size unchanged, so the bubble text is
        // not refit, and any unlisted index is ignored.
        switch (ind) {
            case 0:
                updateRotation(x, y);
                break;
            case 1:
                updateOval(x, y, px, py, 2);
                updateBubbleStringWhenResizing();
                break;
            case 2:
                updateOval(x, y, px, py, 3);
                updateBubbleStringWhenResizing();
                break;
            case 3:
                updateOval(x, y, px, py, 0);
                updateBubbleStringWhenResizing();
                break;
            case 4:
                updateResizePoint(x, y);
                updateBubbleStringWhenResizing();
                break;
            case 5:
                updateOval(x, y, px, py, 1);
                updateBubbleStringWhenResizing();
                break;
            case 6:
                updatePeakSize(x, y);
                break;
            case 50:
                updateOval(x, y, px, py, 50);
                break;
        }
    }
}
