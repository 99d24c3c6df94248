/*
 * Combines two child shapes, previous and sibling, into one editable path whose joint point is
 * shared: the last point of previous is also the first point of sibling. Edits and transforms are
 * forwarded to both children with their own rebuild turned off, and the group then rebuilds or
 * updates its own outline once. Point indices are mapped across the joint: index n-1, where n is
 * previous's point count, updates both children, and higher indices go to sibling shifted down by
 * n-1. Methods throw from Preconditions.checkNotNull if a child they use is null.
 */
package app.shape;

import app.editor.GradientModel;
import app.images.data.AppUtilsKt;
import runtime.Preconditions;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public final class DualPath extends Shape {
    /**
     * This constructor does not assign previous or sibling; copy assigns them straight after
     * construction, and the other methods need them set.
     */
    public DualPath() {
        super(8);
    }

    @Override
    public final void onStart() {
        // Forwards the start call to both parts, previous first.
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        shape.onStart();
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        shape2.onStart();
    }

    @Override
    public final void saveRotation() {
        // The children save their own starting rotation first; the group's startRotation is then
        // set to its current rotation, which rotate later adds rotationDelta to.
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        shape.saveRotation();
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        shape2.saveRotation();
        this.startRotation = this.rotation;
    }

    @Override
    public final void translate(float dx, float dy, boolean rebuild) {
        // Each child moves without rebuilding, the group's box is shifted by the same dx, dy
        // rather than recomputed, and a single rebuild at the end redraws the combined outline
        // when rebuild is set.
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        shape.translate(dx, dy, false);
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        shape2.translate(dx, dy, false);
        this.box.offset(dx, dy);
        if (rebuild) {
            Shape.rebuildPath(this);
        }
    }

    @Override
    public final void movePoint(int index, PointF touch, boolean rebuild) {
        Preconditions.checkNotNullParameter("touch", touch);
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        // The last point of the first part is also the first point of the second part
        int lastIndex = shape.getPointCount() - 1;
        // Example: previous with 4 points (indices 0..3) makes lastIndex 3; index 3 moves
        // previous's point 3 and sibling's point 0 together, index 5 moves sibling's point 2, and
        // index 1 moves only previous's point 1.
        if (index == lastIndex) {
            Shape shape2 = this.previous;
            Preconditions.checkNotNull(shape2);
            shape2.movePoint(index, touch, false);
            Shape shape3 = this.sibling;
            Preconditions.checkNotNull(shape3);
            shape3.movePoint(0, touch, false);
        } else {
            Shape shape4 = this.previous;
            Preconditions.checkNotNull(shape4);
            if (index >= shape4.getPointCount()) {
                Shape shape5 = this.sibling;
                Preconditions.checkNotNull(shape5);
                shape5.movePoint(index - lastIndex, touch, false);
            } else {
                Shape shape7 = this.previous;
                Preconditions.checkNotNull(shape7);
                shape7.movePoint(index, touch, false);
            }
        }
        // This ignores rebuild and always refreshes outline as a new path, passing tightBounds as
        // the order flag, then updates the anchor.
        updatePath(this.outline, true, this.tightBounds);
        updateAnchor();
    }

    @Override
    public final void releaseHelpers() {
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        shape.releaseHelpers();
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        shape2.releaseHelpers();
        // Preview shapes are released and the references cleared, so a later call does not release
        // or use a shape that was already released.
        Shape shape3 = this.rotationPreview;
        if (shape3 != null) {
            shape3.release();
        }
        this.rotationPreview = null;
        Shape shape4 = this.copyPreview;
        if (shape4 != null) {
            shape4.release();
        }
        this.copyPreview = null;
    }

    @Override
    public final void rotate(float rotation, PointF pivot, boolean reduce, boolean rebuild, boolean resetStart) {
        Preconditions.checkNotNullParameter("pivot", pivot);
        // With resetStart the group's base rotation becomes its current rotation before the
        // children turn, so the delta from this call is added to that value.
        if (resetStart) {
            this.startRotation = this.rotation;
        }
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        shape.rotate(rotation, pivot, reduce, false, resetStart);
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        shape2.rotate(rotation, pivot, reduce, false, resetStart);
        Shape shape3 = this.previous;
        Preconditions.checkNotNull(shape3);
        // The group takes previous's rotationDelta as its own; both children received the same
        // rotation arguments.
        this.rotationDelta = shape3.rotationDelta;
        this.rotation = this.startRotation + this.rotationDelta;
        if (rebuild) {
            Shape.rebuildPath(this);
        }
    }

    @Override
    public final void resizeWithin(float fx, float fy, RectF refRectF, boolean rebuild) {
        Preconditions.checkNotNullParameter("refRectF", refRectF);
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        // Both parts get the same scale factors and reference rectangle; only the group rebuilds,
        // and only when asked.
        shape.resizeWithin(fx, fy, refRectF, false);
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        shape2.resizeWithin(fx, fy, refRectF, false);
        if (rebuild) {
            Shape.rebuildPath(this);
        }
    }

    @Override
    public final void setPoint(int index, PointF pointF) {
        Preconditions.checkNotNullParameter("pointF", pointF);
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        int lastIndex = shape.getPointCount() - 1;
        // Same index mapping as movePoint; the joint index writes to both parts so that they keep
        // sharing that point.
        if (index == lastIndex) {
            Shape shape2 = this.previous;
            Preconditions.checkNotNull(shape2);
            shape2.setPoint(index, pointF);
            Shape shape3 = this.sibling;
            Preconditions.checkNotNull(shape3);
            shape3.setPoint(0, pointF);
        } else {
            Shape shape4 = this.previous;
            Preconditions.checkNotNull(shape4);
            if (index >= shape4.getPointCount()) {
                Shape shape5 = this.sibling;
                Preconditions.checkNotNull(shape5);
                shape5.setPoint(index - lastIndex, pointF);
            } else {
                Shape shape7 = this.previous;
                Preconditions.checkNotNull(shape7);
                shape7.setPoint(index, pointF);
            }
        }
        // Always rebuilds the group path, unlike setPointAt below.
        Shape.rebuildPath(this);
    }

    @Override
    public final void updatePath(Path bezierPath, boolean firstTime, boolean reduce) {
        Preconditions.checkNotNullParameter("bezierPath", bezierPath);
        // With reduce the path runs previous then sibling; without it sibling goes first. Only the
        // first child call can reset bezierPath through firstTime; the second passes false so it
        // appends, which for SegmentPath children means no reset and no moveTo. reduce is also
        // passed on, and in SegmentPath false draws points in reverse, so the outline runs from
        // sibling's end back through the joint to previous's start.
        if (reduce) {
            Shape shape = this.previous;
            Preconditions.checkNotNull(shape);
            shape.updatePath(bezierPath, firstTime, reduce);
            Shape shape2 = this.sibling;
            Preconditions.checkNotNull(shape2);
            shape2.updatePath(bezierPath, false, reduce);
        } else {
            Shape shape3 = this.sibling;
            Preconditions.checkNotNull(shape3);
            shape3.updatePath(bezierPath, firstTime, reduce);
            Shape shape4 = this.previous;
            Preconditions.checkNotNull(shape4);
            shape4.updatePath(bezierPath, false, reduce);
        }
        // Closing is applied once to the joined path, after both parts have been added.
        if (this.closed) {
            bezierPath.close();
        }
        computeGroupBounds(false);
    }

    @Override
    public final void mapPointsBetween(RectF refRectF, RectF refRectF2, float minIndex, float scaleX) {
        Preconditions.checkNotNullParameter("refRectF", refRectF2);
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        // Both parts are remapped between the same two rectangles, and the outline is then redrawn
        // from scratch with tightBounds as the order flag.
        shape.mapPointsBetween(refRectF, refRectF2, minIndex, scaleX);
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        shape2.mapPointsBetween(refRectF, refRectF2, minIndex, scaleX);
        updatePath(this.outline, true, this.tightBounds);
    }

    @Override
    public final void addPoint(PointF pointF) {
        // New points go only to sibling, so they extend the combined path beyond the joint.
        Shape shape = this.sibling;
        Preconditions.checkNotNull(shape);
        shape.addPoint(pointF);
    }

    @Override
    public final void setPointAt(int index, PointF pointF) {
        Preconditions.checkNotNullParameter("pointF", pointF);
        // Uses the same joint mapping as setPoint but does not rebuild the path.
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        int lastIndex = shape.getPointCount() - 1;
        if (index == lastIndex) {
            Shape shape2 = this.previous;
            Preconditions.checkNotNull(shape2);
            shape2.setPointAt(index, pointF);
            Shape shape3 = this.sibling;
            Preconditions.checkNotNull(shape3);
            shape3.setPointAt(0, pointF);
        } else {
            Shape shape4 = this.previous;
            Preconditions.checkNotNull(shape4);
            if (index >= shape4.getPointCount()) {
                Shape shape5 = this.sibling;
                Preconditions.checkNotNull(shape5);
                shape5.setPointAt(index - lastIndex, pointF);
            } else {
                Shape shape7 = this.previous;
                Preconditions.checkNotNull(shape7);
                shape7.setPointAt(index, pointF);
            }
        }
    }

    @Override
    public final Shape copy(boolean keepActive) {
        // Each child is copied with keepActive and attached to the new group before points and
        // style are copied and the path is rebuilt, so both parts are in place when those steps
        // run.
        DualPath dualPath = new DualPath();
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        Shape copy = shape.copy(keepActive);
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        Shape copy2 = shape2.copy(keepActive);
        dualPath.previous = copy;
        dualPath.sibling = copy2;
        copyPointsTo(dualPath, keepActive);
        copyStyleTo(dualPath);
        Shape.rebuildPath(dualPath);
        return dualPath;
    }

    @Override
    public final void unionBounds(RectF prevTightBox) {
        Preconditions.checkNotNullParameter("prevTightBox", prevTightBox);
        // Grows prevTightBox by the bounds of both parts without resetting it, so several shapes
        // can be accumulated into one box.
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        shape.unionBounds(prevTightBox);
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        shape2.unionBounds(prevTightBox);
    }

    @Override
    public final void copyPointsFrom(Shape path) {
        Preconditions.checkNotNullParameter("path", path);
        // path needs its own previous and sibling set, as a DualPath has; each part copies from
        // the matching part of path.
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        Shape shape2 = path.previous;
        Preconditions.checkNotNull(shape2);
        shape.copyPointsFrom(shape2);
        Shape shape3 = this.sibling;
        Preconditions.checkNotNull(shape3);
        Shape shape4 = path.sibling;
        Preconditions.checkNotNull(shape4);
        shape3.copyPointsFrom(shape4);
    }

    @Override
    public final void mirror(float min, boolean isY, RectF uRectF, boolean rebuild) {
        Preconditions.checkNotNullParameter("uRectF", uRectF);
        // The parts mirror without rebuilding; the group then syncs tight bounds, mirrors any
        // stroke and fill gradients on the same axis, and negates rotation because a reflection
        // reverses the sense of rotation, so 30 becomes -30.
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        shape.mirror(min, isY, uRectF, false);
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        shape2.mirror(min, isY, uRectF, false);
        syncTightBounds();
        GradientModel gradientModel = this.strokeStyle;
        if (gradientModel != null) {
            gradientModel.mirror(isY);
        }
        GradientModel gradientModel2 = this.fillStyle;
        if (gradientModel2 != null) {
            gradientModel2.mirror(isY);
        }
        releaseCopy();
        this.rotation *= (float) (-1.0d);
        cycleState(isY);
        if (rebuild) {
            Shape.rebuildPath(this);
        }
    }

    @Override
    public final PointF getPoint(int index) {
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        int pointCount = shape.getPointCount();
        // The special indices are checked before the part mapping: -2 gives a new point at the
        // centre of box and -3 gives the anchor offset.
        if (index == -2) {
            return AppUtilsKt.centerOf(this.box);
        }
        if (index == -3) {
            PointF pointF = new PointF();
            getAnchorOffset(pointF);
            return pointF;
        }
        // Example: previous with 4 points sends index 5 to sibling's point 2, while index 3, the
        // joint, is read from previous.
        if (index >= pointCount) {
            Shape shape2 = this.sibling;
            Preconditions.checkNotNull(shape2);
            return shape2.getPoint(index - (pointCount - 1));
        }
        Shape shape3 = this.previous;
        Preconditions.checkNotNull(shape3);
        return shape3.getPoint(index);
    }

    @Override
    public final void getPointInto(int index, PointF outPointF) {
        Preconditions.checkNotNullParameter("outPointF", outPointF);
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        int pointCount = shape.getPointCount();
        // Same mapping as getPoint, but the result is written into outPointF; for part points the
        // value from the child's getPoint is copied in.
        if (index == -2) {
            AppUtilsKt.setPointToCenter(outPointF, this.box);
            return;
        }
        if (index == -3) {
            getAnchorOffset(outPointF);
            return;
        }
        if (index >= pointCount) {
            Shape shape2 = this.sibling;
            Preconditions.checkNotNull(shape2);
            outPointF.set(shape2.getPoint(index - (pointCount - 1)));
        } else {
            Shape shape3 = this.previous;
            Preconditions.checkNotNull(shape3);
            outPointF.set(shape3.getPoint(index));
        }
    }

    @Override
    public final void computeBounds2(RectF outRectF) {
        Preconditions.checkNotNullParameter("outRectF", outRectF);
        // Starting from a reset rectangle, each part unions its bounds in, so the result covers
        // both parts.
        AppUtilsKt.resetRect(outRectF);
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        shape.unionBounds(outRectF);
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        shape2.unionBounds(outRectF);
    }

    @Override
    public final int getPointCount() {
        Shape shape = this.previous;
        Preconditions.checkNotNull(shape);
        int pointCount = shape.getPointCount();
        Shape shape2 = this.sibling;
        Preconditions.checkNotNull(shape2);
        // The shared joint point is counted once
        return (shape2.getPointCount() + pointCount) - 1;
    }
}
