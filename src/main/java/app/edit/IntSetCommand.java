/*
 * Undoable change to a shape's alpha: apply writes newValue and revert writes oldValue, and the
 * shape must be non-null.
 */
package app.edit;

import app.shape.Shape;

import runtime.Preconditions;

public final class IntSetCommand extends UndoableAction {
    public final int oldValue;
    public final int newValue;

    @Override
    public final void apply() {
        Shape shape = this.shape;
        Preconditions.checkNotNull(shape);
        shape.alpha = this.newValue;
    }

    @Override
    public final void revert() {
        Shape shape = this.shape;
        Preconditions.checkNotNull(shape);
        shape.alpha = this.oldValue;
    }

    /**
     * Arguments are the shape, the old alpha and then the new alpha.
     */
    public IntSetCommand(Shape shape, int i, int i2) {
        super(shape);
        this.oldValue = i;
        this.newValue = i2;
    }
}
