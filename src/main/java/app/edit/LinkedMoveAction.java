/*
 * Records the move of one point of a shape so the move can be redone and undone: apply writes
 * endPoint at index, and revert writes startPoint there. Linked shapes moved along with it switch
 * between stored before and after point lists, and on a closed shape the matching end point
 * follows. Both directions end by rebuilding the path and calling releaseCopy, after all point
 * edits have been made.
 */
package app.edit;

import android.graphics.PointF;

import app.shape.Shape;
import kotlin.Pair;
import runtime.Preconditions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LinkedMoveAction extends UndoableAction {
    public final int index;
    /**
     * Keys are Shapes and values are Pairs of point lists, before then after. The types are raw,
     * so an entry of the wrong type fails at the casts in apply or revert.
     */
    public final HashMap linked;
    public final PointF startPoint;
    public final PointF endPoint;

    public LinkedMoveAction(Shape shape, int i, HashMap hashMap) {
        super(shape);
        this.index = i;
        this.linked = hashMap;
        // Both points start at (0,0) and this class never writes them, so apply and revert use
        // whatever coordinates they hold when called.
        this.startPoint = new PointF();
        this.endPoint = new PointF();
    }

    @Override
    public final void apply() {
        Shape shape = this.shape;
        Preconditions.checkNotNull(shape);
        shape.setPoint(this.index, this.endPoint);
        // A null map means only this shape's point moves. Otherwise each key shape takes its
        // Pair's second (after) list on apply and its first (before) list on revert.
        HashMap hashMap = this.linked;
        if (hashMap != null) {
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                ((Shape) entry.getKey()).setPointsFrom((List) ((Pair) entry.getValue()).getSecond());
            }
        }
        // This runs after setPoint so the partner end point gets the same coordinates, and before
        // rebuildPath so the rebuilt path includes it.
        updateClosingPoint(this.endPoint);
        Shape shape2 = this.shape;
        Preconditions.checkNotNull(shape2);
        Shape.rebuildPath(shape2);
        Shape shape3 = this.shape;
        Preconditions.checkNotNull(shape3);
        shape3.releaseCopy();
    }

    @Override
    public final void reset() {
        // Unlike the base reset, this keeps shape set and only empties the linked map, which is
        // the same object the constructor received.
        HashMap hashMap = this.linked;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void revert() {
        Shape shape = this.shape;
        Preconditions.checkNotNull(shape);
        shape.setPoint(this.index, this.startPoint);
        HashMap hashMap = this.linked;
        if (hashMap != null) {
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                ((Shape) entry.getKey()).setPointsFrom((List) ((Pair) entry.getValue()).getFirst());
            }
        }
        updateClosingPoint(this.startPoint);
        Shape shape2 = this.shape;
        Preconditions.checkNotNull(shape2);
        Shape.rebuildPath(shape2);
        Shape shape3 = this.shape;
        Preconditions.checkNotNull(shape3);
        shape3.releaseCopy();
    }

    // On a closed shape the first and last points coincide, so moving one moves the other.
    public final void updateClosingPoint(PointF pointF) {
        Shape shape = this.shape;
        Preconditions.checkNotNull(shape);
        if (shape.closed) {
            // Example with 5 points: index 0 also writes point 4, index 4 also writes point 0, and
            // index 2 writes nothing more. With one point, index 0 is also the last, so point 0 is
            // written twice.
            if (this.index == 0) {
                Shape shape2 = this.shape;
                Preconditions.checkNotNull(shape2);
                Shape shape3 = this.shape;
                Preconditions.checkNotNull(shape3);
                shape2.setPoint(shape3.getPointCount() - 1, pointF);
                return;
            }
            Shape shape4 = this.shape;
            Preconditions.checkNotNull(shape4);
            if (this.index == shape4.getPointCount() - 1) {
                Shape shape5 = this.shape;
                Preconditions.checkNotNull(shape5);
                shape5.setPoint(0, pointF);
            }
        }
    }
}
