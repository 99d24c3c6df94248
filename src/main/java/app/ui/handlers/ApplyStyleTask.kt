/*
 * Finishes a style step on MainFragment. After awaiting an Int result, it restores the busy state.
 * On -1 it shows an alert and stops. Otherwise it applies the zoom, copies the stroke of the
 * original group's first element onto the selected paths and removes that group's elements.
 */
package app.ui.handlers

import android.graphics.Color
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.fragments.MainFragment

internal suspend fun ApplyStyleTask(fragment: MainFragment) {
    val activity = fragment.requireActivity() as MainActivity
    activity.showPleaseWait(null, null)
    // The cast throws ClassCastException if the awaited value is not an Int.
    val returnValue = fragment.awaitResult() as Int
    MainFragment.resetSelection(fragment, 3)
    val hostActivity = fragment.requireActivity() as MainActivity
    hostActivity.viewModel.trimShape = null
    fragment.setBottomButtonsVisible(true)
    MainActivity.decrementBusy(hostActivity)
    if (returnValue == -1) {
        hostActivity.showAlertDialog()
        return
    }
    fragment.setZoom(returnValue)
    val vm = hostActivity.viewModel
    val group = vm.originalGroupId
    // Copy the stroke of the active group's first shape onto the selected shapes.
    val style = vm.elements.firstOrNull { it.groupIndex == group }
    if (style != null) {
        val stroke = style.strokeColor
        // Example: a black source stroke becomes white; any other color is kept.
        val color = if (stroke == Color.BLACK) Color.WHITE else stroke
        for (s in fragment.viewModel.selectedPaths) {
            s.strokeWidth = style.strokeWidth
            s.strokeColor = color
            s.strokeStyle = style.strokeStyle?.copy()
            s.fillStyle = null
            s.rotationPreview?.strokeWidth = style.strokeWidth
            s.rotationPreview?.strokeColor = color
            s.rotationPreview?.strokeStyle = style.strokeStyle?.copy()
            s.rotationPreview?.fillStyle = null
        }
    }
    // Remove and release the shapes of the active group, last first.
    for (i in vm.elements.size - 1 downTo 0) {
        val shape = vm.elements[i]
        if (shape.groupIndex == group || shape.fallback?.groupIndex == group) {
            vm.elements.removeAt(i).release()
        }
    }
}
