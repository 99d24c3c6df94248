/*
 * Draws one path segment whose form depends on kind: 0 is a cubic curve from four points, 1 a
 * straight line from two, 2 a polyline through every point, and any other kind a quadratic curve
 * from three. addPoints fills the point list and rebuilds, updatePath writes the segment into an
 * android.graphics.Path forward or backward, and copy makes a new segment of the same form.
 * computeBounds2 finds exact bounds for cubic and kind 3 quadratic segments from their extreme
 * points and leaves the other kinds to Shape.
 */
package app.shape;

import app.images.data.AppUtilsKt;
import runtime.Preconditions;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public final class SegmentPath extends Shape {
    public final int kind;

    /**
     * Passes Shape a value chosen from kind: 1 gives 0, 2 gives 7, 3 gives 2, and 0 or any other
     * kind gives 1.
     */
    public SegmentPath(int kind) {
        super(kind == 1 ? 0 : kind == 2 ? 7 :
                kind == 3 ? 2 : 1);
        this.kind = kind;
    }

    @Override
    public final void addPoints(PointF... pointFS) {
        // Reads a fixed number of points for each kind. Passing fewer throws
        // ArrayIndexOutOfBoundsException, and extra points are ignored. Kind 2 instead takes every
        // point passed.
        switch (kind) {
            case 0:
                // Points are appended to whatever the list already holds, and updatePath reads
                // only indices 0 to 3 for this kind.
                this.points.add(pointFS[0]);
                this.points.add(pointFS[1]);
                this.points.add(pointFS[2]);
                this.points.add(pointFS[3]);
                Shape.rebuildPath(this);
                updateBox();
                return;
            case 1:
                this.points.add(pointFS[0]);
                this.points.add(pointFS[1]);
                Shape.rebuildPath(this);
                updateBox();
                return;
            case 2:
                // Every passed point is appended; a call with no points adds nothing and still
                // rebuilds.
                for (PointF pointF : pointFS) {
                    this.points.add(pointF);
                }
                Shape.rebuildPath(this);
                updateBox();
                return;
            default:
                this.points.add(pointFS[0]);
                this.points.add(pointFS[1]);
                this.points.add(pointFS[2]);
                Shape.rebuildPath(this);
                updateBox();
        }
    }

    @Override
    public final void updatePath(Path bezierPath, boolean newPath, boolean sequential) {
        switch (this.kind) {
            case 0:
                Preconditions.checkNotNullParameter("bezierPath", bezierPath);
                // newPath resets the Path and moves to the segment's start point when tracing
                // forward or to its end point when tracing backward; otherwise the segment appends
                // to the current contour, as the second part of a DualPath does.
                if (newPath) {
                    bezierPath.reset();
                    if (sequential) {
                        bezierPath.moveTo(this.points.get(0).x, this.points.get(0).y);
                    } else {
                        bezierPath.moveTo(this.points.get(3).x, this.points.get(3).y);
                    }
                }
                // Backward order reverses the control points too, so cubicTo(P2, P1, P0) traces
                // the same curve from P3 back to P0.
                if (sequential) {
                    bezierPath.cubicTo(this.points.get(1).x, this.points.get(1).y, this.points.get(2).x, this.points.get(2).y, this.points.get(3).x, this.points.get(3).y);
                } else {
                    bezierPath.cubicTo(this.points.get(2).x, this.points.get(2).y, this.points.get(1).x, this.points.get(1).y, this.points.get(0).x, this.points.get(0).y);
                }
                if (this.closed) {
                    bezierPath.close();
                }
                computeGroupBounds(false);
                return;
            case 1:
                Preconditions.checkNotNullParameter("bezierPath", bezierPath);
                if (newPath) {
                    bezierPath.reset();
                    if (sequential) {
                        bezierPath.moveTo(this.points.get(0).x, this.points.get(0).y);
                    } else {
                        bezierPath.moveTo(this.points.get(1).x, this.points.get(1).y);
                    }
                }
                // Forward draws P0 to P1 and backward draws P1 to P0.
                if (sequential) {
                    bezierPath.lineTo(this.points.get(1).x, this.points.get(1).y);
                } else {
                    bezierPath.lineTo(this.points.get(0).x, this.points.get(0).y);
                }
                computeGroupBounds(false);
                return;
            case 2:
                Preconditions.checkNotNullParameter("bezierPath", bezierPath);
                if (newPath) {
                    bezierPath.reset();
                    if (sequential) {
                        bezierPath.moveTo(this.points.get(0).x, this.points.get(0).y);
                    } else {
                        int last = this.points.size() - 1;
                        bezierPath.moveTo(this.points.get(last).x, this.points.get(last).y);
                    }
                }
                // Example with P0, P1, P2: forward moves to P0 and lines to P1 and P2; backward
                // moves to P2 and lines to P1 then P0, starting at size - 2 because the last point
                // is where the backward trace begins.
                if (sequential) {
                    int size = this.points.size();
                    for (int i = 1; i < size; i++) {
                        PointF pointF = this.points.get(i);
                        bezierPath.lineTo(pointF.x, pointF.y);
                    }
                } else {
                    for (int i2 = this.points.size() - 2; -1 < i2; i2--) {
                        PointF pointF2 = this.points.get(i2);
                        bezierPath.lineTo(pointF2.x, pointF2.y);
                    }
                }
                if (this.closed) {
                    bezierPath.close();
                }
                computeGroupBounds(false);
                return;
            default:
                Preconditions.checkNotNullParameter("bezierPath", bezierPath);
                if (newPath) {
                    bezierPath.reset();
                    if (sequential) {
                        bezierPath.moveTo(this.points.get(0).x, this.points.get(0).y);
                    } else {
                        bezierPath.moveTo(this.points.get(2).x, this.points.get(2).y);
                    }
                }
                if (sequential) {
                    // The single control point P1 is used in both directions; only the end points
                    // swap roles.
                    bezierPath.quadTo(this.points.get(1).x, this.points.get(1).y, this.points.get(2).x, this.points.get(2).y);
                } else {
                    bezierPath.quadTo(this.points.get(1).x, this.points.get(1).y, this.points.get(0).x, this.points.get(0).y);
                }
                if (this.closed) {
                    bezierPath.close();
                }
                computeGroupBounds(false);
        }
    }

    @Override
    public final Shape copy(boolean z) {
        // Each branch builds a new segment of the same kind, copies points with z and style, then
        // rebuilds; any kind other than 0, 1 or 2 is copied as kind 3.
        switch (this.kind) {
            case 0:
                SegmentPath path = new SegmentPath(0);
                copyPointsTo(path, z);
                copyStyleTo(path);
                Shape.rebuildPath(path);
                return path;
            case 1:
                SegmentPath path2 = new SegmentPath(1);
                copyPointsTo(path2, z);
                copyStyleTo(path2);
                Shape.rebuildPath(path2);
                return path2;
            case 2:
                SegmentPath path3 = new SegmentPath(2);
                copyPointsTo(path3, z);
                copyStyleTo(path3);
                Shape.rebuildPath(path3);
                return path3;
            default:
                SegmentPath path4 = new SegmentPath(3);
                copyPointsTo(path4, z);
                copyStyleTo(path4);
                Shape.rebuildPath(path4);
                return path4;
        }
    }

    @Override
    public final void computeBounds2(RectF outRectF) {
        switch (this.kind) {
            case 0:
                Preconditions.checkNotNullParameter("outRectF", outRectF);
                double x0 = this.points.get(0).x;
                double y0 = this.points.get(0).y;
                double x1 = this.points.get(1).x;
                double y1 = this.points.get(1).y;
                double x2 = this.points.get(2).x;
                double y2 = this.points.get(2).y;
                double x3 = this.points.get(3).x;
                double y3 = this.points.get(3).y;
                ArrayList tArr = new ArrayList();
                ArrayList xs = new ArrayList();
                ArrayList ys = new ArrayList();
                // The curve's extremes on each axis lie where its derivative a*t^2 + b*t + c is zero
                for (int i = 0; i < 2; i++) {
                    double a, b, c;
                    // Coefficients of the cubic Bezier's derivative: a = 3(-P0 + 3P1 - 3P2 + P3),
                    // b = 6(P0 - 2P1 + P2) and c = 3(P1 - P0), on x in the first pass and on y in
                    // the second.
                    if (i == 0) {
                        b = 6.0d * x2 + ((6.0d * x0) - (12.0d * x1));
                        a = ((9.0d * x1) + (-3.0d * x0) + (-9.0d * x2) + (3.0d * x3));
                        c = (3.0d * x1) - (3.0d * x0);
                    } else {
                        b = 6.0d * y2 + ((6.0d * y0) - (12.0d * y1));
                        a = ((9.0d * y1) + (-3.0d * y0) + (-9.0d * y2) + (3.0d * y3));
                        c = (3.0d * y1) - (3.0d * y0);
                    }
                    // When a is nearly zero the derivative is linear with root -c/b; if b is also
                    // nearly zero, this axis adds no root.
                    if (Math.abs(a) < 1.0E-12d) {
                        if (!(Math.abs(b) < 1.0E-12d)) {
                            double root = (-c) / b;
                            // Only roots strictly inside 0..1 are kept, because the end points at
                            // t = 0 and t = 1 are added separately below.
                            if (0.0d < root && root < 1.0d) {
                                tArr.add(root);
                            }
                        }
                    } else {
                        double discriminant = (b * b) - ((4.0d * c) * a);
                        // A discriminant that is negative by less than 1e-12 is treated as zero
                        // and gives the double root -b/2a; a clearly negative one means this axis
                        // has no extreme.
                        if (discriminant < 0.0d) {
                            if (Math.abs(discriminant) < 1.0E-12d) {
                                double root = (-b) / (2.0d * a);
                                if (0.0d < root && root < 1.0d) {
                                    tArr.add(root);
                                }
                            }
                        } else {
                            double sqrt = Math.sqrt(discriminant);
                            double denominator = 2.0d * a;
                            double root1 = ((-b) + sqrt) / denominator;
                            if (0.0d < root1 && root1 < 1.0d) {
                                tArr.add(root1);
                            }
                            double root2 = ((-b) - sqrt) / denominator;
                            if (0.0d < root2 && root2 < 1.0d) {
                                tArr.add(root2);
                            }
                        }
                    }
                }
                // Each kept t is evaluated on both axes with the weights (1-t)^3, 3(1-t)^2 t,
                // 3(1-t) t^2 and t^3; loop order is irrelevant since only the minimum and maximum
                // are used. Example on y with P0..P3 y = 0, 10, 10, 0: a = 0, b = -60, c = 30, so
                // t = 0.5 and y = 0.375*10 + 0.375*10 = 7.5, giving a y range of 0 to 7.5.
                for (int index = tArr.size() - 1; -1 < index; index--) {
                    double doubleValue = ((Number) tArr.get(index)).doubleValue();
                    double inverse = 1.0d - doubleValue;
                    double weight0 = inverse * inverse * inverse;
                    double threeInverse = 3.0d * inverse;
                    double weight1 = inverse * threeInverse * doubleValue;
                    double weight2 = threeInverse * doubleValue * doubleValue;
                    double weight3 = doubleValue * doubleValue * doubleValue;
                    xs.add(weight3 * x3 + (weight2 * x2 + (weight1 * x1 + weight0 * x0)));
                    ys.add(weight3 * y3 + (weight2 * y2 + (weight1 * y1 + weight0 * y0)));
                }
                // The end points are always added, so the lists are never empty and the min and
                // max calls below never return null.
                xs.add(x0);
                xs.add(x3);
                ys.add(y0);
                ys.add(y3);
                Double minX = ArraysKt.minOrNull(CollectionsKt.toDoubleArray(xs));
                Preconditions.checkNotNull(minX);
                float left = (float) minX.doubleValue();
                Double maxX = ArraysKt.maxOrNull(CollectionsKt.toDoubleArray(xs));
                Preconditions.checkNotNull(maxX);
                float right = (float) maxX.doubleValue();
                Double minY = ArraysKt.minOrNull(CollectionsKt.toDoubleArray(ys));
                Preconditions.checkNotNull(minY);
                float top = (float) minY.doubleValue();
                Double maxY = ArraysKt.maxOrNull(CollectionsKt.toDoubleArray(ys));
                Preconditions.checkNotNull(maxY);
                outRectF.set(left, top, right, (float) maxY.doubleValue());
                return;
            case 3:
                Preconditions.checkNotNullParameter("outRectF", outRectF);
                // The box starts at the corners spanned by end points P0 and P2; the control point
                // P1 is not on the curve and is not added as it is.
                PointF pointF = this.points.get(0);
                PointF pointF2 = this.points.get(1);
                PointF pointF3 = this.points.get(2);
                PointF minCorner = AppUtilsKt.minPoint(pointF, pointF3);
                PointF maxCorner = AppUtilsKt.maxPoint(pointF, pointF3);
                // A control point outside the end points' box means the curve has an extreme point to include
                if (pointF2.x < minCorner.x || pointF2.x > maxCorner.x || pointF2.y < minCorner.y || pointF2.y > maxCorner.y) {
                    PointF subPoints = AppUtilsKt.subtractPoints(pointF, pointF2);
                    PointF addPoints = AppUtilsKt.addPoints(AppUtilsKt.subtractPoints(pointF, new PointF(pointF2.x * 2.0f, pointF2.y * 2.0f)), pointF3);
                    // pointF4 holds the per-axis parameter t of the extreme, (P0 - P1) / (P0 - 2P1
                    // + P2), clamped to 0..1. Example: P0 = (0,0), P1 = (5,10), P2 = (10,0): on y,
                    // t = -10 / -20 = 0.5; on x the denominator is 0, so t is negative infinity
                    // and is clamped to 0.
                    PointF pointF4 = new PointF(subPoints.x / addPoints.x, subPoints.y / addPoints.y);
                    if (pointF4.x < 0.0f) {
                        pointF4.x = 0.0f;
                    } else if (pointF4.x > 1.0f) {
                        pointF4.x = 1.0f;
                    }
                    if (pointF4.y < 0.0f) {
                        pointF4.y = 0.0f;
                    } else if (pointF4.y > 1.0f) {
                        pointF4.y = 1.0f;
                    }
                    PointF subtractPoints = AppUtilsKt.subtractPoints(new PointF(1.0f, 1.0f), pointF4);
                    // Evaluates the quadratic (1-t)^2 P0 + 2(1-t)t P1 + t^2 P2 at the per-axis t,
                    // which gives y = 0.25*0 + 0.5*10 + 0.25*0 = 5 in the example, and widens the
                    // box to include that point.
                    PointF multiplyPoints = AppUtilsKt.multiplyPoints(AppUtilsKt.multiplyPoints(subtractPoints, subtractPoints), pointF);
                    PointF multiplyPoints2 = AppUtilsKt.multiplyPoints(AppUtilsKt.multiplyPoints(subtractPoints, pointF4), pointF2);
                    PointF pointF5 = new PointF(multiplyPoints2.x * 2.0f, multiplyPoints2.y * 2.0f);
                    PointF multiplyPoints3 = AppUtilsKt.multiplyPoints(AppUtilsKt.multiplyPoints(pointF4, pointF4), pointF3);
                    PointF addPoints2 = AppUtilsKt.addPoints(AppUtilsKt.addPoints(multiplyPoints, pointF5), multiplyPoints3);
                    minCorner.set(AppUtilsKt.minPoint(minCorner, addPoints2));
                    maxCorner.set(AppUtilsKt.maxPoint(maxCorner, addPoints2));
                }
                outRectF.set(minCorner.x, minCorner.y, maxCorner.x, maxCorner.y);
                return;
            default:
                // Lines, polylines and any kind other than 0 and 3 use Shape's own bounds.
                super.computeBounds2(outRectF);
        }
    }
}
