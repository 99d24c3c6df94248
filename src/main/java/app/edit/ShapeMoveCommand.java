/*
 * Undoable mirror flip of a shape, with apply and revert both calling applyTransform and relying
 * on a second flip across the same axis to restore the shape. The shape is first rotated by -angle
 * around the bounds' center, then mirrored about that center's x or y depending on horizontal, and
 * then rotated back by angle. When the shape has a rotation preview, the preview is mirrored about
 * the center of parentBounds.
 */
package app.edit;

import android.graphics.PointF;
import android.graphics.RectF;

import app.images.data.AppUtilsKt;
import app.shape.Shape;

import runtime.Preconditions;

public final class ShapeMoveCommand extends UndoableAction {
    public final float angle;
    public final RectF bounds;
    public final boolean horizontal;
    public final RectF parentBounds;

    @Override
    public final void apply() {
        applyTransform();
    }

    @Override
    public final void revert() {
        applyTransform();
    }

    // Unrotates the shape, mirrors it across the bounds' center, then restores the rotation
    public final void applyTransform() {
        RectF rectF = this.bounds;
        // The pivot is computed once, so both rotations turn about the same point.
        PointF centerOf = AppUtilsKt.centerOf(rectF);
        Shape shape = this.shape;
        Preconditions.checkNotNull(shape);
        Shape.rotateAroundPivot(shape, -this.angle, centerOf, false, 20);
        shape = this.shape;
        Preconditions.checkNotNull(shape);
        // The preview is flipped about parentBounds' center rather than the shape's bounds, and
        // only when a preview exists.
        if (shape.rotationPreview != null) {
            float centerX = this.horizontal ? this.parentBounds.centerX() : this.parentBounds.centerY();
            Shape shape2 = this.shape;
            Preconditions.checkNotNull(shape2);
            shape2 = shape2.rotationPreview;
            Preconditions.checkNotNull(shape2);
            shape2.mirror(centerX, this.horizontal, rectF, false);
        }
        float centerX2 = this.horizontal ? rectF.centerX() : rectF.centerY();
        Shape shape3 = this.shape;
        Preconditions.checkNotNull(shape3);
        shape3.mirror(centerX2, this.horizontal, rectF, false);
        Shape shape4 = this.shape;
        Preconditions.checkNotNull(shape4);
        Shape.rotateAroundPivot(shape4, this.angle, centerOf, false, 20);
        Shape shape5 = this.shape;
        Preconditions.checkNotNull(shape5);
        // The path is rebuilt and the copy released only after the final rotation, so they reflect
        // the completed transform.
        Shape.rebuildPath(shape5);
        shape5 = this.shape;
        Preconditions.checkNotNull(shape5);
        shape5.releaseCopy();
    }

    public ShapeMoveCommand(Shape shape, RectF rectF, RectF rectF2, float f, boolean z) {
        super(shape);
        // Only the shape is checked; both rectangles are stored without checks.
        Preconditions.checkNotNullParameter("targetPath", shape);
        this.bounds = rectF;
        this.parentBounds = rectF2;
        this.angle = f;
        this.horizontal = z;
    }
}
