/*
 * Holds a rectangle spanned by two points and turned by the shape's rotation about their midpoint.
 * It is drawn either by the base class or, when tiled is set, as a repeating fill of the editor's
 * overlay bitmap. updatePath fills the four anchors with the rotated corners of the bounding box
 * and traces them in either direction. toString appends the tiled flag, and deserialize reads it
 * back from the last entry.
 */
package app.shape;

import runtime.Preconditions;
import app.images.data.AppUtilsKt;
import app.images.data.EditorViewModel;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public final class TiledRectShape extends Shape {
    public boolean tiled;

    public TiledRectShape() {
        super(3);
        // Four anchors that updatePath fills with the corners top-left, top-right, bottom-right,
        // bottom-left.
        final PointF[] corners = new PointF[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new PointF();
        }
        this.anchors = corners;
    }

    @Override
    public final void addPoints(final PointF... points) {
        // Only the two spanning points are stored; the corners are derived in updatePath.
        this.points.add(points[0]);
        this.points.add(points[1]);
        Shape.rebuildPath(this);
        this.updateBox();
    }

    @Override
    public final void deserialize(final List list) {
        super.deserialize(list);
        // The last entry is the flag that toString writes after the base text.
        this.tiled = Boolean.parseBoolean((String) list.get(list.size() - 1));
    }

    @Override
    public final void updatePath(final Path path, final boolean reset, final boolean clockwise) {
        Preconditions.checkParameterNotNull("bezierPath", path);
        final PointF[] anchors = this.anchors;
        Preconditions.checkNotNull(anchors);
        final ArrayList<PointF> points = this.points;
        // The rotation center is the midpoint of the two points.
        final float n = (points.get(1).x + points.get(0).x) / 2.0f;
        final float n2 = (points.get(1).y + points.get(0).y) / 2.0f;
        final RectF initialBox = this.initialBox;
        this.computeBoundingBox(initialBox);
        final PointF pointF = anchors[0];
        pointF.x = initialBox.left;
        pointF.y = initialBox.top;
        AppUtilsKt.rotatePoint(pointF, n, n2, this.rotation);
        final PointF pointF2 = anchors[1];
        pointF2.x = initialBox.right;
        pointF2.y = initialBox.top;
        AppUtilsKt.rotatePoint(pointF2, n, n2, this.rotation);
        final PointF pointF3 = anchors[2];
        pointF3.x = initialBox.right;
        pointF3.y = initialBox.bottom;
        AppUtilsKt.rotatePoint(pointF3, n, n2, this.rotation);
        final PointF pointF4 = anchors[3];
        pointF4.x = initialBox.left;
        pointF4.y = initialBox.bottom;
        AppUtilsKt.rotatePoint(pointF4, n, n2, this.rotation);
        final PointF[] anchors2 = this.anchors;
        Preconditions.checkNotNull(anchors2);
        // Without reset, no moveTo is issued and the lines continue from the path's current point,
        // which appends this rectangle to an existing contour.
        if (reset) {
            path.reset();
            if (clockwise) {
                final PointF p3 = anchors2[0];
                path.moveTo(p3.x, p3.y);
            }
            else {
                final PointF p4 = anchors2[3];
                path.moveTo(p4.x, p4.y);
            }
        }
        // Clockwise traces corners 0, 1, 2, 3 (top-left, top-right, bottom-right, bottom-left);
        // otherwise it traces 3, 2, 1, 0, starting from the bottom-left.
        if (clockwise) {
            final PointF point = anchors2[1];
            path.lineTo(point.x, point.y);
            final PointF point2 = anchors2[2];
            path.lineTo(point2.x, point2.y);
            final PointF point3 = anchors2[3];
            path.lineTo(point3.x, point3.y);
        }
        else {
            final PointF point4 = anchors2[2];
            path.lineTo(point4.x, point4.y);
            final PointF point5 = anchors2[1];
            path.lineTo(point5.x, point5.y);
            final PointF point6 = anchors2[0];
            path.lineTo(point6.x, point6.y);
        }
        path.close();
        this.closed = true;
        this.computeGroupBounds(false);
    }

    @Override
    public final Shape copy(final boolean deep) {
        final TiledRectShape shapeTemp = new TiledRectShape();
        this.copyPointsTo(shapeTemp, deep);
        this.copyStyleTo(shapeTemp);
        shapeTemp.tiled = this.tiled;
        Shape.rebuildPath(shapeTemp);
        return shapeTemp;
    }

    @Override
    public final void drawShape(final Canvas canvas, final RectF dstRectF) {
        Preconditions.checkParameterNotNull("canvas", canvas);
        Preconditions.checkParameterNotNull("dstRectF", dstRectF);
        // If tiled is set but no overlay bitmap exists, nothing is drawn.
        if (this.tiled) {
            final Bitmap overlayBitmap = EditorViewModel.overlayBitmap;
            if (overlayBitmap != null) {
                final Paint paint = new Paint();
                // box is in units where the shorter side of dstRectF is 1, so multiplying by min
                // converts it to pixels.
                final float min = Math.min(dstRectF.width(), dstRectF.height());
                final float width = 383.0f;
                final BitmapShader shader = new BitmapShader(overlayBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                final RectF boundsRect = this.boundsRect;
                final RectF box = this.box;
                boundsRect.set(dstRectF.left + min * box.left, dstRectF.top + min * box.top, box.right * min + dstRectF.left, min * box.bottom + dstRectF.top);
                // Scale so that the repeated bitmap keeps the same size whatever the drawn width.
                final float n = boundsRect.width() / width;
                // The rectangle is shrunk by n and moved to the origin. canvas.scale by n about
                // the origin, then translate by left / n and top / n, puts it back at its pixel
                // place. For example, a drawn width of 766 gives n = 2: a 383-wide rectangle is
                // drawn and scaled to 766 at the original left.
                final float left = boundsRect.left;
                boundsRect.right = boundsRect.width() / n + left;
                final float top = boundsRect.top;
                boundsRect.bottom = boundsRect.height() / n + top;
                final float left2 = boundsRect.left;
                final float top2 = boundsRect.top;
                boundsRect.offsetTo(0f, 0f);
                paint.setShader(shader);
                // save and restore keep the scale and translation from reaching later drawing on
                // this canvas.
                canvas.save();
                canvas.scale(n, n, boundsRect.left, boundsRect.top);
                canvas.translate(left2 / n, top2 / n);
                canvas.drawRect(boundsRect, paint);
                canvas.restore();
                // The shader is cleared so the Paint no longer refers to the bitmap after drawing.
                paint.setShader(null);
            }
        }
        else {
            super.drawShape(canvas, dstRectF);
        }
    }

    @Override
    public final String toString() {
        return super.toString() + '\n' + this.tiled;
    }
}
