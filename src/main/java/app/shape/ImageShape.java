/*
 * Draws a bitmap inside a rotatable rectangle, with optional rounded corners and a blurred shadow.
 * addPoints or deserialize store two points and call updatePath, which fills initialBox and writes
 * the four rotated corners into the outline. drawShape later scales initialBox into a target
 * rectangle and paints the bitmap there. Bitmaps are fetched from BitmapCache on first draw and
 * kept in fields. toString writes seven style fields, and deserialize reads them back from the end
 * of the list in the same order.
 */
package app.shape;

import runtime.Preconditions;
import app.images.data.BitmapCache;
import app.images.data.EditorViewModel;
import app.images.data.AppUtilsKt;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public final class ImageShape extends Shape {

    public ImageShape() {
        super(5);
        PointF[] pointFArr = new PointF[4];
        for (int i2 = 0; i2 < 4; i2++) {
            pointFArr[i2] = new PointF(0.0f, 0.0f);
        }
        this.anchors = pointFArr;
    }

    /**
     * -1 means no image; drawShape uses secondaryImageId whenever it is not -1 and otherwise
     * primaryImageId.
     */
    public int primaryImageId = -1;
    public int secondaryImageId = -1;
    public int tintColor = -1;
    public int shadowAlpha = 40;
    public int shadowOffset = 0;
    public boolean shadowEnabled = false;
    public float cornerRatio = 0.0f;
    public final RectF destRect = new RectF();

    public Bitmap primaryBitmap;
    public Bitmap secondaryBitmap;
    public Path clipPath;
    public int blurSize = 50;
    public int savedShadowOffset;
    public float savedCornerRatio;
    public boolean savedShadowEnabled;

    /**
     * Snapshots the tint, shadow and corner settings into the saved fields, with shadowAlpha
     * copied into blurSize.
     */
    @Override public void onStart() {
        savedFillColor = tintColor;
        blurSize = shadowAlpha;
        savedShadowOffset = shadowOffset;
        savedShadowEnabled = shadowEnabled;
        savedCornerRatio = cornerRatio;
    }


    /**
     * Only the first two points are kept, so extra arguments are ignored and fewer than two throws
     * ArrayIndexOutOfBoundsException. The outline is then rebuilt from a reset path.
     */
    @Override
    public void addPoints(PointF... points) {
        this.points.add(points[0]);
        this.points.add(points[1]);
        updatePath(outline, true, tightBounds);
        updateBox();
    }

    @Override
    public void deserialize(List<String> data) {
        super.deserialize(data);
        // The image fields are the last seven entries, in the order toString writes them: with 20
        // entries, index starts at 13 and cornerRatio comes from entry 19. A malformed integer or
        // float throws NumberFormatException.
        int index = data.size() - 7;
        primaryImageId = Integer.parseInt(data.get(index++));
        secondaryImageId = Integer.parseInt(data.get(index++));
        tintColor = Integer.parseInt(data.get(index++));
        shadowAlpha = Integer.parseInt(data.get(index++));
        shadowOffset = Integer.parseInt(data.get(index++));
        shadowEnabled = Boolean.parseBoolean(data.get(index++));
        cornerRatio = Float.parseFloat(data.get(index));
        // The box and the outline come from the points, as addPoints builds them.
        updatePath(outline, true, tightBounds);
        updateBox();
    }

    /**
     * The corners of initialBox go into anchors 0 to 3 as top-left, top-right, bottom-right and
     * bottom-left, each turned about the midpoint of the two points. With reload, the path is
     * reset and begun at anchor 0 (forward) or anchor 3 (backward). Without it, the lines continue
     * from the path's current point, which appends the rectangle to the existing path. Forward
     * then visits anchors 1, 2, 3 and backward visits 2, 1, 0.
     */
    @Override
    public void updatePath(Path bezierPath, boolean reload, boolean forward) {
        Preconditions.checkNotNull("bezierPath", bezierPath);
        PointF[] anchors = this.anchors;
        Preconditions.checkNotNull(anchors);
        float centerX = (this.points.get(1).x + this.points.get(0).x) / 2.0f;
        float centerY = (this.points.get(1).y + this.points.get(0).y) / 2.0f;
        RectF rectF = this.initialBox;
        computeBoundingBox(rectF);
        anchors[0].x = rectF.left;
        anchors[0].y = rectF.top;
        AppUtilsKt.rotatePoint(anchors[0], centerX, centerY, rotation);
        anchors[1].x = rectF.right;
        anchors[1].y = rectF.top;
        AppUtilsKt.rotatePoint(anchors[1], centerX, centerY, rotation);
        anchors[2].x = rectF.right;
        anchors[2].y = rectF.bottom;
        AppUtilsKt.rotatePoint(anchors[2], centerX, centerY, rotation);
        anchors[3].x = rectF.left;
        anchors[3].y = rectF.bottom;
        AppUtilsKt.rotatePoint(anchors[3], centerX, centerY, rotation);
        PointF[] points = this.anchors;
        Preconditions.checkNotNull(points);
        if (reload) {
            bezierPath.reset();
            if (forward) {
                bezierPath.moveTo(points[0].x, points[0].y);
            } else {
                bezierPath.moveTo(points[3].x, points[3].y);
            }
        }
        if (forward) {
            bezierPath.lineTo(points[1].x, points[1].y);
            bezierPath.lineTo(points[2].x, points[2].y);
            bezierPath.lineTo(points[3].x, points[3].y);
        } else {
            bezierPath.lineTo(points[2].x, points[2].y);
            bezierPath.lineTo(points[1].x, points[1].y);
            bezierPath.lineTo(points[0].x, points[0].y);
        }
        bezierPath.close();
        closed = true;
        computeGroupBounds(false);
    }


    @Override
    public Shape copy(boolean includePoints) {
        Shape shape = new ImageShape();
        copyPointsTo(shape, includePoints);
        copyStyleTo(shape);
        Shape.rebuildPath(shape);
        return shape;
    }

    /**
     * Masking off alpha lets any fully white tint pass, including the default -1, so a newly built
     * shape reports true; the image ids and cornerRatio are not checked.
     */
    public boolean isDefaultStyle() {
        return ((tintColor & 0xFFFFFF) == 0xFFFFFF)
                && shadowAlpha == 40 && shadowOffset == 0 && !shadowEnabled;
    }

    /**
     * secondaryImageId and cornerRatio are not compared, so shapes that differ only there still
     * match.
     */
    public boolean hasSameStyle(ImageShape imagePath) {
        Preconditions.checkNotNull("imagePath", imagePath);
        return imagePath.primaryImageId == primaryImageId
                && imagePath.tintColor == tintColor
                && imagePath.shadowAlpha == shadowAlpha
                && imagePath.shadowOffset == shadowOffset
                && imagePath.shadowEnabled == shadowEnabled;
    }

    @Override
    public void drawShape(Canvas canvas, RectF dstRectF) {
        Preconditions.checkNotNull("canvas", canvas);
        Preconditions.checkNotNull("dstRectF", dstRectF);
        // A failed cache lookup returns before canvas.save, so saves stay balanced. The field also
        // stays null, so the next draw retries the lookup.
        if (secondaryImageId != -1) {
            if (secondaryBitmap == null) {
                secondaryBitmap = BitmapCache.getBitmap(secondaryImageId);
                if (secondaryBitmap == null) return;
            }
        } else if (primaryBitmap == null) {
            primaryBitmap = BitmapCache.getBitmap(primaryImageId);
            if (primaryBitmap == null) return;
        }
        Bitmap bitmap = secondaryImageId != -1 ? secondaryBitmap : primaryBitmap;
        Preconditions.checkNotNull(bitmap);
        // initialBox is measured in units of the target's shorter side: for dstRectF 0,0,200,100
        // the factor is 100, so initialBox 0.1,0.2,0.5,0.6 becomes destRect 10,20,50,60 with its
        // proportions kept.
        float min = Math.min(dstRectF.width(), dstRectF.height());
        destRect.set(dstRectF.left + initialBox.left * min, dstRectF.top + initialBox.top * min,
                dstRectF.left + initialBox.right * min, dstRectF.top + initialBox.bottom * min);
        canvas.save();
        float centerX = destRect.centerX();
        float centerY = destRect.centerY();
        canvas.rotate(-AppUtilsKt.radiansToDegrees(rotation), centerX, centerY);
        centerX = destRect.centerX();
        centerY = destRect.centerY();
        // cycleMode 1 mirrors horizontally, 2 vertically and 3 both ways, about the centre of
        // destRect; any other value leaves the image unmirrored.
        switch (cycleMode) {
            case 1:
                canvas.scale(-1, 1, centerX, centerY);
                break;
            case 2:
                canvas.scale(1, -1, centerX, centerY);
                break;
            case 3:
                canvas.scale(-1, -1, centerX, centerY);
                break;
        }
        paint.setAlpha(alpha);
        float min2 = Math.min(dstRectF.width(), dstRectF.height());
        // Shadow size scales with the square root of box's area times the shorter target side. A
        // box of 0.4 by 0.4 in a 100-unit target gives 40, so shadowRadius 0.1 yields a radius of
        // 0.1 × 40 × 2.5 = 10.
        float sqrt = (float) Math.sqrt(box.width() * box.height()) * min2;
        if (shadowRadius != 0.0f && blurPasses != 0) {
            float radius = shadowRadius * sqrt * 2.5f;
            int previousAlpha = paint.getAlpha();
            paint.setColor(shadowColor);
            // Shadow alpha is the shadow colour's own alpha scaled by the shape alpha, so 128 and
            // 255 give 128. The shape alpha is restored after the shadow, so the bitmap is drawn
            // with it.
            paint.setAlpha((int) (Color.alpha(shadowColor) / 255.0f * alpha));
            paint.setStyle(Color.alpha(fillColor) != 0
                    ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            if (min2 != 0 && (blurFilter == null || radius != lastBlurRadius)) {
                lastBlurRadius = radius;
                blurFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
            }
            float f2 = shadowDx * sqrt;
            float f3 = shadowDy * sqrt;
            canvas.save();
            canvas.translate(f2, f3);
            if (cornerRatio == 0) {
                // When blurPasses is 10, the shadow is one stroke as wide as the radius, drawn
                // without the mask filter. Otherwise the blurred rectangle is painted blurPasses
                // times and the filter is cleared afterwards.
                if (blurPasses == 10) {
                    float strokeWidth = paint.getStrokeWidth();
                    paint.setStrokeWidth(radius);
                    canvas.drawRect(destRect, paint);
                    paint.setStrokeWidth(strokeWidth);
                } else {
                    paint.setMaskFilter(blurFilter);
                    for (int i = 0; i < blurPasses; i++) {
                        canvas.drawRect(destRect, paint);
                    }
                    paint.setMaskFilter(null);
                }
            } else {
                // Corner radius is half the shorter side times cornerRatio: a 40 by 20 destRect
                // with ratio 0.5 gets radius 5, and ratio 1 turns the short ends into semicircles.
                float radiusValue = Math.min(destRect.width(), destRect.height()) / 2.0f * cornerRatio;
                if (blurPasses == 10) {
                    float strokeWidth = paint.getStrokeWidth();
                    paint.setStrokeWidth(radius);
                    canvas.drawRoundRect(destRect, radiusValue, radiusValue, paint);
                    paint.setStrokeWidth(strokeWidth);
                } else {
                    paint.setMaskFilter(blurFilter);
                    for (int i = 0; i < blurPasses; i++) {
                        canvas.drawRoundRect(destRect, radiusValue, radiusValue, paint);
                    }
                    paint.setMaskFilter(null);
                }
            }
            canvas.restore();
            paint.setAlpha(previousAlpha);
        }
        if (cornerRatio == 0) {
            canvas.drawBitmap(bitmap, null, destRect, paint);
        } else {
            // The clip path is created once and rebuilt on each draw, so it follows the current
            // destRect. Clipping inside the outer save means the final restore removes it.
            if (clipPath == null) {
                clipPath =  new Path();
            }
            float radiusValue = Math.min(destRect.width(), destRect.height()) / 2.0f * cornerRatio;
            Preconditions.checkNotNull(clipPath);
            clipPath.reset();
            Preconditions.checkNotNull(clipPath);
            clipPath.addRoundRect(destRect, radiusValue, radiusValue, Path.Direction.CW);
            Preconditions.checkNotNull(clipPath);
            canvas.clipPath(clipPath);
            canvas.drawBitmap(bitmap, null, destRect, paint);
        }
        canvas.restore();
    }

    /**
     * The seven image fields follow the superclass text, one per line, in the order deserialize
     * reads them back.
     */
    @Override
    public String toString() {
        String str = super.toString() + "\n" + primaryImageId + "\n" + secondaryImageId + "\n"
                + tintColor + "\n" + shadowAlpha + "\n" + shadowOffset + "\n" + shadowEnabled +
                "\n" + cornerRatio;
        return str;
    }
}
