/*
 * A Bubble whose outline is an ellipse filling the oval, on a 280 by 280 reference frame, with six
 * handles on the frame. Handle 0 at the top-right corner rotates. Handles 1, 2, 3 and 5 on the
 * edge midpoints move a single edge through the edge codes of updateOval. Handle 4 at the top-left
 * corner resizes both directions at once. Every resize is followed by rescaling the attached text.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class CircleBubble extends Bubble {


    /**
     * The arrays and oval must exist before initOval, updatePoints and redrawPath run, since those
     * methods write into them. points_color[0] keeps the int default 0, which Android treats as
     * fully transparent.
     */
    public CircleBubble(AndroidGraphics g, int initX, int initY, int size) {
        graphics = g;
        init_frame_w = 280f;
        init_frame_h = 280f;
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

        oval = new RectF();
        initOval(initX, initY, size);
        path = new Path();
        prev_oval = new RectF();
        box = new RectF();

        scaleX = oval.width() / init_frame_w;
        scaleY = oval.height() / init_frame_h;

        stroke = Math.abs(oval.width()) / 150f + 1f;

        updatePoints();
        redrawPath();
    }


    /**
     * Keeps the right and bottom edges fixed and sets the size to the snapshot size minus the
     * drag; for example, prev width 200 and x -50 give width 250.
     */
    public void updateResizePoint(float x, float y) {

        float _w = prev_oval.width() - x;
        float _h = prev_oval.height() - y;

        oval.set(oval.right - _w, oval.bottom - _h, oval.right, oval.bottom);

        scaleX = oval.width() / init_frame_w;
        scaleY = oval.height() / init_frame_h;

        stroke = Math.abs(oval.width()) / 150f + 1f;
        updatePoints();
        redrawPath();
    }


    /**
     * Handles sit on the unrotated frame; rotation is kept separately in angle.
     */
    public void updatePoints() {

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


    public void redrawPath() {
        path.reset();
        path.addOval(oval, Path.Direction.CW);
        path.computeBounds(box, false);
    }




    /**
     * Maps handle indices to updateOval edge codes: 1 right, 2 bottom, 3 left, 5 top. Code 50
     * moves the bubble together with its text and skips text resizing, and any other code does
     * nothing. Rotation leaves points and path unchanged.
     */
    public void updatePoint(int p, float x, float y, float str_x, float str_y) {

        switch (p) {
            // rotate
            case 0:
                updateRotation(x, y);
                break;
            // resize right
            case 1:
                updateOval(x, y, str_x, str_y, 2);
                updateBubbleStringWhenResizing();
                break;
            // resize bottom
            case 2:
                updateOval(x, y, str_x, str_y, 3);
                updateBubbleStringWhenResizing();
                break;
            // resize left
            case 3:
                updateOval(x, y, str_x, str_y, 0);
                updateBubbleStringWhenResizing();
                break;
            // resize corner
            case 4:
                updateResizePoint(x, y);
                updateBubbleStringWhenResizing();
                break;
            // resize top
            case 5:
                updateOval(x, y, str_x, str_y, 1);
                updateBubbleStringWhenResizing();
                break;
            // move oval
            case 50:
                updateOval(x, y, str_x, str_y, p);
                break;
        }

    }
}
