/*
 * Traces the tab-carrying edge of a CurvedTabShape into a shared Path when invoked, as a Kotlin
 * no-argument function that returns Unit. CurvedTabShape.updatePath builds one per call, passing
 * its anchors array as points, and invokes it where the outline reaches the tab edge. The callback
 * reads leftTop, rightTop and anchors 2 to 4 from the shape and writes leftCtrl and rightCtrl, so
 * those values must be current before the call.
 */
package app.shape;

import runtime.Preconditions;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * Draws the edge segment of a {@link CurvedTabShape} that carries the tab, from one tab end to the other.
 */
public final class ArcPathCallback extends Lambda implements Function0 {

    public final boolean tabOnTop;
    public final CurvedTabShape shape;
    public final Path path;
    public final PointF[] points;

    public ArcPathCallback(final boolean tabOnTop, final CurvedTabShape shape, final Path path, final PointF[] points) {
        super(0);
        this.tabOnTop = tabOnTop;
        this.shape = shape;
        this.path = path;
        this.points = points;
    }

    @Override
    public final Object invoke() {
        final PointF pointF;
        final PointF pointF2;
        // The tab is traced in the direction the outline travels: left to right along the top
        // edge, and right to left along the bottom edge.
        if (this.tabOnTop) {
            pointF = this.shape.leftTop;
            pointF2 = this.shape.rightTop;
        }
        else {
            pointF = this.shape.rightTop;
            pointF2 = this.shape.leftTop;
        }
        this.path.lineTo(pointF.x, pointF.y);
        if (this.shape.withTab) {
            final PointF[] anchors = this.shape.anchors;
            Preconditions.checkNotNull(anchors);
            // Both control points are shifted by how far point 3 sits from the middle of anchors 2
            // and 4. For example, anchors[2]=(50,100), anchors[4]=(50,140) and anchors[3]=(50,130)
            // give a midpoint of (50,120) and an offset of (0,10). With leftTop at (40,100),
            // leftCtrl becomes (45,120) plus (0,10), which is (45,130).
            final float abShort = (anchors[2].x + anchors[4].x) / 2.0f;
            final float abShort2 = (anchors[2].y + anchors[4].y) / 2.0f;
            final PointF pointF3 = anchors[3];
            final float n = pointF3.x - abShort;
            final float n2 = pointF3.y - abShort2;
            final PointF leftTop = this.shape.leftTop;
            this.shape.leftCtrl.set((leftTop.x + anchors[4].x) / 2.0f + n, (leftTop.y + anchors[4].y) / 2.0f + n2);
            final PointF rightCtrl = this.shape.rightCtrl;
            final PointF rightTop = this.shape.rightTop;
            rightCtrl.set((rightTop.x + anchors[4].x) / 2.0f + n, (rightTop.y + anchors[4].y) / 2.0f + n2);
            if (this.tabOnTop) {
                final PointF leftCtrl = this.shape.leftCtrl;
                final PointF point = this.points[4];
                this.path.quadTo(leftCtrl.x, leftCtrl.y, point.x, point.y);
                final PointF rightCtrl2 = this.shape.rightCtrl;
                this.path.quadTo(rightCtrl2.x, rightCtrl2.y, pointF2.x, pointF2.y);
            }
            else {
                final PointF rightCtrl3 = this.shape.rightCtrl;
                final PointF point2 = this.points[4];
                this.path.quadTo(rightCtrl3.x, rightCtrl3.y, point2.x, point2.y);
                final PointF leftCtrl2 = this.shape.leftCtrl;
                this.path.quadTo(leftCtrl2.x, leftCtrl2.y, pointF2.x, pointF2.y);
            }
        }
        else {
            // Without a tab the edge dips to the tip and back in two straight lines.
            final PointF point3 = this.points[4];
            this.path.lineTo(point3.x, point3.y);
            this.path.lineTo(pointF2.x, pointF2.y);
        }
        return Unit.INSTANCE;
    }
}
