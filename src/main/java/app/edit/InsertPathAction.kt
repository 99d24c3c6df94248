/*
 * Adds a shape to a shared path list on apply and removes it on revert. Revert also releases an
 * image shape's bitmap and clears the main fragment's selection.
 */
package app.edit

import app.shape.ImageShape
import app.shape.Shape
import com.pellania.addtexttophoto.MyApp
import com.pellania.addtexttophoto.fragments.MainFragment

class InsertPathAction(private val app: MyApp, target: Shape, private val paths: MutableList<Shape>) : UndoableAction(target) {

    private var insertIndex = 0
    private val target: Shape? get() = shape

    override fun apply() {
        // insertIndex starts at 0, so the first apply puts the shape in front; after revert
        // records index 2 of 3 items, 2 remain and the append lands back at 2.
        if (insertIndex in paths.indices) paths.add(insertIndex, target!!) else paths.add(target!!)
        if (target is ImageShape) app.activity?.viewModel?.restoreBitmap(target as ImageShape)
    }

    override fun revert() {
        insertIndex = paths.indexOf(target)
        if (insertIndex != -1) paths.remove(target)
        app.activity?.let { activity ->
            if (target is ImageShape) activity.viewModel.releaseImageElement(target as ImageShape)
            (activity.currentFragment as? MainFragment)?.let {
                it.renderView.ca.resetSelectedPath()
                if (target?.groupIndex == it.getActivePath().groupIndex) {
                    it.renderView.ca.setSelectionActive(false)
                }
            }
        }
    }
}
