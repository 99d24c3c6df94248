/*
 * Undoable removal and re-adding of up to count trailing points of a shape. revert pops points
 * from the end of the shape's list into the points buffer, stopping early if the shape runs out,
 * and then rebuilds the path. apply pushes the points back from the end of the buffer, which
 * restores their original order, then rebuilds the path and clears the buffer.
 */
package app.edit;

import android.graphics.PointF;

import app.shape.Shape;

import java.util.ArrayList;

import runtime.Preconditions;
import kotlin.collections.CollectionsKt;

public final class PointListCommand extends UndoableAction {
    public final int count;
    /**
     * Buffer of removed points, stored newest-removed last; it is filled by revert and emptied by
     * apply.
     */
    public final ArrayList points = new ArrayList();

    @Override
    public final void reset() {
        this.shape = null;
        this.points.clear();
    }

    @Override
    public final void apply() {
        ArrayList arrayList = this.points;
        // Walking the buffer backward undoes the reversal from revert: with buffer [d, c], c is
        // added first and then d.
        for (int size = arrayList.size() - 1; -1 < size; size--) {
            Object removeAt = arrayList.remove(size);
            Preconditions.checkNotNullExpressionValue("removeAt(...)", removeAt);
            PointF pointF = (PointF) removeAt;
            Shape shape = this.shape;
            Preconditions.checkNotNull(shape);
            shape.addPoint(pointF);
        }
        Shape shape2 = this.shape;
        Preconditions.checkNotNull(shape2);
        Shape.rebuildPath(shape2);
        Shape shape3 = this.shape;
        Preconditions.checkNotNull(shape3);
        shape3.releaseCopy();
        arrayList.clear();
    }

    @Override
    public final void revert() {
        int i = this.count;
        // Example: shape points [a, b, c, d] with count 2 leave the buffer as [d, c] and the shape
        // as [a, b].
        while (i > 0) {
            Shape shape = this.shape;
            Preconditions.checkNotNull(shape);
            if (shape.points.size() > 0) {
                ArrayList arrayList = this.points;
                Shape shape2 = this.shape;
                Preconditions.checkNotNull(shape2);
                ArrayList arrayList2 = shape2.points;
                Shape shape3 = this.shape;
                Preconditions.checkNotNull(shape3);
                arrayList.add(arrayList2.remove(CollectionsKt.getLastIndex(shape3.points)));
                i--;
            } else {
                // Setting i to 0 ends the loop once the shape has no points left, so fewer than
                // count points may be moved.
                i = 0;
            }
        }
        Shape shape4 = this.shape;
        Preconditions.checkNotNull(shape4);
        // The path is rebuilt even when no point was removed.
        Shape.rebuildPath(shape4);
        Shape shape5 = this.shape;
        Preconditions.checkNotNull(shape5);
        shape5.releaseCopy();
    }

    /**
     * count is the largest number of points that revert removes.
     */
    public PointListCommand(Shape shape, int i) {
        super(shape);
        this.count = i;
    }
}
