/*
 * Draws a bubble shaped as a triangle inscribed in the oval rectangle, with its base along the
 * bottom edge and its apex at the top center. Six handles sit on the rectangle's corners and edge
 * midpoints. Each resize recomputes the handles from oval and rebuilds the path and its bounds
 * box. Dragging a handle is dispatched through updatePoint.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class TriangleBubble extends Bubble {
    /**
     * Starts from a fixed 280x200 frame; initOval sizes oval before stroke is derived from its
     * width, e.g. 300 px wide gives 1 + 300/150 = 3.
     */
    public TriangleBubble(AndroidGraphics graphics, int frame_width, int frame_height, int max_size) {
        this.graphics = graphics;

        init_frame_w = 280;
        init_frame_h = 200;

        n_points = 6;
        points_color = new int[n_points];
        points_x = new float[n_points];
        points_y = new float[n_points];
        prev_points_x = new float[n_points];
        prev_points_y = new float[n_points];

        // Handle 4, the top-left one, is marked magenta; in updatePoint it is the anchored-resize
        // handle. Handle 0 keeps the array's default value.
        points_color[1] = Color.GREEN;
        points_color[2] = Color.GREEN;
        points_color[3] = Color.GREEN;
        points_color[4] = Color.MAGENTA;
        points_color[5] = Color.GREEN;

        oval = new RectF();
        initOval(frame_width, frame_height, max_size);

        path = new Path();

        prev_oval = new RectF();

        box = new RectF();

        stroke = 1 + Math.abs(oval.width()) / 150;

        updatePoints();
        redrawPath();
    }

    /**
     * Resizes with the bottom-right corner fixed: the new size is prev_oval's size minus the
     * offsets, so (-20, -10) applied to a 300x200 prev_oval gives 320x210, growing up and left.
     */
    public void updateResizePoint(float diff_x, float diff_y) {
        float width = prev_oval.width() - diff_x;
        float height = prev_oval.height() - diff_y;

        oval.set(oval.right - width, oval.bottom - height, oval.right, oval.bottom);

        stroke = Math.abs(oval.width()) / 150f + 1f;
        updatePoints();
        redrawPath();
    }

    @Override
    public void updatePoints() {
        // Handles: 0 top-right, 1 bottom-right, 2 bottom center, 3 bottom-left, 4 top-left, 5 top
        // center.
        points_x[0] = oval.right;
        points_y[0] = oval.top;

        points_x[1] = oval.right;
        points_y[1] = oval.bottom;

        points_x[2] = oval.centerX();
        points_y[2] = oval.bottom;

        points_x[3] = oval.left;
        points_y[3] = oval.bottom;

        points_x[4] = oval.left;
        points_y[4] = oval.top;

        points_x[5] = oval.centerX();
        points_y[5] = oval.top;
    }

    @Override
    public void redrawPath() {
        // Traces bottom-right, bottom-left and top center, then closes the triangle; box receives
        // its bounds.
        path.reset();

        path.setLastPoint(oval.right, oval.bottom);
        path.lineTo(oval.left, oval.bottom);
        path.lineTo(oval.centerX(), oval.top);

        path.close();

        path.computeBounds(box, false);
    }

    @Override
    public void updatePoint(int idx, float touch_x, float touch_y, float diff_x, float diff_y) {
        // Handle 0 rotates, and handle 4 goes to updateResizePoint with the touch coordinates
        // passed as its offsets. Each other handle passes updateOval a code of its own. Index 50
        // calls updateOval without updateBubbleStringWhenResizing.
        switch (idx) {
            case 0:
                updateRotation(touch_x, touch_y);
                break;
            case 1:
                updateOval(touch_x, touch_y, diff_x, diff_y, 2);
                updateBubbleStringWhenResizing();
                break;
            case 2:
                updateOval(touch_x, touch_y, diff_x, diff_y, 3);
                updateBubbleStringWhenResizing();
                break;
            case 3:
                updateOval(touch_x, touch_y, diff_x, diff_y, 0);
                updateBubbleStringWhenResizing();
                break;
            case 4:
                updateResizePoint(touch_x, touch_y);
                updateBubbleStringWhenResizing();
                break;
            case 5:
                updateOval(touch_x, touch_y, diff_x, diff_y, 1);
                updateBubbleStringWhenResizing();
                break;
            case 50:
                updateOval(touch_x, touch_y, diff_x, diff_y, 50);
                break;
        }
    }
}
