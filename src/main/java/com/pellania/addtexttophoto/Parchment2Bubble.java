/*
 * A bubble shape drawn from a fixed outline designed in a 300 × 400 frame. The constructor builds
 * that outline once in design coordinates. redrawPath then maps it onto the current oval by
 * translating and scaling, and stores the result in path and its bounds in box. Six handles sit on
 * the oval's corners and edge midpoints. updatePoint routes each drag to moving, to rotation, to
 * the base class's edge resizing, or to updateResizePoint, which recomputes scale, stroke, handles
 * and path in that order.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class Parchment2Bubble extends Bubble{
    Path parchment;
    /**
     * These 32 control points are in design units of the 300 × 400 frame. Some lie slightly
     * outside it (for example x = 334 or -20), so the drawn path can extend past the oval.
     */
    float[] xs = new float[32];
    float[] ys = new float[32];
    Matrix mat;

    public Parchment2Bubble(AndroidGraphics gr, int x0, int y0 , int res) {
        super();

        this.graphics = gr;

        init_frame_w = 300f;
        init_frame_h = 400f;

        xs[0] = 276; ys[0] = 0;
        xs[1] = 303; ys[1] = 7;
        xs[2] = 306; ys[2] = 51;
        xs[3] = 280; ys[3] = 64;
        xs[4] = 251; ys[4] = 64;
        xs[5] = 246; ys[5] = 114;
        xs[6] = 282; ys[6] = 200;
        xs[7] = 334; ys[7] = 293;
        xs[8] = 326; ys[8] = 362;
        xs[9] = 293; ys[9] = 400;
        xs[10] = 40; ys[10] = 400;
        xs[11] = 0; ys[11] = 403;
        xs[12] = 0; ys[12] = 340;
        xs[13] = 29; ys[13] = 335;
        xs[14] = 50; ys[14] = 335;
        xs[15] = 50; ys[15] = 365;
        xs[16] = 35; ys[16] = 368;
        xs[17] = 75; ys[17] = 335;
        xs[18] = 85; ys[18] = 401;
        xs[19] = 92; ys[19] = 298;
        xs[20] = 43; ys[20] = 204;
        xs[21] = -20; ys[21] = 89;
        xs[22] = -12; ys[22] = -6;
        xs[23] = 40; ys[23] = 0;
        xs[24] = 68; ys[24] = 12;
        xs[25] = 67; ys[25] = 50;
        xs[26] = 40; ys[26] = 64;
        xs[27] = 23; ys[27] = 67;
        xs[28] = 14; ys[28] = 50;
        xs[29] = 17; ys[29] = 32;
        xs[30] = 60; ys[30] = 32;
        xs[31] = 71; ys[31] = 368;

        // Six handles. Index 0 keeps the int default colour 0, and index 4 is marked magenta as
        // the resize handle.
        n_points = 6;

        points_color = new int[n_points];
        points_x = new float[n_points];
        points_y = new float[n_points];
        prev_points_x = new float[n_points];
        prev_points_y = new float[n_points];

        points_color[1] = Color.GREEN;
        points_color[2] = Color.GREEN;
        points_color[3] = Color.GREEN;
        points_color[4] = Color.MAGENTA; //resize
        points_color[5] = Color.GREEN;

        mat = new Matrix();
        this.parchment = new Path();

        this.oval = new RectF();

        initOval(x0, y0, res);
        this.path = new Path();
        this.prev_oval = new RectF();
        this.box = new RectF();

        // Scale maps the design frame onto the oval. For example, a 150 × 200 oval gives scaleX =
        // scaleY = 0.5, and stroke = 150 / 150 + 1 = 2.
        scaleX = oval.width()/init_frame_w;
        scaleY = oval.height()/init_frame_h;
        stroke = (Math.abs(oval.width()) / 150.0f) + 1f;

        updatePoints();
        createParchment();
        redrawPath();
    }

    /**
     * The outline is built only once, from the constructor; resizing transforms this same template
     * rather than rebuilding it. The first contour is closed, and each moveTo after it starts a
     * separate open stroke.
     */
    private void createParchment()
    {
        parchment.reset();

        // On a freshly reset path, setLastPoint fixes the start point of the first contour.
        parchment.setLastPoint(xs[0], ys[0]);
        parchment.cubicTo(xs[1], ys[1], xs[2], ys[2], xs[3], ys[3]);
        parchment.lineTo(xs[4], ys[4]);
        parchment.quadTo(xs[5], ys[5], xs[6], ys[6]);
        parchment.cubicTo(xs[7], ys[7], xs[8], ys[8], xs[9], ys[9]);
        parchment.lineTo(xs[10], ys[10]);
        parchment.cubicTo(xs[18], ys[18], xs[19], ys[19], xs[20], ys[20]);
        parchment.cubicTo(xs[21], ys[21], xs[22], ys[22], xs[23], ys[23]);
        parchment.close();

        parchment.moveTo(xs[4], ys[4]);
        parchment.lineTo(xs[26], ys[26]);

        parchment.moveTo(xs[23], ys[23]);
        parchment.cubicTo(xs[24], ys[24], xs[25], ys[25], xs[26], ys[26]);
        parchment.cubicTo(xs[27], ys[27], xs[28], ys[28], xs[29], ys[29]);
        parchment.lineTo(xs[30], ys[30]);

        parchment.moveTo(xs[9], ys[9]);
        parchment.lineTo(xs[10], ys[10]);
        parchment.cubicTo(xs[11], ys[11], xs[12], ys[12], xs[13], ys[13]);
        parchment.lineTo(xs[17], ys[17]);

        parchment.moveTo(xs[13], ys[13]);
        parchment.cubicTo(xs[14], ys[14], xs[15], ys[15], xs[16], ys[16]);

        parchment.moveTo(xs[16], ys[16]);
        parchment.lineTo(xs[31], ys[31]);
    }

    /**
     * The bottom-right corner stays fixed. The new width is prev_oval's width minus ev_x: a prev
     * width of 300 with ev_x = 40 gives width 260 and left = right − 260. Height works the same
     * way from ev_y.
     */
    public void updateResizePoint(float ev_x, float ev_y)
    {
        ev_x = prev_oval.width() - ev_x;
        ev_y = prev_oval.height() - ev_y;

        oval.set(oval.right - ev_x,
                oval.bottom - ev_y,
                oval.right,
                oval.bottom);

        scaleX = oval.width()/init_frame_w;
        scaleY = oval.height()/init_frame_h;

        stroke = Math.abs(oval.width()) / 150f + 1f;
        updatePoints();
        redrawPath();
    }

    @Override
    public void updatePoints() {
        // Handle layout: 0 is top-right (rotation), 1 is the right middle, 2 is the bottom centre,
        // 3 is the left middle, 4 is top-left (resize) and 5 is the top centre.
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
    public void redrawPath() {
        path.reset();
        mat.reset();
        // Combined mapping: a design point p goes to (left + p.x·scaleX, top + p.y·scaleY). With
        // the oval at (10, 20) and scale 0.5, the point (300, 400) lands at (160, 220).
        mat.preTranslate(oval.left, oval.top);
        mat.postScale(scaleX, scaleY, oval.left, oval.top);

        parchment.transform(mat, path);
        // With exact = false, the bounds come from the control points, so box can be larger than
        // the visible curve.
        path.computeBounds(box, false);
    }

    /**
     * Handles 1, 2, 3 and 5 pass side codes 2, 3, 0 and 1 to updateOval; handle 4 uses the
     * bottom-right anchored resize. Each resize then refits the bubble's string.
     */
    @Override
    public void updatePoint(int id, float ex, float ey, float dx, float dy) {
        // 50 moves the whole bubble
        if (id == 50) {
            updateOval(ex, ey, dx, dy, 50);
        } else if (id == 0) {
            updateRotation(ex, ey);
        } else if (id == 1) {
            updateOval(ex, ey, dx, dy, 2);
            updateBubbleStringWhenResizing();
        } else if (id == 2) {
            updateOval(ex, ey, dx, dy, 3);
            updateBubbleStringWhenResizing();
        } else if (id == 3) {
            updateOval(ex, ey, dx, dy, 0);
            updateBubbleStringWhenResizing();
        } else if (id == 4) {
            updateResizePoint(ex, ey);
            updateBubbleStringWhenResizing();
        } else if (id == 5) {
            updateOval(ex, ey, dx, dy, 1);
            updateBubbleStringWhenResizing();
        }
    }
}
