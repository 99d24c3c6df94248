package curve;

import android.graphics.PointF;

import app.shape.CubicCurveSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * Smooths a polyline into cubic Bezier segments, one per pair of neighbouring points, whose first
 * and second derivatives match at every inner point (a natural cubic spline).
 */
public final class CurveSmoother {
    public final ArrayList<CubicCurveSegment> segments = new ArrayList<>();

    /** Needs at least two points; the segments are added to {@link #segments}, which is returned. */
    public List<CubicCurveSegment> smooth(List<PointF> points) {
        int n = points.size() - 1;
        if (n == 1) {
            // A single segment is a straight line: its control points split it in thirds.
            PointF p0 = points.get(0), p1 = points.get(1);
            PointF c1 = new PointF((2 * p0.x + p1.x) / 3, (2 * p0.y + p1.y) / 3);
            segments.add(new CubicCurveSegment(c1, new PointF(2 * c1.x - p0.x, 2 * c1.y - p0.y)));
            return segments;
        }
        float[] x = firstControlPoints(points, n, true), y = firstControlPoints(points, n, false);
        for (int i = 0; i < n; i++) {
            PointF next = points.get(i + 1);
            PointF c2 = i < n - 1
                    ? new PointF(2 * next.x - x[i + 1], 2 * next.y - y[i + 1])
                    : new PointF((next.x + x[n - 1]) / 2, (next.y + y[n - 1]) / 2);
            segments.add(new CubicCurveSegment(new PointF(x[i], y[i]), c2));
        }
        return segments;
    }

    // Solves the tridiagonal system for the first control point of each segment on one axis.
    private static float[] firstControlPoints(List<PointF> points, int n, boolean isX) {
        float[] rhs = new float[n], result = new float[n], tmp = new float[n];
        for (int i = 0; i < n; i++) {
            float k = isX ? points.get(i).x : points.get(i).y;
            float k1 = isX ? points.get(i + 1).x : points.get(i + 1).y;
            rhs[i] = i == 0 ? k + 2 * k1 : i < n - 1 ? 4 * k + 2 * k1 : (8 * k + k1) / 2;
        }
        float b = 2;
        result[0] = rhs[0] / b;
        for (int i = 1; i < n; i++) {
            tmp[i] = 1 / b;
            b = (i < n - 1 ? 4f : 3.5f) - tmp[i];
            result[i] = (rhs[i] - result[i - 1]) / b;
        }
        for (int i = 1; i < n; i++) {
            result[n - i - 1] -= tmp[n - i] * result[n - i];
        }
        return result;
    }
}
