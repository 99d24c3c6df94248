/*
 * Function1 that widens four shared FloatRef edges to cover the bounds of each shape passed in,
 * reusing bounds as scratch for computeBounds2. Left and top are only lowered and right and bottom
 * only raised, so the caller seeds the refs before the first call and reads them after the last.
 */
package app.shape;

import android.graphics.RectF;

import runtime.Preconditions;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Lambda;

public final class PointBoundsMerger extends Lambda implements Function1 {
    public final boolean reversed;
    public final RectF bounds;
    public final FloatRef leftRef, topRef, rightRef, bottomRef;

    public PointBoundsMerger(RectF bounds, FloatRef l, FloatRef t, FloatRef r, FloatRef b) {
        super(1);
        this.reversed = false;
        this.bounds = bounds;
        this.leftRef = l;
        this.topRef = t;
        this.rightRef = r;
        this.bottomRef = b;
    }

    @Override
    public final Object invoke(Object arg) {
        Shape s = (Shape) arg;
        Preconditions.checkNotNullParameter("p", s);
        Shape shape = s;
        if (reversed) {
            shape = shape.rotationPreview;
            Preconditions.checkNotNull(shape);
        }

        RectF tmp = bounds;
        shape.computeBounds2(tmp);

        // Example: refs at left 10, top 10, right 20, bottom 20 and a shape spanning 5..15 by
        // 12..30 leave left 5, top 10, right 20, bottom 30.
        float l = tmp.left, t = tmp.top, r = tmp.right, b = tmp.bottom;
        if (l < leftRef.element) leftRef.element = l;
        if (t < topRef.element) topRef.element = t;
        if (r > rightRef.element) rightRef.element = r;
        if (b > bottomRef.element) bottomRef.element = b;
        return Unit.INSTANCE;
    }
}
