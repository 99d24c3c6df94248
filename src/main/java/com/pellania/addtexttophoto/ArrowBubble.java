/*
 * Draws a right-pointing block arrow on a resizable frame with eight drag handles. The outline is
 * built in fixed 280 by 200 frame units from xs and ys, and redrawPath maps it onto the oval by
 * scale, so resizing only changes scaleX and scaleY. updatePoint routes each handle to a resize,
 * rotation or shape edit; shape edits clamp the drag, store it back in frame units, rebuild the
 * arrow and redraw.
 */
package com.pellania.addtexttophoto;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class ArrowBubble extends Bubble {
    Matrix mat;
    Path arrow;

    /**
     * Frame-unit shape values: xs[0] is the head's base x and ys[1] the shaft's lower edge,
     * mirrored about mid-height for the upper edge; xs/ys also place handles 6 and 3.
     */
    float[] xs = { 140f, 70f };
    float[] ys = { 60f, 140f };

    /**
     * The shapes must exist before initOval, scale must come from the oval before updatePoints,
     * and the arrow must be built before redrawPath transforms it.
     */
    public ArrowBubble (AndroidGraphics graphs, int x, int y, int color) {
        graphics = graphs;
        init_frame_w = 280f;
        init_frame_h = 200f;

        n_points = 8;
        points_color = new int[n_points];
        points_x = new float[n_points];
        points_y = new float[n_points];
        prev_points_x = new float[n_points];
        prev_points_y = new float[n_points];
        points_color[1] = 0xFF00FF00;
        points_color[2] = 0xFF00FF00;
        points_color[3] = 0xFFFF8106;
        points_color[4] = 0xFF00FF00;
        points_color[5] = 0xFFFF00FF;
        points_color[6] = 0xFF00FFFF;
        points_color[7] = 0xFF00FF00;

        mat = new Matrix();
        arrow = new Path();
        oval = new RectF();
        initOval(x, y, color);
        path = new Path();
        prev_oval = new RectF();
        box = new RectF();
        scaleX = oval.width()/init_frame_w;
        scaleY = oval.height()/init_frame_h;
        stroke = 1f + Math.abs(oval.width())/150f;
        updatePoints();
        createArrow();
        redrawPath();
    }

    /**
     * With the defaults the shaft spans y 60 to 140 and the head x 140 to 280, with the tip at the
     * frame's right middle.
     */
    private void createArrow() {
        arrow.reset();
        arrow.setLastPoint(xs[0], init_frame_h);
        arrow.lineTo(xs[0], ys[1]);
        arrow.lineTo(0, ys[1]);
        arrow.lineTo(0, init_frame_h - ys[1]);
        arrow.lineTo(xs[0], init_frame_h - ys[1]);
        arrow.lineTo(xs[0], 0);
        arrow.lineTo(init_frame_w, init_frame_h/2f);
        arrow.close();
    }

    /**
     * Clamps handle 6 inside the oval's horizontal span, using min and max so a mirrored oval
     * still works; e.g. left 100, scaleX 2 and x 380 give xs[0] = 140.
     */
    public void updateArrowWidth(float dx) {
        float x_req = prev_points_x[6] + dx;
        float left_limit;

        if (oval.left < oval.right) {
            left_limit = oval.left;
        } else {
            left_limit = oval.right;
        }

        float right_limit;

        if (oval.right > oval.left) {
            right_limit = oval.right;
        } else {
            right_limit = oval.left;
        }

        if (x_req < left_limit) {
            x_req = left_limit;
        } else if (x_req > right_limit) {
            x_req = right_limit;
        }

        float init_x_req = (x_req - oval.left)/scaleX;
        points_x[6] = x_req;
        xs[0] = init_x_req;
        createArrow();
        redrawPath();
    }

    /**
     * Clamped between mid-height and bottom so the lower shaft edge never passes its mirrored
     * upper edge; e.g. top 0, scaleY 2 and y 300 give ys[1] = 150.
     */
    public void updateArrowHeight(float dy) {
        float y_req = prev_points_y[3] + dy;
        float limit = oval.centerY();
        float top_limit;

        if (limit < oval.bottom) {
            top_limit = limit;
        } else {
            top_limit = oval.bottom;
        }

        float bottom_limit;

        if (oval.bottom > limit) {
            bottom_limit = oval.bottom;
        } else {
            bottom_limit = limit;
        }

        if (y_req < top_limit) {
            y_req = top_limit;
        } else if (y_req > bottom_limit) {
            y_req = bottom_limit;
        }

        float init_y_req = (y_req - oval.top)/scaleY;
        points_y[3] = y_req;
        ys[1] = init_y_req;
        createArrow();
        redrawPath();
    }

    /**
     * Drags the top-left corner with right and bottom fixed: the width becomes the drag-start
     * width minus dx, e.g. 280 and 30 give 250.
     */
    public void updateResizePoint(float dx, float dy) {
        float deltaX = prev_oval.width() - dx;
        float deltaY = prev_oval.height() - dy;

        oval.set(oval.right - deltaX, oval.bottom - deltaY, oval.right, oval.bottom);
        scaleX = oval.width()/init_frame_w;
        scaleY = oval.height()/init_frame_h;

        stroke = Math.abs(oval.width()) / 150f + 1f;
        updatePoints();
        redrawPath();
    }

    @Override
    public void updatePoints() {
        points_x[0] = oval.right;
        points_y[0] = oval.top;

        points_x[1] = oval.right;
        points_y[1] = oval.centerY();

        points_x[2] = oval.centerX();
        points_y[2] = oval.bottom;

        points_x[3] = oval.left + xs[1]*scaleX;
        points_y[3] = oval.top + ys[1]*scaleY;

        points_x[4] = oval.left;
        points_y[4] = oval.centerY();

        points_x[5] = oval.left;
        points_y[5] = oval.top;

        points_x[6] = oval.left + xs[0]*scaleX;
        points_y[6] = oval.top + ys[0]*scaleY;

        points_x[7] = oval.centerX();
        points_y[7] = oval.top;
    }

    /**
     * The matrix maps frame (x, y) to (left + x*scaleX, top + y*scaleY), so the tip (280, 100)
     * lands on the oval's right middle.
     */
    @Override
    public void redrawPath() {
        path.reset();
        mat.reset();
        mat.preTranslate(oval.left, oval.top);
        mat.postScale(scaleX, scaleY, oval.left, oval.top);
        arrow.transform(mat, path);
        path.computeBounds(box, false);
    }

    /**
     * Edge handles 1, 2, 4 and 7 resize and then refit the text; handles 3 and 6 only reshape the
     * arrow; unlisted indices do nothing.
     */
    @Override
    public void updatePoint(int i, float inc_x, float inc_y, float inc_mystr_x, float inc_mystr_y) {
        switch (i) {
            case 0:
                updateRotation(inc_x, inc_y);
                break;
            case 1:
                updateOval(inc_x, inc_y, inc_mystr_x, inc_mystr_y, 2);
                updateBubbleStringWhenResizing();
                break;
            case 2:
                updateOval(inc_x, inc_y, inc_mystr_x, inc_mystr_y, 3);
                updateBubbleStringWhenResizing();
                break;
            case 3:
                updateArrowHeight(inc_y);
                break;
            case 4:
                updateOval(inc_x, inc_y, inc_mystr_x, inc_mystr_y, 0);
                updateBubbleStringWhenResizing();
                break;
            case 5:
                updateResizePoint(inc_x, inc_y);
                updateBubbleStringWhenResizing();
                break;
            case 6:
                updateArrowWidth(inc_x);
                break;
            case 7:
                updateOval(inc_x, inc_y, inc_mystr_x, inc_mystr_y, 1);
                updateBubbleStringWhenResizing();
                break;
            case 50:
                updateOval(inc_x, inc_y, inc_mystr_x, inc_mystr_y, 50);
        }
    }

}
