/*
 * Renders a small preview of one style pair applied to the editor's shapes, topped by a one-based
 * index number. onDraw maps the editor canvas, cropped by visibleArea, into the view with a 5 %
 * margin. Each shape whose enabled flag is false gets its style, glow and text fields swapped for
 * the pair's values, is drawn, and then gets its old values back. Nothing is drawn until stylePair
 * is set, and shapes must be assigned directly through its public field.
 */
package com.pellania.addtexttophoto.views;

import kotlin.collections.CollectionsKt;

import app.images.data.BitmapCache;
import app.images.data.EditorViewModel;
import app.images.data.PathStyle;
import app.images.data.TextLayout;

import app.editor.GradientModel;

import app.shape.Shape;
import app.shape.TextShape;

import kotlin.Pair;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.List;

public final class StyleView extends View {
    public Paint paint;
    /**
     * Part of the editor canvas to show, in canvas-normalized units; the default 0..1 square shows
     * it all.
     */
    public RectF visibleArea;
    /**
     * Zero-based; shown as index + 1.
     */
    public int index;
    /**
     * First PathStyle styles non-text shapes, second styles TextShape instances.
     */
    public Pair stylePair;
    public List shapes;
    /**
     * Reused target rectangle passed to each shape's drawWithChildren.
     */
    public final RectF shapeBounds;

    public StyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.visibleArea = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
        this.shapeBounds = new RectF();
    }

    public final int getIndex() {
        return this.index;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final Pair getStylePair() {
        return this.stylePair;
    }

    public final RectF getVisibleArea() {
        return this.visibleArea;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float padding = (float)this.getHeight() * 0.05F;
        float ratio = (float)this.getHeight() / this.getWidth();
        // Drawable height after a 5 % margin top and bottom, e.g. a 100 px height gives padding 5
        // and pixelSize 90.
        float pixelSize = (float)this.getHeight() - 2 * padding;
        BitmapCache defaults = EditorViewModel.defaults;
        float min = Math.min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight);
        // Canvas sides normalized so the shorter one is 1, e.g. a 1000 x 500 canvas gives 2 and 1.
        float viewRatioX = EditorViewModel.canvasWidth / min;
        float viewRatioY = EditorViewModel.canvasHeight / min;
        float width = this.visibleArea.width();
        float scaleY = viewRatioY * pixelSize / this.visibleArea.height();
        // pixelSize / ratio is the drawable height times width / height; for a 200 x 100 view with
        // the canvas above and the default area, scaleY = 90, scaleX = 360, finalScale = 90.
        float scaleX = viewRatioX * (pixelSize / ratio) / width;
        float finalScale = Math.min(scaleY, scaleX);
        RectF area = this.visibleArea;
        float iaw = area.left * finalScale;
        float iah = area.top * finalScale;
        this.shapeBounds.set(0.0F, 0.0F, scaleX, scaleY);
        // Moves the origin by the visibleArea corner scaled by finalScale, then in by the padding;
        // with the defaults above the bounds become 5, 5, 365, 95.
        this.shapeBounds.offset(-iaw + padding, -iah + padding);
        // Without a style pair nothing is drawn, not even the index number.
        if (this.stylePair == null) {
        } else {
            List shapeList = this.shapes;
            if (shapeList != null) {
                int i = 0;

                for(Iterator iterator = shapeList.iterator(); iterator.hasNext(); ++i) {
                    Object item = iterator.next();
                    // Guards the running index against int overflow.
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    Shape shape = (Shape)item;
                    PathStyle applyStyle = null;
                    boolean isText = shape instanceof TextShape;
                    Pair pair = this.stylePair;
                    applyStyle = (PathStyle)(isText ? pair.getSecond() : pair.getFirst());
                    // Only shapes whose enabled flag is false and whose matching style is non-null
                    // are drawn.
                    if (!shape.enabled && applyStyle != null) {
                        // Temporarily apply the style, draw, then restore the shape's own values
                        boolean sizeGlow = i == 1 || isText;
                        GradientModel oldStrokeStyle = shape.strokeStyle;
                        GradientModel oldFillStyle = shape.fillStyle;
                        int oldStrokeColor = shape.strokeColor;
                        int oldFillColor = shape.fillColor;
                        float oldStrokeWidth = shape.strokeWidth;
                        float oldShadowRadius = shape.shadowRadius;
                        int oldBlurPasses = shape.blurPasses;
                        int oldShadowColor = shape.shadowColor;
                        float oldShadowDx = shape.shadowDx;
                        float oldShadowDy = shape.shadowDy;
                        int oldAlpha = shape.alpha;
                        int oldSpacing = isText ? ((TextShape)shape).textModel.spacing : 0;
                        int oldShadow = isText ? ((TextShape)shape).textModel.shadow : 0;
                        Typeface oldTypeface = isText ? ((TextShape)shape).textModel.typeface : null;
                        // Every field overwritten from here on is saved above and restored after
                        // drawing, so the shape's values end as they began.
                        shape.strokeStyle = applyStyle.strokeGradient;
                        shape.fillStyle = applyStyle.fillGradient;
                        shape.strokeColor = applyStyle.strokeColor;
                        shape.fillColor = applyStyle.fillColor;
                        shape.strokeWidth = applyStyle.strokeWidth;
                        shape.alpha = applyStyle.alpha;
                        if (sizeGlow) {
                            shape.shadowRadius = applyStyle.glowWidth;
                            shape.blurPasses = applyStyle.glowStrength;
                            shape.shadowColor = applyStyle.glowColor;
                            shape.shadowDx = applyStyle.glowDx;
                            shape.shadowDy = applyStyle.glowDy;
                        }

                        if (isText) {
                            TextLayout tl = ((TextShape)shape).textModel;
                            // Fields are copied as the code pairs them: spacing from shadow,
                            // shadow from nbi.
                            tl.spacing = applyStyle.shadow;
                            tl.shadow = applyStyle.nbi;
                            tl.typeface = applyStyle.typeface;
                            // alignOverride is static, so it holds for every TextLayout until it
                            // is reset to false after this shape is drawn.
                            TextLayout.alignOverride = tl.lines.length == 1;
                        }

                        shape.drawWithChildren(canvas, this.shapeBounds);
                        shape.strokeStyle = oldStrokeStyle;
                        shape.fillStyle = oldFillStyle;
                        shape.strokeColor = oldStrokeColor;
                        shape.fillColor = oldFillColor;
                        shape.strokeWidth = oldStrokeWidth;
                        shape.shadowRadius = oldShadowRadius;
                        shape.blurPasses = oldBlurPasses;
                        shape.shadowColor = oldShadowColor;
                        shape.shadowDx = oldShadowDx;
                        shape.shadowDy = oldShadowDy;
                        shape.alpha = oldAlpha;
                        if (isText) {
                            TextLayout tl = ((TextShape)shape).textModel;
                            tl.spacing = oldSpacing;
                            tl.shadow = oldShadow;
                            tl.typeface = oldTypeface;
                            TextLayout.alignOverride = false;
                        }
                    }
                }
            }

            // Label size is 18 % of the shorter view side.
            float textSize = (float)Math.min(this.getWidth(), this.getHeight()) * 0.18F;
            this.paint.setStrokeWidth(0.02F * textSize);
            this.paint.setTextSize(textSize);
            this.paint.setColor(-1);
            this.paint.setStyle(Paint.Style.FILL);
            // White copy 2 px right and down behind the black number, acting as a drop shadow.
            canvas.drawText(String.valueOf(this.index + 1), 2.0F, textSize + 2.0F, this.paint);
            this.paint.setColor(-16777216);
            canvas.drawText(String.valueOf(this.index + 1), 0.0F, textSize, this.paint);
        }
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    public final void setStylePair(Pair stylePair) {
        this.stylePair = stylePair;
    }

    public final void setVisibleArea(RectF visibleArea) {
        this.visibleArea = visibleArea;
    }
}
