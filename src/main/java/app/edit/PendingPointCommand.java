/*
 * Undoable action with two modes chosen by the constructor. In mode 0, revert takes the shape's
 * last point into value and rebuilds the path, and apply appends that held point back and clears
 * value. As a result, apply does nothing unless a revert has first stored a point. In mode 1,
 * value holds a list of child actions that are applied in list order and reverted in reverse
 * order. reset is passed on to each child.
 */
package app.edit;

import android.graphics.PointF;

import app.shape.Shape;

import java.util.ArrayList;
import java.util.List;

import runtime.Preconditions;
import kotlin.collections.CollectionsKt;

public final class PendingPointCommand extends UndoableAction {
    // 0: keeps the last point taken from the shape, 1: keeps a list of child actions
    public final int mode;
    /**
     * Mode 0: the removed point, or null when no point is waiting to be re-added; mode 1: the list
     * of child actions.
     */
    public Object value;

    @Override
    public final void reset() {
        // Mode 0 only clears the shape and leaves any held point in value.
        switch (this.mode) {
            case 0:
                this.shape = null;
                return;
            default:
                for (UndoableAction child : (List<UndoableAction>) this.value) {
                    child.reset();
                }
                return;
        }
    }

    @Override
    public final void apply() {
        switch (this.mode) {
            case 0:
                // value starts null because the mode 0 constructor never sets it, so applying a
                // fresh command changes nothing.
                if (this.value != null) {
                    Shape shape = this.shape;
                    Preconditions.checkNotNull(shape);
                    ArrayList<PointF> arrayList = shape.points;
                    PointF pointF = (PointF) this.value;
                    Preconditions.checkNotNull(pointF);
                    arrayList.add(pointF);
                    Shape shape2 = this.shape;
                    Preconditions.checkNotNull(shape2);
                    Shape.rebuildPath(shape2);
                    Shape shape3 = this.shape;
                    Preconditions.checkNotNull(shape3);
                    shape3.releaseCopy();
                    // Clearing value means each revert allows exactly one re-add.
                    this.value = null;
                    return;
                }
                return;
            default:
                for (UndoableAction undoableAction : (List<UndoableAction>) this.value) {
                    undoableAction.apply();
                }
                return;
        }
    }

    @Override
    public final void revert() {
        switch (this.mode) {
            case 0:
                Shape shape = this.shape;
                Preconditions.checkNotNull(shape);
                // When the shape has no points, value and the path are left unchanged.
                if (shape.points.size() > 0) {
                    Shape shape2 = this.shape;
                    Preconditions.checkNotNull(shape2);
                    ArrayList<PointF> arrayList = shape2.points;
                    Shape shape3 = this.shape;
                    Preconditions.checkNotNull(shape3);
                    // Removes the last point and keeps it for apply; for points [a, b, c] this
                    // holds c and leaves [a, b].
                    this.value = (PointF) arrayList.remove(CollectionsKt.getLastIndex(shape3.points));
                    shape = this.shape;
                    Preconditions.checkNotNull(shape);
                    Shape.rebuildPath(shape);
                    shape = this.shape;
                    Preconditions.checkNotNull(shape);
                    shape.releaseCopy();
                    return;
                }
                return;
            default:
                // getLastIndex of an empty list is -1, so nothing is reverted; for 3 children the
                // loop reverts indices 2, 1 and 0.
                int lastIndex = CollectionsKt.getLastIndex((List) this.value);
                if (lastIndex >= 0) {
                    int i = lastIndex;
                    while (true) {
                        int i2 = i - 1;
                        ((UndoableAction) ((List) this.value).get(i)).revert();
                        if (i2 >= 0) {
                            i = i2;
                        } else {
                            return;
                        }
                    }
                }
                return;
        }
    }

    /**
     * Mode 1 keeps the given list object itself as value.
     */
    public PendingPointCommand(ArrayList list) {
        super(null);
        this.mode = 1;
        this.value = list;
    }

    /**
     * Mode 0 leaves value null until the first revert.
     */
    public PendingPointCommand(Shape shape) {
        super(shape);
        this.mode = 0;
    }
}
