package com.pellania.addtexttophoto.fragments

import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentBinding
import app.edit.InsertPathAction
import app.edit.UndoableAction
import app.images.data.AppUtilsKt
import app.images.data.EditorViewModel
import app.images.data.EditorViewModel2
import app.images.data.FontItem
import app.images.data.TypefaceListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.handlers.MainFragmentAction
import app.ui.handlers.SeekBarLabelUpdater
import app.ui.handlers.CropBitmapTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.images.data.PathStyle
import app.images.data.Template
import app.edit.TemplateCommand
import android.widget.SeekBar
import androidx.navigation.fragment.NavHostFragment
import app.editor.GradientModel
import app.shape.ImageShape
import app.shape.Shape
import app.shape.TextShape
import app.ui.handlers.BaseFragment
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.vac.RenderView
import kotlin.math.max
import kotlin.math.min

/**
 * The editor: the photo on the canvas (RenderView) with the shapes put on it, the selection and
 * its handles, and the panels that edit the selected shape. The editor state that outlives a
 * configuration change is in [viewModel]; the shapes themselves are the activity's elements.
 */
class MainFragment : BaseFragment() {

    companion object {
        const val NONE = 0

        /** [getActivePath] with the Kotlin default mask: bit 0 defaults [required], bit 1 [fromGroup]. */
        @JvmStatic
        fun getActivePath(fragment: MainFragment, required: Boolean, fromGroup: Boolean, mask: Int): Shape =
            fragment.getActivePath(if (mask and 1 != 0) false else required, if (mask and 2 != 0) false else fromGroup)

        /** [selectPath] with the Kotlin default mask: bit 1 defaults [fromGroup], bit 2 [openEditor]. */
        @JvmStatic
        fun selectPath(fragment: MainFragment, path: Shape, mask: Int) =
            fragment.selectPath(path)

        /** [resetSelection] with the Kotlin default mask: bit 0 defaults [notify]. */
        @JvmStatic
        fun resetSelection(fragment: MainFragment, mask: Int) = fragment.resetSelection()

        // ---- i2 ----
        /** The shape that holds a group's style: a child resolves to its parent, up to the root. */
        @JvmStatic
        fun resolveGroup(path: Shape): Shape {
            var root = path
            while (root.parent != null && root.parent !== root) root = root.parent
            return root
        }

        /** Sets the tint intensity (0..80) of the image shapes being edited. */
        @JvmStatic
        fun setOpacity(fragment: MainFragment, value: Int) {
            for (shape in fragment.viewModel.items) (resolveGroup(shape as Shape) as? ImageShape)?.shadowAlpha = value
            MainActivity.markSessionChanged(fragment.mainActivity)
            fragment.renderView.invalidate()
        }

        /**
         * Applies a picked colour to the active shape: to the selected gradient stop while a gradient
         * is on (viewModel.locked), else to the stroke at stage 10 and to the fill otherwise.
         */
        @JvmStatic
        fun applyValue(fragment: MainFragment, color: Int) {
            val vm = fragment.viewModel
            val path = resolveGroup(fragment.getActivePath())
            val gradient = if (vm.isStage(10)) path.strokeStyle else path.fillStyle
            if (vm.locked && gradient != null) gradient.colors[vm.selectedColorIndex] = color
            else if (vm.isStage(10)) path.strokeColor = color else path.fillColor = color
            MainActivity.markSessionChanged(fragment.mainActivity)
            fragment.renderView.invalidate()
        }

        /** True when an image shape covers the whole canvas, so nothing of the background shows. */
        @JvmStatic
        fun isFullFrame(elements: List<Shape>): Boolean {
            val size = min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight)
            val frame = RectF(0f, 0f, EditorViewModel.canvasWidth / size, EditorViewModel.canvasHeight / size)
            return elements.any { it is ImageShape && it.box.contains(frame) }
        }
    }

    @JvmField
    var binding: FragmentBinding? = null

    val viewModel: EditorViewModel2 by lazy { ViewModelProvider(this).get(EditorViewModel2::class.java) }

    val renderView: RenderView get() = binding!!.renderView

    val undoManager = UndoManager()

    /** Frame-relative rect that the ruler zooms to; reused so zooming makes no garbage. */
    @JvmField
    val viewportRect = RectF()

    private val mainActivity: MainActivity get() = requireActivity() as MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The canvas and the shapes draw these icons on their handles.
        mainActivity.loadHandleBitmaps()
        val newBinding = FragmentBinding.inflate(inflater, container, false)
        binding = newBinding
        return newBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hidePanels()
        hideTopInput()
        // What is typed in the top input goes straight into the active text shape.
        binding!!.topInputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val text = getActivePath() as? TextShape ?: return
                text.textModel.lines = s.toString().split("\n").toTypedArray()
                text.updateBoundsFromText()
                renderView.invalidate()
            }
        })
        // Toolbar commands reach the editor through the stage (undo 101, redo 102).
        viewModel.stepState.observe(viewLifecycleOwner) { stage ->
            when (stage) { 101, 102 -> undoManager.dispatch(stage as Int) }
        }
        updateToolbar()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun getSelection(): RenderView = renderView

    /**
     * The shape the panels act on: the selected shape, else the first shape of a selected group.
     * With nothing selected it is the background box, unless [required], which then fails.
     * [fromGroup] prefers the group's first shape over a selected single shape.
     */
    fun getActivePath(required: Boolean = false, fromGroup: Boolean = false): Shape {
        val selected = viewModel.selectedPath
        val first = viewModel.selectedPaths.firstOrNull()
        val path = if (fromGroup) first ?: selected else selected ?: first
        if (path != null) return path
        check(!required) { "No shape is selected" }
        return mainActivity.viewModel.bgBox
    }

    /** Selects [path] (its group when it has one and not [fromGroup]) and shows its handles. */
    fun selectPath(path: Shape, fromGroup: Boolean = false, openEditor: Boolean = false) {
        val controller = renderView.ca
        controller.onPathTouched(path, fromGroup, openEditor)
        if (viewModel.selectedPath != null) controller.setSelectionActive(true)
        // A group or area selection shows the box handles; a single shape draws its own.
        viewModel.showHandles = viewModel.selectionActive && viewModel.selectedPath == null
        hidePathsPicker()
        updateToolbar()
        renderView.invalidate()
    }

    /** Undo and redo put a shape back as the active one, or clear the selection for null. */
    fun setActivePath(path: Shape?, fromGroup: Boolean, openEditor: Boolean) {
        resetSelection()
        if (path != null) selectPath(path, fromGroup, openEditor)
    }

    fun hasSelection(): Boolean =
        viewModel.selectedPath != null || viewModel.selectionActive

    fun hasSelectablePaths(): Boolean = mainActivity.viewModel.elements.any { it.selectable }

    fun isSelectionModeActive(): Boolean = viewModel.selectionActive && viewModel.selectedPath == null

    /** Drops the selection without recording anything. With [notify] false nothing is redrawn. */
    fun resetSelection(notify: Boolean = true) {
        val controller = renderView.ca
        controller.resetSelectedPath()
        if (viewModel.selectionActive) controller.setSelectionActive(false, 0f, notify)
        viewModel.groupSelected = false
        viewModel.showHandles = false
        if (notify) {
            updateToolbar()
            renderView.invalidate()
        }
    }

    /** A tap on empty canvas: the selection goes and the panels that edit it close. */
    fun clearSelection() {
        confirmEditAction()
        resetSelection()
        hidePanels()
        hideTopInput()
    }

    /** Ends a pending handle edit of the selection so it stays as it is. */
    fun confirmEditAction() {
        if (viewModel.editInProgress) renderView.ca.endEdit()
        viewModel.pendingEdit = false
    }

    /**
     * Maps a point given as fractions of the visible part of the frame to frame-relative units,
     * where 1 is the frame's shorter side. (0, 0) is the top-left of what is on screen.
     */
    fun mapToCanvas(x: Float, y: Float): PointF {
        val area = renderView.getVisibleArea()
        val frame = EditorViewModel.tmpRect
        val size = min(frame.width(), frame.height())
        return PointF(
            (area.left + x * area.width()) * frame.width() / size,
            (area.top + y * area.height()) * frame.height() / size)
    }

    /**
     * Adds [paths] to the canvas, each with an undo step. Several shapes share a new group. The
     * result is the group index given to them (-1 for a single shape) and the shapes are selected.
     */
    fun addPathsToScene(paths: List<Shape>): Int {
        val activity = mainActivity
        val group = if (paths.size > 1) activity.findMaxLayerOrder() + 1 else -1
        for (path in paths) {
            if (group != -1) path.groupIndex = group
            activity.viewModel.elements.add(path)
            EditorViewModel.enqueueTask(activity.viewModel, InsertPathAction(activity.myApp, path, activity.viewModel.elements))
        }
        activity.markSessionChanged()
        if (paths.isNotEmpty()) selectPath(paths[0])
        return group
    }

    /** Zooms the canvas to the shapes of [group] (or the selection for -1). */
    fun setZoom(group: Int) {
        val shapes = if (group == -1) listOfNotNull(viewModel.selectedPath)
        else mainActivity.viewModel.elements.filter { it.groupIndex == group }
        if (shapes.isEmpty()) return
        val bounds = RectF(shapes[0].getBounds())
        for (shape in shapes) bounds.union(shape.getBounds())
        renderView.ca.zoomToRect(bounds, 0f)
    }

    /** Adds a text shape over the visible area, or edits the active one when it is a text. */
    fun addTextPath() {
        val active = getActivePath()
        if (active is TextShape) {
            openTextEditor()
            return
        }
        val path = TextShape(mainActivity)
        path.addPoints(mapToCanvas(0.0f, 0.0f), mapToCanvas(0.4f, 0.5f))
        setZoom(addPathsToScene(arrayListOf<Shape>(path)))
        openTextEditor()
    }

    /** Shows the top text input with the active text shape's text, ready to type. */
    fun openTextEditor() {
        val b = binding ?: return
        val text = getActivePath() as? TextShape ?: return
        hidePanels()
        b.topInputText.setText(text.textModel.lines?.joinToString("\n") ?: "")
        b.topInputText.setSelection(b.topInputText.text.length)
        AppUtilsKt.fadeIn(b.topInputTextCont)
        b.topInputText.requestFocus()
        updateToolbar()
    }

    fun hideTopInput() {
        val b = binding ?: return
        if (b.topInputTextCont.visibility == View.VISIBLE) AppUtilsKt.hide(b.topInputTextCont)
    }

    /** The panels over the top of the canvas: the text input and the paths picker. */
    fun hideTopPanels() {
        hideTopInput()
        hidePathsPicker()
    }

    /** Takes the focus off the text input; with [hideKeyboard] the keyboard goes too. */
    fun clearTextFocus(hideKeyboard: Boolean) {
        val b = binding ?: return
        b.topInputText.clearFocus()
        if (hideKeyboard) {
            val imm = requireContext().getSystemService(InputMethodManager::class.java)
            imm?.hideSoftInputFromWindow(b.topInputText.windowToken, 0)
        }
    }

    /** The text shape the text tools act on: the active one, else the first text selected. */
    fun findTextPath(): TextShape? =
        getActivePath() as? TextShape ?: viewModel.selectedPaths.firstOrNull { it is TextShape } as TextShape?

    fun hidePathsPicker() {
        val b = binding ?: return
        AppUtilsKt.hide(b.rvPaths)
    }

    /** Closes the panels that edit the active shape: colour, glow, gradient, ruler and styles. */
    fun hidePanels() {
        val b = binding ?: return
        AppUtilsKt.hide(b.colorPickerContainer)
        AppUtilsKt.hide(b.glowPanel)
        AppUtilsKt.hide(b.gradientCont)
        AppUtilsKt.hide(b.rulerCont)
        AppUtilsKt.hide(b.rvPathStyles)
    }

    /** Sets up the ruler for one value and shows it: [min]..[max] in [step]s, starting at [value]. */
    fun setRulerValues(min: Int, max: Int, step: Int, value: Int, listener: Function2<Any?, Any?, Any?>) {
        val b = binding ?: return
        b.ruler.valueOffset = min
        b.ruler.maxValue = max
        b.ruler.step = step
        b.ruler.updateScrollBounds()
        b.ruler.setCurrentValue(value.toFloat())
        b.ruler.setOnVisibleValueChanged(listener)
        b.valueLabel.text = value.toString()
        AppUtilsKt.show(b.rulerCont)
    }

    /** Shows the toolbar buttons that apply: undo while there is something to undo, and so on. */
    fun updateToolbar() {
        updateMenuBadges()
        mainActivity.invalidateOptionsMenu()
    }

    /** The undo and redo buttons are enabled while their stacks hold actions. */
    fun updateMenuBadges() {
        val activity = mainActivity
        activity.binding.toolbar.menu.findItem(R.id.editor_undo)?.isEnabled = activity.viewModel.taskQueue.isNotEmpty()
        activity.binding.toolbar.menu.findItem(R.id.editor_redo)?.isEnabled = activity.viewModel.pendingTasks.isNotEmpty()
    }

    fun closePopups() {
        hidePathsPicker()
    }

    /** Closes an open text input or panel; true when one was open, so a tap only closes it. */
    fun closeEditors(keepSelection: Boolean): Boolean {
        val b = binding ?: return false
        if (b.topInputTextCont.visibility == View.VISIBLE) {
            hideTopInput()
            if (!keepSelection) resetSelection()
            return true
        }
        return false
    }

    fun dismissDialogs(): Boolean = false

    /** The gradient being edited: the stroke's at stage 10, else the fill's. */
    val activeStyle: GradientModel
        get() {
            val path = getActivePath(required = true)
            return (if (viewModel.isStage(10)) path.strokeStyle else path.fillStyle)!!
        }

    /** Picks gradient stop [index] and shows its colour in the colour panel. */
    fun selectGradientStop(index: Int, showColor: Boolean) {
        viewModel.gradientStop = index
        val b = binding ?: return
        if (showColor) {
            b.colorPicker.setColor(activeStyle.colors[index], false)
            AppUtilsKt.show(b.colorPickerContainer)
        }
        renderView.invalidate()
    }

    /** Size of a picker thumbnail [height] pixels high with the given width to height [aspect]. */
    fun computeThumbSize(height: Int, aspect: Float): Pair<Float, Float> =
        Pair(height * aspect, height.toFloat())

    /** The photo placed as an image shape, when the canvas was made from one. */
    fun getPlaceholderBubble(): ImageShape? =
        mainActivity.viewModel.elements.firstOrNull { it is ImageShape } as ImageShape?

    /** The group's first shape stands for the group in the lists; a child stands for its parent. */
    fun refreshPathsPanel() {
        renderView.invalidate()
    }

    /**
     * Undo and redo of the editor, kept in the activity's undo queue (taskQueue) and redo list
     * (pendingTasks). [pendingAction] is an edit in progress that [commit] records once.
     */
    inner class UndoManager {
        @JvmField
        val history = ArrayList<Any>()

        @JvmField
        var pendingAction: UndoableAction? = null

        fun commit() {
            val action = pendingAction ?: return
            pendingAction = null
            EditorViewModel.enqueueTask(mainActivity.viewModel, action)
            history.clear()
            updateToolbar()
        }

        /** Commands from the toolbar: 101 undo, 102 redo (RenderView's undo and redo menu actions). */
        fun dispatch(command: Int) {
            when (command) {
                101 -> renderView.handleMenuAction(R.id.editor_undo)
                102 -> renderView.handleMenuAction(R.id.editor_redo)
                else -> viewModel.setStage(command)
            }
        }
    }

    // ---- i2 ----
    /** True once the style list has been built; later opens only refresh its sizes and area. */
    @JvmField
    var pathStylesLoaded = false

    /** The style list takes the lower third of the editor, at most. */
    fun updateStyleListSize() {
        val b = binding ?: return
        val params = b.rvPathStyles.layoutParams
        params.height = b.root.height / 3
        b.rvPathStyles.layoutParams = params
    }

    /** Width and height of one style list cell: the list's width, high as the canvas's aspect gives. */
    fun computeDefaultCrop(): Pair<Int, Int> {
        val b = binding!!
        val width = if (b.rvPathStyles.width > 0) b.rvPathStyles.width else b.root.width
        val height = min(width * EditorViewModel.canvasHeight / EditorViewModel.canvasWidth, b.root.height / 3f)
        return Pair(width, max(1, height.toInt()))
    }

    /**
     * The part of the canvas (0..1 on each axis) a [width] x [height] cell shows: the grouped shapes
     * ([EditorViewModel2.items]) or else the whole canvas, widened to the cell's aspect, centred.
     */
    fun computeAspectRect(width: Int, height: Int): RectF {
        val size = min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight)
        val frameW = EditorViewModel.canvasWidth / size
        val frameH = EditorViewModel.canvasHeight / size
        val area = RectF(0f, 0f, 1f, 1f)
        val shapes = viewModel.items.filterIsInstance<Shape>()
        if (shapes.isNotEmpty()) {
            val bounds = RectF(shapes[0].getBounds())
            for (shape in shapes) bounds.union(shape.getBounds())
            area.set(bounds.left / frameW, bounds.top / frameH, bounds.right / frameW, bounds.bottom / frameH)
        }
        // Widen the shorter side (in canvas pixels) so the area has the cell's aspect.
        val cellAspect = width.toFloat() / max(1, height)
        val areaAspect = area.width() * frameW / max(area.height() * frameH, 1e-6f)
        if (areaAspect > cellAspect) {
            val h = area.width() * frameW / cellAspect / frameH
            area.set(area.left, area.centerY() - h / 2, area.right, area.centerY() + h / 2)
        } else {
            val w = area.height() * frameH * cellAspect / frameW
            area.set(area.centerX() - w / 2, area.top, area.centerX() + w / 2, area.bottom)
        }
        return area
    }

    /** Closes the style list; [keepLoaded] keeps its adapter for the next open. */
    fun hidePathStyles(keepLoaded: Boolean) {
        val b = binding ?: return
        AppUtilsKt.hide(b.rvPathStyles)
        if (!keepLoaded) pathStylesLoaded = false
    }

    /** A text bubble is drawn over the whole canvas: the panels and the tools toolbar make way. */
    fun configureBubbleLayout() {
        hidePanels()
        hidePathStyles(true)
        setBottomButtonsVisible(false)
    }

    /** The tools toolbar under the canvas. */
    fun setBottomButtonsVisible(visible: Boolean) {
        mainActivity.setToolbarVisible(visible)
    }

    /** Shows or hides the list over the canvas (paths or typefaces). */
    fun toggleRecyclerView(show: Boolean) {
        val b = binding ?: return
        if (show) AppUtilsKt.fadeIn(b.rvPaths) else AppUtilsKt.hide(b.rvPaths)
    }

    /** Shows the typefaces ([FontItem]s) in the list over the canvas. */
    fun showFontList(items: List<*>) {
        val b = binding ?: return
        val adapter = b.rvPaths.adapter as? TypefaceListAdapter ?: TypefaceListAdapter(this).also {
            b.rvPaths.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            b.rvPaths.adapter = it
        }
        adapter.setItems(items.filterIsInstance<FontItem>())
        toggleRecyclerView(true)
    }

    /** Menu actions that need a permission: save-as opens the export dialog (102) once it is granted. */
    fun handlePermissionAction(actionId: Int, extra: Any?) {
        if (actionId == R.id.action_saveas) MainFragmentAction(this, 0).onActionSelected(102)
    }

    /** Starts over with an empty canvas: no shapes, no undo history, no project, nothing unsaved. */
    fun clearSession() {
        val vm = mainActivity.viewModel
        resetSelection(false)
        hidePanels()
        hideTopPanels()
        for (shape in vm.elements) shape.release()
        vm.elements.clear()
        vm.taskQueue.clear()
        vm.pendingTasks.clear()
        vm.currentProject = null
        EditorViewModel.unsavedChanges = false
        updateToolbar()
        renderView.invalidate()
    }

    /** Leaves the shape edit: the toolbar and the canvas show the result. */
    fun finishEditing() {
        viewModel.editing = false
        updateToolbar()
        renderView.invalidate()
    }

    /** Closes the open editors and keeps nothing of a text input's selection. */
    fun closeEditors(): Boolean = closeEditors(false)

    /** Back to the screen the editor was opened from. */
    fun exitEditor() {
        NavHostFragment.findNavController(this).popBackStack()
    }

    /** The toolbar shows the project's name, or nothing for an unsaved canvas. */
    fun updateTitle() {
        mainActivity.setToolbarTitle(mainActivity.viewModel.currentProject?.name ?: "")
    }

    /** Shows a glow slider at [progress] and applies it to the active shape (the slider's id picks the value). */
    fun updateSliderValue(seekBar: SeekBar, progress: Int) {
        if (seekBar.progress != progress) seekBar.progress = progress
        SeekBarLabelUpdater(progress, seekBar, this).invoke(getActivePath())
        renderView.invalidate()
    }

    /** A tool that draws on the canvas (its session) is in use. */
    fun hasActiveTool(): Boolean = viewModel.session != null

    fun closeActiveTool() {
        viewModel.session = null
        renderView.invalidate()
    }

    /** The active shape when it is an image (bubble) shape. */
    fun getBubblePath(): ImageShape? = getActivePath() as? ImageShape

    fun isBubbleActive(): Boolean = getBubblePath() != null

    /** The colour panel starts from a clean state: the other panels close. */
    fun prepareColorPanel() {
        hidePanels()
    }

    /** Shows the colour panel at [color]; the flags say which extras the caller wants (unused here). */
    fun showColorPicker(color: Int, gradient: Boolean, grayscale: Boolean, alpha: Boolean, shadow: Boolean) {
        val b = binding ?: return
        b.colorPicker.setColor(color, false)
        b.colorHexText.setText(AppUtilsKt.colorToHex(color))
        AppUtilsKt.show(b.colorPickerContainer)
    }

    /** Puts [gradient] (null for none) on the active shape's stroke when [stroke], else on its fill. */
    fun applyBubbleStyle(gradient: GradientModel?, stroke: Boolean) {
        val path = MainFragment.resolveGroup(getActivePath())
        if (stroke) path.strokeStyle = gradient else path.fillStyle = gradient
        MainActivity.markSessionChanged(mainActivity)
        renderView.invalidate()
    }

    /** The toolbar icons follow the panels' state. */
    fun updateGrayscaleIcon() = updateToolbar()

    fun updateGuideButton() = updateToolbar()

    /**
     * Puts a style pair from the style list on the active shape: on a mirrored shape the first style
     * goes on the shape and the second on its overlay; any other shape takes the second.
     */
    fun applyStyle(stylePair: Pair<*, *>) {
        val path = getActivePath()
        if (path.mirrored) {
            (stylePair.first as? PathStyle)?.let { getActivePath(required = true).applyState(it, true) }
            (stylePair.second as? PathStyle)?.let { path.overlay?.applyState(it, true) }
        } else {
            (stylePair.second as? PathStyle)?.let { path.applyState(it, true) }
        }
        MainActivity.markSessionChanged(mainActivity)
        renderView.invalidate()
    }

    /** The template whose frame shapes are on the canvas. */
    private var appliedTemplate: Template? = null

    /** Puts [template]'s frame shapes under the others, in place of the previous template's; [record] adds an undo step. */
    fun applyTemplate(template: Template?, record: Boolean) {
        val activity = mainActivity
        val elements = activity.viewModel.elements
        val previous = appliedTemplate
        if (previous != null) elements.removeAll(previous.paths.filterIsInstance<Shape>().toSet())
        if (template != null) elements.addAll(0, template.paths.filterIsInstance<Shape>())
        appliedTemplate = template
        if (record && template != null) {
            EditorViewModel.enqueueTask(activity.viewModel, TemplateCommand(activity.myApp, previous, template))
        }
        activity.markSessionChanged()
        updateToolbar()
        renderView.invalidate()
    }

    /**
     * Crops the foreground image to the trim shape off the main thread ([CropBitmapTask]), which adds
     * the cut-out to the scene. The result is the id the task returns (what [setZoom] takes), or -1
     * when the crop failed or was empty.
     */
    suspend fun awaitResult(): Int {
        val newNodeId = Ref.IntRef()
        val status = Ref.IntRef()
        withContext(Dispatchers.IO) {
            CropBitmapTask(this@MainFragment, newNodeId, status, null).invoke(this, null)
        }
        return if (status.element == 1) newNodeId.element else -1
    }
}
