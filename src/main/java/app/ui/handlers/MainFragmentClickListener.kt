/*
 * Handles clicks for MainFragment, and the action number chosen at construction picks the
 * behaviour. Action 0 opens the path-style list, 1 turns the grouped shape at index 1 into an
 * editable selection, and 2 serves the toolbar buttons by view id. Any other action inserts a line
 * break into the text input when the clicked view is svel. Every branch reads and changes the
 * fragment's view model, selection or binding directly, and actions 0 and the line-break branch
 * dereference the binding with !!, so it must be set. The style list's adapter is built once and
 * reused, and its item size is reset on every open.
 */
package app.ui.handlers

import app.editor.DrawState
import app.images.data.ImageHelper
import app.images.data.AppUtilsKt
import app.shape.CurveShape
import app.shape.Shape
import app.shape.TextShape
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import app.images.ui.StylePairAdapter
import com.pellania.addtexttophoto.fragments.MainFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Click handling for MainFragment controls: path styles, groups, toolbar buttons and line breaks. */
class MainFragmentClickListener(val fragment: MainFragment, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val s = fragment
        when (action) {
            0 -> {
                s.hideTopPanels()
                // Every shape's group bounds are recomputed before either path below sizes or
                // rebuilds the style previews.
                for (shape in s.viewModel.shapes) shape.computeGroupBounds(true)

                // Fast path: once styles are loaded and an adapter is attached, only the item size
                // and visible area change. Every row is rebound and the list faded in, with no
                // wait dialog and no applyGroup.
                if (s.pathStylesLoaded && s.binding!!.rvPathStyles.getAdapter() != null) {
                    s.updateStyleListSize()
                    val size = s.computeDefaultCrop()
                    val adapter = s.binding!!.rvPathStyles.adapter as StylePairAdapter
                    // computeDefaultCrop yields a width and height pair, and computeAspectRect
                    // turns that pair into the rectangle copied into the adapter's visibleArea.
                    val aspectRect = s.computeAspectRect(size.first, size.second)
                    adapter.itemWidth = size.first
                    adapter.itemHeight = size.second
                    adapter.visibleArea.set(aspectRect)
                    adapter.notifyItemRangeChanged(
                        0,
                        adapter.currentList.size
                    )
                    val rvPathStyles = s.binding!!.rvPathStyles
                    AppUtilsKt.fadeInGroup(rvPathStyles.getLayoutParams().height, rvPathStyles)
                    s.updateToolbar()
                    return
                }
                // Runs when no adapter is attached or it is of another type, as on the first open.
                // If styles are not loaded yet but a StylePairAdapter is already attached, that
                // adapter is reused as it is.
                if (s.binding!!.rvPathStyles.getAdapter() !is StylePairAdapter) {
                    val adapter = StylePairAdapter()
                    s.binding!!.rvPathStyles.adapter = adapter
                    s.binding!!.rvPathStyles.setHasFixedSize(false)
                    s.binding!!.rvPathStyles.setLayoutManager(
                        LinearLayoutManager(
                            s.requireActivity() as MainActivity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                    )
                    // With no item animator, the full-range change notifications rebind rows
                    // without change animations.
                    s.binding!!.rvPathStyles.setItemAnimator(null)
                    // A click on a style repeats the fast path's fade-in and toolbar refresh,
                    // while selections go to MainFragmentAction with action 10.
                    adapter.clickListener = { AppUtilsKt.fadeInGroup(s.binding!!.rvPathStyles.layoutParams.height, s.binding!!.rvPathStyles); s.updateToolbar() }
                    adapter.selectionListener = MainFragmentAction(s, 10)
                    val decoration = DividerItemDecoration(
                        s.requireActivity() as MainActivity,
                        DividerItemDecoration.VERTICAL
                    )
                    s.binding!!.rvPathStyles.addItemDecoration(decoration)
                }
                val adapter = s.binding!!.rvPathStyles.adapter as StylePairAdapter
                val size = s.computeDefaultCrop()
                adapter.itemWidth = size.first
                adapter.itemHeight = size.second
                (s.requireActivity() as MainActivity).showPleaseWait(
                    null,
                    null
                )
                // The wait dialog is shown before applyGroup is launched, and the lifecycle scope
                // cancels that coroutine if the fragment's lifecycle is destroyed.
                s.lifecycleScope.launch {
                    s.applyGroup(size, adapter)
                }
            }

            1 -> {
                if ((s.requireActivity() as MainActivity).searchBar().visibility == View.VISIBLE) {
                    s.clearTextFocus(false)
                }
                // The size check keeps get(1) in range, and nothing happens unless that second
                // shape is grouped.
                if (s.viewModel.shapes.size > 1 && s.viewModel.shapes.get(1).grouped) {
                    val groupedPath = s.viewModel.shapes.get(1)
                    s.hidePathStyles(true)
                    s.resetSelection(false)
                    s.getSelection().ca.onPathTouched(groupedPath, true, false)
                    s.getSelection().ca.setSelectionActive(true)
                    val selection1 = s.getSelection().ca
                    val selectedPath = selection1.renderView.fragment.viewModel.selectedPath
                    // selectedPath is read after onPathTouched and setSelectionActive. If it is
                    // still null, the group is not expanded and only the task flush and toolbar
                    // update run.
                    if (selectedPath != null) {
                        selection1.selectGroup(selectedPath.groupIndex, false)
                        selection1.paths.remove(selectedPath)
                        // The touched path leaves the selection's path list, and its initialBox
                        // becomes the edit rectangle.
                        selection1.editState.currRectF.set(selectedPath.initialBox)
                        // Each remaining path gets a preview turned by the negative of the
                        // selected path's rotation, about the centre of the edit rectangle.
                        // currRectF must already hold initialBox here, or the previews would turn
                        // about the old rectangle's centre.
                        for (path in selection1.paths) {
                            path.createPreview(
                                -selectedPath.rotation,
                                AppUtilsKt.centerOf(
                                    selection1.editState.currRectF
                                )
                            )
                        }
                        // iniRectF copies the rectangle only after the previews are built, so both
                        // rectangles start out equal.
                        selection1.editState.iniRectF.set(selection1.editState.currRectF)
                    }
                    (s.requireActivity() as MainActivity).viewModel.flushTasks()
                    s.updateToolbar()
                }
            }

            2 -> {
                val id = v.id
                // Every button except edit text commits a pending edit first. Edit text decides
                // below, because it may keep editing an existing text shape.
                if (id != R.id.btn_toolbar_edit_text && (s.isSelectionModeActive() || s.viewModel.pendingEdit)) {
                    s.confirmEditAction()
                }
                // This one raw view id bypasses the per-button when and dispatches 106.
                if (id != 2131296442) {
                    when (id) {
                        R.id.btn_toolbar_undo -> s.viewModel.dispatch(101)
                        R.id.btn_toolbar_edit_text -> {
                            val active = MainFragment.getActivePath(s, false, false, 3)
                            // When the active path is already a TextShape, addTextPath runs and no
                            // shape is created.
                            if (active is TextShape) {
                                s.addTextPath()
                            } else {
                                // The commit skipped for this button above happens here, before
                                // the new shape is added.
                                if (s.isSelectionModeActive() || s.viewModel.pendingEdit) {
                                    s.confirmEditAction()
                                }
                                // The new text shape spans the points mapToCanvas gives for (0, 0)
                                // and (0.4, 0.5). The result of addPathsToScene sets the zoom
                                // before the editor opens.
                                val path = TextShape(s.requireActivity() as MainActivity)
                                path.addPoints(
                                    s.mapToCanvas(0.0f, 0.0f),
                                    s.mapToCanvas(0.4f, 0.5f)
                                )
                                val list = ArrayList<Shape>()
                                list.add(path)
                                s.setZoom(s.addPathsToScene(list))
                                s.openTextEditor()
                            }
                        }

                        R.id.btn_toolbar_add_text_bubble -> {
                            s.hideTopPanels()
                            (s.requireActivity() as MainActivity).viewModel.drawingWithFinger = true
                            (s.requireActivity() as MainActivity).viewModel.drawingGroupId = (s.requireActivity() as MainActivity).findMaxLayerOrder() + 1
                            // drawingGroupId is one above the highest layer order, so the new bubble
                            // starts a group of its own.
                            s.configureBubbleLayout()
                            val groupIndex = (s.requireActivity() as MainActivity).viewModel.drawingGroupId
                            // The bubble outline is a stroke only: transparent fill, black
                            // round-capped stroke, placed in the new group id.
                            val path: Shape = CurveShape()
                            path.groupIndex = groupIndex
                            path.fillColor = Color.TRANSPARENT
                            path.strokeColor = Color.BLACK
                            path.strokeCap = Paint.Cap.ROUND
                            val elements = (s.requireActivity() as MainActivity).viewModel.elements
                            // The shape goes into the activity view model's elements and is
                            // flushed before selectPath marks it selected.
                            elements.add(path)
                            (s.requireActivity() as MainActivity).viewModel.flushTasks()
                            MainFragment.selectPath(s, path, 4)
                            // The finger's outline goes into this shape: the canvas's finger-drawing session.
                            (s.requireActivity() as MainActivity).viewModel.trimShape = path
                            // The canvas keeps the other paths visible while drawing, and a fresh
                            // DrawState replaces any earlier session.
                            s.renderView.showOtherPaths = true
                            s.viewModel.session = DrawState()
                            ImageHelper.showToastRes(
                                s.requireActivity() as MainActivity,
                                R.string.text_bubbles_help
                            )
                        }

                        else -> s.viewModel.dispatch(102)
                    }
                } else {
                    s.viewModel.dispatch(106)
                }
            }

            else -> {
                // Inserts a newline at the selection end. For "ab|cd", selectionEnd is 2, giving
                // "ab\ncd" with the cursor at 3, just after the newline. A selected range is not
                // replaced; the break goes at its end.
                if (v.id == R.id.svel) {
                    val text = s.binding!!.textInput.getText().toString()
                    val selectionEnd = s.binding!!.textInput.getSelectionEnd()
                    val start = text.substring(0, selectionEnd)
                    val substring = text.substring(selectionEnd)
                    val newText = start + "\n" + substring
                    s.binding!!.textInput.setText(newText)
                    s.binding!!.textInput.setSelection(selectionEnd + 1)
                }
            }
        }
    }
}
