/*
 * Draws a star-shaped speech bubble with rounded hollows, built once as a path in a fixed 280 by
 * 280 frame and mapped onto the on-screen oval by a translate-and-scale matrix. Changing the peak
 * count or the depth of the hollows rebuilds that frame shape with createStar. Resizing only
 * recomputes scaleX and scaleY, after which redrawPath must run to refresh path and box.
 * updatePoints keeps the seven drag handles in points_x and points_y, and updatePoint routes each
 * drag by handle index to rotation, resizing or peak depth.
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

public class Star2Bubble extends Bubble {
    /**
     * Number of outer points; createStar divides the full turn by it, so 4 gives a quarter turn
     * between neighbouring points.
     */
    public int peaks = 4;
    /**
     * Outline in unscaled frame coordinates; redrawPath writes a transformed copy of it into path.
     */
    Path star;
    /**
     * Distance from the frame centre to the quadratic control points; starts at 70, which is 280 /
     * 4 in integer arithmetic.
     */
    float internal_radius;
    Matrix mat;

    public Star2Bubble(AndroidGraphics graphics, int width, int height, int quality) {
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
        // ys copies xs, so the handle lies on the diagonal at about 140 + 49.5 = 189.5 on both
        // axes, exactly internal_radius from the centre (140, 140).
        ys[0] = xs[0];
        // initOval must have set oval before the scales are derived from it, and updatePoints and
        // redrawPath both need these scales.
        scaleX = oval.width() / init_frame_w;
        scaleY = oval.height() / init_frame_h;
        // Stroke grows with the oval: a 300-pixel-wide oval gives 300 / 150 + 1 = 3.
        stroke = abs(oval.width()) / 150 + 1;
        updatePoints();
        createStar();
        redrawPath();
    }
    /**
     * The initial 210 is replaced in the constructor, whose body runs after these field
     * initializers.
     */
    float[] xs = {210};
    float[] ys = {210};

    private void createStar() {
        star.reset();
        double a = 2 * PI / peaks;
        float center = init_frame_w / 2;
        // y is measured down from the top, so subtracting from center flips it and the start point
        // (140, 0) is the outer point at angle PI/2.
        star.setLastPoint(center, 0);

        // outer vertices on the frame's circle, curves bent towards the inner radius
        double amax = PI / 2;
        // Each control point sits half a step past the previous peak; with 4 peaks the first
        // control point is at 3PI/4 and the first peak at PI, the left middle (0, 140).
        double bmax = amax + a / 2;
        for (int i = 1; i <= peaks; ++i) {
            // amax is advanced inside the call before the end point is computed, so after peaks
            // steps it is back at PI/2 plus a full turn, on the start point.
            star.quadTo(
                    (float) (internal_radius * cos(bmax)) + center,
                    center - (float) (internal_radius * sin(bmax)),
                    (float) (cos(amax += a) * center) + center,
                    center - (float) (center * sin(amax)));
            bmax += a;
        }
        star.close();
    }


    public void updateResizePoint(float x, float y){
        // x and y are drag offsets; the bottom-right corner stays fixed, so an offset of -20 on a
        // 280-wide prev_oval gives width 300.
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
            // Only the distance matters, not the direction: frame point (140, 240) and (240, 140)
            // both give internal_radius 100.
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
        // Handle 6 uses the same frame-to-screen mapping as redrawPath, so it stays on the drawn
        // inner circle after any resize.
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
        // fy * scaleY); with left 100 and scaleX 2 the top point (140, 0) lands at x 380.
        star.transform(mat, path);
        // With exact false, box comes from the path's points including control points rather than
        // from the exact curves.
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
