/*
 * Builds and edits a shape whose outline is a scalloped ring of eight circular arcs around the
 * ellipse inscribed in its box, plus a trail of shrinking circles running from one handle point
 * toward another. After addPoints the point list holds the two endpoints at index 0 and the last
 * index, with the two handles at 1 and 2. handle1 and handle2 keep those handles as unrotated
 * fractions of the box, so syncHandles runs after anything moves the points directly. movePoint,
 * addPoints and copy lead to updatePath, which rebuilds the path from the points and reuses
 * anchorPoints, cornerScales and scratchRect as scratch on each call.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import kotlin.collections.CollectionsKt;
import runtime.Preconditions;
import app.images.data.AppUtilsKt;
import app.images.data.EditorViewModel;

import java.util.ArrayList;
import java.util.List;

public final class BezierShape extends Shape {
    /**
     * Fraction of the unrotated box width and height locating points[1]; (0.16, 1.05) means 16%
     * across and 5% below the bottom edge, so values outside 0..1 are normal.
     */
    public final PointF handle1 = new PointF();
    public final PointF handle2 = new PointF();
    /**
     * Scratch centres refilled on every updatePath; each anchor is the centre of one scallop
     * circle.
     */
    public final PointF[] anchorPoints;
    /**
     * Per anchor, the shorter distance to its two neighbours; times 0.8 it becomes that anchor's
     * circle radius.
     */
    public final float[] cornerScales;
    public final Matrix transformMatrix = new Matrix();
    public final RectF scratchRect = new RectF();

    public BezierShape() {
        super(104);
        // Both arrays are filled up front so updatePath can set their entries in place.
        PointF[] anchors = new PointF[8];
        for (int i = 0; i < 8; i++) {
            anchors[i] = new PointF();
        }
        anchorPoints = anchors;
        cornerScales = new float[8];
    }

    // Intersection of the circles inscribed in the two rects; the flag picks which of the two points.
    public static void circleIntersection(RectF rectF, RectF rectF2, PointF pointF, boolean takePositive) {
        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        float centerX2 = rectF2.centerX();
        float centerY2 = rectF2.centerY();
        // Half the width is used as the radius, so each rect must be a square around its circle,
        // as updatePath builds them.
        float width = rectF.width() / 2.0f;
        float width2 = rectF2.width() / 2.0f;
        float deltaX = centerX2 - centerX;
        float deltaXSquared = (float) Math.pow(deltaX, 2);
        float deltaY = centerY2 - centerY;
        float distance = (float) Math.sqrt(deltaXSquared + ((float) Math.pow(deltaY, 2)));
        float radiusSquared = (float) Math.pow(width, 2);
        float radiusSquared2 = (float) Math.pow(width2, 2);
        // With d the centre distance, the base point lies on the centre line at midpoint +
        // (r1²−r2²)/(2d²)·(c2−c1), and the half chord is 0.5·sqrt(2(r1²+r2²)/d² − (r1²−r2²)²/d⁴ −
        // 1) in units of d.
        float ratio = ((radiusSquared + radiusSquared2) * 2) / ((float) Math.pow(distance, 2));
        float radiusDifference = radiusSquared - radiusSquared2;
        // If the circles do not meet, the radicand is negative and Math.sqrt returns NaN, so both
        // output coordinates become NaN; equal centres divide by zero.
        float halfChord = ((float) Math.sqrt(ratio - ((float) Math.pow(radiusDifference, 2)) / ((float) Math.pow(distance, 4)) - 1)) * 0.5f;
        float offsetX = halfChord * deltaY;
        float offsetY = (centerX - centerX2) * halfChord;
        float along = radiusDifference / (2 * ((float) Math.pow(distance, 2)));
        float baseX = deltaX * along + (centerX + centerX2) * 0.5f;
        float baseY = along * deltaY + (centerY + centerY2) * 0.5f;
        // Example: radius 5 at (0, 0) and (8, 0) give d 8, half chord 0.375, base (4, 0) and
        // offset (0, −3), so true yields (4, −3) and false (4, 3).
        if (takePositive) {
            pointF.set(baseX + offsetX, baseY + offsetY);
        } else {
            pointF.set(baseX - offsetX, baseY - offsetY);
        }
    }

    @Override
    public final void computeBoundingBox(RectF outRectF) {
        Preconditions.checkNotNullParameter("outRectF", outRectF);
        // Starts from the base box, then widens it to take in points[2] unrotated about the
        // endpoints' midpoint, since addPoints places that handle outside the endpoints' box;
        // points[1] is not added here.
        super.computeBoundingBox(outRectF);
        ArrayList arrayList = this.points;
        float midX = (((PointF) arrayList.get(0)).x + ((PointF) arrayList.get(3)).x) / 2.0f;
        float midY = (((PointF) arrayList.get(0)).y + ((PointF) arrayList.get(3)).y) / 2.0f;
        AppUtilsKt.copyRotatedPoint((PointF) arrayList.get(2), this.tempPoint, midX, midY, -this.rotation);
        float x = this.tempPoint.x;
        if (x < outRectF.left) {
            outRectF.left = x;
        }
        float y = this.tempPoint.y;
        if (y < outRectF.top) {
            outRectF.top = y;
        }
        if (x > outRectF.right) {
            outRectF.right = x;
        }
        if (y > outRectF.bottom) {
            outRectF.bottom = y;
        }
    }

    @Override
    public final void deserialize(List input) {
        // The fractions are rebuilt from the restored points.
        super.deserialize(input);
        syncHandles();
    }

    // Stores the unrotated handle positions as fractions of the box.
    public final void syncHandles() {
        // Uses the base class box, not this override, so the extra widening for points[2] does not
        // skew the fractions.
        super.computeBoundingBox(this.initialBox);
        float width = this.initialBox.width();
        float height = this.initialBox.height();
        float centerX = this.initialBox.centerX();
        float centerY = this.initialBox.centerY();
        // Each handle is unrotated about the box centre, then made relative; a box at left 0, top
        // 0, 100×50 and a handle at (16, 52.5) give (0.16, 1.05). A zero width or height makes the
        // fractions infinite or NaN.
        AppUtilsKt.copyRotatedPoint(this.points.get(1), this.tempPoint, centerX, centerY, -this.rotation);
        this.handle1.x = (this.tempPoint.x - this.initialBox.left) / width;
        this.handle1.y = (this.tempPoint.y - this.initialBox.top) / height;
        AppUtilsKt.copyRotatedPoint(this.points.get(2), this.tempPoint, centerX, centerY, -this.rotation);
        this.handle2.x = (this.tempPoint.x - this.initialBox.left) / width;
        this.handle2.y = (this.tempPoint.y - this.initialBox.top) / height;
    }

    @Override
    public final void mirror(float axis, boolean horizontal, RectF uRectF, boolean apply) {
        Preconditions.checkNotNullParameter("uRectF", uRectF);
        // Mirroring moves the handle points, so the fractions are refreshed to keep later endpoint
        // drags consistent.
        super.mirror(axis, horizontal, uRectF, apply);
        syncHandles();
    }

    @Override
    public final void onUpdate() {
        syncHandles();
    }

    @Override
    public final void addPoints(PointF... points) {
        // Assumes an empty list, so the base box below spans exactly the two endpoints.
        this.points.add(points[0]);
        this.points.add(points[1]);
        super.computeBoundingBox(this.initialBox);
        ArrayList points2 = this.points;
        // Inserting before the last index twice yields [start, h1, h2, end], keeping the end point
        // last as movePoint expects.
        points2.add(CollectionsKt.getLastIndex(points2), new PointF());
        ArrayList points3 = this.points;
        points3.add(CollectionsKt.getLastIndex(points3), new PointF());
        // Default handles: h1 at 16% across and 5% below the box, h2 left of it at −10% and 30%
        // below.
        this.points.get(1).x = this.initialBox.width() * 0.16f + this.initialBox.left;
        this.points.get(1).y = (this.initialBox.height() * 1.05f) + this.initialBox.top;
        this.points.get(2).x = this.initialBox.width() * -0.1f + this.initialBox.left;
        this.points.get(2).y = (this.initialBox.height() * 1.3f) + this.initialBox.top;
        // Fractions must exist before any endpoint drag rescales the handles from them.
        syncHandles();
        Shape.rebuildPath(this);
        updateBox();
    }

    @Override
    public final PointF getPoint(int index) {
        // Index −2 stands for the box centre rather than a stored point; getPointInto answers it
        // the same way by writing into outPointF.
        if (index == -2) {
            return AppUtilsKt.centerOf(this.initialBox);
        }
        return super.getPoint(index);
    }

    @Override
    public final void getPointInto(int index, PointF outPointF) {
        Preconditions.checkNotNullParameter("outPointF", outPointF);
        if (index == -2) {
            AppUtilsKt.setPointToCenter(outPointF, this.initialBox);
        } else {
            super.getPointInto(index, outPointF);
        }
    }

    @Override
    public final void movePoint(int index, PointF touch, boolean updateLinks) {
        Preconditions.checkNotNullParameter("touch", touch);
        // Touches are divided by the shorter side of the shared view rect; a 1080×1920 view maps
        // touch (540, 960) to (0.5, 0.889).
        RectF viewRect = EditorViewModel.tmpRect;
        float min = Math.min(viewRect.width(), viewRect.height());
        float x = touch.x / min;
        float y = touch.y / min;
        // Moving an endpoint resizes the box, so both handles are rebuilt from their fractions and
        // re-rotated about the new centre, stretching with the box.
        if (index == 0 || index == CollectionsKt.getLastIndex(this.points)) {
            this.points.get(index).x = x;
            this.points.get(index).y = y;
            super.computeBoundingBox(this.initialBox);
            float width = this.initialBox.width();
            float height = this.initialBox.height();
            this.points.get(1).x = this.initialBox.left + (width * this.handle1.x);
            this.points.get(1).y = this.initialBox.top + (height * this.handle1.y);
            AppUtilsKt.rotatePoint(this.points.get(1), this.initialBox.centerX(), this.initialBox.centerY(), this.rotation);
            this.points.get(2).x = this.initialBox.left + (width * this.handle2.x);
            this.points.get(2).y = this.initialBox.top + (height * this.handle2.y);
            AppUtilsKt.rotatePoint(this.points.get(2), this.initialBox.centerX(), this.initialBox.centerY(), this.rotation);
        } else {
            // Moving a handle leaves the endpoints alone; the fractions are then recomputed from
            // its new position.
            this.points.get(index).x = x;
            this.points.get(index).y = y;
            syncHandles();
        }
        this.updatePath(this.outline, true, this.tightBounds);
        if (updateLinks) {
            this.updateAnchor();
        }
    }

    @Override
    public final Shape copy(boolean linked) {
        BezierShape shape = new BezierShape();
        copyPointsTo(shape, linked);
        copyStyleTo(shape);
        // Fractions are copied before rebuildPath runs on the copy.
        shape.handle1.set(this.handle1);
        shape.handle2.set(this.handle2);
        Shape.rebuildPath(shape);
        return shape;
    }

    @Override
    public final void updatePath(Path bezierPath, boolean reverseWinding, boolean tightBounds) {
        Preconditions.checkNotNullParameter("bezierPath", bezierPath);
        super.computeBoundingBox(this.initialBox);
        bezierPath.reset();
        int index = 0;
        // Eight anchor points spread evenly around the ellipse inscribed in the box.
        for (int i = 0; i < 8; ++i) {
            // 0.7853982 is π/4, so anchors sit every 45°; for a 100×100 box centred at (50, 50), i
            // = 0 gives (100, 50) and i = 2 gives (50, 100).
            double theta = 0.7853982f * i;
            this.tempPoint.set((this.initialBox.width() / 2.0f * ((float) Math.cos(theta))) + this.initialBox.centerX(), (this.initialBox.height() / 2.0f * ((float) Math.sin(theta))) + this.initialBox.centerY());
            this.anchorPoints[i].set(this.tempPoint.x, this.tempPoint.y);
        }
        while (index < 8) {
            // Neighbours wrap: anchor 0's previous is 7 and anchor 7's next is 0.
            int previous = index == 0 ? 7 : index - 1;
            int next = index == 7 ? 0 : index + 1;
            float[] cornerScales = this.cornerScales;
            PointF[] centers = this.anchorPoints;
            // On a 100×100 box adjacent anchors are about 38.3 apart, so each radius is about 30.6
            // after the 0.8 factor, and no circle reaches a neighbour's centre.
            cornerScales[index] = Math.min(AppUtilsKt.distance(centers[index], centers[previous]), AppUtilsKt.distance(this.anchorPoints[index], this.anchorPoints[next]));
            ++index;
        }
        // Each anchor contributes one arc, cut where its circle meets its neighbours' circles.
        int arc = 0;
        boolean first = true;
        while (arc < 8) {
            PointF focusPoint = this.anchorPoints[arc];
            float focusR;
            PointF focus;
            if (arc == 0) {
                focus = this.anchorPoints[7];
                focusR = 0.8f * this.cornerScales[7];
            } else {
                focus = this.anchorPoints[arc - 1];
                focusR = 0.8f * this.cornerScales[arc - 1];
            }
            float furthestFocusR;
            PointF furthestFocus;
            if (arc == 7) {
                furthestFocus = this.anchorPoints[0];
                furthestFocusR = 0.8f * this.cornerScales[0];
            } else {
                furthestFocus = this.anchorPoints[arc + 1];
                furthestFocusR = 0.8f * this.cornerScales[arc + 1];
            }
            float nearFocusR = 0.8f * this.cornerScales[arc];
            this.scratchRect.set(focus.x - focusR, focus.y - focusR, focus.x + focusR, focus.y + focusR);
            this.boundsRect.set(focusPoint.x - nearFocusR, focusPoint.y - nearFocusR, focusPoint.x + nearFocusR, focusPoint.y + nearFocusR);
            // The positive side of the intersection with the previous circle is the arc's start;
            // for arc 0 it is also where the path begins.
            circleIntersection(this.scratchRect, this.boundsRect, this.tempPoint, true);
            if (first) {
                bezierPath.moveTo(this.tempPoint.x, this.tempPoint.y);
                first = false;
            }
            float pointX = this.tempPoint.x;
            float pointY = this.tempPoint.y;
            float centerX = this.boundsRect.centerX();
            float centerY = this.boundsRect.centerY();
            // Angles are measured about this anchor's centre, which is what arcTo takes for its
            // oval.
            float firstAngle = (float) Math.atan2(pointY - centerY, pointX - centerX);
            this.scratchRect.set(furthestFocus.x - furthestFocusR, furthestFocus.y - furthestFocusR, furthestFocus.x + furthestFocusR, furthestFocus.y + furthestFocusR);
            // Swapping argument order flips the perpendicular, so with the flag also flipped this
            // returns the point that starts the next arc, and consecutive arcs meet exactly.
            circleIntersection(this.scratchRect, this.boundsRect, this.tempPoint, false);
            float endX = this.tempPoint.x;
            float endY = this.tempPoint.y;
            // The sweep is the difference of the two atan2 angles, converted to degrees as
            // Path.arcTo expects and wrapped into 0..360, as each outer arc runs clockwise.
            float sweep = AppUtilsKt.radiansToDegrees((float) Math.atan2(endY - this.boundsRect.centerY(), endX - this.boundsRect.centerX()) - firstAngle);
            if (sweep < 0.0f) {
                sweep += 360.0f;
            }
            // arcTo without forceMoveTo joins from the current point with a line, which has zero
            // length when arcs meet exactly.
            bezierPath.arcTo(this.boundsRect, AppUtilsKt.radiansToDegrees(firstAngle), sweep);
            ++arc;
        }
        // Trail of shrinking circles from the first handle toward the second.
        float radius = 0.2f * ((float) Math.sqrt(this.initialBox.height() * this.initialBox.width()));
        float cX = this.initialBox.centerX();
        float cY = this.initialBox.centerY();
        // Handles are unrotated about the box centre so the trail is laid out in the same frame as
        // the arcs before the final rotation.
        AppUtilsKt.copyRotatedPoint(this.points.get(1), this.tempPoint, cX, cY, -this.rotation);
        float fromX = this.tempPoint.x;
        float fromY = this.tempPoint.y;
        AppUtilsKt.copyRotatedPoint(this.points.get(2), this.tempPoint, cX, cY, -this.rotation);
        float toX = this.tempPoint.x;
        float toY = this.tempPoint.y;

        float totalDist = (float) Math.hypot(toX - fromX, toY - fromY);
        float angle = (float) Math.atan2(toY - fromY, toX - fromX);
        float gap = 0.28f * radius;
        float minRadius = 0.25f * radius;
        this.boundsRect.set(fromX - radius, fromY - radius, fromX + radius, fromY + radius);
        bezierPath.addOval(this.boundsRect, Path.Direction.CW);
        float dist = 0.0f;
        while (true) {
            float remaining = totalDist - dist;
            // Each radius is cut by the same fraction as the remaining distance, so
            // radius/remaining keeps its first value and circles converge on the second handle; at
            // distance 100 centres land at 38, 63.3 and 80.2 with radii 12.4, 7.3 and 4.0.
            float spacing = (2f * radius + gap) / (1f + radius / remaining);
            dist += spacing;
            // The minimum is tested before shrinking, so the last circle can be under minRadius;
            // coinciding handles give spacing 0, leaving only the first circle.
            if (!(dist < totalDist) || !(radius >= minRadius)) {
                break;
            }
            float cosA = (float) Math.cos(angle);
            float sinA = (float) Math.sin(angle);
            float cx = fromX + cosA * dist;
            float cy = fromY + sinA * dist;
            radius *= 1f - spacing / remaining;
            this.boundsRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            bezierPath.addOval(this.boundsRect, Path.Direction.CW);
        }
        this.transformMatrix.reset();
        // Outline and trail are rotated together about the box centre by the shape's rotation.
        this.transformMatrix.setRotate(-AppUtilsKt.radiansToDegrees(this.rotation), this.initialBox.centerX(), this.initialBox.centerY());
        bezierPath.transform(this.transformMatrix);
        this.closed = true;
        this.computeGroupBounds(false);
    }
}
