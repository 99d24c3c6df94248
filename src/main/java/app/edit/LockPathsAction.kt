/*
 * Undoable action that sets one locked flag on a whole list of shapes: apply uses lock and revert
 * its opposite, both through setLocked. While the editor fragment is showing, the render view's ca
 * sets the flags; otherwise each shape's flag is set directly.
 */
package app.edit

import app.shape.Shape
import com.pellania.addtexttophoto.MyApp
import com.pellania.addtexttophoto.fragments.MainFragment

/** Locks ([lock] true) or unlocks several shapes together; undo does the opposite. */
class LockPathsAction(private val app: MyApp, private val paths: List<Shape>, private val lock: Boolean) : UndoableAction(null) {

    override fun apply() = setLocked(lock)

    override fun revert() = setLocked(!lock)

    private fun setLocked(locked: Boolean) {
        val fragment = app.mainActivity?.currentFragment as? MainFragment
        if (fragment != null) fragment.renderView.ca.setPathsLocked(paths, locked)
        else for (path in paths) path.locked = locked
    }
}
