/*
 * Draws one or more lines of text as a shape inside a rotatable box whose coordinates are
 * fractions of the shorter side of the target rectangle. Two points span the box, and initialBox
 * holds it unrotated. recalcTextScale turns the box size into a line height (lineSpacing) and a
 * horizontal stretch (textScaleX); updateBoundsFromText goes the other way and sizes the box from
 * the measured text. drawShape maps the box onto the canvas, rotates and mirrors it, and paints
 * each line with an optional shadow, outline and fill through the shared paint, which applyPaint
 * must configure before any measuring. After points or the box change, initialBox has to be
 * recomputed before recalcTextScale runs.
 */
package app.shape;

import app.images.data.EditorViewModel;
import app.images.data.ImageHelper;
import app.images.data.AppUtilsKt;
import app.images.data.TextLayout;
import runtime.Preconditions;
import kotlin.text.StringsKt;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class TextShape extends Shape {
    public final Context context;
    /**
     * Reused on every draw to hold initialBox converted to canvas pixels, so drawShape allocates
     * no rectangle.
     */
    public final RectF drawRect;
    /**
     * Scratch rectangle that receives the glyph bounds measured in drawShape.
     */
    public final Rect textBounds;
    public boolean enabled2;
    public String[] textLines;
    public TextLayout textModel;
    /**
     * Divisor applied to the text size in applyPaint, so larger values draw smaller glyphs for the
     * same box.
     */
    public float textSizeScale;
    /**
     * Horizontal stretch that makes the widest line fill the box width. It is set by
     * recalcTextScale and read by drawShape and updateBoundsFromText.
     */
    public float textScaleX;
    public float lineSpacing; // lineHeightRatio

    /**
     * Set only by updateCenter, from the center of box.
     */
    public float centerX;
    public float centerY;
    public float angle;

    public TextShape(Context context) {
        super(9);
        this.context = context;
        drawRect = new RectF();
        textBounds = new Rect();
        enabled2 = true;
        textSizeScale = 1.0f;
        textScaleX = 1.0f;
        lineSpacing = 0.2f;
        textModel = new TextLayout(context);
        // Four corners of the rotated box, filled by updatePath in the order top-left, top-right,
        // bottom-right, bottom-left.
        anchors = new PointF[4];
        for (int i = 0; i < 4; i++) {
            this.anchors[i] = new PointF(0.0f, 0.0f);
        }
        // As ARGB ints, -1 is opaque white and -16777216 is opaque black, so the defaults are a
        // white fill with a black outline.
        fillColor = -1;
        strokeColor = -16777216;
        strokeWidth = 0.04f;
    }

    @Override // app.shape.Shape
    public final void addPoints(PointF... pointFArr) {
        // Only the first two arguments are used, and the array must hold at least two. They become
        // opposite corners of the box.
        this.points.add(pointFArr[0]);
        this.points.add(pointFArr[1]);
        rebuildPath(this);
        updateBox();
        // Runs after updateBox so the text scale is derived from the newly sized box.
        recalcTextScale();
    }

    @Override // app.shape.Shape
    public final void deserialize(List list) {
        super.deserialize(list);
        // The last three entries hold the encoded text layout, the enabled flag and the text size scale.
        int size = list.size() - 3;
        TextLayout textModel = this.textModel;
        String encoded = (String) list.get(size);
        Preconditions.checkNotNullParameter("string", encoded);
        String fieldSeparator = textModel.lineSeparator;
        // The split has no limit, so every separator produces a field. Fields 0 to 4 are the
        // escaped lines, font name, spacing, shadow code and alignment code.
        List fields = StringsKt.split(encoded, new String[]{fieldSeparator}, false, 0);
        // Line separators inside the lines text were escaped with the first character of the field
        // separator, so they are unescaped only after the outer split.
        String linesText = AppUtilsKt.unescapeChar((String) fields.get(0), fieldSeparator.charAt(0));
        String lineSeparator = textModel.wordSeparator;
        List rawLines = StringsKt.split(linesText, new String[]{lineSeparator}, false, 0);
        ArrayList<String> lines = new ArrayList<>();
        for (String rawLine : (List<String>) rawLines) {
            lines.add(AppUtilsKt.unescapeChar(rawLine, lineSeparator.charAt(0)));
        }
        textModel.lines = lines.toArray(new String[0]);
        textModel.fontName = (String) fields.get(1);
        textModel.spacing = Integer.parseInt((String) fields.get(2));
        textModel.shadow = Integer.parseInt((String) fields.get(3));
        int alignCode = Integer.parseInt((String) fields.get(4));
        // Alignment code 0 gives LEFT and 1 gives CENTER. Any other value, negatives included,
        // gives RIGHT.
        textModel.defaultAlign = alignCode != 0 ? alignCode != 1 ? Paint.Align.RIGHT : Paint.Align.CENTER : Paint.Align.LEFT;
        Context layoutContext = textModel.context;
        // Without a context no font is loaded, and the typeface keeps its previous value.
        if (layoutContext != null) {
            textModel.typeface = ImageHelper.loadFont(layoutContext, textModel.fontName);
        }
        this.enabled2 = Boolean.parseBoolean((String) list.get(size + 1));
        this.textSizeScale = Float.parseFloat((String) list.get(size + 2));
        // The box must be rebuilt before recalcTextScale, because that method reads its width and
        // height.
        computeBoundingBox(initialBox);
        recalcTextScale();
    }

    @Override // app.shape.Shape
    public final void updatePath(Path path, boolean useControlPoints, boolean isLeftSide) {
        PointF anchor0;
        PointF[] anchorPoints;
        Preconditions.checkNotNullParameter("bezierPath", path);
        PointF[] corners = this.anchors;
        Preconditions.checkNotNull(corners);

        // The midpoint of the two defining points is the pivot for rotating every corner.
        float midX = (this.points.get(1).x + this.points.get(0).x) / 2.0f;
        float midY = (this.points.get(1).y + this.points.get(0).y) / 2.0f;

        computeBoundingBox(initialBox);
        PointF topLeft = corners[0];
        topLeft.x = this.initialBox.left;
        topLeft.y = this.initialBox.top;
        AppUtilsKt.rotatePoint(topLeft, midX, midY, this.rotation);
        PointF topRight = corners[1];
        topRight.x = this.initialBox.right;
        topRight.y = this.initialBox.top;
        AppUtilsKt.rotatePoint(topRight, midX, midY, this.rotation);
        PointF bottomRight = corners[2];
        bottomRight.x = this.initialBox.right;
        bottomRight.y = this.initialBox.bottom;
        AppUtilsKt.rotatePoint(bottomRight, midX, midY, this.rotation);
        PointF bottomLeft = corners[3];
        bottomLeft.x = this.initialBox.left;
        bottomLeft.y = this.initialBox.bottom;
        AppUtilsKt.rotatePoint(bottomLeft, midX, midY, this.rotation);
        PointF[] rotatedCorners = this.anchors;
        Preconditions.checkNotNull(rotatedCorners);
        // When useControlPoints is false the path is not reset, so the outline is appended to
        // whatever the path already holds.
        if (useControlPoints) {
            path.reset();
            if (isLeftSide) {
                anchor0 = rotatedCorners[0];
                path.moveTo(anchor0.x, anchor0.y);
            } else {
                anchor0 = rotatedCorners[3];
                path.moveTo(anchor0.x, anchor0.y);
            }
        }
        // The left-side variant goes 0→1→2→3 and the other goes 3→2→1→0. Both trace the same
        // rectangle, in opposite winding directions.
        if (isLeftSide) {
            PointF pf = rotatedCorners[1];
            path.lineTo(pf.x, pf.y);
            anchorPoints = rotatedCorners;
            PointF pf2 = anchorPoints[2];
            path.lineTo(pf2.x, pf2.y);
            PointF pf3 = anchorPoints[3];
            path.lineTo(pf3.x, pf3.y);
        } else {
            PointF pf = rotatedCorners[2];
            path.lineTo(pf.x, pf.y);
            PointF pf2 = rotatedCorners[1];
            path.lineTo(pf2.x, pf2.y);
            PointF pf3 = rotatedCorners[0];
            path.lineTo(pf3.x, pf3.y);
        }
        path.close();
        this.closed = true;
        computeGroupBounds(false);
    }

    @Override // app.shape.Shape
    public final Shape copy(boolean deep) {
        // The copy shares this shape's context and gets its points, then its style. Its path is
        // rebuilt from the copied points.
        TextShape textShape = new TextShape(this.context);
        copyPointsTo(textShape, deep);
        copyStyleTo(textShape);
        rebuildPath(textShape);
        return textShape;
    }

    @Override // app.shape.Shape
    public final void updateAnchor() {
        // The bounding box is computed into box and then copied into initialBox, so both hold the
        // same rectangle before the text scale is recomputed.
        RectF textBoxBounds = this.box;
        computeBoundingBox(textBoxBounds);
        this.initialBox.set(textBoxBounds);
        this.recalcTextScale();
    }

    /**
     * Moves the box so its center matches the center of rect and keeps its current width and
     * height. For example, a 0.2 by 0.1 box moved to center (0.5, 0.5) becomes (0.4, 0.45, 0.6,
     * 0.55).
     */
    public final void fitToRect(RectF rect) {
        Preconditions.checkNotNullParameter("box", rect);
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        this.initialBox.set(
            centerX - (this.initialBox.width() / 2), centerY - (this.initialBox.height() / 2),
            (this.initialBox.width() / 2) + centerX, (this.initialBox.height() / 2) + centerY
        );
        this.points.get(0).set(this.initialBox.left, this.initialBox.top);
        this.points.get(1).set(this.initialBox.right, this.initialBox.bottom);
        // Both corners turn around the new center by the shape's rotation, so the points describe
        // the rotated box while initialBox stays unrotated.
        AppUtilsKt.rotatePoint(this.points.get(0), centerX, centerY, this.rotation);
        AppUtilsKt.rotatePoint(this.points.get(1), centerX, centerY, this.rotation);
        releaseCopy();
        rebuildPath(this);
    }

    /**
     * Measures with the paint as it is currently set up, so applyPaint must run first. Returns 0
     * when there are no lines.
     */
    public final float getMaxTextWidth() {
        int length = this.textModel.lines.length;
        float maxWidth = 0.0f;
        for (int i = 0; i < length; ++i) {
            float measureText = this.paint.measureText(this.textModel.lines[i]);
            if (measureText > maxWidth) {
                maxWidth = measureText;
            }
        }
        return maxWidth;
    }

    public final void updateCenter() {
        RectF rectF = this.box;
        this.centerX = rectF.centerX();
        this.centerY = rectF.centerY();
    }

    /**
     * Sets the paint's text size to textSize divided by textSizeScale and its stroke width to
     * strokeWidth times scale. The shadow code picks the style: 1 is fake bold, 2 is skewed by
     * -0.25, 3 is both, and any other value is neither.
     */
    public final void applyPaint(float scale, float textSize) {
        float strokePx = this.strokeWidth * scale;
        this.paint.setTextSize(textSize / this.textSizeScale);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(this.textModel.getAlign());
        this.paint.setStrokeWidth(strokePx);
        this.paint.setTypeface(this.textModel.typeface);
        int style = this.textModel.shadow;
        if (style != 1) {
            if (style != 2) {
                if (style != 3) {
                    this.paint.setTextSkewX(0.0f);
                    this.paint.setFakeBoldText(false);
                } else {
                    this.paint.setTextSkewX(-0.25f);
                    this.paint.setFakeBoldText(true);
                }
            } else {
                this.paint.setTextSkewX(-0.25f);
                this.paint.setFakeBoldText(false);
            }
        } else {
            this.paint.setTextSkewX(0.0f);
            this.paint.setFakeBoldText(true);
        }
        // Measuring always happens at a horizontal scale of 1. textScaleX is applied only at draw
        // time.
        this.paint.setTextScaleX(1.0f);
    }

    @Override // app.shape.Shape
    public final void drawShape(Canvas canvas, RectF dstRectF) {
        Preconditions.checkNotNullParameter("canvas", canvas);
        Preconditions.checkNotNullParameter("dstRectF", dstRectF);
        // The box is scaled by the shorter side. For example, with a 1000×500 destination at the
        // origin, the box (0.1, 0.2, 0.5, 0.4) maps to drawRect (50, 100, 250, 200).
        float drawScaleFactor = Math.min(dstRectF.width(), dstRectF.height());
        this.drawRect.set(dstRectF.left + (this.initialBox.left * drawScaleFactor), dstRectF.top + (this.initialBox.top * drawScaleFactor), dstRectF.left + (this.initialBox.right * drawScaleFactor), dstRectF.top + (this.initialBox.bottom * drawScaleFactor));
        canvas.save();
        canvas.rotate(-AppUtilsKt.radiansToDegrees(this.rotation), this.drawRect.centerX(), this.drawRect.centerY());

        float centerX = this.drawRect.centerX();
        float centerY = this.drawRect.centerY();
        // Cycle mode 1 mirrors horizontally, 2 mirrors vertically and 3 does both, each around the
        // box center. Other values leave the text unmirrored.
        int iCycleMode = this.cycleMode;
        if (iCycleMode == 1) {
            canvas.scale(-1.0f, 1.0f, centerX, centerY);
        } else if (iCycleMode == 2) {
            canvas.scale(1.0f, -1.0f, centerX, centerY);
        } else if (iCycleMode == 3) {
            canvas.scale(-1.0f, -1.0f, centerX, centerY);
        }
        if (this.textModel.lines.length == 0 ? false : true) {
            float unit = Math.min(dstRectF.width(), dstRectF.height());
            float lineHeightPx = this.lineSpacing * unit;
            // Effective text size in pixels. It scales the shadow radius, the shadow offsets and
            // the outline width, so these effects grow with the horizontal stretch.
            float textSizePx = ((float) Math.sqrt(this.textScaleX)) * lineHeightPx;
            applyPaint(unit, lineHeightPx);

            float textBlockHeight = 0.0f;
            if (this.textModel.lines.length != 0) {
                // Uses a capital "O" when the first line starts with an uppercase letter and "o"
                // otherwise. The height of that glyph stands in for the height of the first line.
                String sampleText = this.textModel.lines[0].length() <= 0 || !Character.isUpperCase(this.textModel.lines[0].charAt(0)) ? "o" : "O";
                this.paint.getTextBounds(sampleText, 0, sampleText.length(), this.textBounds);
                textBlockHeight = this.textBounds.height() + ((lineHeightPx) * (this.textModel.lines.length - 1));
            }
            this.paint.setTextScaleX(this.textScaleX);
            // Half of the unused height. For example, with a drawRect 100 high, two lines at 50 px
            // and a glyph 30 high, the block is 80 high, the padding is 10, and the first baseline
            // falls at top + 40.
            float verticalPadding = (this.drawRect.height() - textBlockHeight) / 2;
            float horizontalAnchorX = 0.0f;
            switch (this.textModel.getAlign()) {
                case CENTER:
                    horizontalAnchorX = this.drawRect.centerX();
                    break;
                case LEFT:
                    horizontalAnchorX = this.drawRect.left;
                    break;
                case RIGHT:
                    horizontalAnchorX = this.drawRect.right;
                    break;
            }
            float baselineY = (this.drawRect.top + lineHeightPx) - verticalPadding;

            for (int lineIndex = 0; lineIndex < this.textModel.lines.length; ++lineIndex) {
                // A shadow is drawn only when both a radius and a pass count are set. It is drawn
                // before the text so the text covers it.
                if (this.shadowRadius != 0.0f && this.blurPasses != 0) {
                    float scaledShadowRadius = shadowRadius * textSizePx * 2.5f;
                    paint.setColor(shadowColor);
                    // The shadow color's own alpha is multiplied by the shape's alpha. For
                    // example, 128 with a shape alpha of 255 stays 128.
                    paint.setAlpha((int) (Color.alpha(shadowColor) / 255.0f * alpha));
                    if (unit != 0.0f && scaledShadowRadius > 0.5f && blurPasses != 10) {
                        // The blur filter is rebuilt only when none exists or the radius changed.
                        // If construction throws, blurFilter becomes null and the shadow is drawn
                        // unblurred.
                        if (blurFilter == null || scaledShadowRadius != lastBlurRadius) {
                            lastBlurRadius = scaledShadowRadius;
                            BlurMaskFilter blurFilter = null;
                            try {
                                blurFilter = new BlurMaskFilter(scaledShadowRadius, BlurMaskFilter.Blur.NORMAL);
                            } catch (Exception ignored) {
                            }
                            this.blurFilter = blurFilter;
                        }
                    }
                    float shadowOffsetX = this.shadowDx * textSizePx;
                    float shadowOffsetY = this.shadowDy * textSizePx;
                    // A pass count of 10 selects a hard shadow, drawn once as a thick stroke of
                    // the scaled radius. Any other count draws the blurred text that many times,
                    // and the overlapping passes darken it.
                    if (this.blurPasses == 10) {
                        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        this.paint.setStrokeWidth(scaledShadowRadius);
                        canvas.drawText(this.textModel.lines[lineIndex], shadowOffsetX + horizontalAnchorX, shadowOffsetY + baselineY, this.paint);
                    } else {
                        this.paint.setStyle(Paint.Style.FILL);
                        this.paint.setMaskFilter(blurFilter);
                        for (int i = 0; i < this.blurPasses; i++) {
                            canvas.drawText(textModel.lines[lineIndex], horizontalAnchorX + shadowOffsetX, baselineY + shadowOffsetY, this.paint);
                        }
                        // The mask filter is cleared so the text that follows is not blurred.
                        paint.setMaskFilter(null);
                    }
                }
                // With a zero stroke width only the fill is drawn. Otherwise the outline is drawn
                // first and the fill on top of it, so the fill covers the inner half of the
                // stroke.
                if (this.strokeWidth == 0.0f) {
                    if (this.fillStyle == null) {
                        this.paint.setColor(this.fillColor);
                        this.paint.setAlpha((int) (Color.alpha(this.fillColor) / 255.0f * this.alpha));
                        this.paint.setStyle(Paint.Style.FILL);
                        canvas.drawText(this.textModel.lines[lineIndex], horizontalAnchorX, baselineY, this.paint);
                    } else {
                        this.fillStyle.applyTransform(dstRectF, getBounds(), this.box, 0.0f);
                        // With a style shader the paint's color is ignored, and only the shape's
                        // alpha is applied.
                        this.paint.setAlpha(this.alpha);
                        Preconditions.checkNotNull(this.fillStyle);
                        this.paint.setShader(this.fillStyle.shader);
                        this.paint.setStyle(Paint.Style.FILL);
                        canvas.drawText(this.textModel.lines[lineIndex], horizontalAnchorX, baselineY, this.paint);
                        // The shader is removed right away so later solid-color draws on the
                        // shared paint are not tinted.
                        this.paint.setShader(null);
                    }
                } else {
                    float outlinePx = this.strokeWidth * textSizePx;
                    if (this.strokeStyle == null) {
                        this.paint.setColor(this.strokeColor);
                        this.paint.setAlpha((int) (Color.alpha(this.strokeColor) / 255.0f * this.alpha));
                        this.paint.setStyle(Paint.Style.STROKE);
                        this.paint.setStrokeWidth(outlinePx);
                        canvas.drawText(this.textModel.lines[lineIndex], horizontalAnchorX, baselineY, this.paint);
                    } else {
                        this.strokeStyle.applyTransform(dstRectF, getBounds(), this.box, 0.0f);
                        this.paint.setAlpha(this.alpha);
                        Preconditions.checkNotNull(this.strokeStyle);
                        this.paint.setShader(this.strokeStyle.shader);
                        this.paint.setStyle(Paint.Style.STROKE);
                        this.paint.setStrokeWidth(outlinePx);
                        canvas.drawText(this.textModel.lines[lineIndex], horizontalAnchorX, baselineY, this.paint);
                        this.paint.setShader(null);
                    }
                    if (this.fillStyle == null) {
                        this.paint.setColor(this.fillColor);
                        this.paint.setAlpha((int) (Color.alpha(this.fillColor) / 255.0f * this.alpha));
                        this.paint.setStyle(Paint.Style.FILL);
                        canvas.drawText(this.textModel.lines[lineIndex], horizontalAnchorX, baselineY, this.paint);
                    } else {
                        this.fillStyle.applyTransform(dstRectF, getBounds(), this.box, 0.0f);
                        this.paint.setAlpha(this.alpha);
                        Preconditions.checkNotNull(this.fillStyle);
                        this.paint.setShader(this.fillStyle.shader);
                        this.paint.setStyle(Paint.Style.FILL);
                        canvas.drawText(this.textModel.lines[lineIndex], horizontalAnchorX, baselineY, this.paint);
                        this.paint.setShader(null);
                    }
                }
                // Lines are spaced by exactly one line height. The glyph-based block height only
                // affects where the first line starts.
                baselineY += lineHeightPx;
            }
            // The typeface and horizontal scale are reset because the paint is shared with
            // measuring code that assumes a scale of 1.
            this.paint.setTypeface(null);
            this.paint.setTextScaleX(1.0f);
        }
        canvas.restore();
    }

    /**
     * Sizes the box from the text, using EditorViewModel.tmpRect as the reference size and keeping
     * the current top-left corner. For example, with a unit of 1000, a widest line of 400 px and a
     * textScaleX of 1.5, the width is 0.6; three lines at a lineSpacing of 0.2 give a height of
     * 0.6.
     */
    public final void updateBoundsFromText() {
        float width = EditorViewModel.tmpRect.width();
        float height = EditorViewModel.tmpRect.height();
        float unit = Math.min(width, height);
        applyPaint(unit, lineSpacing * unit);
        float maxTextWidth = getMaxTextWidth();
        this.initialBox.left = this.initialBox.left;
        this.initialBox.top = this.initialBox.top;
        this.initialBox.right = ((maxTextWidth / unit) * this.textScaleX) + this.initialBox.left;
        this.initialBox.bottom = (this.lineSpacing * this.textModel.lines.length) + this.initialBox.top;
        float centerX = this.initialBox.centerX();
        float centerY = this.initialBox.centerY();
        // The corners are rotated around the new box center so the two points describe the rotated
        // box.
        this.points.get(0).set(this.initialBox.left, this.initialBox.top);
        AppUtilsKt.rotatePoint(this.points.get(0), centerX, centerY, this.rotation);
        this.points.get(1).set(this.initialBox.right, this.initialBox.bottom);
        AppUtilsKt.rotatePoint(this.points.get(1), centerX, centerY, this.rotation);
        releaseCopy();
    }

    /**
     * Inverse of updateBoundsFromText. A reference size of 10000 makes measured pixel widths
     * divide down to box units. For example, a 0.6×0.6 box with 3 lines gives a lineSpacing of
     * 0.2; a widest line of 4000 px gives 0.4 units, so textScaleX becomes 1.5.
     */
    public final void recalcTextScale() {
        if (this.textModel.isBlank()) {
            // Measure a single sample glyph to derive the horizontal scale, then clear the lines again.
            this.lineSpacing = this.initialBox.height();
            TextLayout textModel = this.textModel;
            String[] tempLines = {"o"};
            textModel.lines = tempLines;
            applyPaint(10000.0f, this.lineSpacing * 10000.0f);
            float maxTextWidth = getMaxTextWidth() / 10000.0f;
            this.textModel.lines = new String[0];
            this.textScaleX = this.initialBox.width() / maxTextWidth;
            return;
        }
        this.lineSpacing = this.initialBox.height() / this.textModel.lines.length;
        applyPaint(10000.0f, this.lineSpacing * 10000.0f);
        this.textScaleX = this.initialBox.width() / (getMaxTextWidth() / 10000.0f);
    }

    @Override // app.shape.Shape
    public final String toString() {
        String base = super.toString();
        StringBuilder sb = new StringBuilder();
        sb.append(base);
        sb.append('\n');
        // The last three lines are written in the same order as the three trailing entries
        // deserialize reads: text layout, enabled flag and text size scale.
        sb.append(this.sourceIndex != -1);
        sb.append('\n');
        sb.append(this.textModel);
        sb.append('\n');
        sb.append(this.enabled2);
        sb.append('\n');
        sb.append(this.textSizeScale);
        return sb.toString();
    }
}
