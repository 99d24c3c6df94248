/*
 * Draws a rounded rectangle with a speech arrow hanging below its bottom edge, editable through
 * ten handles. Shape coordinates are kept twice: fixed_xs/fixed_ys in a 280 by 200 reference
 * frame, and xs/ys scaled to the current oval, which alterInitialFrame recomputes after each
 * resize. The outline is built in pixels relative to the oval's top-left, so redrawPath only
 * offsets it. Arrow edits clamp the drag, write the new value to the fixed arrays so later resizes
 * keep it proportional, patch the affected handles, rebuild the outline and redraw.
 */
package com.pellania.addtexttophoto;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class ArrowSpeakBubble  extends Bubble {
    Matrix mat;
    Path cloud;
    public float ini_radius = 20f;
    float radius;
    RectF internal_oval; // Frame inset by the corner radius
    RectF aux_rect;

    /**
     * Scaled arrow coordinates relative to the oval's top-left: 0 is the centre handle, 1 and 3
     * the right and left base on the bottom edge, 2 the tip, 4 and 7 the right and left shoulders,
     * and 5 and 6 the right and left wings.
     */
    float[] xs = {140f, 160f, 140f, 120f, 160f, 190f, 90f, 120f, 120f};
    float[] ys = {150f, 200f, 264f, 200f, 232f, 232f, 232f, 232f, 200f};
    /**
     * Reference values in the 280 by 200 frame; only these survive a resize, since xs and ys are
     * rebuilt from them.
     */
    float[] fixed_xs = {140f, 160f, 140f, 120f, 160f, 190f, 90f, 120f, 120f};
    float[] fixed_ys = {150f, 200f, 264f, 200f, 232f, 232f, 232f, 232f, 200f};
    /**
     * The 280 by 200 reference size is kept here because init_frame_w and init_frame_h are
     * overwritten with the oval's size.
     */
    float fixed_init_frame_w;
    float fixed_init_frame_h;

    /**
     * internal_oval and aux_rect must exist before alterInitialFrame and createCloud use them, and
     * createCloud must run before redrawPath offsets the cloud.
     */
    public ArrowSpeakBubble(AndroidGraphics graphs, int x, int y, int color) {
        has_menu = true;
        graphics = graphs;
        init_frame_w = 280f;
        init_frame_h = 200f;
        fixed_init_frame_w = init_frame_w;
        fixed_init_frame_h = init_frame_h;

        n_points = 10;
        points_color = new int[n_points];
        points_x = new float[n_points];
        points_y = new float[n_points];
        prev_points_x = new float[n_points];
        prev_points_y = new float[n_points];
        points_color[1] = 0xFF00FF00;
        points_color[2] = 0xFFFF8106;
        points_color[3] = 0xFFFF0000;
        points_color[4] = 0xFF00FFFF;

        points_color[5] = 0xFF00FF00;
        points_color[6] = 0xFFFF00FF;
        points_color[7] = 0xFF00FF00;
        points_color[8] = 0xFFFFFF00;
        points_color[9] = 0xFFCC99DD;

        mat = new Matrix();
        internal_oval = new RectF();
        oval = new RectF();
        aux_rect = new RectF();
        initOval(x, y, color);
        cloud = new Path();

        path = new Path();
        prev_oval = new RectF();
        box = new RectF();
        alterInitialFrame();
        stroke = 1f + Math.abs(oval.width())/150f;
        updatePoints();
        createCloud();
        redrawPath();
    }

    @Override
    public void updateOval(float inc_x, float inc_y, float inc_mystr_x, float inc_mystr_y, int type) {
        // aux_rect keeps the current oval so that an edit leaving the width or height under 20 px,
        // including an inverted one, is undone; createCloud later reuses aux_rect as scratch.
        aux_rect.set(oval);
        if (type == 0) {
            oval.set(prev_oval.left + inc_x, prev_oval.top,
                    prev_oval.right, prev_oval.bottom);
        } else if (type == 1) {
            oval.set(prev_oval.left, prev_oval.top + inc_y,
                    prev_oval.right, prev_oval.bottom);
        } else if (type == 2) {
            oval.set(prev_oval.left, prev_oval.top,
                    prev_oval.right + inc_x, prev_oval.bottom);
        } else if (type == 3) {
            oval.set(prev_oval.left, prev_oval.top,
                    prev_oval.right, prev_oval.bottom + inc_y);
        } else if (type == 50) {
            oval.offsetTo(prev_oval.left + inc_x, prev_oval.top + inc_y);
            myString.x = prev_mystr_x + inc_mystr_x;
            myString.y = prev_mystr_y + inc_mystr_y;
            myString.bbox.offsetTo(prev_mystr_box.left + inc_mystr_x, prev_mystr_box.top + inc_mystr_y);
        }
        if (oval.width() < 20f || oval.height() < 20f) {
            oval.set(aux_rect);
        }
        alterInitialFrame();
        stroke = 1f + Math.abs(oval.width())/150f;
        updatePoints();
        createCloud();
        redrawPath();
    }

    /**
     * Scales from the 280 by 200 reference, and the radius by the average scale: a 560 by 300 oval
     * gives scales 2 and 1.5, radius 20 * 1.75 = 35 and internal_oval (35, 35, 525, 265). Indices
     * 0 to 7 are rescaled.
     */
    private void alterInitialFrame() {
        scaleX = oval.width()/(fixed_init_frame_w*1f);
        scaleY = oval.height()/(fixed_init_frame_h*1f);
        init_frame_w = oval.width();
        init_frame_h = oval.height();
        float scaleF = (scaleX + scaleY)/2f;
        radius = ini_radius*scaleF;
        internal_oval.set(radius, radius, init_frame_w - radius, init_frame_h - radius);
        xs[0] = fixed_xs[0] * scaleX;
        ys[0] = fixed_ys[0] * scaleY;
        xs[1] = fixed_xs[1] * scaleX;
        ys[1] = fixed_ys[1] * scaleY;
        xs[2] = fixed_xs[2] * scaleX;
        ys[2] = fixed_ys[2] * scaleY;
        xs[3] = fixed_xs[3] * scaleX;
        ys[3] = fixed_ys[3] * scaleY;
        xs[4] = fixed_xs[4] * scaleX;
        ys[4] = fixed_ys[4] * scaleY;
        xs[5] = fixed_xs[5] * scaleX;
        ys[5] = fixed_ys[5] * scaleY;
        xs[6] = fixed_xs[6] * scaleX;
        ys[6] = fixed_ys[6] * scaleY;
        xs[7] = fixed_xs[7] * scaleX;
        ys[7] = fixed_ys[7] * scaleY;
    }

    /**
     * Top-left corner drag with right and bottom fixed, using the same 20 px minimum as
     * updateOval.
     */
    public void updateResizePoint(float dx, float dy) {
        float deltaX = prev_oval.width() - dx;
        float deltaY = prev_oval.height() - dy;
        aux_rect.set(oval);
        oval.set(oval.right - deltaX,
                oval.bottom - deltaY,
                oval.right, oval.bottom);
        if (oval.width() < 20f || oval.height() < 20f) {
            oval.set(aux_rect);
        }
        alterInitialFrame();
        stroke = 1f + Math.abs(oval.width())/150f;
        updatePoints();
        createCloud();
        redrawPath();
    }

    /**
     * Moves the tip (handle 3) vertically only; it may not rise above the shoulders but has no
     * lower limit.
     */
    private void updateSpikePoint(float dx, float dy) {
        float y_req = prev_points_y[3] + dy;
        if (y_req < oval.top + ys[4]) {
            y_req = oval.top + ys[4];
        }
        float init_y_req = (y_req - oval.top)/scaleY;
        points_y[3] = y_req;
        fixed_ys[2] = init_y_req;
        ys[2] = fixed_ys[2] * scaleY;
        createCloud();
        redrawPath();
    }

    /**
     * Runs clockwise from the right end of the bottom edge's straight part: down and around the
     * arrow, then along the bottom to its left end. After that come four quarter arcs in 2*radius
     * boxes, joined by straight edges. The last arc ends at the start point.
     */
    private void createCloud() {
        cloud.reset();
        // Arrow along the bottom edge
        cloud.setLastPoint(internal_oval.right, init_frame_h);
        cloud.lineTo(xs[1], ys[1]);
        cloud.lineTo(xs[4], ys[4]);
        cloud.lineTo(xs[5], ys[5]);
        cloud.lineTo(xs[2], ys[2]);
        cloud.lineTo(xs[6], ys[6]);
        cloud.lineTo(xs[7], ys[7]);
        cloud.lineTo(xs[3], ys[3]);
        cloud.lineTo(internal_oval.left, init_frame_h);

        // Go up left
         aux_rect.set(0f, internal_oval.bottom - radius,
                 internal_oval.left + radius, init_frame_h);
        // In y-down Android angles, 90 is the bottom and 180 the left, so each 90 degree sweep
        // turns one corner clockwise.
        cloud.arcTo(aux_rect, 90f, 90f);

        cloud.lineTo(0f, internal_oval.top);

        // Go right top
        aux_rect.set(0f, 0f, internal_oval.left + radius, internal_oval.top + radius);
        cloud.arcTo(aux_rect, 180f, 90f);

        cloud.lineTo(internal_oval.right, 0f);

        // Go down right
        aux_rect.set(internal_oval.right - radius, 0f, init_frame_w, internal_oval.top + radius);
        cloud.arcTo(aux_rect, 270f, 90f);

        cloud.lineTo(init_frame_w, internal_oval.bottom);

        // Go left bottom
        aux_rect.set(internal_oval.right - radius, internal_oval.bottom - radius, init_frame_w, init_frame_h);
        cloud.arcTo(aux_rect, 360f, 90f);
    }

    /**
     * Slides the whole arrow sideways with handle 4, keeping its base width and wing offsets.
     * s_width is half the base, and the base is kept inside the straight part of the bottom edge.
     * E.g. with a base from 120 to 160, oval.left 0 and internal_oval.right 260, dragging to 250
     * clamps to 240, putting the base at 220 to 260.
     */
    private void updateCenterPoint(float dx) {
        float x_req = prev_points_x[4] + dx;
        float s_width = (xs[1] - xs[3])/2f;
        if (x_req + s_width > oval.left + internal_oval.right) { // last point
            x_req = oval.left + internal_oval.right - s_width;
        } else if (x_req - s_width < oval.left + internal_oval.left) {  // first point
            x_req = oval.left + internal_oval.left + s_width;
        }
        float init_x_req = (x_req - oval.left)/scaleX;

        points_x[4] = x_req;
        // The centre and the tip share the new x; each wing moves by its base's delta so its
        // offset is kept.
        fixed_xs[0] = init_x_req;
        xs[0] = fixed_xs[0] * scaleX;
        fixed_xs[2] = init_x_req;
        xs[2] = fixed_xs[2] * scaleX;
        points_x[3] = oval.left + xs[2];

        init_x_req = ((x_req + s_width) - oval.left)/scaleX;
        float delta = init_x_req - fixed_xs[1];
        points_x[2] = x_req + s_width; // last point
        fixed_xs[1] = init_x_req;
        xs[1] = fixed_xs[1] * scaleX;
        fixed_xs[4] = init_x_req;
        xs[4] = fixed_xs[4] * scaleX;
        fixed_xs[5] += delta;
        xs[5] = fixed_xs[5] * scaleX;
        points_x[8] = oval.left + xs[5];

        init_x_req = ((x_req - s_width) - oval.left)/scaleX;
        delta = init_x_req - fixed_xs[3];
        fixed_xs[3] = init_x_req;
        xs[3] = fixed_xs[3] * scaleX;
        fixed_xs[6] += delta;
        xs[6] = fixed_xs[6] * scaleX;
        points_x[9] = oval.left + xs[6];
        fixed_xs[7] = init_x_req;
        xs[7] = fixed_xs[7] * scaleX;

        createCloud();
        redrawPath();
    }

    /**
     * Handle 8 sets the common height of the shoulders and wings, clamped between the bottom edge
     * and the tip, so the tip stays at or below them.
     */
    private void updateArrowHeight(float dy) {
        float y_req = prev_points_y[8] + dy;
        if (y_req < oval.bottom) {
            y_req = oval.bottom;
        } else if (y_req > oval.top + ys[2]) {
            y_req = oval.top + ys[2];
        }

        float init_y_req = (y_req - oval.top)/scaleY;
        points_y[8] = y_req;

        fixed_ys[5] = init_y_req;
        ys[5] = fixed_ys[5] * scaleY;

        fixed_ys[4] = init_y_req;
        ys[4] = fixed_ys[4] * scaleY;

        fixed_ys[6] = init_y_req;
        ys[6] = fixed_ys[6] * scaleY;
        points_y[9] = oval.top + ys[6];
        fixed_ys[7] = init_y_req;
        ys[7] = fixed_ys[7] * scaleY;
        createCloud();
        redrawPath();
    }

    /**
     * Handle 9 moves the left wing, capped at the left shoulder so it cannot cross inward; the
     * right wing is then mirrored at the same distance from the right shoulder.
     */
    private void updateArrowWidth(float dx) {
        float x_req = prev_points_x[9] + dx;
        if (x_req > oval.left + xs[7]) {
            x_req = oval.left + xs[7];
        }
        float init_x_req = (x_req - oval.left)/scaleX;
        points_x[9] = x_req;

        fixed_xs[6] = init_x_req;
        xs[6] = fixed_xs[6] * scaleX;

        // The width move spike_points
        float delta = fixed_xs[7] - fixed_xs[6];
        fixed_xs[5] = fixed_xs[4] + delta;
        xs[5] = fixed_xs[5] * scaleX;
        points_x[8] = oval.left + xs[5];
        createCloud();
        redrawPath();
    }

    /**
     * Handle 2 sets the right base between the centre and the end of the straight edge. It then
     * mirrors that point about the centre to get the left base, clamped to the straight part; e.g.
     * centre 140 and right 180 give left 100. The wings shift by their base's delta.
     */
    private void updateEndPoint(float dx) {
        float x_req = prev_points_x[2] + dx;
        if (x_req > oval.left + internal_oval.right) {
            x_req = oval.left + internal_oval.right;
        } else if (x_req < oval.left + xs[0]) {
            x_req = oval.left + xs[0];
        }
        float left_limit = oval.left + xs[0] - (x_req - (oval.left + xs[0]));
        if (left_limit < oval.left + internal_oval.left) {
            left_limit = oval.left + internal_oval.left;
        } else if (left_limit > oval.left + xs[0]) {
            left_limit = oval.left + xs[0];
        }
        float init_x_req = (x_req - oval.left)/scaleX;

        float delta = init_x_req - fixed_xs[1];
        points_x[2] = x_req;

        fixed_xs[1] = init_x_req;
        xs[1] = fixed_xs[1] * scaleX;

        fixed_xs[4] = init_x_req;
        xs[4] = fixed_xs[4] * scaleX;
        fixed_xs[5] += delta;
        xs[5] = fixed_xs[5] * scaleX;
        points_x[8] = oval.left + xs[5];

        init_x_req = (left_limit - oval.left)/scaleX;
        delta = init_x_req - fixed_xs[3];
        fixed_xs[3] = init_x_req;
        xs[3] = fixed_xs[3] * scaleX;
        fixed_xs[6] += delta;
        xs[6] = fixed_xs[6] * scaleX;
        points_x[9] = oval.left + xs[6];
        fixed_xs[7] = init_x_req;
        xs[7] = fixed_xs[7] * scaleX;
        createCloud();
        redrawPath();
    }

    /**
     * Handles: 0 top-right, 1 right middle, 2 right base, 3 tip, 4 centre, 5 left middle, 6
     * top-left, 7 top centre, 8 right wing, 9 left wing.
     */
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

        points_x[4] = oval.left + xs[0]; // Center
        points_y[4] = oval.top + ys[0];

        points_x[5] = oval.left;
        points_y[5] = oval.centerY();

        points_x[6] = oval.left;
        points_y[6] = oval.top;

        points_x[7] = oval.centerX();
        points_y[7] = oval.top;

        points_x[8] = oval.left + xs[5];
        points_y[8] = oval.top + ys[5];

        points_x[9] = oval.left + xs[6];
        points_y[9] = oval.top + ys[6];
    }

    /**
     * No scaling is done here: the cloud is already built at the oval's size, so it is only
     * offset, and box gets its bounds.
     */
    @Override
    public void redrawPath() {
        path.reset();
        cloud.offset(oval.left, oval.top, path);
        path.computeBounds(box, false);
    }

    /**
     * new_radius is in reference units and is scaled by alterInitialFrame; handle positions do not
     * depend on the radius, so updatePoints is not needed.
     */
    public void updateCornerRadius(float new_radius) {
        ini_radius = new_radius;
        alterInitialFrame();
        createCloud();
        redrawPath();
    }

    /**
     * Handles 1, 5, 6 and 7 resize and then refit the text, and 50 moves the oval and the text
     * together. Arrow handles 2, 3, 4, 8 and 9 reshape the outline alone, and unlisted indices do
     * nothing.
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
                updateEndPoint(inc_x);
                break;
            case 3:
                updateSpikePoint(inc_x, inc_y);
                break;
            case 4:
                updateCenterPoint(inc_x);
                break;
            case 5:
                updateOval(inc_x, inc_y, inc_mystr_x, inc_mystr_y, 0);
                updateBubbleStringWhenResizing();
                break;
            case 6:
                updateResizePoint(inc_x, inc_y);
                updateBubbleStringWhenResizing();
                break;
            case 7:
                updateOval(inc_x, inc_y, inc_mystr_x, inc_mystr_y, 1);
                updateBubbleStringWhenResizing();
                break;
            case 8:
                updateArrowHeight(inc_y);
                break;
            case 9:
                updateArrowWidth(inc_x);
                break;
            case 50:
                updateOval(inc_x, inc_y, inc_mystr_x, inc_mystr_y, 50);
        }
    }
}
