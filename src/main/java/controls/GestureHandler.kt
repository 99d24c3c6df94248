package controls

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.editor.GestureListener

/**
 * The canvas's gesture detector: it takes the touches of [view] and drives [listener] with
 * downs, drags, taps, double taps and the end of a drag.
 */
@SuppressLint("ClickableViewAccessibility")
class GestureHandler(context: Context, view: View, private val listener: GestureListener) :
    GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {

    private val detector = GestureDetector(context, this)

    /** True from the first scroll event until the finger goes up. */
    private var dragging = false

    /** True from a double tap until the down of that second touch, which the detector reports after it. */
    private var doubleTapped = false

    init {
        detector.setOnDoubleTapListener(this)
        view.setOnTouchListener(this)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val handled = detector.onTouchEvent(event)
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A drag ends when the finger lifts; taps are reported by the detector instead.
            if (dragging) {
                dragging = false
                listener.handleTouchUp()
            }
        }
        return handled || action == MotionEvent.ACTION_DOWN
    }

    override fun onDown(e: MotionEvent): Boolean {
        dragging = false
        // The second down of a double tap is the zoom's: handling it would stop the zoom just begun.
        if (doubleTapped) doubleTapped = false else listener.handleDown(e.x, e.y)
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // distanceX/Y run from the new point back to the old one, so the movement is their negative.
        dragging = true
        listener.handleDrag(-distanceX, -distanceY)
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        listener.handleTap(e.x, e.y, false)
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        listener.handleTap(e.x, e.y, true)
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        doubleTapped = true
        listener.zoomToPoint(e.x, e.y)
        return true
    }
}
