package app.shape;

import android.graphics.Path;
import android.graphics.RectF;

import functions.DismissCallback;
import lambdas.LambdaBase;

/**
 * Each get returns a new instance: a Path for kind 0 and a RectF for any other kind, so callers
 * never share one.
 */
public final class PathRectSupplier extends LambdaBase implements DismissCallback {
    public static final PathRectSupplier PATH_FACTORY = new PathRectSupplier(0);
    public static final PathRectSupplier RECT_FACTORY = new PathRectSupplier(1);
    public final int kind;

    public PathRectSupplier(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final Object get() {
        if (kind == 0) {
            return new Path();
        }
        return new RectF();
    }
}
