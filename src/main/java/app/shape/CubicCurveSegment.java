/*
 * Holds the two control points of a cubic curve segment in final fields and gives it value
 * semantics: equals compares both points in order, and hashCode and toString are built from them.
 */
package app.shape;

import runtime.Preconditions;

import android.graphics.PointF;

public final class CubicCurveSegment {
    public final PointF controlPoint1;
    public final PointF controlPoint2;

    public CubicCurveSegment(PointF pointF,  PointF pointF2) {
        Preconditions.checkNotNullParameter("controlPoint2", pointF2);
        this.controlPoint1 = pointF;
        this.controlPoint2 = pointF2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CubicCurveSegment)) {
            return false;
        }
        CubicCurveSegment that = (CubicCurveSegment) other;
        return Preconditions.areEqual(controlPoint1, that.controlPoint1) && Preconditions.areEqual(controlPoint2, that.controlPoint2);
    }

    @Override
    public final int hashCode() {
        // Computes 31 * hash(controlPoint1) + hash(controlPoint2), so the order of the points
        // affects the result as it does in equals.
        return controlPoint2.hashCode() + (controlPoint1.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "CubicCurveSegment(controlPoint1=" + this.controlPoint1 + ", controlPoint2=" + this.controlPoint2 + ")";
    }
}
