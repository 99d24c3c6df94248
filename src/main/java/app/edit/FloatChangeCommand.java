/*
 * Records a change to one float-valued shape property as an undoable action, with mode choosing
 * the property. apply writes toValue and revert writes fromValue. In mode 2 the two floats instead
 * serve as the offset arguments to translate: apply moves the shape and each child by them, and
 * revert moves them back by the negated pair. Modes 0 and 1 do nothing when the shape is not of
 * the required subclass, while mode 2 and the stroke-width default require a non-null shape.
 */
package app.edit;

import app.shape.DualPath;
import app.shape.ImageShape;
import app.shape.Shape;
import app.shape.TextShape;

import java.util.Iterator;

import runtime.Preconditions;

public final class FloatChangeCommand extends UndoableAction {
    // 0: image corner ratio, 1: text size scale, 2: translation, other: stroke width
    public final int mode;
    /**
     * Value restored by revert; in mode 2 it is the first translation offset.
     */
    public final float fromValue;
    /**
     * Value written by apply; in mode 2 it is the second translation offset.
     */
    public final float toValue;

    @Override
    public final void apply() {
        switch (this.mode) {
            case 0:
                Shape shape = this.shape;
                // A shape of any other type makes mode 0 a silent no-op, and the same holds for
                // mode 1 with a non-TextShape.
                ImageShape imageShape = (ImageShape) (shape instanceof ImageShape ? shape : null);
                if (imageShape != null) {
                    imageShape.cornerRatio = this.toValue;
                    return;
                }
                return;
            case 1:
                Shape shape2 = this.shape;
                TextShape textShape = (TextShape) (shape2 instanceof TextShape ? shape2 : null);
                if (textShape != null) {
                    textShape.textSizeScale = this.toValue;
                    // recalcTextScale runs after every write of textSizeScale, in both apply and
                    // revert, so state derived from the scale follows the field.
                    textShape.recalcTextScale();
                    return;
                }
                return;
            case 2:
                Shape shape3 = this.shape;
                Preconditions.checkNotNull(shape3);
                // Children are moved separately by the same offset; for example, fromValue 10 and
                // toValue -5 move the shape and each child by (10, -5).
                shape3.translate(this.fromValue, this.toValue, true);
                shape3 = this.shape;
                Preconditions.checkNotNull(shape3);
                Iterator it = shape3.children.iterator();
                while (it.hasNext()) {
                    ((Shape) it.next()).translate(this.fromValue, this.toValue, true);
                }
                return;
            // Any mode other than 0, 1 or 2 sets the stroke width.
            default:
                Shape shape4 = this.shape;
                Preconditions.checkNotNull(shape4);
                shape4.strokeWidth = this.toValue;
                return;
        }
    }

    @Override
    public final void revert() {
        switch (this.mode) {
            case 0:
                Shape shape = this.shape;
                ImageShape imageShape = (ImageShape) (shape instanceof ImageShape ? shape : null);
                if (imageShape != null) {
                    imageShape.cornerRatio = this.fromValue;
                    return;
                }
                return;
            case 1:
                Shape shape2 = this.shape;
                TextShape textShape = (TextShape) (shape2 instanceof TextShape ? shape2 : null);
                if (textShape != null) {
                    textShape.textSizeScale = this.fromValue;
                    textShape.recalcTextScale();
                    return;
                }
                return;
            case 2:
                Shape shape3 = this.shape;
                Preconditions.checkNotNull(shape3);
                // Negating both offsets cancels apply, so (10, -5) becomes (-10, 5).
                shape3.translate(-this.fromValue, -this.toValue, true);
                Shape shape4 = this.shape;
                // For a DualPath, revert also rebuilds the paths of the previous and sibling
                // shapes, both of which must be non-null, and then calls releaseCopy on each.
                if (shape4 instanceof DualPath) {
                    Preconditions.checkNotNull(shape4);
                    shape = shape4.previous;
                    Preconditions.checkNotNull(shape);
                    Shape.rebuildPath(shape);
                    shape4 = this.shape;
                    Preconditions.checkNotNull(shape4);
                    shape = shape4.sibling;
                    Preconditions.checkNotNull(shape);
                    Shape.rebuildPath(shape);
                    shape4 = this.shape;
                    Preconditions.checkNotNull(shape4);
                    shape = shape4.previous;
                    Preconditions.checkNotNull(shape);
                    shape.releaseCopy();
                    shape4 = this.shape;
                    Preconditions.checkNotNull(shape4);
                    shape4 = shape4.sibling;
                    Preconditions.checkNotNull(shape4);
                    shape4.releaseCopy();
                }
                shape4 = this.shape;
                Preconditions.checkNotNull(shape4);
                // Children are moved back only after the shape itself and any DualPath links have
                // been handled.
                Iterator it = shape4.children.iterator();
                while (it.hasNext()) {
                    ((Shape) it.next()).translate(-this.fromValue, -this.toValue, true);
                }
                return;
            default:
                Shape shape5 = this.shape;
                Preconditions.checkNotNull(shape5);
                shape5.strokeWidth = this.fromValue;
                return;
        }
    }

    /**
     * Arguments are the shape, the old value, the new value and then the mode.
     */
    public FloatChangeCommand(Shape shape, float f, float f2, int i) {
        super(shape);
        this.mode = i;
        this.fromValue = f;
        this.toValue = f2;
    }
}
