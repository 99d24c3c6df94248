/*
 * Draws a list of shapes onto the view, mapping their normalised coordinates into a pixel box
 * derived from visibleArea in one of two ways. Shapes that would be hard to see are drawn with a
 * temporarily substituted stroke, and each property changed for drawing is restored afterwards, so
 * the shape objects keep the values callers gave them.
 */
package com.pellania.addtexttophoto.views;

import runtime.Preconditions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pellania.addtexttophoto.R;

import app.shape.Shape;
import app.shape.TextShape;

import app.editor.GradientModel;

import java.util.ArrayList;
import java.util.List;

public final class PathsView extends View {
    public final ArrayList<Shape> paths;
    /**
     * Strokes thinner than this many pixels get the substitute outline; the resource value is
     * capped at 2.
     */
    public final int minPathPx;
    public float ratio;
    /**
     * Normalised rectangle of the canvas to show, kept by reference as passed to setVisibleArea.
     */
    public RectF visibleArea;
    public boolean visibleAreaIsNormCanvas;
    public boolean drawRealColors;
    public boolean drawAsIs;
    public final RectF visibleBounds;

    public PathsView(Context context, AttributeSet attributes) {
        super(context, attributes);
        Preconditions.checkParameterNotNull("context", context);
        Preconditions.checkParameterNotNull("attrs", attributes);
        this.paths = new ArrayList<>();
        this.visibleArea = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        this.ratio = 1.0f;
        this.drawRealColors = true;
        this.visibleBounds = new RectF();
        int pixels = getResources().getDimensionPixelSize(R.dimen.signature_min_path);
        this.minPathPx = pixels > 2 ? 2 : pixels;
    }

    /**
     * Copies the elements into the view's own list, so later changes to the argument do not show;
     * null just empties it.
     */
    public final void setPaths(List<? extends Shape> pathsList) {
        this.paths.clear();
        if (pathsList != null) {
            this.paths.addAll(pathsList);
        }
        invalidate();
    }

    /**
     * Returns the internal list itself, so changes made through it affect the next draw.
     */
    public final List<Shape> getPaths() {
        return this.paths;
    }

    public final float getRatio() {
        return this.ratio;
    }

    public final RectF getVisibleArea() {
        return this.visibleArea;
    }

    public final boolean getVisibleAreaIsNormCanvas() {
        return this.visibleAreaIsNormCanvas;
    }

    public final boolean getDrawRealColors() {
        return this.drawRealColors;
    }

    public final boolean getDrawAsIs() {
        return this.drawAsIs;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Preconditions.checkParameterNotNull("canvas", canvas);
        float vaRatioW;
        float vaRatioH;
        float vaWidth;
        float vaHeight;
        float offsetX;
        float offsetY;
        // Fit mode: the box keeps visibleArea's proportions relative to the view and is centred; a
        // 0.5x1 area in an 800x600 view gives ratios 0.5 and 1 and a 400x600 box at (200,0).
        if (this.visibleAreaIsNormCanvas) {
            float maxDim = Math.max(this.visibleArea.width(), this.visibleArea.height());
            vaRatioW = visibleArea.width() / maxDim;
            vaRatioH = visibleArea.height() / maxDim;
            vaWidth = getWidth() * vaRatioW;
            vaHeight = getHeight() * vaRatioH;
            offsetX = Math.abs(vaWidth - getWidth()) / 2;
            offsetY = Math.abs(vaHeight - getHeight()) / 2;
            visibleBounds.set(offsetX, offsetY, vaWidth + offsetX, vaHeight + offsetY);
        } else {
            // Otherwise the full canvas is height*ratio wide and height tall, scaled by
            // 1/visibleArea.height so the visible part fills the view height, then shifted by the
            // area's left and top; height 600, ratio 1.5, area top 0.25, height 0.5, left 0.1
            // gives an 1800x1200 box starting at (-180,-300).
            float widthF = getHeight() * ratio;
            float heightF = getHeight();
            float whScaleF = 1 / visibleArea.height();
            vaRatioW = widthF * whScaleF;
            vaRatioH = heightF * whScaleF;
            offsetX = -this.visibleArea.left * vaRatioW;
            offsetY = -this.visibleArea.top * vaRatioH;
            this.visibleBounds.set(0.0f, 0.0f, vaRatioW, vaRatioH);
            this.visibleBounds.offset(offsetX, offsetY);
        }
        // Only shapes whose enabled flag is false are drawn, in list order.
        for (Shape shape : this.paths) {
            if (!shape.enabled) {
                // Stroke width is a fraction of the box's smaller side; this turns it into pixels.
                float vaMin = Math.min(visibleBounds.width(), visibleBounds.height());
                float szPx = vaMin * shape.strokeWidth;
                int alphaBk = shape.alpha;
                // Alpha is raised to at least 64 for this draw and restored after it.
                shape.alpha = Math.max(alphaBk, 64);
                if (this.drawAsIs) {
                    shape.drawWithChildren(canvas, visibleBounds);
                } else {
                    // Too thin or too dark to be seen: draw with a light grey outline instead
                    boolean bright = szPx < minPathPx || (((shape.strokeStyle == null) && Color.red(shape.strokeColor) < 64 && Color.green(shape.strokeColor) < 64 && Color.blue(shape.strokeColor) < 64) || (shape.fillStyle == null && Color.red(shape.fillColor) < 64 && Color.green(shape.fillColor) < 64 && Color.blue(shape.fillColor) < 64));
                    if (bright) {
                        float strokeWidthBk = shape.strokeWidth;
                        int strokeColorBk = shape.strokeColor;
                        GradientModel strokeStyleBk = shape.strokeStyle;
                        // Text shapes get a fixed stroke of 0.1; other shapes 1.25% of their box
                        // height.
                        float strokeWidth = shape instanceof TextShape ? 0.1f : shape.box.height() * 0.0125f;
                        shape.strokeWidth = strokeWidth;
                        shape.strokeColor = -6710887;
                        shape.strokeStyle = null;
                        shape.drawWithChildren(canvas, visibleBounds);
                        // Restored after drawing so the substitute outline affects only this
                        // frame.
                        shape.strokeWidth = strokeWidthBk;
                        shape.strokeColor = strokeColorBk;
                        shape.strokeStyle = strokeStyleBk;
                    } else {
                        shape.drawWithChildren(canvas, visibleBounds);
                    }
                }
                shape.alpha = alphaBk;
            }
        }
    }

    public final void setRatio(float f) {
        this.ratio = f;
    }

    /**
     * This and the other setters do not call invalidate; the caller must trigger a redraw.
     */
    public final void setVisibleArea(RectF rectF) {
        Preconditions.checkParameterNotNull("<set-?>", rectF);
        this.visibleArea = rectF;
    }

    public final void setVisibleAreaIsNormCanvas(boolean b) {
        this.visibleAreaIsNormCanvas = b;
    }

    public final void setDrawRealColors(boolean b) {
        this.drawRealColors = b;
    }

    public final void setDrawAsIs(boolean b) {
        this.drawAsIs = b;
    }
}
