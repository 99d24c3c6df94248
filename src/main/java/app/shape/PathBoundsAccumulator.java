/*
 * Function1 that grows unionBounds to cover the bounds of each shape it is given, or of that
 * shape's rotationPreview when reversed is set. pathBounds is scratch overwritten on every call,
 * and unionBounds is only widened, so the caller seeds it before the first call.
 */
package app.shape;

import android.graphics.RectF;

import runtime.Preconditions;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PathBoundsAccumulator extends Lambda implements Function1 {
    public final boolean reversed;
    public final RectF pathBounds;
    public final RectF unionBounds;

    public PathBoundsAccumulator(RectF tmpRect, RectF outputRect, boolean reversed) {
        super(1);
        this.reversed = reversed;
        this.pathBounds = tmpRect;
        this.unionBounds = outputRect;
    }

    @Override
    public final Object invoke(Object arg) {
        Shape shape = (Shape) arg;
        Preconditions.checkNotNullParameter("path", shape);
        Shape target = shape;
        if (reversed) {
            target = target.rotationPreview;
            Preconditions.checkNotNull(target);
        }

        RectF bounds = pathBounds;
        target.computeBounds2(bounds);
        // Edges are compared one by one; seeding with an empty rect at (0, 0) would keep the
        // origin inside the result.
        if (bounds.left < unionBounds.left) unionBounds.left = bounds.left;
        if (bounds.top < unionBounds.top) unionBounds.top = bounds.top;
        if (bounds.right > unionBounds.right) unionBounds.right = bounds.right;
        if (bounds.bottom > unionBounds.bottom) unionBounds.bottom = bounds.bottom;
        return Unit.INSTANCE;
    }
}
