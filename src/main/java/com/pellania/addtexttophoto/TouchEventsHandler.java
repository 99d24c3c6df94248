/*
 * Routes touches on the render view to one of two paths: gesture detectors that pan, pinch-zoom
 * and fling the image by editing renderView.dstRectF, or a pooled, double-buffered list of raw
 * TouchEvent records drained through getTouchEvents. Each ACTION_DOWN asks activity.screen which
 * path to use, and any later multi-pointer event forces gesture mode for the rest of that touch.
 * Pinch and pan keep at least 64 pixels of the image inside the view. Flings are handed to
 * renderView.mScroller while a posted Runnable polls the image position to report when motion
 * stops.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pellania.framework.impl.AndroidFastRenderView;
import com.pellania.framework.impl.Pool;
import com.pellania.framework.interfaces.Input;
import com.pellania.framework.interfaces.Input.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public class TouchEventsHandler implements View.OnTouchListener {
    private static final int DELAY_MILLIS = 40; // 25 fps
    private OnFlingListener mFlingListener;
    /**
     * Set by stopFlingIfNeeded on a new touch and cleared when a fling starts; the polling
     * Runnable reports a stop when it sees this set.
     */
    private boolean endFling = false;
    /**
     * Integer left/top of dstRectF at the previous fling poll; an unchanged sample means the fling
     * has settled.
     */
    private int mPreviousLeft = 0;
    private int mPreviousTop = 0;

    /**
     * Whether the current touch sequence goes to the gesture detectors; decided on ACTION_DOWN and
     * forced true by a second pointer.
     */
    private boolean use_gesture = false;
    /**
     * True between onScaleBegin and onScaleEnd; onScroll ignores panning while it is set, so a
     * pinch doesn't also drag the image.
     */
    private boolean scaling = false;
    /**
     * Set in onDown so the first onScroll after each down moves nothing.
     */
    private boolean first_pan = false;
    /**
     * Minimum on-screen width and height in pixels; a pinch step that would make either dimension
     * smaller is ignored.
     */
    public final int min_img_size = 32;

    /**
     * Pinch-zoom scales the image around the fingers' focus point, measuring zoom as the ratio of
     * the current span diagonal to the one at scale start.
     */
    final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private float lastSpanX;
        private float lastSpanY;
        // lastHyp and lastDstRectW are captured once in onScaleBegin and stay fixed for the whole
        // pinch, so each onScale computes the absolute size from the gesture start rather than
        // from the previous step.
        private float lastHyp;
        // Point under the fingers at scale start, in source-image pixels; onScale keeps this point
        // under the fingers.
        private float photoFocusX;
        private float photoFocusY;
        private float lastDstRectW;

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);

            scaling = false;
            // Stops any scroller motion when the pinch ends.
            renderView.mScroller.forceFinished(true);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;

            lastSpanX = ScaleGestureDetectorCompat.getCurrentSpanX(detector);
            lastSpanY = ScaleGestureDetectorCompat.getCurrentSpanY(detector);
            lastHyp = (float) Math.hypot(lastSpanX, lastSpanY);

            lastDstRectW = renderView.dstRectF.width();

            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            // Screen pixels per source pixel, taken from the width only; heights follow because
            // onScale keeps the source aspect ratio. E.g. dstRectF.left 100, width 500 and source
            // width 1000 give 0.5, so focusX 300 maps to photoFocusX (300-100)/0.5 = 400.
            float dst_w = (renderView.dstRectF.width() / (renderView.srcRect.width() * 1.0f));

            photoFocusX = (focusX - renderView.dstRectF.left) / dst_w;
            photoFocusY = (focusY - renderView.dstRectF.top) / dst_w;

            renderView.selected_corner = 0;
            renderView.rcolor = Color.GREEN;

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final float spanX = ScaleGestureDetectorCompat.getCurrentSpanX(detector);
            final float spanY = ScaleGestureDetectorCompat.getCurrentSpanY(detector);

            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            final float hyp = (float) Math.hypot(spanX, spanY);

            // Zoom relative to pinch start: with lastHyp 200 and hyp 300, scale is 1.5, and an
            // image 400 px wide at begin becomes 600.
            final float scale = hyp / lastHyp;

            // Source height/width ratio, so new_h keeps the source aspect.
            float r = (renderView.srcRect.height() / (renderView.srcRect.width() * 1.0f));

            float new_w = lastDstRectW * scale;
            float new_h = new_w * r;

            // Rejects the step outright, leaving the rectangle as it was.
            if (new_h < min_img_size || new_w < min_img_size) {
                return true;
            }

            float new_dst_w = (new_w / (renderView.srcRect.width() * 1.0f));

            // Places the rectangle so the remembered source point lands at the current focus.
            // Continuing the example: new_w 1000 gives new_dst_w 1.0 and left = 300 - 400*1.0 =
            // -100, so source pixel 400 sits at screen x 300.
            float left_bias = focusX - photoFocusX * new_dst_w;
            float top_bias = focusY - photoFocusY * new_dst_w;

            renderView.dstRectF.left = left_bias;
            renderView.dstRectF.top = top_bias;
            renderView.dstRectF.right = renderView.dstRectF.left + new_w;
            renderView.dstRectF.bottom = renderView.dstRectF.top + new_h;

            // Shifts the rectangle back so at least 64 px of it stays within the view
            // horizontally; the checks are exclusive, so the left edge takes precedence.
            if (renderView.dstRectF.left > renderView.getWidth() - 64) {
                float diff = renderView.dstRectF.left - (renderView.getWidth() - 64);
                renderView.dstRectF.offset(-diff, 0);
            } else if (renderView.dstRectF.right < 64) {
                float diff = 64 - renderView.dstRectF.right;
                renderView.dstRectF.offset(diff, 0);
            }

            // Same 64 px clamp vertically.
            if (renderView.dstRectF.top > renderView.getHeight() - 64) {
                float diff = renderView.dstRectF.top - (renderView.getHeight() - 64);
                renderView.dstRectF.offset(0, -diff);
            } else if (renderView.dstRectF.bottom < 64) {
                float diff = 64 - renderView.dstRectF.bottom;
                renderView.dstRectF.offset(0, diff);
            }

            renderView.invalidate();

            lastSpanX = spanX;
            lastSpanY = spanY;

            return true;
        }
    };

    /**
     * Handles pan, fling and double-tap for the image.
     */
    final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Any new touch stops a running fling.
            renderView.mScroller.forceFinished(true);
            first_pan = true;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            renderView.mScroller.forceFinished(true);
            renderView.onDoubleTap((int) e.getX(), (int) e.getY());
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (first_pan) {
                first_pan = false;
                return true;
            }
            // The detector's distance is the previous position minus the current one, hence the
            // subtraction.
            if (!scaling) {
                float a = renderView.dstRectF.left - distanceX;
                float b = renderView.dstRectF.top - distanceY;
                float c = renderView.dstRectF.right - distanceX;
                float d = renderView.dstRectF.bottom - distanceY;

                // Unlike the pinch clamp, a pan that would leave less than 64 px visible on any
                // side is discarded entirely rather than trimmed.
                if (a > renderView.getWidth() - 64 ||
                        b > renderView.getHeight() - 64 ||
                        c < 64 ||
                        d < 64)
                    return true;

                renderView.dstRectF.left = a;
                renderView.dstRectF.top = b;
                renderView.dstRectF.right = c;
                renderView.dstRectF.bottom = d;


                renderView.invalidate();
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            fling(velocityX, velocityY);
            return true;
        }
    };

    GestureDetectorCompat mGestureDetector;
    ScaleGestureDetector mScaleGestureDetector;

    /**
     * Recycled TouchEvent objects: onTouch takes them from here and getTouchEvents returns the
     * previous batch to it.
     */
    private final Pool<TouchEvent> touchEventPool;
    /**
     * touchEvents is the batch last handed to the reader, and touchEventsBuffer collects new
     * events until the next getTouchEvents; touchEvents also serves as the lock for both.
     */
    private final List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
    private final List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();

    private AndroidFastRenderView renderView;

    private MainActivity activity;

    /**
     * Needs activity.renderView already set, since the handler registers itself as that view's
     * touch listener.
     */
    public TouchEventsHandler(MainActivity activity) {
        Pool.PoolObjectFactory<TouchEvent> factory = new Pool.PoolObjectFactory<TouchEvent>() {
            @Override
            public TouchEvent createObject() {
                return new TouchEvent();
            }
        };

        this.activity = activity;
        this.renderView = activity.renderView;

        touchEventPool = new Pool<TouchEvent>(factory, 32);

        renderView.setOnTouchListener(this);

        // Re-posts itself every DELAY_MILLIS while dstRectF's integer left/top keeps changing, and
        // calls onFlingStopped once a poll sees no change or finds endFling set.
        mFlingChecker = new Runnable() {
            @Override
            public void run() {
                // record current position
                int currentLeft = (int) activity.renderView.dstRectF.left;
                int currentTop = (int) activity.renderView.dstRectF.top;

                if (currentLeft == mPreviousLeft && currentTop == mPreviousTop) {
                    // Fling ended
                    mFlingListener.onFlingStopped();
                } else {
                    if (!endFling) {
                        mPreviousLeft = currentLeft;
                        mPreviousTop = currentTop;

                        activity.renderView.postDelayed(mFlingChecker, DELAY_MILLIS);
                    } else {
                        mFlingListener.onFlingStopped();
                    }
                }
            }
        };

        mGestureDetector = new GestureDetectorCompat(activity, mGestureListener);
        mScaleGestureDetector = new ScaleGestureDetector(activity, mScaleGestureListener);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action drops the pointer-index bits, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP compare correctly.
        int action = MotionEventCompat.getActionMasked(event);

        // A fresh touch stops animation and any fling, then asks the current screen whether a
        // touch at (x, y) belongs to the gesture detectors.
        if (action == MotionEvent.ACTION_DOWN) {
            activity.renderView.animating = false;
            stopFlingIfNeeded();
            use_gesture = useGestureDetectors((int) event.getX(), (int) event.getY());
        } else {
            // A second finger switches to gesture mode for the rest of the sequence, even if the
            // down went to raw events.
            if (event.getPointerCount() > 1) {
                use_gesture = true;
            }
        }

        if (use_gesture) {
            // Coming from raw mode, drawing may be disabled; it is re-enabled, and a multi-touch
            // entry also tells the screen to enter its move/scale state at the primary pointer.
            if (renderView.isOnDrawDisabled()) {
                renderView.disableOnDraw(false);
                if (event.getPointerCount() > 1) {
                    activity.screen.goToMoveScaleState((int) event.getX(), (int) event.getY());
                }
            }

            boolean retVal = false;
            // The scale detector runs first, so scaling is already set when the gesture detector's
            // onScroll checks it for this event; computing retVal2 beforehand ensures both
            // detectors always see the event.
            boolean retVal2 = mScaleGestureDetector.onTouchEvent(event);
            retVal = mGestureDetector.onTouchEvent(event) || retVal2;

            if (action == MotionEvent.ACTION_DOWN) {
                renderView.onTouchDown((int) event.getX(), (int) event.getY());
            } else if (action == MotionEvent.ACTION_UP) {
                renderView.onTouchUp((int) event.getX(), (int) event.getY());
            }

            return retVal;
        }


        // Raw path: records pooled events under the touchEvents lock for getTouchEvents to hand
        // out.
        renderView.resume();
        synchronized (touchEvents) {
            int action2 = event.getAction();
            // The pointer index is packed in bits 8-15 of the action; e.g. action 0x0105 is
            // POINTER_DOWN for index 1. Only down and up events use it, while MOVE reports every
            // pointer.
            int action3 = (action2 & 0xff00) >> 8;
            int pointerId = event.getPointerId(action3);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    TouchEvent touchEvent = touchEventPool.newObject();
                    // Types: 0 down, 1 up or cancel, 2 move.
                    touchEvent.type = 0;
                    touchEvent.pointer = pointerId;
                    touchEvent.x = (int) event.getX(action3);
                    touchEvent.y = (int) event.getY(action3);
                    touchEventsBuffer.add(touchEvent);

                    // Unlike up events, downs also notify the render view, using the primary
                    // pointer's position.
                    renderView.onTouchDown((int) event.getX(), (int) event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    touchEvent = touchEventPool.newObject();
                    touchEvent.type = 1;
                    touchEvent.pointer = pointerId;
                    touchEvent.x = (int) event.getX(action3);
                    touchEvent.y = (int) event.getY(action3);
                    touchEventsBuffer.add(touchEvent);

                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move carries all active pointers, so one event is recorded per pointer.
                    int pointerCount = event.getPointerCount();
                    for (int i = 0; i < pointerCount; i++) {
                        pointerId = event.getPointerId(i);
                        touchEvent = touchEventPool.newObject();
                        touchEvent.type = 2;
                        touchEvent.pointer = pointerId;
                        touchEvent.x = (int) event.getX(i);
                        touchEvent.y = (int) event.getY(i);
                        touchEventsBuffer.add(touchEvent);
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * Swaps buffers: frees the batch returned by the previous call back to the pool, moves pending
     * events into touchEvents and returns that same list, so the caller must finish with it before
     * calling again.
     */
    List<Input.TouchEvent> getTouchEvents() {
        synchronized (touchEvents) {
            int len = touchEvents.size();
            for (int i = 0; i < len; i++)
                touchEventPool.free(touchEvents.get(i));
            touchEvents.clear();
            touchEvents.addAll(touchEventsBuffer);
            touchEventsBuffer.clear();
            return touchEvents;
        }
    }

    private boolean useGestureDetectors(int x, int y) {
        return activity.screen.useGestureDetector(x, y);
    }

    private void fling(float velocityX, float velocityY) {
        renderView.mScroller.forceFinished(true);

        // Runs the scroller from the current top-left, with bounds that keep at least 10 px of the
        // image in view: x ranges from -(width - 10) to viewWidth - 10, and y likewise.
        renderView.mScroller.fling((int) renderView.dstRectF.left, (int) renderView.dstRectF.top, (int) velocityX, (int) velocityY,
                -((int) renderView.dstRectF.width() - 10), renderView.getWidth() - 10,
                -((int) renderView.dstRectF.height() - 10), renderView.getHeight() - 10);

        // Polling starts only when a listener is set; endFling is reset so a flag left over from
        // the last ACTION_DOWN doesn't stop the first poll.
        if (null != mFlingListener) {
            mFlingListener.onFlingStarted();
            activity.renderView.post(mFlingChecker);

            endFling = false;
        }

        // invalidate on the next animation frame
        ViewCompat.postInvalidateOnAnimation(renderView);
    }

    public void setOnFlingListener(OnFlingListener flingListener) {
        mFlingListener = flingListener;
    }

    /**
     * Called on every ACTION_DOWN; endFling makes a pending poll report the stop on its next run.
     */
    private void stopFlingIfNeeded() {
        renderView.mScroller.forceFinished(true);

        endFling = true;
    }

    /**
     * Callbacks for the start and end of a fling; onFlingStopped comes from the polling Runnable.
     */
    interface OnFlingListener {
        void onFlingStarted();

        void onFlingStopped();
    }

    private Runnable mFlingChecker;


}
