/*
 * Draws a flower-shaped speech bubble: eight overlapping circles whose outer arcs form the
 * outline, plus a tail of shrinking circles that runs from a large circle to a tip. Circle centres
 * and radii are kept in frame units of a 150 by 110 frame and are mapped to the screen by
 * offsetting from oval's top-left and multiplying by scaleX and scaleY. Frame edits that pass the
 * size checks update oval, recompute the scales, let updatePoints place the seven handles, then
 * call redrawPath to rebuild path and box. Tail-handle drags change the tail coordinates and call
 * redrawPath directly. updatePoint routes each handle index to its action.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.AndroidGraphics;

public class FlowerBubble extends Bubble {

    // [radius0, radius1, ...]
    float[] radius = new float[]{16, 16, 16, 16, 16, 16, 16, 16, 14, 10, 4};
    // [x0, x1, ...]
    float[] xs = new float[]{75, 101, 112, 102, 75, 49, 39, 50, 74, 74, 74};
    // [y0, y1, ...]
    float[] ys = new float[]{19, 29, 55, 82, 92, 81, 55, 29, 140, 161, 220};

    /**
     * Scratch rectangle: the candidate frame in updateOval and updateResizePoint, and the bounding
     * square of each arc in createCloud2.
     */
    RectF tooth;
    Path cloud;

    /**
     * Order matters here: initOval must set oval before the scales are derived from it, and the
     * handle arrays must exist before updatePoints fills them and redrawPath reads handles 2 and 3
     * for the tail.
     */
    public FlowerBubble(AndroidGraphics g, int x0, int y0, int is_resize) {
        // Initialize Values
        this.graphics = g;

        this.init_frame_w = 150;
        this.init_frame_h = 110;

        oval = new RectF();
        initOval(x0, y0, is_resize);

        cloud = new Path();

        path = new Path();
        prev_oval = new RectF();
        tooth = new RectF();
        box = new RectF();

        // Seven handles, whose indices match the cases in updatePoint.
        n_points = 7;
        points_color = new int[n_points];
        points_x = new float[n_points];
        points_y = new float[n_points];

        prev_points_x = new float[n_points];
        prev_points_y = new float[n_points];

        points_color[1] = Color.GREEN;
        points_color[2] = Color.RED;
        points_color[3] = 0xffff8106;
        points_color[4] = Color.GREEN;
        points_color[5] = Color.MAGENTA;
        points_color[6] = Color.GREEN;


        // For a 300 pixel wide frame, scaleX is 2 and the stroke is 300/150+1 = 3.
        scaleX = oval.width() / init_frame_w;
        scaleY = oval.height() / init_frame_h;
        stroke = Math.abs(oval.width())/150.0f + 1.0f;

        updatePoints();
        redrawPath();
    }

    // OVERRIDE FUNCTIONS

    @Override
    public void updatePoints (){

        // Handles 0, 1, 4, 5 and 6 sit on the frame's corners and edges, while 2 and 3 sit on the
        // tail tip and the large tail circle, so moving or scaling the frame carries the tail with
        // it.
        points_x[0] = oval.right;
        points_y[0] = oval.top;
        points_x[1] = oval.right;
        points_y[1] = oval.centerY();
        points_x[2] = oval.left + xs[10]*scaleX;
        points_y[2] = oval.top + ys[10]*scaleY;
        points_x[3] = oval.left + xs[8]*scaleX;
        points_y[3] = oval.top + ys[8]*scaleY;
        points_x[4] = oval.left;
        points_y[4] = oval.centerY();
        points_x[5] = oval.left;
        points_y[5] = oval.top;
        points_x[6] = oval.centerX();
        points_y[6] = oval.top;

    }

    /**
     * Builds a candidate frame in tooth from prev_oval plus the drag, because dx and dy are
     * measured from the start of the drag. The candidate is accepted only if it is at least 40 on
     * each side. An aspect ratio outside 0.5 to 2 is clamped by fitting one side around the
     * centre. Mode 50 also moves the text by stx and sty.
     */
    @Override
    public void updateOval (float dx, float dy, float stx, float sty, int mode){

        // Mode = 0 resize from left
        // Mode = 1 resize from top
        // Mode = 2 resize from right
        // Mode = 50 move Oval

        this.tooth.set(this.oval);

        if (mode==0){

            this.tooth.set(prev_oval.left+dx, prev_oval.top, prev_oval.right, prev_oval.bottom);

        } else if (mode==1){

            this.tooth.set(prev_oval.left, prev_oval.top+dy, prev_oval.right, prev_oval.bottom);

        } else if (mode==2) {

            this.tooth.set(prev_oval.left, prev_oval.top, prev_oval.right+dx, prev_oval.bottom);

        } else if (mode==50) {

            this.tooth.offsetTo(prev_oval.left+dx, prev_oval.top+dy);

            myString.x = prev_mystr_x + stx;
            myString.y = prev_mystr_y + sty;
            myString.bbox.offsetTo(prev_mystr_box.left + stx, prev_mystr_box.top + sty);
        }

        // Width over height; for example, 300 by 100 gives 3.
        float ratioCloud = this.tooth.width()/this.tooth.height();

        if (this.tooth.width()<40 || this.tooth.height()<40){

            return;

        } else if (ratioCloud>0.5f && ratioCloud<2.0f){

            this.oval.set(this.tooth);

        } else {

            // Example: a 300 by 100 candidate clamps to 2; in the default branch the height of 100
            // stays and the width becomes 200 around the same centre.
            if (ratioCloud<0.5){
                ratioCloud = 0.5f;
            } else if (ratioCloud>2.0f){
                ratioCloud = 2.0f;
            }
            // Modes 5 and 7 keep the width and fit the height; every other mode keeps the height
            // and fits the width.
            if (mode == 5 || mode == 7){

                float xheight = this.tooth.width()/ratioCloud/2.0f;
                this.tooth.set(this.tooth.left,
                        this.tooth.centerY()-xheight,
                        this.tooth.right,
                        this.tooth.centerY()+xheight);

            } else {

                float xwidth = this.tooth.height()*ratioCloud/2.0f;
                this.tooth.set(this.tooth.centerX()-xwidth, this.tooth.top, this.tooth.centerX()+xwidth, this.tooth.bottom);
            }
            // The fitted frame must still exceed 40 on each side, otherwise oval stays as it was,
            // though the scales and path below are still rebuilt.
            if (this.tooth.width()>40 && this.tooth.height()>40  ) {
                this.oval.set(this.tooth);
            }
        }

        scaleX = oval.width()/init_frame_w;
        scaleY = oval.height()/init_frame_h;
        stroke = Math.abs(oval.width())/150.0f + 1.0f;

        updatePoints();
        // The radii are re-clamped against the new axis scales before redrawPath uses them.
        overlapBalls();
        redrawPath();

    }

    /**
     * Draws the outline first, then adds the tail circles as separate contours; box ends up
     * bounding both.
     */
    @Override
    public void redrawPath (){

        this.path.reset();
        createCloud2();
        addTail ();
        // To set box values
        path.computeBounds(this.box, false);

    }

    /**
     * Walks the eight outline circles clockwise. For each neighbouring pair it finds where the two
     * circles cross, and it draws along circle i from its crossing with the previous circle to its
     * crossing with the next one. Inside the loop, positions are relative to the current circle's
     * centre, in scaled units, with y pointing up.
     */
    private void createCloud2 (){

        // Radii scale by the mean of the two axis scales, so the circles stay round when the frame
        // is stretched.
        float scale = (scaleX+scaleY)/2.0f;

        this.path.reset();
        float rad0 = 0, rad1 = 0, xvec = 0, yvec = 0;

        int nooks = 8;

        float x0 = 0, y0 = 0;
        // Tangent point of the first circle, used to close the outline
        float xfirst = 0, yfirst = 0;

        for (int i=0; i<nooks; i++){

            // The last circle pairs with circle 0 to close the ring.
            if (i==nooks-1){
                // Clockwise
                xvec = (xs[0]-xs[i])*scaleX;
                // The y difference is reversed so that yvec points up.
                yvec = (ys[i]-ys[0])*scaleY;
                rad1 = radius[0]*scale;

            }else{
                // Clockwise
                xvec = (xs[i+1]-xs[i])*scaleX;
                yvec = (ys[i]-ys[i+1])*scaleY;
                rad1 = radius[i+1]*scale;
            }
            rad0 = radius[i]*scale;

            // Tangent point position, aligned at origin.
            double k1 = (Math.pow(rad0, 2) + Math.pow(xvec, 2) + Math.pow(yvec, 2) - Math.pow(rad1, 2)) / (2 * yvec);
            // Subtracting the circle equations x²+y²=rad0² and (x−xvec)²+(y−yvec)²=rad1² leaves
            // the line y=k2·x+k1 through both crossings; yvec must be non-zero.
            double k2 = -(2 * xvec) / (2 * yvec);
            // (k2x+k1)²+y²=r² --> abc formula for ax²+bx+c=0 --> a=k2²+1  etc...
            double a = (Math.pow(k2, 2) + 1);
            double b = (2 * k2 * k1);
            double c = (Math.pow(k1, 2) - Math.pow(rad0, 2));
            // ax²+bx+c=0 --> abc formula
            double x1 = (-b + Math.sqrt(Math.pow(b, 2) - (4 * a * c)))/(2*a);
            // These are the two crossing points; if the circles do not meet, the discriminant is
            // negative and the results are NaN.
            double x2 = (-b - Math.sqrt(Math.pow(b, 2) - (4 * a * c)))/(2*a);
            double y1 = k2*x1+k1;
            double y2 = k2*x2+k1;

            float xc = 0, yc=0;

            // Pairs 2 to 5 lie on the lower half of the ring, where the outer crossing has the
            // smaller y; for the other pairs the outer crossing has the larger y.
            if(i>1 && i<nooks-2){

                if (y1<y2) {
                    xc = (float) x1;
                    yc = (float) y1;
                } else {
                    xc = (float) x2;
                    yc = (float) y2;
                }

            }else{
                if (y1>y2) {
                    xc = (float) x1;
                    yc = (float) y1;
                } else {
                    xc = (float) x2;
                    yc = (float) y2;
                }
            }
            // The first crossing only starts the contour; the arc on circle 0 that reaches it is
            // drawn after the loop.
            if (i == 0) {
                // Converts back to the screen by adding the circle's centre and subtracting yc,
                // because yc was measured upward.
                this.path.moveTo(oval.left + xs[0]*scaleX+xc, oval.top + ys[0]*scaleY-yc);
                xfirst = xc;
                yfirst = yc;
            } else {
                // Previous tangent point, relative to the center of this circle
                x0 += (xs[i-1]-xs[i])*scaleX;
                y0 += (ys[i]-ys[i-1])*scaleY;

                // Angles are in degrees, counterclockwise from the positive x axis with y up.
                float start_angle = (float) Math.toDegrees(Math.atan2(y0, x0));
                float end_angle =(float) Math.toDegrees(Math.atan2(yc, xc));
                // The sweep runs from the previous crossing down to the new one, wrapped into 0 to
                // 360: a start of 30 and an end of 100 give −70, which becomes 290.
                float sweep_angle = start_angle-end_angle;
                if (sweep_angle<0){ sweep_angle=360+sweep_angle;}

                rad0 = radius[i]*scale;
                float x= oval.left+xs[i]*scaleX-rad0;
                float y = oval.top + ys[i]*scaleY-rad0;
                tooth.set(x, y, oval.left+xs[i]*scaleX+rad0, oval.top+ys[i]*scaleY+rad0);
                // arcTo measures angles clockwise on the y-down screen, so the start angle is
                // negated and the positive sweep runs clockwise. arcTo also joins the current
                // point to the arc's start with a line.
                this.path.arcTo(tooth, -start_angle, sweep_angle);

            }
            // Prep to add new tangent point
            x0 = xc;
            y0 = yc;
        }

        // Add final point
        x0 += (xs[7]-xs[0])*scaleX;
        // Re-expresses the crossing of pair 7 and 0 relative to circle 0, then arcs round circle 0
        // back to the first crossing, so the outline closes on a curve.
        y0 += (ys[0]-ys[7])*scaleY;
        float start_angle = (float) Math.toDegrees(Math.atan2(y0, x0));
        float end_angle = (float) Math.toDegrees(Math.atan2(yfirst, xfirst));
        // Keep the sweep angle positive
        float sweep_angle = start_angle-end_angle;
        if (sweep_angle<0){
            sweep_angle=360+sweep_angle;
        }

        float rad=radius[0]*scale;
        float x= oval.left+xs[0]*scaleX-rad;
        float y = oval.top + ys[0]*scaleY-rad;
        tooth.set(x, y, oval.left+xs[0]*scaleX+rad, oval.top+ys[0]*scaleY+rad);
        this.path.arcTo(tooth, -start_angle, sweep_angle);

        this.path.close();
    }

    /**
     * Clamps each outline radius, in scaled units, to at most 0.8 of the distance to the nearer
     * neighbour's centre and, failing that, to at least 1.2 times the larger of each neighbour's
     * centre distance minus that neighbour's radius. It works in place, walking circles 0 to 7,
     * with circle 7 as the first previous neighbour.
     */
    private void overlapBalls(){

        double rawDist0, rawDist1, dist0, dist1, smallestDist, motherDist;
        float scale = (scaleX + scaleY)/2.0f;
        float x0 = xs[7];
        float y0 = ys[7];
        float r0 = radius[7];


        for (int i = 0; i<8; i++){

            rawDist0 = Math.hypot((xs[i]-x0)*scaleX, (ys[i]-y0)*scaleY);
            dist0 = rawDist0-r0*scale;


            if (i<7) {
                rawDist1 = Math.hypot((xs[i + 1] - xs[i])*scaleX, (ys[i + 1] - ys[i])*scaleY);
                dist1 = rawDist1-radius[i + 1]*scale;
            } else {
                rawDist1 = Math.hypot((xs[0] - xs[i])*scaleX, (ys[0] - ys[i])*scaleY);
                dist1 = rawDist1-radius[0]*scale;
            }
            smallestDist = Math.min(rawDist0,rawDist1);
            motherDist = Math.max(dist1,dist0);

            smallestDist = smallestDist*0.8;
            motherDist = motherDist*1.2;
            // x0, y0 and r0 take circle i's values before its radius is clamped, so the next
            // circle is compared with the old radius.
            r0 = radius[i];
            x0 = xs[i];
            y0 = ys[i];

            // Example at scale 1: circle 0 has neighbours 7 and 1 at centre distances 26.9 and
            // 27.9. That gives an upper bound of 21.5 and a lower bound of 1.2×(27.9−16) = 14.2,
            // so its radius of 16 stays.
            if (!(r0*scale<smallestDist)){
                radius[i] = (float) (smallestDist/scale);
            } else if (!(r0*scale>motherDist)){
                radius[i] = (float) (motherDist/scale);
            }

        }



    }

    /**
     * Adds the large tail circle at handle 3, then a row of circles along the line to the tip at
     * handle 2, each with a radius proportional to its distance from the tip, so the row tapers
     * toward the tip.
     */
    private void addTail (){

        float scale = (Math.abs(scaleX)+Math.abs(scaleY))/2.0f;
        float rad0, xc, yc, xMargin, yMargin;

        rad0 = radius[8]*scale;

        xc = points_x[3];
        yc = points_y[3];

        xMargin = points_x[2];
        yMargin = points_y[2];

        // The row stops once a radius would be six scaled units or less, or after 32 circles.
        float maxi = 6*scale;

        this.path.addCircle(xc,yc,rad0, Path.Direction.CW);

        double dx = xc-xMargin;
        double dy = yMargin-yc;

        float xlim = (float) Math.hypot(dx, dy);
        // A circle at distance d from the tip gets radius d·rad0/xlim, which matches the large
        // circle's radius at full distance.
        float ratio = rad0/xlim;
        float angle = (float) Math.atan2(dy, dx);

        // The first small circle sits two large radii closer to the tip than the large circle's
        // centre.
        xlim = (xlim-rad0*2);

        int count = 0;
        float radi = ratio*xlim;

        // Example at scale 1 with the defaults: large radius 14 at (74,140) and tip (74,220) give
        // a distance of 80 and a ratio of 0.175. The first circle is at distance 52 with radius
        // 9.1, centred at (74,168). The next distance, 52−20.02 = 31.98, gives radius 5.6, which
        // is below 6, so only one circle is added.
        while (radi>maxi && count<32){
            xc = xMargin  + (float)(xlim*Math.cos(angle));
            yc = yMargin - (float)(xlim*Math.sin(angle));

            this.path.addCircle(xc,yc,radi, Path.Direction.CW);

            // Each step is 2.2 radii, leaving a small gap between neighbouring circles.
            xlim -= (radi*2.2f);
            radi = ratio*xlim;
            count++;
        }


    }

    /**
     * prev_points_x[5] is the drag-start left edge, so arbWidth reduces to the starting width
     * minus dxCleaned. Example: a 150 by 110 start dragged by −30 becomes 180 by 132.
     */
    public void updateResizePoint(float dxCleaned) {

        // Resize from the top-left corner, keeping the aspect ratio and the bottom-right corner fixed

        float prev_ratio = this.prev_oval.height()/(this.prev_oval.width()*1.0f);

        float new_x = prev_points_x[5]+dxCleaned;
        float arbWidth = this.prev_oval.width()-(new_x-this.prev_oval.left);
        float arbHeight =  prev_ratio*arbWidth;

        this.tooth.set(this.oval.right-arbWidth, this.oval.bottom-arbHeight, this.oval.right, this.oval.bottom);

        if (this.tooth.width()>40 && this.tooth.height()>40  ){

            this. oval.set(tooth);

            scaleX = oval.width()/init_frame_w;
            scaleY = oval.height()/init_frame_h;
            stroke = Math.abs(oval.width())/150.0f + 1.0f;

            updatePoints ();
            redrawPath();
        }

    }

    /**
     * Moves handle 3 by the drag measured from its start, then stores the new centre in frame
     * units by undoing the offset and scale, so later resizes keep the large tail circle at the
     * same place relative to the frame.
     */
    public void updateBigCirclePoint_del(float dx, float dy){

        float new_x = prev_points_x[3]+dx;
        float new_y = prev_points_y[3]+dy;
        float x_rel = (new_x-oval.left)/scaleX;
        float y_rel = (new_y-oval.top)/scaleY;

        points_x[3] = new_x;
        points_y[3] = new_y;
        xs[8] = x_rel;
        ys[8] = y_rel;

        redrawPath();

    }

    /**
     * Same conversion as updateBigCirclePoint_del, applied to the tail tip at handle 2.
     */
    public void updateSmallCirclePoint_del(float dx, float dy){

        float new_x = prev_points_x[2]+dx;
        float new_y = prev_points_y[2]+dy;
        float x_rel = (new_x-oval.left)/scaleX;
        float y_rel = (new_y-oval.top)/scaleY;

        points_x[2] = new_x;
        points_y[2] = new_y;

        xs[10] = x_rel;
        ys[10] = y_rel;

        redrawPath();
    }

    /**
     * Handle indices follow updatePoints, and 50 moves the whole bubble. Frame resizes also refit
     * the text; tail drags and moves do not.
     */
    @Override
    public void updatePoint (int n, float dx, float dy, float sx, float sy){

        switch(n){

            case 0: updateRotation(dx, dy); break;
            case 1: updateOval(dx, dy, sx, sy, 2);
                updateBubbleStringWhenResizing();break;
            case 2: updateSmallCirclePoint_del(dx,dy); break;
            case 3: updateBigCirclePoint_del(dx,dy); break;
            case 4: updateOval(dx, dy, sx, sy, 0);
                updateBubbleStringWhenResizing(); break;
            case 5: updateResizePoint(dx);
                updateBubbleStringWhenResizing(); break;
            case 6: updateOval(dx, dy, sx, sy, 1);
                updateBubbleStringWhenResizing(); break;
            case 50: updateOval(dx, dy, sx, sy, 50); break;
            default: break;
        }
    }
}
