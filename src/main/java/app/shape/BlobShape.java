/*
 * Draws an editable blob: a fixed outline of seven closed cubic Bezier segments fitted into a box,
 * plus a tail of shrinking circles running from one handle toward another. After addPoints, the
 * points list holds the two box corners at indexes 0 and 3 and the two tail handles at 1 and 2.
 * Each rebuild first maps defaultPoints into the anchors array through updateControlPoints,
 * flipped by cycleMode and rotated. Then updatePath and computeBounds2 read those anchors.
 * normHandle1 and normHandle2 keep the handles as fractions of the unrotated box, so dragging a
 * corner carries the tail along with the resized blob.
 */
package app.shape;

import app.images.data.AppUtilsKt;
import app.images.data.EditorViewModel;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class BlobShape extends Shape {

    // Blob outline control points, normalized to the shape's bounding box
    public final PointF[] defaultPoints;
    /**
     * Handle 1 as x and y fractions of the unrotated base box; values may fall outside 0..1, such
     * as 0.16 and 1.05 right after addPoints.
     */
    public final PointF normHandle1;
    /**
     * Handle 2 stored the same way; addPoints starts it at -0.1 and 1.30.
     */
    public final PointF normHandle2;

    public BlobShape() {
        super(103);

        normHandle1 = new PointF();
        normHandle2 = new PointF();
        // Some coordinates lie a little below 0 or above 1, so the drawn outline can reach
        // slightly past the box.
        defaultPoints = new PointF[]{
                new PointF(0.2524381f, -0.0172894f),
                new PointF(0.50991607f, -0.109238744f),
                new PointF(0.589314f, 0.17561668f),
                new PointF(0.68398863f, 0.11903989f),
                new PointF(0.77422035f, 0.18047446f),
                new PointF(0.813996f, 0.29839772f),
                new PointF(1.0442979f, 0.23368406f),
                new PointF(1.0757679f, 0.7353837f),
                new PointF(0.8232386f, 0.7035841f),
                new PointF(0.7981549f, 0.9750948f),
                new PointF(0.599872f, 1.0803148f),
                new PointF(0.4532724f, 0.9336948f),
                new PointF(0.33482033f, 1.0329652f),
                new PointF(0.19759837f, 0.9605329f),
                new PointF(0.16132626f, 0.7616995f),
                new PointF(-0.006901443f, 0.7999221f),
                new PointF(-0.060348153f, 0.50443083f),
                new PointF(0.08213243f, 0.4233639f),
                new PointF(0.08213243f, 0.3294672f),
                new PointF(0.14520484f, 0.23368403f),
                new PointF(0.24072364f, 0.23557037f)
        };

        // Must match defaultPoints in length, because updateControlPoints writes anchors[i] for
        // every default index and updatePath reads up to index 20.
        PointF[] anchorArray = new PointF[21];
        for (int i = 0; i < 21; i++) {
            anchorArray[i] = new PointF();
        }
        anchors = anchorArray;
    }

    // Places the outline points in the box, mirrored horizontally and/or vertically by cycleMode
    public final void updateControlPoints() {
        PointF[] pointFArr = anchors;
        Objects.requireNonNull(pointFArr);
        // The rotation pivot is the midpoint of corner points 0 and 3.
        float cx = (points.get(0).x + points.get(3).x) * 0.5f;
        float cy = (points.get(0).y + points.get(3).y) * 0.5f;
        // Calls the superclass version, so this class's override, which stretches the box to
        // include handle 2, does not distort the outline.
        super.computeBoundingBox(initialBox);

        // The default branch covers cycleMode 0 and any unlisted value; 1 flips x, 2 flips y, 3
        // flips both. With box left 100 and width 200, defaultPoints[0].x lands at about 150.49
        // unflipped and about 249.51 flipped.
        switch (cycleMode) {
            default: {
                for (int i = 0; i < defaultPoints.length; i++) {
                    pointFArr[i].x = initialBox.width() * defaultPoints[i].x + initialBox.left;
                    pointFArr[i].y = initialBox.height() * defaultPoints[i].y + initialBox.top;
                    AppUtilsKt.rotatePoint(pointFArr[i], cx, cy, rotation);
                }
                break;
            }
            case 1: {
                for (int i = 0; i < defaultPoints.length; i++) {
                    pointFArr[i].x = initialBox.width() * (1.0f - defaultPoints[i].x) + initialBox.left;
                    pointFArr[i].y = initialBox.height() * defaultPoints[i].y + initialBox.top;
                    AppUtilsKt.rotatePoint(pointFArr[i], cx, cy, rotation);
                }
                break;
            }
            case 2: {
                for (int i = 0; i < defaultPoints.length; i++) {
                    pointFArr[i].x = initialBox.width() * defaultPoints[i].x + initialBox.left;
                    pointFArr[i].y = initialBox.height() * (1.0f - defaultPoints[i].y) + initialBox.top;
                    AppUtilsKt.rotatePoint(pointFArr[i], cx, cy, rotation);
                }
                break;
            }
            case 3: {
                for (int i = 0; i < defaultPoints.length; i++) {
                    pointFArr[i].x = initialBox.width() * (1.0f - defaultPoints[i].x) + initialBox.left;
                    pointFArr[i].y = initialBox.height() * (1.0f - defaultPoints[i].y) + initialBox.top;
                    AppUtilsKt.rotatePoint(pointFArr[i], cx, cy, rotation);
                }
                break;
            }
        }
    }

    // Stores the tail handles relative to the unrotated bounding box
    public final void updateNormalizedHandles() {
        // Uses the base box so the fractions match what updateControlPoints and movePoint use.
        super.computeBoundingBox(initialBox);
        float width = initialBox.width();
        float height = initialBox.height();
        float cx = initialBox.centerX();
        float cy = initialBox.centerY();

        // Rotating by -rotation undoes the shape's rotation, so the fractions describe the handle
        // in the unrotated box; movePoint reapplies rotation when restoring it.
        AppUtilsKt.copyRotatedPoint(points.get(1), tempPoint, cx, cy, -rotation);
        // Example: box at 0,0 sized 100 by 100 and an unrotated handle at (16,105) give 0.16 and
        // 1.05.
        normHandle1.x = (tempPoint.x - initialBox.left) / width;
        normHandle1.y = (tempPoint.y - initialBox.top) / height;

        AppUtilsKt.copyRotatedPoint(points.get(2), tempPoint, cx, cy, -rotation);
        normHandle2.x = (tempPoint.x - initialBox.left) / width;
        normHandle2.y = (tempPoint.y - initialBox.top) / height;
    }

    // Grows bounds to contain a cubic Bezier curve, using the roots of its derivative as extrema
    public static void extendBoundsWithCurve(PointF p0, PointF p1, PointF p2, PointF p3, RectF bounds) {
        double x0 = p0.x, y0 = p0.y;
        double x1 = p1.x, y1 = p1.y;
        double x2 = p2.x, y2 = p2.y;
        double x3 = p3.x, y3 = p3.y;

        List<Double> tValues = new ArrayList<>();
        List<Double> xValues = new ArrayList<>();
        List<Double> yValues = new ArrayList<>();

        // Two passes, x then y. Each sets a, b and c so that a*t*t + b*t + c is the curve's
        // derivative on that axis, and its roots are where that coordinate peaks or dips.
        for (int idx = 0; idx < 2; idx++) {
            double a, b, c;

            if (idx == 0) {
                a = 3 * x3 + (9 * x1 - 3 * x0 - 9 * x2);
                b = 6 * x2 + (6 * x0 - 12 * x1);
                c = 3 * x1 - 3 * x0;
            } else {
                a = 3 * y3 + (9 * y1 - 3 * y0 - 9 * y2);
                b = 6 * y0 - 12 * y1 + 6 * y2;
                c = 3 * y1 - 3 * y0;
            }

            // A near-zero a leaves a linear derivative; if b is near zero too, the coordinate has
            // no interior extremum, so the axis is skipped.
            if (Math.abs(a) < 1e-12) {
                if (Math.abs(b) < 1e-12) continue;
                // Example: x0=0, x1=1, x2=1, x3=0 give a=0, b=-6, c=3, so t=0.5, and the loop
                // below evaluates x there as 0.75, the rightmost point.
                double t = -c / b;
                // Only t strictly inside (0,1) is kept; the endpoints are added separately below.
                if (0 < t && t < 1) tValues.add(t);
            } else {
                double delta = b * b - 4 * c * a;
                // A discriminant only slightly negative, within 1e-12, is treated as a double root
                // to absorb rounding; anything lower means no real root.
                if (delta < 0) {
                    if (Math.abs(delta) < 1e-12) {
                        double t = -b / (2 * a);
                        if (0 < t && t < 1) tValues.add(t);
                    }
                } else {
                    double delta_sqrt = Math.sqrt(delta);
                    double t1 = (-b + delta_sqrt) / (2 * a);
                    if (0 < t1 && t1 < 1) tValues.add(t1);
                    double t2 = (-b - delta_sqrt) / (2 * a);
                    if (0 < t2 && t2 < 1) tValues.add(t2);
                }
            }
        }

        // Evaluates the cubic Bernstein form at each kept t. Roots found for x also add their y
        // and vice versa; that is harmless because every such point lies on the curve. The reverse
        // order does not affect min or max.
        for (int i = tValues.size() - 1; -1 < i; i--) {
            double t = tValues.get(i);
            double u = 1 - t;
            double uu_u = u * u * u;
            double uu_3t = 3 * u * u * t;
            double u_3tt = 3 * u * t * t;
            double ttt = t * t * t;
            double x = uu_u * x0 + uu_3t * x1 + u_3tt * x2 + ttt * x3;
            double y = uu_u * y0 + uu_3t * y1 + u_3tt * y2 + ttt * y3;
            xValues.add(x);
            yValues.add(y);
        }

        // The endpoints make each list non-empty, so the four min and max lookups below never
        // return null.
        xValues.add(x0);
        xValues.add(x3);
        yValues.add(y0);
        yValues.add(y3);

        Double minXValue = ArraysKt.minOrNull(CollectionsKt.toDoubleArray(xValues));
        Objects.requireNonNull(minXValue);
        float minX = (float) minXValue.doubleValue();
        Double maxXValue = ArraysKt.maxOrNull(CollectionsKt.toDoubleArray(xValues));
        Objects.requireNonNull(maxXValue);
        float maxX = (float) maxXValue.doubleValue();
        Double minYValue = ArraysKt.minOrNull(CollectionsKt.toDoubleArray(yValues));
        Objects.requireNonNull(minYValue);
        float minY = (float) minYValue.doubleValue();
        Double maxYValue = ArraysKt.maxOrNull(CollectionsKt.toDoubleArray(yValues));
        Objects.requireNonNull(maxYValue);
        float maxY = (float) maxYValue.doubleValue();

        // The rect is only ever widened, so callers must start from a reset rect and can then
        // accumulate several segments.
        if (minX < bounds.left) bounds.left = minX;
        if (minY < bounds.top) bounds.top = minY;
        if (maxX > bounds.right) bounds.right = maxX;
        if (maxY > bounds.bottom) bounds.bottom = maxY;
    }

    @Override
    public final void movePoint(int index, PointF touch, boolean applyChanges) {
        RectF tmpRect = EditorViewModel.tmpRect;
        // Touch coordinates are divided by the shorter side of the shared editor rect, so points
        // are stored in those units; for a 1080 by 1920 rect, a touch at (540,960) becomes about
        // (0.5,0.889).
        float minSide = Math.min(tmpRect.width(), tmpRect.height());
        float normX = touch.x / minSide;
        float normY = touch.y / minSide;
        int lastIndex = CollectionsKt.getLastIndex(points);

        // The first and last indexes are the box corners; with four points the last index is 3.
        if (index == 0 || index == lastIndex) {
            points.get(index).x = normX;
            points.get(index).y = normY;

            // The box is recomputed from the moved corner, then both handles are rebuilt from
            // their stored fractions and rotated about the new box center, so the tail follows the
            // blob.
            super.computeBoundingBox(initialBox);
            float width = initialBox.width();
            float height = initialBox.height();
            points.get(1).x = initialBox.left + width * normHandle1.x;
            points.get(1).y = initialBox.top + height * normHandle1.y;
            AppUtilsKt.rotatePoint(points.get(1), initialBox.centerX(), initialBox.centerY(), rotation);

            points.get(2).x = initialBox.left + width * normHandle2.x;
            points.get(2).y = initialBox.top + height * normHandle2.y;
            AppUtilsKt.rotatePoint(points.get(2), initialBox.centerX(), initialBox.centerY(), rotation);
        } else {
            // A handle was dragged, so its fraction is refreshed for later corner moves.
            points.get(index).x = normX;
            points.get(index).y = normY;
            updateNormalizedHandles();
        }

        updatePath(outline, true, tightBounds);
        if (applyChanges) updateAnchor();
    }

    @Override
    public final void onUpdate() {
        // Keeps the handle fractions in step whenever the base shape reports a change.
        updateNormalizedHandles();
    }

    @Override
    public final void addPoints(PointF... initialPoints) {
        // Expects at least two points, which become the box corners.
        points.add(initialPoints[0]);
        points.add(initialPoints[1]);

        RectF bounds = initialBox;
        // The box is computed before the handles are inserted.
        super.computeBoundingBox(bounds);

        // Each insert goes before the current last element: [a,b] becomes [a,h,b], then [a,h,h,b],
        // leaving the given points at indexes 0 and 3.
        points.add(CollectionsKt.getLastIndex(points), new PointF());
        points.add(CollectionsKt.getLastIndex(points), new PointF());

        // Example: a box at 0,0 sized 100 by 100 puts handle 1 at (16,105) and handle 2 at
        // (-10,130), below and left of the box.
        points.get(1).x = bounds.width() * 0.16f + bounds.left;
        points.get(1).y = bounds.height() * 1.05f + bounds.top;

        points.get(2).x = bounds.width() * -0.1f + bounds.left;
        points.get(2).y = bounds.height() * 1.30f + bounds.top;

        updateNormalizedHandles();
        Shape.rebuildPath(this);
        updateBox();
    }

    @Override
    public final void deserialize(List<String> inputPoints) {
        // After the base class restores the points, the fractions are rebuilt because movePoint
        // reads them.
        super.deserialize(inputPoints);

        updateNormalizedHandles();
    }

    @Override
    public final void updatePath(Path bezierPath, boolean isUpdating, boolean tight) {
        // Refreshes anchors and initialBox, which the rest of this method reads.
        updateControlPoints();

        PointF[] anchorPoints = anchors;
        PointF p0, p1, p2;
        Path path = bezierPath;
        Objects.requireNonNull(anchorPoints);
        path.reset();

        // Starts at anchor 20, which is also the last segment's end, so the seven cubics form a
        // loop. Anchors 2, 5, 8, 11, 14, 17 and 20 lie on the curve; the others are control
        // points.
        p2 = anchorPoints[20];
        path.moveTo(p2.x, p2.y);

        p1 = anchorPoints[0];
        p2 = anchorPoints[1];
        p0 = anchorPoints[2];
        path.cubicTo(p1.x, p1.y, p2.x, p2.y, p0.x, p0.y);
        p1 = anchorPoints[3];
        p2 = anchorPoints[4];
        p0 = anchorPoints[5];
        path.cubicTo(p1.x, p1.y, p2.x, p2.y, p0.x, p0.y);

        p1 = anchorPoints[6];
        p2 = anchorPoints[7];
        p0 = anchorPoints[8];
        path.cubicTo(p1.x, p1.y, p2.x, p2.y, p0.x, p0.y);
        p1 = anchorPoints[9];
        p2 = anchorPoints[10];
        p0 = anchorPoints[11];
        path.cubicTo(p1.x, p1.y, p2.x, p2.y, p0.x, p0.y);

        p1 = anchorPoints[12];
        p2 = anchorPoints[13];
        p0 = anchorPoints[14];
        path.cubicTo(p1.x, p1.y, p2.x, p2.y, p0.x, p0.y);
        p1 = anchorPoints[15];
        p2 = anchorPoints[16];
        p0 = anchorPoints[17];
        path.cubicTo(p1.x, p1.y, p2.x, p2.y, p0.x, p0.y);

        p1 = anchorPoints[18];
        p2 = anchorPoints[19];
        p0 = anchorPoints[20];
        path.cubicTo(p1.x, p1.y, p2.x, p2.y, p0.x, p0.y);
        path.close();

        float size = initialBox.width();
        // Radius scales with the box area; a 100 by 100 box gives radius 8, spacing 2.24 and
        // minRadius 2, the last two fixed from this first radius.
        float radius = 0.08f * (float) Math.sqrt(size * initialBox.height());

        float startX = points.get(1).x;
        float startY = points.get(1).y;
        float endX = points.get(2).x;
        float endY = points.get(2).y;
        float dx = endX - startX;
        float dy = endY - startY;
        float totalDist = (float) Math.hypot(dx, dy);
        float angle = (float) Math.atan2(dy, dx);
        float spacing = 0.28f * radius;
        float minRadius = 0.25f * radius;

        // The first, largest circle is centered on handle 1.
        boundsRect.set(startX - radius, startY - radius, startX + radius, startY + radius);
        path.addOval(boundsRect, Path.Direction.CW);

        // Tail of shrinking circles from handle 1 towards handle 2
        float traveled = 0f;
        while (true) {
            float remain = totalDist - traveled;
            float ratio = radius / remain;
            // Equivalent to (2r+spacing)*remain/(r+remain), so steps shorten as the circles shrink
            // and the distance left falls.
            float step = (radius * 2f + spacing) / (ratio + 1f);
            traveled += step;
            // The test runs before the shrink, so the last drawn circle may be smaller than
            // minRadius. If the handles coincide, step is 0 and the loop exits at once, leaving
            // one circle.
            if (!(traveled < totalDist && radius >= minRadius)) break;

            float x1 = startX + (float) Math.cos((double) angle) * traveled;
            float y1 = startY + (float) Math.sin((double) angle) * traveled;
            // Trace for handles about 36.07 apart with radius 8: the steps are about 14.93, 9.51
            // and 6.06, drawing circles of about 4.69, 2.58 and 1.24. The next test then sees 1.24
            // < 2 and stops.
            radius *= 1f - (step / remain);
            boundsRect.set(x1 - radius, y1 - radius, x1 + radius, y1 + radius);
            path.addOval(boundsRect, Path.Direction.CW);
        }

        closed = true;
        computeGroupBounds(false);
    }

    @Override
    public final void computeBoundingBox(RectF outRectF) {
        // Starts from the base box, then widens it to include handle 2 only.
        super.computeBoundingBox(outRectF);

        float centerX = (points.get(0).x + points.get(3).x) * 0.5f;
        float centerY = (points.get(0).y + points.get(3).y) * 0.5f;

        // Handle 2 is un-rotated about the corner midpoint into the shared tempPoint scratch
        // before the comparison.
        AppUtilsKt.copyRotatedPoint(points.get(2), tempPoint, centerX, centerY, -rotation);

        if (tempPoint.x < outRectF.left) outRectF.left = tempPoint.x;
        if (tempPoint.y < outRectF.top) outRectF.top = tempPoint.y;
        if (tempPoint.x > outRectF.right) outRectF.right = tempPoint.x;
        if (tempPoint.y > outRectF.bottom) outRectF.bottom = tempPoint.y;
    }

    @Override
    public final Shape copy(boolean previewOnly) {
        BlobShape clone = new BlobShape();
        // The clone gets points and style first; rebuildPath then runs with its fractions already
        // set.
        copyPointsTo(clone, previewOnly);
        copyStyleTo(clone);

        // The fractions are copied so that a corner drag on the clone restores the handles
        // correctly.
        clone.normHandle1.set(normHandle1);
        clone.normHandle2.set(normHandle2);

        Shape.rebuildPath(clone);
        return clone;
    }

    @Override
    public final void mirror(float factor, boolean isPortrait, RectF referenceRect, boolean resetRotation) {
        super.mirror(factor, isPortrait, referenceRect, resetRotation);
        // Mirroring moves the handles, so their fractions are recomputed.
        updateNormalizedHandles();
    }

    @Override
    public final PointF getPoint(int index) {
        // Index -2 asks for the center of the base box rather than a stored point.
        return index == -2 ? AppUtilsKt.centerOf(initialBox) : super.getPoint(index);
    }

    @Override
    public final void getPointInto(int index, PointF outPointF) {
        if (index == -2) {
            // Same as getPoint, but writes into outPointF instead of returning a point.
            AppUtilsKt.setPointToCenter(outPointF, initialBox);
        } else {
            super.getPointInto(index, outPointF);
        }
    }

    @Override
    public final void computeBounds2(RectF outRectF) {
        // Anchors must be current before their curve extremes are measured.
        updateControlPoints();

        PointF[] anchorPoints = anchors;
        Objects.requireNonNull(anchorPoints);
        // The rect is reset first because extendBoundsWithCurve only widens it.
        AppUtilsKt.resetRect(outRectF);

        // Uses the same seven segments as updatePath, each starting where the previous one ended.
        extendBoundsWithCurve(anchorPoints[20], anchorPoints[0], anchorPoints[1], anchorPoints[2], outRectF);
        extendBoundsWithCurve(anchorPoints[2], anchorPoints[3], anchorPoints[4], anchorPoints[5], outRectF);
        extendBoundsWithCurve(anchorPoints[5], anchorPoints[6], anchorPoints[7], anchorPoints[8], outRectF);
        extendBoundsWithCurve(anchorPoints[8], anchorPoints[9], anchorPoints[10], anchorPoints[11], outRectF);
        extendBoundsWithCurve(anchorPoints[11], anchorPoints[12], anchorPoints[13], anchorPoints[14], outRectF);
        extendBoundsWithCurve(anchorPoints[14], anchorPoints[15], anchorPoints[16], anchorPoints[17], outRectF);
        extendBoundsWithCurve(anchorPoints[17], anchorPoints[18], anchorPoints[19], anchorPoints[20], outRectF);

        // Handle 2 is included at its stored position, in rotated coordinates.
        if (points.get(2).x < outRectF.left) {
            outRectF.left = points.get(2).x;
        }
        if (points.get(2).y < outRectF.top) {
            outRectF.top = points.get(2).y;
        }
        if (points.get(2).x > outRectF.right) {
            outRectF.right = points.get(2).x;
        }
        if (points.get(2).y > outRectF.bottom) {
            outRectF.bottom = points.get(2).y;
        }
    }
}
