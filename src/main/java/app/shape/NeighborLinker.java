/*
 * Function1 whose behaviour is picked by mode. In mode 0 it takes a shape and resolves its stored
 * indices into references to other shapes from the list, giving head and tail a parent link back
 * to that shape. Any other mode tests whether an integer equals one of the list's Number elements
 * and returns the Boolean result.
 */
package app.shape;

import runtime.Preconditions;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

public final class NeighborLinker extends Lambda implements Function1 {
    public final List list;
    public final int mode;

    public NeighborLinker(ArrayList arrayList, int mode) {
        super(1);
        this.mode = mode;
        this.list = arrayList;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (mode) {
            case 0: {
                // Resolves the stored indices into references to the other shapes.
                Shape shape = (Shape) arg;
                Preconditions.checkNotNullParameter("it", shape);
                // An out-of-range head, tail or source index makes list.get throw; merge and
                // underlay indices outside the list are skipped and leave those fields as they
                // were.
                int headIndex = shape.headIndex;
                if (headIndex != -1) {
                    Shape head = (Shape) list.get(headIndex);
                    shape.head = head;
                    Preconditions.checkNotNull(head);
                    head.parent = shape;
                }
                int tailIndex = shape.tailIndex;
                if (tailIndex != -1) {
                    Shape tail = (Shape) list.get(tailIndex);
                    shape.tail = tail;
                    Preconditions.checkNotNull(tail);
                    tail.parent = shape;
                }
                int i = shape.sourceIndex;
                if (i != -1) {
                    shape.fallback = (Shape) list.get(i);
                }
                int e = shape.mergeIndex;
                if (e != -1 && e >= 0 && e < list.size()) {
                    shape.overlay = (Shape) list.get(shape.mergeIndex);
                }
                int u = shape.underlayIndex;
                if (u != -1 && u >= 0 && u < list.size()) {
                    shape.underlay = (Shape) list.get(shape.underlayIndex);
                }
                return Unit.INSTANCE;
            }
            default: {
                // Compares by intValue: list [3, 7] with 7 gives true, with 5 false, and an empty
                // list always false.
                int e2 = ((Number) arg).intValue();
                int n = list.size();
                boolean found = false;
                for (int j = 0; j < n; j++) {
                    if (e2 == ((Number) list.get(j)).intValue()) {
                        found = true;
                        break;
                    }
                }
                return found;
            }
        }
    }
}
