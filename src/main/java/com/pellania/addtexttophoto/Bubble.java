/*
 * Holds the shared geometry and editing logic for a speech-bubble-like shape: an oval frame,
 * handle points, an outline path, a rotation angle and an optional attached MyString text. Edits
 * work from a snapshot. saveCurrentState copies the current oval, points, angle and text position
 * into the prev_ fields, and each later drag call sets new values as snapshot plus the drag delta.
 * So deltas are measured from the start of the gesture, not from the previous call. After the oval
 * changes, the subclass's updatePoints and redrawPath are called in that order to rebuild the
 * handles and the outline. graphics.updateBB is called after every change to the text.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class Bubble {

    // This method has to be implemented in the child class
    public void updatePoint(int point_to_move, float x, float y, float str_x, float str_y) {
    }


    // This method has to be implemented in the child class
    public void redrawPath(){
    }

    // This method has to be implemented in the child class
    public void updatePoints(){
    }

    public boolean has_menu = false;

    AndroidGraphics graphics;

    /**
     * Reference frame size: scaleX and scaleY are the oval size divided by these, and initOval
     * uses their ratio as the aspect ratio.
     */
    float init_frame_w, init_frame_h;
    public float stroke;
    public int fill_color = Color.WHITE, stk_color = Color.BLACK;

    /**
     * oval is the live frame and prev_oval the snapshot from saveCurrentState; edge and move edits
     * are applied to prev_oval, so repeated calls within one gesture do not add up.
     */
    public RectF oval, prev_oval;
    /**
     * Handle positions, sized n_points by the subclass; handle 0 is the one used for rotation.
     */
    public float[] points_x, points_y;
    public float[] prev_points_x, prev_points_y;
    public int[] points_color;
    public RectF box;
    public Path path;


    /**
     * Rotation centre, taken from the oval centre in saveCurrentState or updatePivot.
     */
    public float piv_x, piv_y;
    /**
     * angle is in radians, and degrees is its value truncated toward zero.
     */
    public double prev_angle = 0, angle = 0;
    public int degrees = 0;
    public float scaleX = 1, scaleY = 1;


    public MyString myString = null;
    public float prev_mystr_x = 0f, prev_mystr_y = 0f, prev_size = 0;

    public float offset_x = 0, offset_y = 0;
    public int n_points = 0;
    /**
     * Rotation delta from the latest updateRotation call, read by updateBubbleStringWhenRotating.
     */
    double g_diff_angle = 0;

    public RectF prev_mystr_box = new RectF();

    /**
     * Codes 0 to 3 shift the left, top, right or bottom edge of the snapshot by x or y; for
     * example, prev left 100 with code 0 and x -20 gives left 80. Code 50 moves the whole oval and
     * the text, and other codes leave the oval as it is but still refresh scale, stroke, points
     * and path.
     */
    public void updateOval(float x, float y, float str_x, float str_y, int point_to_update) {

        if (point_to_update == 0) {
            oval.set(prev_oval.left + x, prev_oval.top, prev_oval.right, prev_oval.bottom);
        } else if (point_to_update == 1) {
            oval.set(prev_oval.left, prev_oval.top + y, prev_oval.right, prev_oval.bottom);
        } else if (point_to_update == 2) {
            oval.set(prev_oval.left, prev_oval.top, prev_oval.right + x, prev_oval.bottom);
        } else if (point_to_update == 3) {
            oval.set(prev_oval.left, prev_oval.top, prev_oval.right, prev_oval.bottom + y);
        } else if (point_to_update == 50) {
            // offsetTo keeps the width and height, so only the position changes.
            oval.offsetTo(prev_oval.left + x, prev_oval.top + y);
            // Code 50 dereferences myString, so it needs attached text.
            myString.x = prev_mystr_x + str_x;
            myString.y = prev_mystr_y + str_y;
            myString.bbox.offsetTo(prev_mystr_box.left + str_x, prev_mystr_box.top + str_y);
        }


        // A 140 wide oval on a 280 reference frame gives scaleX 0.5.
        scaleX = oval.width() / init_frame_w;
        scaleY = oval.height() / init_frame_h;

        // The stroke grows with width: 300 wide gives 300/150 + 1 = 3.
        stroke = Math.abs(oval.width()) / 150f + 1f;

        updatePoints();
        redrawPath();
    }


    /**
     * Resets the text style and centres it in the oval. The size is a fifth of the oval height,
     * and the baseline sits half a size below the centre, so a 200 high oval gives size 40 at
     * centreY + 20.
     */
    public void updateMyString(MyString m_string){
        m_string.align = Paint.Align.CENTER;
        m_string.shadow = 0;
        m_string.blur_ite = 0;
        m_string.scaleX = 1;
        m_string.size = oval.height() / 5f;
        m_string.x = oval.centerX();
        m_string.y = oval.centerY() + m_string.size / 2f;
        m_string.font = null;
        m_string.degrees = 0;
        m_string.angle = 0;
        m_string.color = Color.BLACK;
    }


    /**
     * The diameter sets the width, and the height follows the reference aspect ratio. _diameter /
     * 2 is integer division, so an odd diameter such as 101 gives 50 on each side horizontally.
     */
    public void initOval(int initX, int initY, int _diameter) {
        float diameterY = _diameter * (init_frame_h / init_frame_w);
        oval.set(initX - _diameter / 2, initY - diameterY / 2, initX + _diameter / 2, initY + diameterY / 2);
    }

    /**
     * Call this at the start of each gesture, since every update method adds its delta to these
     * values.
     */
    public void saveCurrentState() {

        for (int i = 0; i < n_points; i++) {
            prev_points_x[i] = points_x[i];
            prev_points_y[i] = points_y[i];
        }

        piv_x = oval.centerX();
        piv_y = oval.centerY();

        prev_oval.set(oval);
        prev_angle = angle;

        // Without text, the prev_mystr fields keep whatever an earlier snapshot stored.
        if (myString != null) {
            prev_mystr_x = myString.x;
            prev_mystr_y = myString.y;
            prev_size = myString.size;
            prev_mystr_box.set(myString.bbox);
        }
    }


    /**
     * x and y are the drag offset of handle 0. The method takes the angle of the handle about the
     * pivot before and after the drag, with y flipped so that angles follow the usual math
     * orientation. points_x[0] is not changed here, so each call measures from the same handle
     * position.
     */
    public void updateRotation(float x, float y) {
        float x1 = points_x[0] + x;
        float y1 = points_y[0] + y;

        // This local prev_angle hides the field, which is reached as this.prev_angle below.
        double prev_angle = Math.atan2(piv_y - points_y[0], points_x[0] - piv_x);
        double after_angle = Math.atan2(piv_y - y1, x1 - piv_x);
        double diff_angle = after_angle - prev_angle;

        // For example, with the pivot at (0,0), the handle at (10,0) and a drag of (-10,10), the
        // handle lands at (0,10) on screen: diff is -90 degrees, and from a snapshot angle of 0
        // degrees becomes -90.
        angle = this.prev_angle + diff_angle;
        degrees = (int) Math.toDegrees(angle);

        g_diff_angle = diff_angle;

        if (myString != null) {
            myString.bub_degrees = degrees;
            myString.bub_angle = angle;
            updateBubbleStringWhenRotating();
        }
    }


    public void updatePivot(){
        //-------- update pivot ---------
        piv_x = oval.centerX();
        piv_y = oval.centerY();
    }


    /**
     * Rotation does not move the oval, so the first block gives dist0 0 and nx, ny equal the
     * snapshot centre. The second block then turns the text's snapshot box centre about that point
     * by g_diff_angle, so the text orbits the bubble.
     */
    private void updateBubbleStringWhenRotating() {

        //---------------- update mystring - bubble ---------------
        double init_angle, f_angle;
        double dist0, dist1;

        float off_x = oval.centerX() - prev_oval.centerX();
        float off_y = prev_oval.centerY() - oval.centerY();
        init_angle = Math.atan2(off_y, off_x);

        f_angle = init_angle + angle;

        dist0 = Math.hypot(off_x, off_y);
        off_x = (float) (dist0 * Math.cos(f_angle));
        off_y = (float) (dist0 * Math.sin(f_angle));

        float nx = prev_oval.centerX() + off_x;
        float ny = prev_oval.centerY() - off_y;


        //--------- move mystring coherently with bubble ----------
        off_x = prev_mystr_box.centerX() - prev_oval.centerX();
        off_y = prev_oval.centerY() - prev_mystr_box.centerY();

        init_angle = Math.atan2(off_y, off_x);
        f_angle = init_angle + g_diff_angle;

        dist1 = Math.hypot(off_x, off_y);
        off_x = (float) (dist1 * Math.cos(f_angle));
        off_y = (float) (dist1 * Math.sin(f_angle));

        // Turned into a delta from the snapshot box centre, so the anchor point and the bounding
        // box move together.
        off_x = (nx + off_x) - prev_mystr_box.centerX();
        off_y = (ny - off_y) - prev_mystr_box.centerY();

        myString.x = prev_mystr_x + off_x;
        myString.y = prev_mystr_y + off_y;

        // Resetting from the snapshot before offsetting keeps repeated calls from adding up.
        myString.bbox.set(prev_mystr_box);
        myString.bbox.offset(off_x, off_y);

        graphics.updateBB(myString);
    }


    /**
     * Scales the text to the new oval: its height by the vertical ratio and its width by the
     * horizontal ratio. It then places the text at the same spot relative to the bubble's own
     * rotated axes.
     */
    public void updateBubbleStringWhenResizing(){

        // Snapshot sizes below 2 are clamped to 2 so the ratios never divide by a value near zero;
        // for example, prev width 200 and current 300 give scx 1.5.
        float pa = Math.abs(prev_oval.width()) > 2 ? prev_oval.width() : 2;
        float pb = Math.abs(prev_oval.height()) > 2 ? prev_oval.height() : 2;
        float scx = oval.width() / pa;
        float scy = oval.height() / pb;

        // With a prev box width of 80 and scx 1.5, the target width mix is 120.
        float mix = Math.abs(prev_mystr_box.width()) > 2 ? prev_mystr_box.width() : 2;
        float miy = prev_size > 2 ? prev_size : 2;
        mix = Math.abs(mix * scx);
        miy = Math.abs(miy * scy);

        if(miy == 0) miy = 1;
        if(mix == 0) mix = 1;

        myString.size = miy;

        // scaleX is reset to 1 before updateBB so that bbox gives the unscaled width. If that
        // width is 100 and mix is 120, scaleX becomes 1.2.
        myString.scaleX = 1;
        graphics.updateBB(myString);

        float bw = myString.bbox.width() < 4 ? 4 : myString.bbox.width();
        myString.scaleX = Math.abs(mix / bw);

        if (myString.scaleX == 0) {
            myString.scaleX = Math.abs(1f / myString.bbox.width());
        }


        graphics.updateBB(myString);



        //---------------- update mystring - bubble ---------------
        double init_angle, f_angle, diff_angle;
        double dist0;

        float off_x = oval.centerX() - prev_oval.centerX();
        float off_y = prev_oval.centerY() - oval.centerY();
        init_angle = Math.atan2(off_y, off_x);

        f_angle = init_angle + angle;

        dist0 = Math.hypot((double) off_x, (double) off_y);
        off_x = (float) (dist0 * Math.cos(f_angle));
        off_y = (float) (dist0 * Math.sin(f_angle));

        float nx = prev_oval.centerX() + off_x;
        float ny = prev_oval.centerY() - off_y;


        //------- move mystring coherently ------------
        off_x = prev_mystr_x - prev_oval.centerX();
        off_y = prev_oval.centerY() - prev_mystr_y;

        init_angle = Math.atan2(off_y, off_x);
        diff_angle = -angle;
        f_angle = init_angle + diff_angle;

        dist0 = Math.hypot((double) off_x, (double) off_y);
        off_x = (float) (dist0 * Math.cos(f_angle)) * Math.abs(scx);
        off_y = (float) (dist0 * Math.sin(f_angle)) * Math.abs(scy);

        init_angle = Math.atan2(off_y, off_x);
        f_angle = init_angle + angle;

        dist0 = Math.hypot((double) off_x, (double) off_y);
        off_x = (float) (dist0 * Math.cos(f_angle));
        off_y = (float) (dist0 * Math.sin(f_angle));


        myString.x = nx + off_x;
        myString.y = ny - off_y;
        graphics.updateBB(myString);
        //----------------------------------------------------
    }



    /**
     * Shifts the snapshot itself and copies it into oval, so both are equal afterwards and a new
     * gesture starts from the moved frame.
     */
    public void updateOvalAfterMoving(float x, float y){
        prev_oval.offset(x, y);

        oval.set(prev_oval);

        updatePoints();
        redrawPath();
    }


    /**
     * Works out the centre shift of the oval in upward-positive axes (_top is the horizontal part,
     * _bottom the vertical), rotates it by angle, and re-centres the oval there, keeping its size.
     * At angle 0 this gives back the oval unchanged: prev 100..200 resized to 100..240 puts the
     * centre 20 right, which is where it already was.
     */
    public void updateOvalAfterResizing() {

        float _left = oval.left - prev_oval.left;
        float _right = oval.right - prev_oval.right;
        float _bottom = (prev_oval.top - oval.top + (prev_oval.bottom - oval.bottom)) / 2f;
        float _top = (_left + _right) / 2f;

        double atan = Math.atan2(_bottom, _top);
        double diff_angle = atan + angle;
        double dist = Math.hypot(_top, _bottom);

        float _x = (float) (dist * Math.cos(diff_angle));
        float _y = (float) (dist * Math.sin(diff_angle));
        _x = prev_oval.centerX() + _x;
        _y = prev_oval.centerY() - _y - oval.height() / 2f;

        float __left = _x - oval.width() / 2f;
        float __right = __left + oval.width();
        float __bottom = _y + oval.height();
        oval.set(__left, _y, __right, __bottom);

        updatePoints();
        redrawPath();
    }

}
