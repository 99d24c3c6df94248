/*
 * Undoable change of a shape's shadow settings. The constructor takes the five old values and then
 * the five new ones in the same order. apply writes the new set onto the shape's fields, and
 * revert writes the old set back.
 */
package app.edit;

import app.shape.Shape;
import runtime.Preconditions;

public final class TextStyleAction extends UndoableAction {

    public final int prevShadowColor;
    public final int newShadowColor;

    public TextStyleAction(Shape shape, int i, int i2, float f, float f2, float f3, int i3, int i4, float f4, float f5, float f6) {
        super(shape);
        // The shape is required: if checkParameterNotNull returns, throw null still raises a
        // NullPointerException.
        if (shape == null) {
            Preconditions.checkParameterNotNull("targetPath", shape);
            throw null;
        }
        this.prevShadowColor = i;
        this.prevBlurPasses = i2;
        this.prevShadowRadius = f;
        this.prevShadowDx = f2;
        this.prevShadowDy = f3;
        this.newShadowColor = i3;
        this.newBlurPasses = i4;
        this.newShadowRadius = f4;
        this.newShadowDx = f5;
        this.newShadowDy = f6;
    }

    @Override
    public final void apply() {
        // All five fields are written together, so after a normal return the color, blur passes,
        // radius and offsets all come from the same set.
        Shape shape = this.shape;
        Preconditions.checkNotNull(shape);
        shape.shadowColor = this.newShadowColor;
        Shape shape2 = this.shape;
        Preconditions.checkNotNull(shape2);
        shape2.blurPasses = this.newBlurPasses;
        Shape shape3 = this.shape;
        Preconditions.checkNotNull(shape3);
        shape3.shadowRadius = this.newShadowRadius;
        Shape shape4 = this.shape;
        Preconditions.checkNotNull(shape4);
        shape4.shadowDx = this.newShadowDx;
        Shape shape5 = this.shape;
        Preconditions.checkNotNull(shape5);
        shape5.shadowDy = this.newShadowDy;
    }

    @Override
    public final void revert() {
        // This class does not override reset, so the inherited reset sets shape to null; after
        // that, these methods reach checkNotNull with null.
        Shape shape = this.shape;
        Preconditions.checkNotNull(shape);
        shape.shadowColor = this.prevShadowColor;
        Shape shape2 = this.shape;
        Preconditions.checkNotNull(shape2);
        shape2.blurPasses = this.prevBlurPasses;
        Shape shape3 = this.shape;
        Preconditions.checkNotNull(shape3);
        shape3.shadowRadius = this.prevShadowRadius;
        Shape shape4 = this.shape;
        Preconditions.checkNotNull(shape4);
        shape4.shadowDx = this.prevShadowDx;
        Shape shape5 = this.shape;
        Preconditions.checkNotNull(shape5);
        shape5.shadowDy = this.prevShadowDy;
    }

    /**
     * These fields are declared below the methods but, being final, are set once in the
     * constructor, like the two colors above.
     */
    public final int prevBlurPasses;
    public final float prevShadowRadius;
    public final float prevShadowDx;
    public final float prevShadowDy;
    public final int newBlurPasses;
    public final float newShadowRadius;
    public final float newShadowDx;
    public final float newShadowDy;
}
