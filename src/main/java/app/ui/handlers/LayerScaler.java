/*
 * Recolours a target shape from a source shape's saved base colours, using a float captured at
 * construction. The kind field picks the operation: 0 adjusts saturation and value, and any other
 * kind shifts hue. invoke is the two-argument callback entry point and hands both shapes to
 * scaleInto. Target and source may be the same shape, which is how callers restore a shape from
 * its own saved values.
 */
package app.ui.handlers;

import app.images.data.ImageHelper;
import runtime.Preconditions;
import kotlin.jvm.functions.Function2;
import app.editor.GradientModel;
import kotlin.jvm.internal.Lambda;
import app.shape.Shape;
import kotlin.Unit;

public final class LayerScaler extends Lambda implements Function2 {
    public final int kind;
    public final float $scale;

    public LayerScaler(int i2, float f) {
        super(2);
        this.kind = i2;
        this.$scale = f;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both branches call the same method, and scaleInto does the real switch on kind, so the
        // result is Unit whatever the kind.
        switch (this.kind) {
            case 0:
                scaleInto((Shape) obj, (Shape) obj2);
                return Unit.INSTANCE;
            default:
                scaleInto((Shape) obj, (Shape) obj2);
                return Unit.INSTANCE;
        }
    }

    public final void scaleInto(Shape to, Shape from) {

        // Every colour is derived from the source's saved values rather than its current ones.
        // Repeated calls with a new amount therefore replace the earlier adjustment instead of
        // stacking on it.
        switch (this.kind) {
            case 0:
                Preconditions.checkNotNullParameter("to", to);
                Preconditions.checkNotNullParameter("from", from);
                to.fillColor = ImageHelper.adjustSaturationValue(from.savedFillColor, this.$scale);
                to.strokeColor = ImageHelper.adjustSaturationValue(from.savedStrokeColor, this.$scale);
                to.shadowColor = ImageHelper.adjustSaturationValue(from.savedShadowColor, this.$scale);
                // A gradient is adjusted only when the source has a saved fill style and the
                // target already has a fill style. If either is null the gradient is left
                // untouched.
                GradientModel gradient5 = from.savedFillStyle;
                if (gradient5 != null) {
                    GradientModel gradient6 = to.fillStyle;
                    if (gradient6 != null) {
                        float scale = this.$scale;
                        gradient6.adjustSatVal(gradient5, scale);
                    }
                }
                // The stroke gradient follows the same rule: both the saved source style and the
                // target style must be non-null.
                GradientModel gradient7 = from.savedStrokeStyle;
                if (gradient7 != null) {
                    GradientModel gradient8 = to.strokeStyle;
                    if (gradient8 != null) {
                        gradient8.adjustSatVal(gradient7, this.$scale);
                    }
                }
                return;
            default:
                Preconditions.checkNotNullParameter("to", to);
                Preconditions.checkNotNullParameter("from", from);
                // This is the hue branch, used by every kind other than 0. It has the same shape
                // as the branch above, but calls shiftHue and applyHueShift.
                to.fillColor = ImageHelper.shiftHue(from.savedFillColor, this.$scale);
                to.strokeColor = ImageHelper.shiftHue(from.savedStrokeColor, this.$scale);
                to.shadowColor = ImageHelper.shiftHue(from.savedShadowColor, this.$scale);
                GradientModel gradient = from.savedFillStyle;
                if (gradient != null) {
                    GradientModel gradient2 = to.fillStyle;
                    if (gradient2 != null) {
                        float scale2 = this.$scale;
                        gradient2.applyHueShift(gradient, scale2);
                    }
                }
                GradientModel gradient3 = from.savedStrokeStyle;
                if (gradient3 != null) {
                    GradientModel gradient4 = to.strokeStyle;
                    if (gradient4 != null) {
                        gradient4.applyHueShift(gradient3, this.$scale);
                    }
                }
                return;
        }
    }
}
