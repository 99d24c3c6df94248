package controls

import android.graphics.RectF
import app.editor.SelectionController
import app.shape.Shape

/**
 * Collects into [hits] the shapes whose touch bounds contain ([x], [y]), given relative to the
 * frame's top-left in pixels. Locked shapes are never hit. [hitBounds] is reused for each test.
 */
class PathHitCollector(
    val controller: SelectionController,
    private val hitBounds: RectF,
    private val x: Float,
    private val y: Float,
    private val hits: MutableList<Shape>,
) : (Shape) -> Unit {
    override fun invoke(path: Shape) {
        if (path.locked) return
        Shape.computeTouchBounds(path, hitBounds)
        if (hitBounds.contains(x, y)) hits.add(path)
    }
}
