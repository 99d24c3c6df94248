package app.editor

/**
 * What the canvas does with the gestures that [controls.GestureHandler] recognises. Positions are
 * view pixels; drags give the pointer's movement since the last event.
 */
interface GestureListener {
    /** A finger went down: hit-tests the handles and records where the drag starts. */
    fun handleDown(x: Float, y: Float)

    fun handleDrag(dx: Float, dy: Float)

    /** The last finger went up after a drag. */
    fun handleTouchUp()

    /** A single tap; a long press taps with [isEraseMode], where only texts are hit and opened. */
    fun handleTap(eventX: Float, eventY: Float, isEraseMode: Boolean)

    /** A double tap zooms in on the point, or back out to the whole frame. */
    fun zoomToPoint(x: Float, y: Float)
}
