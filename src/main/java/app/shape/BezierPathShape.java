/*
 * Draws an arrow outline, single- or double-headed, inside the box spanned by the shape's points,
 * with a middle handle (point 1) that sets the head length and the shaft inset. The handle's
 * position is kept in two forms: as a point in the list and as anchor fractions of the bounding
 * box. applyAnchor writes the fractions into the point and syncAnchor derives them back, so moving
 * an endpoint keeps the handle proportional while moving the handle updates the fractions.
 * updatePath builds the outline in the unrotated box and then rotates the finished path.
 */
package app.shape;

import runtime.Preconditions;

import kotlin.collections.CollectionsKt;

import app.images.data.AppUtilsKt;
import app.images.data.EditorViewModel;


import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class BezierPathShape extends Shape {

    // Position of the middle handle as a fraction of the bounding box.
    public final PointF anchor;
    /**
     * Reset and refilled on each updatePath call to turn the finished outline by the shape's
     * rotation.
     */
    public final Matrix rotationMatrix;
    /**
     * When true, updatePath draws a head at each end and mirror does nothing.
     */
    public boolean flipped;

    public BezierPathShape() {
        super(109);
        anchor = new PointF();
        rotationMatrix = new Matrix();
    }

    @Override
    public final void movePoint(int index, PointF touch, boolean sync) {
        Preconditions.checkNotNull("touch", touch);
        // The touch is scaled by the shorter side of the shared tmpRect; e.g. touch (150, 60) on a
        // 300×200 rect gives (0.75, 0.3).
        RectF bounds = EditorViewModel.tmpRect;
        float minSide = Math.min(bounds.width(), bounds.height());
        float nx = touch.x / minSide;
        float ny = touch.y / minSide;
        ArrayList list = points;
        // Moving an endpoint changes the box, so the handle is re-placed from the stored
        // fractions; moving the handle instead records its new fractions, clamped to the box.
        if (index == 0 || index == CollectionsKt.getLastIndex(list)) {
            ((PointF) list.get(index)).x = nx;
            ((PointF) list.get(index)).y = ny;
            applyAnchor();
        } else {
            ((PointF) list.get(index)).x = nx;
            ((PointF) list.get(index)).y = ny;
            syncAnchor();
        }
        // The outline is rebuilt in both cases before updateAnchor, which runs only when sync is
        // true.
        updatePath(outline, true, tightBounds);
        if (sync) updateAnchor();
    }

    @Override
    public final void onUpdate() {
        // Re-derives the anchor fractions from the current handle position.
        syncAnchor();
    }

    @Override
    public final void addPoints(PointF... points) {
        ArrayList list = this.points;
        // Only the first two varargs are used; passing fewer than two throws
        // ArrayIndexOutOfBoundsException.
        list.add(points[0]);
        list.add(points[1]);
        // The box is taken from the two endpoints before the handle is inserted.
        super.computeBoundingBox(initialBox);
        // Inserting at the last index puts the handle between the endpoints, so an empty list
        // becomes endpoint, handle, endpoint.
        list.add(CollectionsKt.getLastIndex(list), new PointF());
        // New shapes start with the handle 70% across and 30% down the box.
        anchor.x = 0.7f;
        anchor.y = 0.3f;
        applyAnchor();
        Shape.rebuildPath(this);
        updateBox();
    }

    @Override
    public final void deserialize(List list) {
        super.deserialize(list);
        // The last serialized element is the flag that toString appends; parseBoolean gives true
        // only for "true" in any letter case and false for anything else.
        String string = (String) CollectionsKt.last(list);
        flipped = Boolean.parseBoolean(string);
        // The anchor is not stored; it is recomputed from the restored handle.
        syncAnchor();
    }

    @Override
    public final void updatePath(Path bezierPath, boolean apply, boolean save) {
        Preconditions.checkNotNull("bezierPath", bezierPath);
        RectF bounds = initialBox;
        super.computeBoundingBox(bounds);
        bezierPath.reset();
        boolean isFlipped = flipped;
        // The handle is taken back into the unrotated frame so dx and dy are measured against the
        // axis-aligned box.
        PointF rotated = rotatedPoint;
        ArrayList list = points;
        if (isFlipped) {
            float centerX = bounds.centerX();
            float centerY = bounds.centerY();
            AppUtilsKt.copyRotatedPoint((PointF) list.get(1), rotated, centerX, centerY, -rotation);
            // Here dx is the handle's distance from the right edge and sets both head lengths,
            // while dy from the top sets the shaft inset, giving a ten-vertex double-headed arrow.
            float dy = Math.abs(rotated.y - bounds.top);
            float dx = Math.abs(rotated.x - bounds.right);
            bezierPath.moveTo(bounds.left + dx, bounds.top + dy);
            bezierPath.lineTo(bounds.right - dx, bounds.top + dy);
            bezierPath.lineTo(bounds.right - dx, bounds.top);
            bezierPath.lineTo(bounds.right, centerY);
            bezierPath.lineTo(bounds.right - dx, bounds.bottom);
            bezierPath.lineTo(bounds.right - dx, bounds.bottom - dy);
            bezierPath.lineTo(bounds.left + dx, bounds.bottom - dy);
            bezierPath.lineTo(bounds.left + dx, bounds.bottom);
            bezierPath.lineTo(bounds.left, centerY);
            bezierPath.lineTo(bounds.left + dx, bounds.top);
        } else {
            float centerX = bounds.centerX();
            float centerY = bounds.centerY();
            AppUtilsKt.copyRotatedPoint((PointF) list.get(1), rotated, centerX, centerY, -rotation);
            int mode = cycleMode;
            // A cycleMode of 1 or 3 points the single head left; any other value points it right.
            boolean side = mode == 1 || mode == 3;
            float dy = Math.abs(rotated.y - bounds.top);
            // Example: box 0..100 × 0..40 with the unrotated handle at (70, 10) gives dx 70 and dy
            // 10, so in the right-pointing case the shaft spans x 0..70 between y 10 and 30 and
            // the head runs from x 70 to the tip at (100, 20).
            float dx = Math.abs(rotated.x - bounds.left);
            if (side) {
                bezierPath.moveTo(bounds.right, bounds.top + dy);
                bezierPath.lineTo(bounds.left + dx, bounds.top + dy);
                bezierPath.lineTo(bounds.left + dx, bounds.top);
                bezierPath.lineTo(bounds.left, centerY);
                bezierPath.lineTo(bounds.left + dx, bounds.bottom);
                bezierPath.lineTo(bounds.left + dx, bounds.bottom - dy);
                bezierPath.lineTo(bounds.right, bounds.bottom - dy);
            } else {
                bezierPath.moveTo(bounds.left, bounds.top + dy);
                bezierPath.lineTo(bounds.left + dx, bounds.top + dy);
                bezierPath.lineTo(bounds.left + dx, bounds.top);
                bezierPath.lineTo(bounds.right, centerY);
                bezierPath.lineTo(bounds.left + dx, bounds.bottom);
                bezierPath.lineTo(bounds.left + dx, bounds.bottom - dy);
                bezierPath.lineTo(bounds.left, bounds.bottom - dy);
            }
        }
        bezierPath.close();
        Matrix matrix = rotationMatrix;
        matrix.reset();
        // The angle is converted from radians, negated, and applied about the box centre to the
        // whole finished path.
        matrix.setRotate(-AppUtilsKt.radiansToDegrees(rotation), bounds.centerX(), bounds.centerY());
        bezierPath.transform(matrix);
        closed = true;
        computeGroupBounds(false);
    }

    @Override
    public final void computeBoundingBox(RectF outRectF) {
        Preconditions.checkNotNull("outRectF", outRectF);
        super.computeBoundingBox(outRectF);
        ArrayList list = points;
        // The handle is rotated about the midpoint of the endpoints at indices 0 and 2, so the
        // list must hold three points.
        float midX = (((PointF)list.get(0)).x + ((PointF)list.get(2)).x) / 2;
        float midY = (((PointF)list.get(0)).y + ((PointF)list.get(2)).y) / 2;
        PointF point = (PointF)list.get(1);
        PointF rotated = rotatedPoint;
        AppUtilsKt.copyRotatedPoint(point, rotated, midX, midY, -rotation);
        float rx = rotated.x;
        // The box from the superclass is widened just enough to include the rotated handle.
        if (rx < outRectF.left) outRectF.left = rx;
        float ry = rotated.y;
        if (ry < outRectF.top) outRectF.top = ry;
        if (rx > outRectF.right) outRectF.right = rx;
        if (ry > outRectF.bottom) outRectF.bottom = ry;
    }

    @Override
    public final Shape copy(boolean internal) {
        BezierPathShape shape = new BezierPathShape();
        copyPointsTo(shape, internal);
        copyStyleTo(shape);
        // The anchor and flag are set before rebuildPath so the new path is built from them.
        shape.anchor.set(anchor);
        shape.flipped = flipped;
        Shape.rebuildPath(shape);
        return shape;
    }

    // Places the middle handle from the relative anchor, then rotates it with the shape.
    public final void applyAnchor() {
        RectF bounds = initialBox;
        super.computeBoundingBox(bounds);
        float width = bounds.width();
        float height = bounds.height();
        ArrayList list = points;
        PointF handle = (PointF) list.get(1);
        float left = bounds.left;
        PointF anchorPoint = anchor;
        // Example: box 0..100 × 0..40 with anchor (0.7, 0.3) places the handle at (70, 12) before
        // rotation.
        handle.x = (width * anchorPoint.x) + left;
        PointF handle2 = (PointF) list.get(1);
        float top = bounds.top;
        handle2.y = (height * anchorPoint.y) + top;
        AppUtilsKt.rotatePoint((PointF) list.get(1), bounds.centerX(), bounds.centerY(), rotation);
    }

    // Clamps the middle handle into the bounding box and stores its relative position in the anchor.
    public final void syncAnchor() {
        RectF bounds = initialBox;
        super.computeBoundingBox(bounds);
        float width = bounds.width();
        float height = bounds.height();
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        ArrayList list = points;
        PointF handle = (PointF) list.get(1);
        PointF rotated = rotatedPoint;
        // The handle is unrotated first so clamping works against the axis-aligned box.
        AppUtilsKt.copyRotatedPoint(handle, rotated, centerX, centerY, -rotation);
        float x = rotated.x;
        float left = bounds.left;
        // Clamping keeps the fractions within 0..1; e.g. an unrotated handle at (120, 10) in box
        // 0..100 × 0..40 becomes (100, 10), giving anchor (1.0, 0.25).
        if (x < left) {
            rotated.x = left;
        } else {
            float right = bounds.right;
            if (x > right) {
                rotated.x = right;
            }
        }
        float y = rotated.y;
        float top = bounds.top;
        if (y < top) {
            rotated.y = top;
        } else {
            float bottom = bounds.bottom;
            if (y > bottom) {
                rotated.y = bottom;
            }
        }
        PointF anchorPoint = anchor;
        anchorPoint.x = (rotated.x - left) / width;
        anchorPoint.y = (rotated.y - top) / height;
        // The clamped point is rotated back and written into the handle, so the handle itself can
        // move.
        AppUtilsKt.copyRotatedPoint(rotated, (PointF) list.get(1), centerX, centerY, rotation);
    }

    @Override
    public final void mirror(float length, boolean internal, RectF uRectF, boolean keepStyle) {
        Preconditions.checkNotNull("uRectF", uRectF);
        // Mirroring applies only to unflipped shapes, and afterwards the handle's fractions are
        // re-read from the mirrored points.
        if (!flipped) {
            super.mirror(length, internal, uRectF, keepStyle);
            syncAnchor();
            Shape.rebuildPath(this);
        }
    }

    @Override
    public final String toString() {
        // The flag goes on its own last line, which deserialize reads back as the last element.
        return super.toString() + "\n" + flipped;
    }
}
