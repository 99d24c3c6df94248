package app.shape;

import android.graphics.RectF;

import checks.Preconditions;
import core.UnitValue;
import functions.ClickAction;
import lambdas.FloatRef;
import lambdas.LambdaBase;

/**
 * Grows four shared float references to include each shape's bounds. The references only widen, so
 * each must start at a value that any shape's edges will pass. bounds is overwritten on every
 * call.
 */
public final class PointBoundsMerger extends LambdaBase implements ClickAction {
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

        float l = tmp.left, t = tmp.top, r = tmp.right, b = tmp.bottom;
        if (l < leftRef.value) leftRef.value = l;
        if (t < topRef.value) topRef.value = t;
        if (r > rightRef.value) rightRef.value = r;
        if (b > bottomRef.value) bottomRef.value = b;
        return UnitValue.INSTANCE;
    }
}
