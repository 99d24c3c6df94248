/*
 * Bundles four two-argument callbacks chosen by kind, with target holding the object each one acts
 * on. Kind 0 refits a list of shapes to a new viewport, and kind 1 takes the chosen-image fragment
 * result and passes its URI on. Kind 2 and every other kind test whether a point lies near the
 * target and return a Boolean, while kinds 0 and 1 return Unit.
 */
package app.images.data;

import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import com.pellania.addtexttophoto.fragments.LandingFragment;

import java.util.List;

import app.editor.DrawState;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import runtime.Preconditions;
import app.shape.Shape;
import kotlin.Unit;

public final class ActionFunction extends Lambda implements Function2 {
    public final int kind;
    /**
     * Must match kind: a scratch RectF for 0, a LandingFragment for 1, a DrawState for 2 and a
     * PointF otherwise, or the cast throws ClassCastException.
     */
    public final Object target;

    public ActionFunction(int i, Object obj) {
        super(2);
        this.kind = i;
        this.target = obj;
    }

    public final Boolean isNear(float f, float f2) {
        boolean z;
        switch (this.kind) {
            case 2:
                DrawState drawState = (DrawState) this.target;
                float halfSize = drawState.size / 2.0f;
                // Strict square test: a size of 40 centred at (100, 100) accepts (115, 90) but
                // rejects (120, 100), because 20 is not below 20.
                z = Math.abs(f - drawState.center.x) < halfSize && Math.abs(f2 - drawState.center.y) < halfSize;
                return Boolean.valueOf(z);
            default:
                PointF pointF = (PointF) this.target;
                z = Math.abs(pointF.x - f) < EditorViewModel.defaultBlurRadius && Math.abs(pointF.y - f2) < EditorViewModel.defaultBlurRadius;
                return Boolean.valueOf(z);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unitValue = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                List<Shape> list = (List) obj;
                RectF rectF = (RectF) obj2;
                Preconditions.checkNotNullParameter("list", list);
                Preconditions.checkNotNullParameter("newViewport", rectF);
                // The one target rect is overwritten for each shape, so each shape is normalised
                // and mapped before the next one replaces it.
                for (Shape shape : list) {
                    ((RectF) this.target).set(shape.box);
                    AppUtilsKt.normalizeRectInPlace((RectF) this.target, rectF, true);
                    Shape.mapToRect(shape, (RectF) this.target);
                }
                return unitValue;
            case 1:
                String str = (String) obj;
                Bundle bundle = (Bundle) obj2;
                Preconditions.checkNotNullParameter("<anonymous parameter 0>", str);
                Preconditions.checkNotNullParameter("bundle", bundle);
                LandingFragment landingFragment = (LandingFragment) this.target;
                // Clears the stored result for the key so it is not delivered again; the bundle
                // already passed in stays readable.
                landingFragment.getParentFragmentManager().clearFragmentResult("image_chosen");
                String string = bundle.getString("image_chosen", null);
                if (string != null) {
                    Uri uri = Uri.parse(string);
                    Preconditions.checkNotNullExpressionValue("parse(...)", uri);
                    int defaultCode = LandingFragment.DEFAULT_CODE;
                    landingFragment.processImageUri(uri);
                    break;
                }
                break;
            case 2:
                return isNear(((Number) obj).floatValue(), ((Number) obj2).floatValue());
            default:
                return isNear(((Number) obj).floatValue(), ((Number) obj2).floatValue());
        }
        return unitValue;
    }
}
