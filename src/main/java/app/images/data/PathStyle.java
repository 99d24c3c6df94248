/*
 * Value describing how text or a path is painted: stroke and fill gradients and colors, stroke
 * width, glow settings, alpha, alignment, shadow, an nbi value, and a typeface with its name. All
 * sixteen fields are final. equals, hashCode and toString each cover every field in declaration
 * order, so two styles with equal fields compare and hash alike.
 */
package app.images.data;

import android.graphics.Paint;
import android.graphics.Typeface;

import app.editor.GradientModel;
import runtime.Preconditions;

public final class PathStyle {
    /**
     * The gradients, align, typefaceName and typeface may be null. hashCode counts a null as 0.
     */
    public final GradientModel strokeGradient;
    public final GradientModel fillGradient;
    public final int strokeColor;
    public final int fillColor;
    public final float strokeWidth;
    public final float glowWidth;
    public final int glowStrength;
    public final int glowColor;
    public final float glowDx;
    public final float glowDy;
    public final int alpha;
    public final Paint.Align align;
    public final int shadow;
    public final int nbi;
    public final String typefaceName;
    public final Typeface typeface;

    /**
     * Stores the arguments as given. Gradient models and the typeface are kept by reference, not
     * copied.
     */
    public PathStyle(GradientModel strokeGradient, GradientModel fillGradient, int strokeColor, int fillColor, float strokeWidth, float glowWidth, int glowStrength, int glowColor, float glowDx, float glowDy, int alpha, Paint.Align align, int shadow, int nbi, String typefaceName, Typeface typeface) {
        this.strokeGradient = strokeGradient;
        this.fillGradient = fillGradient;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.strokeWidth = strokeWidth;
        this.glowWidth = glowWidth;
        this.glowStrength = glowStrength;
        this.glowColor = glowColor;
        this.glowDx = glowDx;
        this.glowDy = glowDy;
        this.alpha = alpha;
        this.align = align;
        this.shadow = shadow;
        this.nbi = nbi;
        this.typefaceName = typefaceName;
        this.typeface = typeface;
    }

    /**
     * Floats are compared with Float.compare rather than ==, so NaN equals NaN while 0.0f and
     * -0.0f differ. This matches the floatToIntBits values used in hashCode, keeping equal styles
     * at equal hashes.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PathStyle)) {
            return false;
        }
        PathStyle pathStyle = (PathStyle) obj;
        GradientModel gradientModel = this.strokeGradient;
        GradientModel gradientModel2 = pathStyle.strokeGradient;

        if (!Preconditions.areEqual(gradientModel, gradientModel2)) {
            return false;
        }
        GradientModel gradientModel3 = this.fillGradient;
        GradientModel gradientModel4 = pathStyle.fillGradient;
        if (!Preconditions.areEqual(gradientModel3, gradientModel4)) {
            return false;
        }
        if (this.strokeColor != pathStyle.strokeColor) {
            return false;
        }
        if (this.fillColor != pathStyle.fillColor) {
            return false;
        }
        if (Float.compare(this.strokeWidth, pathStyle.strokeWidth) != 0) {
            return false;
        }
        if (Float.compare(this.glowWidth, pathStyle.glowWidth) != 0) {
            return false;
        }
        if (this.glowStrength != pathStyle.glowStrength) {
            return false;
        }
        if (this.glowColor != pathStyle.glowColor) {
            return false;
        }
        if (Float.compare(this.glowDx, pathStyle.glowDx) != 0) {
            return false;
        }
        if (Float.compare(this.glowDy, pathStyle.glowDy) != 0) {
            return false;
        }
        if (this.alpha != pathStyle.alpha) {
            return false;
        }
        // Align is an enum, so comparing by identity is exact.
        if (this.align != pathStyle.align) {
            return false;
        }
        if (this.shadow != pathStyle.shadow) {
            return false;
        }
        if (this.nbi != pathStyle.nbi) {
            return false;
        }
        if (!Preconditions.areEqual(this.typefaceName, pathStyle.typefaceName)) {
            return false;
        }
        if (!Preconditions.areEqual(this.typeface, pathStyle.typeface)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds fields with the usual multiplier of 31, and int overflow just wraps. With every
        // field zero or null the result is 0. With only nbi set to 1, combined becomes 1 * 31 =
        // 31, and the result is (31 + 0) * 31 + 0 = 961.
        int fillHash = 0;
        GradientModel gradientModel = this.strokeGradient;
        int typefaceNameHash = 0;
        int hashCode = gradientModel == null ? 0 : gradientModel.hashCode();
        int result = hashCode * 31;
        GradientModel gradientModel2 = this.fillGradient;
        if (gradientModel2 != null) {
            fillHash = gradientModel2.hashCode();
        }
        // Reading outward from the innermost parentheses, the fields enter in declaration order:
        // colors and ints directly, floats as their bit patterns, and align through its enum hash.
        int combined = (((((((((Float.floatToIntBits(this.glowDy) + ((Float.floatToIntBits(this.glowDx) + ((((((Float.floatToIntBits(this.glowWidth) + ((Float.floatToIntBits(this.strokeWidth) + ((((((result + fillHash) * 31) + this.strokeColor) * 31) + this.fillColor) * 31)) * 31)) * 31) + this.glowStrength) * 31) + this.glowColor) * 31)) * 31)) * 31) + this.alpha) * 31) + (this.align == null ? 0 : this.align.hashCode())) * 31) + this.shadow) * 31) + this.nbi) * 31;
        String str = this.typefaceName;
        if (str != null) {
            typefaceNameHash = str.hashCode();
        }
        return ((combined + typefaceNameHash) * 31) + (this.typeface == null ? 0 : this.typeface.hashCode());
    }

    @Override
    public String toString() {
        // Colors and other ints print as signed decimals. Nested gradients and the typeface use
        // their own toString.
        StringBuilder sb = new StringBuilder("PathStyle(strokeGradient=");
        sb.append(this.strokeGradient);
        sb.append(", fillGradient=");
        sb.append(this.fillGradient);
        sb.append(", strokeColor=");
        sb.append(this.strokeColor);
        sb.append(", fillColor=");
        sb.append(this.fillColor);
        sb.append(", strokeWidth=");
        sb.append(this.strokeWidth);
        sb.append(", glowWidth=");
        sb.append(this.glowWidth);
        sb.append(", glowStrength=");
        sb.append(this.glowStrength);
        sb.append(", glowColor=");
        sb.append(this.glowColor);
        sb.append(", glowDx=");
        sb.append(this.glowDx);
        sb.append(", glowDy=");
        sb.append(this.glowDy);
        sb.append(", alpha=");
        sb.append(this.alpha);
        sb.append(", align=");
        sb.append(this.align);
        sb.append(", shadow=");
        sb.append(this.shadow);
        sb.append(", nbi=");
        sb.append(this.nbi);
        sb.append(", typefaceName=");
        sb.append(this.typefaceName);
        sb.append(", typeface=");
        sb.append(this.typeface);
        sb.append(")");
        return sb.toString();
    }
}
