package app.editor

import android.graphics.RectF
import app.shape.Shape

/**
 * Puts a shape where a selection box moved from [iniRect] to [currRect] and turned by [rotation]
 * leaves it: its rotation preview (the shape as it was at [iniRect], unturned) is mapped onto
 * [currRect] and turned about that rect's centre.
 */
class PathResizer(private val rotation: Float, private val currRect: RectF, private val iniRect: RectF) : (Shape) -> Unit {
    override fun invoke(path: Shape) {
        val preview = path.rotationPreview ?: return
        path.copyPointsFrom(preview)
        path.mapPointsBetween(currRect, iniRect, 0f, rotation)
        path.rotation = preview.rotation + rotation
    }
}
