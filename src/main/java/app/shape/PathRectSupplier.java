/*
 * Function0 factory returning a new Path when kind is 0 and a new RectF for any other kind; the
 * two shared instances cover both, and each invoke allocates a fresh object.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.RectF;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PathRectSupplier extends Lambda implements Function0 {
    public static final PathRectSupplier PATH_FACTORY = new PathRectSupplier(0);
    public static final PathRectSupplier RECT_FACTORY = new PathRectSupplier(1);
    public final int kind;

    public PathRectSupplier(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (kind == 0) {
            return new Path();
        }
        return new RectF();
    }
}
