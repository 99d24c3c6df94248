package app.edit

import app.shape.Shape
import com.pellania.addtexttophoto.MyApp
import com.pellania.addtexttophoto.fragments.MainFragment

/** Locks ([lock] true) or unlocks one shape; undo does the opposite. */
class LockPathAction(private val app: MyApp, target: Shape, private val lock: Boolean) : UndoableAction(target) {

    override fun apply() = setLocked(lock)

    override fun revert() = setLocked(!lock)

    private fun setLocked(locked: Boolean) {
        val path = shape ?: return
        val fragment = app.mainActivity?.currentFragment as? MainFragment
        // Without the editor on screen only the flag changes; the canvas is redrawn when it opens.
        if (fragment != null) fragment.renderView.ca.setPathLocked(path, locked) else path.locked = locked
    }
}
