/*
 * Builds and bounds a rotatable ellipse from two stored points. updatePath fills initialBox,
 * stretches thirteen unit-square control points into it, turns them about the points' midpoint and
 * traces them as four cubic curves into the given path. computeBounds2 works out the tight
 * axis-aligned box of the rotated ellipse directly from the box size and rotation.
 */
package app.shape;

import runtime.Preconditions;
import app.images.data.AppUtilsKt;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public final class OvalShape extends Shape {

    // Unit-square control points of four cubic Bézier arcs approximating an ellipse.
    public final PointF[] controlPoints = new PointF[]{
            new PointF(0.5f, 0f),
            new PointF(0.77614236f, 0f),
            new PointF(1f, 0.22385761f),
            new PointF(1f, 0.5f),
            new PointF(1f, 0.77614236f),
            new PointF(0.77614236f, 1f),
            new PointF(0.5f, 1f),
            new PointF(0.22385761f, 1f),
            new PointF(0f, 0.77614236f),
            new PointF(0f, 0.5f),
            new PointF(0f, 0.22385761f),
            new PointF(0.22385761f, 0f),
            new PointF(0.5f, 0f)
    };

    /**
     * Thirteen anchors match controlPoints one to one: a start point plus three per arc for four
     * arcs, with the last repeating the first at (0.5, 0).
     */
    public OvalShape() {
        super(4);
        PointF[] pointFArr = new PointF[13];
        for (int i2 = 0; i2 < 13; i2++) {
            pointFArr[i2] = new PointF(0.0f, 0.0f);
        }
        this.anchors = pointFArr;
    }

    /**
     * Only the first two points are kept, so fewer than two throws ArrayIndexOutOfBoundsException.
     * The outline is regenerated through rebuildPath rather than a direct updatePath call.
     */
    @Override
    public void addPoints(PointF... points) {
        this.points.add(points[0]);
        this.points.add(points[1]);
        Shape.rebuildPath(this);
        updateBox();
    }

    @Override
    public void updatePath(Path bezierPath, boolean reload, boolean forward) {
        Preconditions.checkNotNull("bezierPath", bezierPath);
        PointF[] anchors = this.anchors;
        Preconditions.checkNotNull(anchors);
        float centerX = (this.points.get(1).x + this.points.get(0).x) / 2.0f;
        float centerY = (this.points.get(1).y + this.points.get(0).y) / 2.0f;
        RectF rectF = this.initialBox;
        computeBoundingBox(rectF);
        // Each unit coordinate is stretched into initialBox before rotation: for a box of
        // 10,20,110,70, the control point (1, 0.5) lands at (110, 45), the rightmost point of the
        // ellipse.
        for (int i = 0; i < 13; i++) {
            anchors[i].x = rectF.width() * controlPoints[i].x + rectF.left;
            anchors[i].y = rectF.top + rectF.height() * controlPoints[i].y;
            AppUtilsKt.rotatePoint(anchors[i], centerX, centerY, rotation);
        }
        PointF[] points = this.anchors;
        Preconditions.checkNotNull(points);
        // Without reload, the curves continue from the path's current point, so the ellipse is
        // appended to an existing path.
        if (reload) {
            bezierPath.reset();
            if (forward) {
                bezierPath.moveTo(points[0].x, points[0].y);
            } else {
                bezierPath.moveTo(points[12].x, points[12].y);
            }
        }
        if (forward) {
            bezierPath.cubicTo(points[1].x, points[1].y, points[2].x, points[2].y,
                    points[3].x, points[3].y);
            bezierPath.cubicTo(points[4].x, points[4].y, points[5].x, points[5].y,
                    points[6].x, points[6].y);
            bezierPath.cubicTo(points[7].x, points[7].y, points[8].x, points[8].y,
                    points[9].x, points[9].y);
            bezierPath.cubicTo(points[10].x, points[10].y, points[11].x, points[11].y,
                    points[12].x, points[12].y);
        } else {
            // Backward tracing starts at anchor 12 and swaps each arc's two control points, so the
            // same four curves are followed in reverse.
            bezierPath.cubicTo(points[11].x, points[11].y, points[10].x, points[10].y,
                    points[9].x, points[9].y);
            bezierPath.cubicTo(points[8].x, points[8].y, points[7].x, points[7].y,
                    points[6].x, points[6].y);
            bezierPath.cubicTo(points[5].x, points[5].y, points[4].x, points[4].y,
                    points[3].x, points[3].y);
            bezierPath.cubicTo(points[2].x, points[2].y, points[1].x, points[1].y,
                    points[0].x, points[0].y);
        }
        bezierPath.close();
        closed = true;
        computeGroupBounds(false);
    }

    @Override
    public Shape copy(boolean includePoints) {
        Shape shape = new OvalShape();
        copyPointsTo(shape, includePoints);
        copyStyleTo(shape);
        Shape.rebuildPath(shape);
        return shape;
    }

    // Axis-aligned bounds of the rotated ellipse.
    @Override
    public void computeBounds2(RectF outRectF) {
        Preconditions.checkNotNull("outRectF", outRectF);
        float centerX = (this.points.get(1).x + this.points.get(0).x) / 2.0f;
        float centerY = (this.points.get(1).y + this.points.get(0).y) / 2.0f;
        // Only the size of initialBox is used, so it must already hold the current box; the centre
        // comes from the two points instead.
        RectF box = this.initialBox;
        float width = box.width();
        float halfHeight = box.height() / 2.0f;
        double halfWidth = width / 2.0f;
        // For x(t) = a·cos t·cosθ − b·sin t·sinθ, where a and b are the half sizes, the horizontal
        // extremes lie where tan t = −b·tanθ/a. atan gives one of them and adding π gives the
        // opposite one, so cos and cos2 are the two horizontal offsets from the centre.
        double atan = Math.atan(-(Math.sin(rotation) * halfHeight) / (Math.cos(rotation) * halfWidth));
        double cos = Math.cos(atan) * (Math.cos(rotation) * halfWidth) - Math.sin(atan) * (Math.sin(rotation) * halfHeight);
        double cos2 = Math.cos(3.1415927f + atan) * (Math.cos(rotation) * halfWidth) - Math.sin(3.1415927f + atan) * (Math.sin(rotation) * halfHeight);
        // The vertical extremes of y(t) = a·cos t·sinθ + b·sin t·cosθ lie where tan t =
        // b·cosθ/(a·sinθ). At rotation 0 the division gives infinity and atan returns π/2, so the
        // offsets become +b and −b and the box is the centre ± halfWidth by the centre ±
        // halfHeight.
        double atan2 = Math.atan(Math.cos(rotation) * halfHeight / (Math.sin(rotation) * halfWidth));
        double cos3 = Math.sin(atan2) * (Math.cos(rotation) * halfHeight) + Math.cos(atan2) * (Math.sin(rotation) * halfWidth);
        double sin = Math.sin(3.1415927f + atan2) * (Math.cos(rotation) * halfHeight) + Math.cos(3.1415927f + atan2) * (Math.sin(rotation) * halfWidth);
        float left = (float) (centerX + Math.min(cos, cos2));
        float right = (float) (centerX + Math.max(cos, cos2));
        float top = (float) (centerY + Math.min(cos3, sin));
        float bottom = (float) (centerY + Math.max(cos3, sin));
        outRectF.set(left, top, right, bottom);
    }
}
