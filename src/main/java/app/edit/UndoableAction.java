/*
 * Base for undoable edits: subclasses implement apply and revert around an optional target shape,
 * which reset clears.
 */
package app.edit;

import app.shape.Shape;

public abstract class UndoableAction {


    public UndoableAction(Shape targetPath) {
        this.shape = targetPath;
    }

    public Shape shape;

    public void reset() {
        shape = null;
    }

    public abstract void apply();

    public abstract void revert();
}
