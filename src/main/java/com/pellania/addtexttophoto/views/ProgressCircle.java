/*
 * Draws a circular progress ring: a full track circle with an arc over it, either sized by a 0-100
 * progress value with a percentage label or, when indeterminate, animated from the system clock.
 * onLayout sets the arc bounds and text size that onDraw uses, and the indeterminate branch calls
 * invalidate on every draw to keep the animation running.
 */
package com.pellania.addtexttophoto.views;

import runtime.Preconditions;

import app.images.data.ThemeAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

public final class ProgressCircle extends View {
    public final Paint paint;
    public final RectF arcBounds;
    public float strokeWidth;
    public int trackColor;
    public int progressColor;
    public int textColor;
    public int progress;
    public boolean indeterminate;
    /**
     * animationReversed flips once per 1.5 s cycle; animationForward records which half of the
     * cycle was last seen so the flip happens only once.
     */
    public boolean animationForward;
    public boolean animationReversed;

    public ProgressCircle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Preconditions.checkParameterNotNull("context", context);
        this.strokeWidth = 16.0f;
        this.trackColor = -12303292;
        this.progressColor = -16724737;
        this.textColor = -16724737;
        this.arcBounds = new RectF();
        this.paint = new Paint();
        this.indeterminate = true;
        // Attributes are read by index: 0 track colour, 1 stroke width, 2 progress colour, 3 text
        // colour; the array is recycled in finally even if a read throws.
        TypedArray array = context.getTheme().obtainStyledAttributes(attributeSet, ThemeAttrs.themeAttrs, 0, 0);
        Preconditions.checkExpressionNotNull("obtainStyledAttributes(...)", array);
        try {
            this.progressColor = array.getInteger(2, -16724737);
            this.trackColor = array.getInteger(0, -12303292);
            this.textColor = array.getInteger(3, -16724737);
            this.strokeWidth = (float) array.getDimensionPixelSize(1, 12);
        } finally {
            array.recycle();
        }
        // Replaced in onLayout by half of the half-width.
        this.paint.setTextSize(12.0f);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setTextAlign(Paint.Align.CENTER);
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setProgress(int n) {
        this.progress = n;
        invalidate();
    }

    public final void setIndeterminate(boolean b) {
        this.indeterminate = b;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canv) {
        int pcol = this.progressColor;
        int tcol = this.trackColor;
        float swidth = this.strokeWidth;
        Preconditions.checkParameterNotNull("canvas", canv);
        int phaseMs;
        float value;
        if (this.indeterminate) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(swidth);
            this.paint.setColor(tcol);
            canv.drawOval(this.arcBounds, this.paint);
            // The arc animation repeats every 1.5 s and flips direction each cycle
            phaseMs = (int) (System.currentTimeMillis() % 1500);
            if (!this.animationForward && phaseMs < 750) {
                this.animationForward = true;
                this.animationReversed = !this.animationReversed;
            }
            if (this.animationForward && phaseMs > 750) {
                this.animationForward = false;
            }
            // phaseMs/1500 runs from 0 to 1, so the sine covers a quarter wave and value grows
            // from 0 to just under 1; at 750 ms value is about 0.707 and baseAngle about 254.6
            // degrees.
            value = (float) Math.sin((float) phaseMs / 1500 * 3.141592653589793 / 2.0);
            float baseAngle = value * 360;
            float endAngle2 = 2 * baseAngle;
            // endAngle is the sweep passed to drawArc: baseAngle when reversed, otherwise 360
            // minus baseAngle; at 750 ms that is 254.6 degrees from 254.6, or 105.4 degrees from
            // 509.1.
            float endAngle = this.animationReversed ? endAngle2 - baseAngle : 360 - (endAngle2 - baseAngle);
            this.paint.setColor(pcol);
            canv.drawArc(this.arcBounds, this.animationReversed ? baseAngle : endAngle2, endAngle, false, this.paint);
            // Requests another frame so the arc keeps moving.
            invalidate();
        } else {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(swidth);
            this.paint.setColor(tcol);
            canv.drawOval(this.arcBounds, this.paint);
            // Progress 25 gives a 90-degree sweep starting at 0 degrees, which Android places at
            // three o'clock.
            value = ((float) this.progress / 100) * 360;
            this.paint.setColor(pcol);
            canv.drawArc(this.arcBounds, 0.0f, value, false, this.paint);
            this.paint.setColor(this.textColor);
            this.paint.setStyle(Paint.Style.FILL);
            // Locale.US keeps the digits ASCII whatever the device locale.
            String text = String.format(Locale.US, "%d%%", Arrays.copyOf(new Object[]{Integer.valueOf(this.progress)}, 1));
            float centerX = this.arcBounds.centerX();
            float centerY = this.arcBounds.centerY();
            float textSize = this.paint.getTextSize();
            // Moving the baseline down by 0.4 of the text size roughly centres the label
            // vertically.
            canv.drawText(text, centerX, centerY + (0.4f * textSize), this.paint);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // The radius comes from the width alone, inset by one stroke width; a 200 px wide view
        // with stroke 12 gets radius 88 and text size 50.
        float radius = cx - this.strokeWidth;
        float pTextSize = cx * 0.5f;
        this.paint.setTextSize(pTextSize);
        this.arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }
}
