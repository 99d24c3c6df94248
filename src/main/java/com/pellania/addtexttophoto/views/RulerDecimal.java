/*
 * Draws a horizontally scrolling numeric ruler and reports the value of the tick under a fixed
 * window at the center of the view. The shared state is scrollOffset, a pixel offset. Touches go
 * to a GestureDetector built with a GestureHandler on this view, and flings run on the
 * OverScroller, which computeScroll reads while it reports value changes. A finger lift, or the
 * end of a fling while snapPending is set, starts a short linear snap that onDraw advances frame
 * by frame. Work that needs the measured width is queued in pendingTasks and runs in onLayout
 * after the scroll bounds are set.
 */
package com.pellania.addtexttophoto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import app.views.gesture.GestureHandler;
import app.views.gesture.RulerSnapTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RulerDecimal extends View {
    public final Paint paint;
    /**
     * Pixels between two adjacent ticks, each tick being one step of value.
     */
    public int tickSpacing;
    /**
     * Width in pixels of the undimmed window at the center; half of it is added before dividing by
     * tickSpacing, so positions round to the nearest tick.
     */
    public int indicatorWidth;
    public int step = 1;
    /**
     * Value of the tick at pixel 0, added to every computed value.
     */
    public int valueOffset;
    /**
     * Scroll limits that let the first and last tick reach the center; set in updateScrollBounds.
     */
    public int minScroll;
    public int maxScroll;
    /**
     * Horizontal scroll in pixels; screen column x shows ruler pixel scrollOffset + x.
     */
    public int scrollOffset;
    public int maxValue = 100;
    public final OverScroller scroller;
    public final GestureDetector gestureDetector;

    public final boolean showPrimaryLabels;
    /** Set on touch down, so that the first scroll of a gesture reports slide start. */
    public boolean firstScroll;
    /**
     * Called with this view and the centered value divided by scale.
     */
    public Function2 visibleValueListener;
    public Function0 slideStartListener;
    /**
     * Starts at -1, so the first computed value differs and is always reported.
     */
    public int lastReportedValue;
    public int textSize;
    /**
     * Divisor applied to values before they are shown or reported, e.g. 10 turns tick 15 into 1.5.
     */
    public float scale;
    public int decimals;
    public final int textColor;
    public int bgColor;
    public static final int ZERO_VALUE = 0;
    /**
     * Length of the snap animation in seconds.
     */
    public final float slideDuration;
    public int snapStart;
    public boolean snapPending;
    /**
     * Pixels from the snap start to the target; onDraw subtracts a growing fraction of it.
     */
    public int snapDelta;
    public boolean snapping;
    public long snapStartTime;
    /**
     * FIFO queue of Function0 tasks drained in onLayout, once getMeasuredWidth is valid.
     */
    public final ArrayList pendingTasks;
    public boolean ready;
    /**
     * Tick lines as x0, y0, x1, y1 groups for Canvas.drawLines.
     */
    public float[] frameBuffer;

    public RulerDecimal(Context context, AttributeSet attrs) {
        super(context, attrs);

        pendingTasks = new ArrayList();
        tickSpacing = 50;
        indicatorWidth = 50;
        showPrimaryLabels = true;
        lastReportedValue = -1;
        textSize = 12;
        scale = 1.0F;
        decimals = 1;
        textColor = -1;
        bgColor = -15132391;
        slideDuration = 0.25F;
        paint = new Paint();
        paint.setAntiAlias(true);
        scroller = new OverScroller(context);
        // Sizes are given in dp and turned into pixels, e.g. 32 dp at density 2.0 is 64 px.
        tickSpacing = ((int) (32 * context.getResources().getDisplayMetrics().density));
        indicatorWidth = ((int) (32 * context.getResources().getDisplayMetrics().density));
        textSize = ((int) (12 * context.getResources().getDisplayMetrics().density));
        gestureDetector = new GestureDetector(context, new GestureHandler(1, this));
        // Once laid out, the ruler starts with its first value (ZERO_VALUE) at the center.
        pendingTasks.add((Function0<Unit>) () -> {
            scrollOffset = toScrollX(ZERO_VALUE);
            return Unit.INSTANCE;
        });
    }

    /**
     * Pixel length of the ruler from the first to the last tick, e.g. (100 - 0) / 1 * 32 = 3200;
     * integer division drops a partial last step.
     */
    private final int getTotalFrames() {
        return ((maxValue - valueOffset) / step) * tickSpacing;
    }

    public final void updateScrollBounds() {
        int viewWidth = getMeasuredWidth();
        int totalFrames = getTotalFrames();
        // At -width/2 the pixel-0 tick sits at the view center, e.g. -540 for a width of 1080.
        minScroll = -viewWidth / 2;
        // Simplifies to totalFrames - width/2, putting the last tick at the center: 3200 - 540 =
        // 2660.
        maxScroll = viewWidth / 2 + (totalFrames - viewWidth);

        // Only this method clamps scrollOffset; the fling and snap paths leave it unclamped.
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        } else if (scrollOffset < minScroll) {
            scrollOffset = minScroll;
        }

        invalidate();
    }

    /**
     * Scroll offset that centers a value, e.g. value 10, step 1, spacing 32, width 1080 gives 320
     * - 540 = -220; value / step truncates, and valueOffset is not subtracted.
     */
    public final int toScrollX(int value) {
        int viewCenter = getMeasuredWidth() / 2;
        return (value / step) * tickSpacing - viewCenter;
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();

        OverScroller scroller = this.scroller;
        // True while a fling is running; each frame copies its x into scrollOffset.
        if (scroller.computeScrollOffset()) {
            scroller = this.scroller;
            scrollOffset = scroller.getCurrX();
            // Nearest tick count in steps, e.g. (-220 + 540 + 16) / 32 * 1 = 10.
            int centerValue = (scrollOffset + getMeasuredWidth() / 2 + indicatorWidth / 2) / tickSpacing * step;
            // Reports only when the tick changes, not on every frame.
            if (centerValue != lastReportedValue) {
                lastReportedValue = centerValue;
                if (visibleValueListener != null) {
                    visibleValueListener.invoke(this, (valueOffset + centerValue) / scale);
                }
            }
            // Requests the next frame so computeScroll keeps polling the scroller.
            postInvalidateOnAnimation();
        } else if (snapPending) {
            // Fling finished: animate to the nearest tick
            snapPending = false;
            int snappedValue = (scrollOffset + getMeasuredWidth() / 2 + indicatorWidth / 2) / tickSpacing * step;
            snapStart = scrollOffset;
            // Target is snappedValue's own offset, so the same pixel space is used both ways and
            // the distance comes out in pixels.
            snapDelta = snapStart - toScrollX(snappedValue);
            snapping = true;
            snapStartTime = System.currentTimeMillis();
            invalidate();
        }
    }

    public final int getBgColor() {
        return bgColor;
    }

    public final Function0 getOnSlideStart() {
        return slideStartListener;
    }

    public final Function2 getOnVisibleValueChanged() {
        return visibleValueListener;
    }

    /**
     * Unlike the listener value, this is not divided by scale.
     */
    public final int getVisibleValue() {
        return valueOffset + (scrollOffset + getMeasuredWidth() / 2 + indicatorWidth / 2) / tickSpacing * step;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int frameCount = indicatorWidth;
        int labelSize = textSize;
        Paint paint = this.paint;
        super.onDraw(canvas);

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        int totalWidth = tickSpacing;
        // A window viewWidth wide holds at most width / tickSpacing + 1 tick columns, which sizes
        // the line buffer.
        int frameStride = viewWidth / totalWidth + 1;
        float[] buf = frameBuffer;
        if (buf != null) {
            // Reallocated only when the width or the spacing changes the tick count.
            if (buf.length != frameStride * 4) {
                frameBuffer = new float[frameStride * 4];
            }
        } else {
            frameBuffer = new float[frameStride * 4];
        }

        int totalFrames = getTotalFrames();
        canvas.drawColor(bgColor);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(labelSize);
        paint.setTextAlign(Paint.Align.CENTER);

        int idx = 0;
        // Scans each screen column and keeps those whose ruler pixel lies on a tick inside [0,
        // totalFrames].
        for (int x = 0; x < viewWidth; x++) {
            int relX = scrollOffset + x;
            if (relX >= 0 && relX <= totalFrames && relX % totalWidth == 0) {
                int off = idx * 4;
                float[] buf2 = frameBuffer;
                buf2[off] = (float) x;
                buf2 = frameBuffer;
                buf2[off + 1] = 0.0F;
                buf2 = frameBuffer;
                buf2[off + 2] = (float) x;
                buf2 = frameBuffer;
                // Tick marks run from the top down to one eighth of the height.
                buf2[off + 3] = (float) viewHeight / 8.0F;

                // The label value uses the same step and valueOffset as getVisibleValue.
                int labelValue = valueOffset + (relX / totalWidth) * step;
                if (showPrimaryLabels) {
                    paint.setColor(textColor);
                } else {
                    paint.setColor(-12303292);
                }

                String labelText;
                // Locale.US keeps a period as the decimal separator, e.g. 15 / 10 with decimals 1
                // gives "1.5".
                if (decimals == 0) {
                    labelText = String.valueOf(Math.round(labelValue / scale));
                } else {
                    float displayValue = labelValue / scale;
                    labelText = String.format(Locale.US, "%." + decimals + "f", Arrays.copyOf(new Object[]{displayValue}, 1));
                }

                // Baseline a quarter of the text size below the middle, so the label sits near the
                // vertical center.
                float textY = (float) labelSize / 4.0F + (float) viewHeight / 2.0F;
                canvas.drawText(labelText, (float) x, textY, paint);
                idx++;
            }
        }

        // Clear the unused tail of the line buffer
        float[] buf2 = frameBuffer;
        int bufferLength = buf2.length / 4;
        // Zeroes the groups left over from a frame that had more ticks, so stale ticks are not
        // drawn.
        for (int i = idx; i < bufferLength; i++) {
            int off = i * 4;
            float[] buf3 = frameBuffer;
            buf3[off] = 0.0F;
            buf3 = frameBuffer;
            buf3[off + 1] = 0.0F;
            buf3 = frameBuffer;
            buf3[off + 2] = 0.0F;
            buf3 = frameBuffer;
            buf3[off + 3] = 0.0F;
        }

        // Background color at alpha 0xCC, drawn over both sides of the center window so labels
        // outside it look dimmed.
        int overlayColor = bgColor & 0xFFFFFF | 0xCC000000;
        paint.setColor(overlayColor);
        paint.setStyle(Paint.Style.FILL);

        float centerX = (float) viewWidth / 2.0F;
        Paint p = this.paint;
        float w = centerX - (float) frameCount / 2.0F;
        float right = (float) frameCount / 2.0F + centerX;
        canvas.drawRect(0.0F, 0.0F, w, (float) viewHeight, p);
        p = this.paint;
        canvas.drawRect(right, 0.0F, (float) viewWidth, (float) viewHeight, p);

        // Tick lines are drawn after the overlay at alpha 0x44, so the overlay does not dim them.
        paint.setColor(textColor & 0xFFFFFF | 0x44000000);

        float[] lineBuffer = frameBuffer;
        canvas.drawLines(lineBuffer, paint);

        if (snapping) {
            // Linear progress, e.g. 125 ms into a 0.25 s snap gives t = 0.5.
            float t = (System.currentTimeMillis() - snapStartTime) / 1000.0F / slideDuration;
            if (t >= 1.0F) {
                snapping = false;
                t = 1.0F;
            }
            // The new offset shows on the next frame, which invalidate asks for until t reaches 1.
            scrollOffset = (int) (snapStart - snapDelta * t);
            invalidate();
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds first, since queued tasks such as the initial centering read the measured width.
        updateScrollBounds();

        // Run the tasks queued before the view was laid out, in the order they were queued
        while (!pendingTasks.isEmpty()) {
            ((Function0) pendingTasks.remove(0)).invoke();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        GestureDetector detector = gestureDetector;
        // Events the detector consumes end here; the snap below runs only for those it leaves.
        if (detector.onTouchEvent(event)) {
            return true;
        } else {
            // Action 1 is ACTION_UP: a lift the detector left unhandled snaps to the nearest tick,
            // replacing any snap in progress.
            if (event.getAction() == 1) {
                int snappedValue = (scrollOffset + getMeasuredWidth() / 2 + indicatorWidth / 2) / tickSpacing * step;
                snapStart = scrollOffset;
                snapDelta = snapStart - toScrollX(snappedValue);
                snapping = true;
                snapStartTime = System.currentTimeMillis();
                invalidate();
            }

            // Returns true for every event so the view keeps receiving the rest of the gesture.
            return true;
        }
    }

    public final void setBgColor(int value) {
        bgColor = value;
        // Redraws with the new color; the overlay color also derives from bgColor.
        invalidate();
    }

    public final void setCurrentValue(float value) {
        // Queued tasks run in the next onLayout, which requestLayout brings while the size stays.
        pendingTasks.add(new RulerSnapTask(value, this));
        requestLayout();
    }

    public final void setOnSlideStart(Function0 listener) {
        slideStartListener = listener;
    }

    public final void setOnVisibleValueChanged(Function2 listener) {
        visibleValueListener = listener;
    }
}
