package com.pellania.addtexttophoto.fragments

import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import app.ui.handlers.MainFragmentClickListener
import app.images.data.ActionItem
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.content.Intent
import android.widget.SeekBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.edit.TemplateCommand
import app.edit.FloatChangeCommand
import app.edit.ImageEditAction
import app.edit.IntSetCommand
import app.edit.FragmentRefreshCommand
import app.ui.handlers.EditorStateMapper
import app.editor.StepperAdapter
import handlers.StepCallback
import app.images.data.FontItem
import app.images.data.PathStyle
import app.images.data.Template
import app.images.data.TypefaceListAdapter
import app.ui.handlers.FontImportTask
import app.ui.handlers.MainFragmentAction
import app.ui.handlers.MainFragmentAction2
import app.ui.handlers.CropBitmapTask
import app.ui.handlers.RulerHandler
import kotlinx.coroutines.launch
import app.binding.FragmentBinding
import app.edit.InsertPathAction
import app.edit.PendingPointCommand
import app.images.data.ImageHelper
import app.edit.UndoableAction
import app.images.data.AppUtilsKt
import app.images.data.BitmapCache
import app.images.data.EditorViewModel
import app.images.data.EditorViewModel2
import app.editor.GradientModel
import app.shape.ImageShape
import app.shape.Shape
import app.shape.TextShape
import app.ui.handlers.BaseFragment
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.vac.RenderView
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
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

        /** The shape a listed shape stands for: a child shape's parent, else the shape itself. */
        @JvmStatic
        fun resolveGroup(path: Shape): Shape = path.parent ?: path

        /** The same as [resolveGroup]: the rulers edit the parent of a child shape. */
        @JvmStatic
        fun unwrap(path: Shape): Shape = resolveGroup(path)

        @JvmStatic
        fun applyValue(fragment: MainFragment, value: Int) = fragment.applyValue(value)

        @JvmStatic
        fun setOpacity(fragment: MainFragment, value: Int) = fragment.setOpacity(value)

        @JvmStatic
        fun setBottomButtonsVisible(fragment: MainFragment, visible: Boolean) = fragment.setBottomButtonsVisible(visible)

        /** True when a shape covers the whole canvas, so nothing of the background shows. */
        @JvmStatic
        fun isFullFrame(elements: List<Shape>): Boolean {
            val size = min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight)
            val frame = RectF(0f, 0f, EditorViewModel.canvasWidth / size, EditorViewModel.canvasHeight / size)
            frame.inset(0.001f, 0.001f)
            return elements.any { it.getBounds().contains(frame) }
        }

        /** [awaitResult] as Java calls a suspend function: with the caller's continuation. */
        @JvmStatic
        fun awaitResult(fragment: MainFragment, continuation: Continuation<Any?>): Any? =
            (suspend { fragment.awaitResult() }).startCoroutineUninterceptedOrReturn(continuation)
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
        // The toolbar's arrow goes back as the back key does (onLoadComplete); the drawer is Landing's.
        mainActivity.lockDrawerShowBack()
        hidePanels()
        hideTopInput()
        // What is typed in the top input goes straight into the active text shape.
        binding!!.topInputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val text = getActivePath() as? TextShape ?: return
                text.textModel.lines = s.toString().split("\n").toTypedArray()
                // A blank text has no width to measure: the box keeps its size until words come.
                if (s.isNotBlank()) text.updateBoundsFromText()
                renderView.invalidate()
            }
        })
        // Actions reach the editor through the stage: 1..18 the tools, 101..113 the menu; 0 is none.
        viewModel.stepState.observe(viewLifecycleOwner) { stage ->
            if (stage != null && stage != 0) undoManager.dispatch(stage)
        }
        val b = binding!!
        // The canvas draws in onDraw, which a SurfaceView skips unless asked.
        b.renderView.setWillNotDraw(false)
        b.renderView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            viewModel.viewBounds.set(0f, 0f, v.width.toFloat(), v.height.toFloat())
        }
        b.gradientToggle.setOnClickListener { MainFragmentAction(this, 9).invoke(it) }
        b.grayToggle.setOnClickListener { MainFragmentAction(this, 9).invoke(it) }
        // A picked colour goes on what the panel edits; the change since the panel opened is one
        // undo step (MainFragmentAction mode 1; at 12 the image's style, toolStep), replaced while the panel stays open.
        b.colorPicker.setOnColorChanged { color, _ ->
            applyValue(color as Int)
            recordToolStep(if (viewModel.isStage(12)) toolStep() else PendingPointCommand(MainFragmentAction(this, 1).invoke(getActivePath()) as ArrayList<*>))
        }
        // The edit session's bar: apply keeps the session's shape, cancel drops it.
        b.btnApplyEdit.setOnClickListener { MainFragmentAction2(this, 3).invoke() }
        b.btnCancelEdit.setOnClickListener { MainFragmentAction2(this, 7).invoke() }
        // The photo the image grid hands back (get_photo, MainActivity.openGallery) starts the trim.
        parentFragmentManager.setFragmentResultListener("result_bubble_image_path", viewLifecycleOwner) { key, bundle -> RulerHandler(this, 0).invoke(key, bundle) }
        val tools = MainFragmentClickListener(this, 2)
        for (id in intArrayOf(R.id.btn_toolbar_edit_text, R.id.btn_toolbar_add_text_bubble, R.id.btn_toolbar_templates,
                R.id.btn_toolbar_undo, R.id.btn_toolbar_export)) view.findViewById<View>(id)!!.setOnClickListener(tools)
        // The action row: history and the selection's actions (RenderView.handleMenuAction).
        clearActivityCallbacks()
        dispatcher.invoke(R.id.editor_undo, R.drawable.editor_ic_undo, R.string.editor_undo)
        dispatcher.invoke(R.id.editor_redo, R.drawable.editor_ic_redo, R.string.editor_redo)
        dispatcher.invoke(R.id.editor_delete, R.drawable.screens_ic_delete, R.string.editor_delete)
        dispatcher.invoke(R.id.editor_copy, R.drawable.editor_ic_copy, R.string.editor_copy)
        dispatcher.invoke(R.id.editor_lock, R.drawable.editor_ic_lock, R.string.editor_lock)
        dispatcher.invoke(R.id.editor_unlock, R.drawable.editor_ic_unlock, R.string.editor_unlock)
        // The menu's commands (MainFragmentAction mode 12) go by their numbers.
        dispatcher.invoke(109, R.drawable.editor_ic_save, R.string.editor_save)
        dispatcher.invoke(110, R.drawable.editor_ic_save_as, R.string.editor_save_as)
        dispatcher.invoke(111, R.drawable.editor_ic_new, R.string.editor_new)
        dispatcher.invoke(103, R.drawable.editor_ic_flip, R.string.editor_flip)
        dispatcher.invoke(104, R.drawable.editor_ic_rotation, R.string.editor_rotation)
        dispatcher.invoke(113, R.drawable.editor_ic_grid, R.string.editor_grid)
        updateTitle()
        updateToolbar()
    }

    /** Back leaves the editor, asking first to save unsaved work (105). */
    override fun onLoadComplete() = viewModel.dispatch(105)

    override fun onProgressChanged(progress: Int) {
        when (progress) {
            // The tools list: the style tools run through the stage (MainFragmentAction mode 11).
            in 1..18 -> {
                saveToolStart(progress)
                viewModel.dispatch(progress)
                // 9 and 10 edit the fill and the stroke: the colour panel opens at that colour.
                if (progress == 9 || progress == 10) {
                    val path = getActivePath()
                    prepareColorPanel()
                    showColorPicker(if (progress == 9) path.fillColor else path.strokeColor, true, false, true, true)
                }
            }
            R.id.rvPathStyles -> MainFragmentClickListener(this, 0).onClick(binding!!.rvPathStyles)
            // The menu's commands (MainFragmentAction mode 12).
            in 101..113 -> viewModel.dispatch(progress)
            else -> renderView.handleMenuAction(progress)
        }
        updateToolbar()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        showStyleTools(null, false)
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
        for (shape in shapes) shape.computeGroupBounds(true)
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
        // A move away from the starting value is the open tool's undo step.
        b.ruler.setOnVisibleValueChanged { r: Any?, v: Any? -> listener.invoke(r, v); if ((v as Number).toInt() != value) recordToolStep() }
        b.valueLabel.text = value.toString()
        AppUtilsKt.show(b.rulerCont)
    }

    /** Shows the toolbar buttons that apply: undo while there is something to undo, and so on. */
    fun updateToolbar() {
        updateMenuBadges()
        showStyleTools(viewModel.selectedPath)
        mainActivity.invalidateOptionsMenu()
    }

    /**
     * The tools list holds the style tools that apply to [path] (ids the tool numbers), or with
     * [group] those of the selected group; none without either.
     */
    fun showStyleTools(path: Shape?, group: Boolean = viewModel.groupSelected) {
        val tools = ArrayList<Pair<Int, Int>>()
        if (path != null) {
            tools += listOf(9 to R.string.tool_fill, 10 to R.string.tool_stroke, 11 to R.string.tool_shadow,
                1 to R.string.tool_stroke_width, 2 to R.string.tool_opacity, 6 to R.string.tool_hue,
                13 to R.string.tool_glow, R.id.rvPathStyles to R.string.tool_styles)
            if (path is TextShape) tools += listOf(7 to R.string.tool_text_size, 14 to R.string.tool_font)
        } else if (group) {
            // A group takes a photo cut to its shape (the trim), and a group's photo its image tools.
            tools += 16 to R.string.tool_photo
        }
        if ((path != null || group) && getBubblePath() != null) tools += listOf(12 to R.string.tool_tint, 3 to R.string.tool_blur,
            4 to R.string.tool_intensity, 5 to R.string.tool_image_opacity)
        mainActivity.toolbarVerAdapter.differ.submitList(tools.map { ActionItem(it.first, R.drawable.editor_ic_tool, it.second) })
        mainActivity.binding.rvToolbarVer.visibility = if (tools.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The undo and redo buttons are enabled while their stacks hold actions. */
    fun updateMenuBadges() {
        val activity = mainActivity
        for ((id, on) in listOf(R.id.editor_undo to activity.viewModel.taskQueue.isNotEmpty(), R.id.editor_redo to activity.viewModel.pendingTasks.isNotEmpty())) {
            val item = activity.toolbarItems[id] ?: continue
            activity.toolbarItems[id] = ActionItem(item.id, item.imageId, item.textId).apply { enabled = on }
        }
        activity.updateToolbarLayout(false)
    }

    fun closePopups() {
        hidePathsPicker()
    }

    /** Closes an open text input or panel; true when one was open, so a tap only closes it. */
    @JvmOverloads
    fun closeEditors(keepSelection: Boolean = true): Boolean {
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
        var pendingAction: UndoableAction? = null

        fun commit() {
            val action = pendingAction ?: return
            pendingAction = null
            EditorViewModel.enqueueTask(mainActivity.viewModel, action)
            updateToolbar()
        }

        /** Runs action [command]: 1..18 are the tools, 101..113 the menu (MainFragmentAction). */
        fun dispatch(command: Int) {
            MainFragmentAction(this@MainFragment, if (command > 100) 12 else 11).onActionSelected(command)
        }
    }

    // ---- i1 ----
    /** The font file picker; the chosen file is imported as a typeface (FontImportTask). */
    @JvmField
    var pickFontLauncher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data ?: return@registerForActivityResult
            lifecycleScope.launch { FontImportTask(this@MainFragment, uri) }
        }

    /** True once the style list has been built; later openings only resize it. */
    var pathStylesLoaded = false

    /** The state the rulers and panels edit: the editor's view model. */
    val editorState: EditorViewModel2 get() = viewModel

    private var gradientAdapter: StepperAdapter? = null

    /** The open tool's (or colour panel's) undo step while it is open. */
    private var toolTask: UndoableAction? = null

    /**
     * A tool opens: the values its undo step goes from are kept (MainFragmentAction modes 0 and 2,
     * the hue's base colours, the text size; the glow panel keeps its own when another tool was
     * open before it) and its ruler starts at the shape's value.
     */
    private fun saveToolStart(tool: Int) {
        if (!viewModel.isStage(tool)) {
            viewModel.stageDone = true
            toolTask = null
        }
        val path = resolveGroup(getActivePath())
        val text = findTextPath()
        viewModel.index = when (tool) {
            1 -> { path.pivotOffset = path.strokeWidth; (path.strokeWidth * 1000).toInt() }
            2 -> { path.savedAlpha = path.alpha; Math.round(path.alpha / 2.55f) }
            6 -> { for (p in viewModel.shapes) resolveGroup(p).saveColors(); 0 }
            7 -> { text?.pivotOffset = text?.textSizeScale ?: 0f; ((text?.textSizeScale ?: 0f) * 10).toInt() }
            // The image tools' rulers: intensity (0..80) and image opacity (percent). The steps of
            // the image's colour, blur and intensity go from its style as the tool opens (ImageShape.onStart).
            4 -> getBubblePath()?.let { it.onStart(); it.shadowAlpha } ?: 0
            5 -> getBubblePath()?.let { it.savedAlpha = it.alpha; Math.round(it.alpha / 2.55f) } ?: 100
            3, 12 -> { getBubblePath()?.onStart(); 0 }
            else -> 0
        }
    }

    /** The open tool's change since it opened as an undo step; null for a tool without one. */
    private fun toolStep(): UndoableAction? {
        val path = getActivePath()
        return when (viewModel.stepState.value) {
            1 -> MainFragmentAction(this, 2).invoke(path) as UndoableAction
            2 -> MainFragmentAction(this, 0).invoke(path) as UndoableAction
            6 -> PendingPointCommand(MainFragmentAction(this, 1).invoke(path) as ArrayList<*>)
            7 -> findTextPath()?.let { FloatChangeCommand(it, it.pivotOffset, it.textSizeScale, 1) }
            5 -> getBubblePath()?.let { IntSetCommand(it, it.savedAlpha, it.alpha) }
            3, 4, 12 -> getBubblePath()?.let { ImageEditAction(mainActivity.myApp, it, it.savedFillColor, it.blurSize, it.savedShadowOffset, it.savedShadowEnabled, it.tintColor, it.shadowAlpha, it.shadowOffset, it.shadowEnabled) }
            13 -> EditorStateMapper.toSnapshot.invoke(path) as UndoableAction
            else -> null
        }
    }

    /** Records [step] (the open tool's by default) as one undo step, in place of the one the tool recorded before. */
    @JvmOverloads
    fun recordToolStep(step: UndoableAction? = toolStep()) {
        step ?: return
        val queue = mainActivity.viewModel.taskQueue
        if (toolTask != null && queue.lastOrNull() === toolTask) queue.removeAt(queue.lastIndex)
        toolTask = step
        EditorViewModel.enqueueTask(mainActivity.viewModel, step)
        updateToolbar()
    }

    /** The gradient panel's list of colour stops, made on first use. */
    fun getGradientAdapter(): StepperAdapter =
        gradientAdapter ?: StepperAdapter(binding!!.rvGradientStops).also {
            gradientAdapter = it
            it.callback = StepCallback { position -> onGradientStep(it, position) }
            binding!!.rvGradientStops.adapter = it
        }

    /** A tap on the stop list: a stop is picked, "-" drops the picked stop (two stay), "+" adds one. */
    private fun onGradientStep(adapter: StepperAdapter, position: Int) {
        val style = activeStyle
        val count = style.colors.size
        var picked = adapter.selectedIndex.coerceIn(0, count - 1)
        if (position == adapter.baseCount) {
            if (count <= 2) return
            style.colors = style.colors.filterIndexed { i, _ -> i != picked }.toIntArray()
            picked = min(picked, count - 2)
        } else if (position == adapter.baseCount + 1) {
            style.colors = style.colors + style.colors[count - 1]
            picked = count
        } else {
            picked = position
        }
        if (style.colors.size != count) {
            // The stops stay evenly spread.
            style.offsets = FloatArray(style.colors.size) { it / (style.colors.size - 1f) }
            style.updateShader()
            adapter.baseCount = style.colors.size
            mainActivity.markSessionChanged()
        }
        adapter.selectedIndex = picked
        viewModel.selectedColorIndex = picked
        adapter.notifyDataSetChanged()
        selectGradientStop(picked, true)
    }

    /** The active shape when it is an image (a bubble), else the selected group's image (a trim's photo), else null. */
    fun getBubblePath(): ImageShape? = getActivePath() as? ImageShape
        ?: if (viewModel.groupSelected) viewModel.selectedPaths.firstOrNull { it is ImageShape } as ImageShape? else null

    fun isBubbleActive(): Boolean = getBubblePath() != null

    /**
     * Puts a picked colour or ruler value on what the open panel edits: at stage 12 the bubble's
     * tint, at 11 the shadow colour, at 10 the stroke, else the fill; with the gradient on
     * ([EditorViewModel2.locked]) the selected stop of the gradient instead.
     */
    fun applyValue(value: Int) {
        val path = getActivePath()
        val bubble = getBubblePath()
        for (shape in listOfNotNull(path, path.rotationPreview)) {
            when {
                viewModel.isStage(12) && bubble != null -> bubble.tintColor = value
                viewModel.isStage(11) -> shape.shadowColor = value
                viewModel.locked && (if (viewModel.isStage(10)) shape.strokeStyle else shape.fillStyle) != null ->
                    (if (viewModel.isStage(10)) shape.strokeStyle else shape.fillStyle)!!.colors[viewModel.selectedColorIndex] = value
                viewModel.isStage(10) -> shape.strokeColor = value
                else -> shape.fillColor = value
            }
        }
        // The image shows its tint once drawn anew (its secondary bitmap).
        if (viewModel.isStage(12) && bubble != null) mainActivity.viewModel.drawImageElement(bubble)
        mainActivity.markSessionChanged()
        renderView.invalidate()
    }

    /** The bubble's shadow strength, 0..80 (the 0–80 ruler). */
    fun setOpacity(value: Int) {
        val bubble = getBubblePath() ?: return
        bubble.shadowAlpha = value
        mainActivity.viewModel.drawImageElement(bubble)
        mainActivity.markSessionChanged()
        renderView.invalidate()
    }

    /** Shows [progress] beside a glow slider and puts the value on the active shape and its preview. */
    fun updateSliderValue(bar: SeekBar, progress: Int) {
        val b = binding ?: return
        val path = getActivePath()
        for (shape in listOfNotNull(path, path.rotationPreview)) {
            when (bar) {
                // The inverse of how the glow panel sets the sliders from the shape.
                b.glowWidthSlider -> shape.shadowRadius = progress / 300f
                b.glowStrengthSlider -> shape.blurPasses = progress
                b.glowXSlider -> shape.shadowDx = (progress - 25) / 100f
                b.glowYSlider -> shape.shadowDy = (progress - 25) / 100f
            }
        }
        when (bar) {
            b.glowWidthSlider -> b.shadowRadiusLabel.text = progress.toString()
            b.glowStrengthSlider -> b.shadowAlphaLabel.text = progress.toString()
            b.glowXSlider -> b.shadowDxLabel.text = (progress - 25).toString()
            b.glowYSlider -> b.shadowDyLabel.text = (progress - 25).toString()
        }
        renderView.invalidate()
    }

    /** Readies the colour panel for a plain colour: the gradient panel and the other panels close. */
    fun prepareColorPanel() {
        hidePanels()
        hideTopPanels()
        viewModel.locked = false
    }

    /**
     * Opens the colour panel at [color]. [withGradient] offers the gradient toggle, [gradientOn]
     * opens the gradient panel, [withGray] offers the grayscale toggle, [withHex] shows the hex field.
     */
    fun showColorPicker(color: Int, withGradient: Boolean, gradientOn: Boolean, withGray: Boolean, withHex: Boolean) {
        val b = binding ?: return
        b.gradientToggle.visibility = if (withGradient) View.VISIBLE else View.GONE
        b.gradientCont.visibility = if (gradientOn) View.VISIBLE else View.GONE
        b.grayToggle.visibility = if (withGray) View.VISIBLE else View.GONE
        b.colorHexText.visibility = if (withHex) View.VISIBLE else View.GONE
        b.colorHexText.setText(AppUtilsKt.colorToHex(color))
        b.colorPicker.setColor(color, false)
        getActivePath().saveColors()
        toolTask = null
        updateGuideButton()
        updateGrayscaleIcon()
        AppUtilsKt.show(b.colorPickerContainer)
    }

    /** Sets [style] as the stroke's ([stroke]) or the fill's gradient of the active shape; null removes it. */
    fun applyBubbleStyle(style: GradientModel?, stroke: Boolean) {
        val path = getActivePath()
        for (shape in listOfNotNull(path, path.rotationPreview)) {
            if (stroke) shape.strokeStyle = style else shape.fillStyle = style
        }
        mainActivity.markSessionChanged()
        renderView.invalidate()
    }

    /** Shows the gradient panel for [style] with its first stop picked. */
    fun setGradientMode(style: GradientModel) {
        val b = binding ?: return
        viewModel.transform = style
        AppUtilsKt.show(b.gradientCont)
        selectGradientStop(0, true)
    }

    /** The gradient toggle shows whether the gradient is on. */
    fun updateGuideButton() {
        binding?.gradientToggle?.isChecked = viewModel.locked
    }

    /** The grayscale toggle shows the picker's mode. */
    fun updateGrayscaleIcon() {
        val b = binding ?: return
        b.grayToggle.isChecked = b.colorPicker.grayMode
    }

    /** Puts a style pair on the active shape (see [applyStylePair]). */
    fun applyStyle(stylePair: Pair<*, *>) = applyStylePair(stylePair, getActivePath().groupIndex)

    /**
     * Puts a style pair on the first shape of [group] (or the active shape): with a first style,
     * that goes on the shape and the second on its overlay; else the second on the shape.
     */
    fun applyStylePair(stylePair: Pair<*, *>, group: Int) {
        val path = mainActivity.viewModel.elements.firstOrNull { group != -1 && it.groupIndex == group } ?: getActivePath()
        val first = stylePair.first as PathStyle?
        val second = stylePair.second as PathStyle?
        if (first != null) {
            path.applyState(first, true)
            second?.let { path.overlay?.applyState(it, true) }
        } else if (second != null) {
            path.applyState(second, true)
        }
        // A style's font sizes the text's box as a picked font does (a blank text keeps its box).
        (path as? TextShape)?.takeUnless { it.textModel.isBlank() }?.updateBoundsFromText()
        mainActivity.markSessionChanged()
        renderView.invalidate()
    }

    /**
     * Shows [template]'s shapes in place of the current template's (null shows none). With
     * [record] the change is an undo step.
     */
    fun applyTemplate(template: Template?, record: Boolean) {
        val activity = mainActivity
        val old = viewModel.template
        if (old != null) activity.viewModel.elements.removeAll(old.paths.filterIsInstance<Shape>().toSet())
        if (template != null) activity.viewModel.elements.addAll(template.paths.filterIsInstance<Shape>())
        viewModel.template = template
        if (record && template != null) EditorViewModel.enqueueTask(activity.viewModel, TemplateCommand(activity.myApp, old, template))
        resetSelection()
        activity.markSessionChanged()
        renderView.invalidate()
    }

    /** Drops the edit under way with a template: its pending step is undone. */
    fun cancelTemplateEdit() {
        undoManager.pendingAction?.revert()
        undoManager.pendingAction = null
        resetSelection()
        updateToolbar()
    }

    /** A tool is active while a panel or the text input is open. */
    fun hasActiveTool(): Boolean {
        val b = binding ?: return false
        return listOf(b.colorPickerContainer, b.glowPanel, b.rulerCont, b.rvPathStyles, b.rvFonts, b.topInputTextCont)
            .any { it.visibility == View.VISIBLE }
    }

    fun closeActiveTool() {
        hidePanels()
        hideTopPanels()
        toggleRecyclerView(false)
        viewModel.resetStage()
    }

    /** Shows or hides the font list. */
    fun toggleRecyclerView(show: Boolean) {
        val b = binding ?: return
        if (show) AppUtilsKt.show(b.rvFonts) else AppUtilsKt.hide(b.rvFonts)
    }

    /** Shows the typefaces to pick from. */
    fun showFontList(items: List<FontItem>) {
        val b = binding ?: return
        val adapter = b.rvFonts.adapter as? TypefaceListAdapter ?: TypefaceListAdapter(this).also { b.rvFonts.adapter = it }
        // A picked row sets the text's font; the last row imports a font file (MainFragmentAction2 18).
        adapter.onItemClick = { i ->
            findTextPath()?.let {
                val before = it.captureState()
                it.textModel.fontName = adapter.items[i].name
                it.textModel.typeface = ImageHelper.loadFont(requireContext(), it.textModel.fontName)
                it.updateBoundsFromText()
                renderView.invalidate()
                // Each pick is an undo step back to the font (the style) before it.
                EditorViewModel.enqueueTask(mainActivity.viewModel, FragmentRefreshCommand(mainActivity.myApp, it.groupIndex, Pair(null, before), Pair(null, it.captureState())))
                updateToolbar()
            }
        }
        adapter.onAddClick = { MainFragmentAction2(this, 18).invoke() }
        // A new list (after an import) ends with the Import row again: setItems adds it to a first list only.
        adapter.items = emptyList()
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
        hidePanels()
        toggleRecyclerView(true)
    }

    fun hidePathStyles(animate: Boolean) {
        val b = binding ?: return
        if (animate) AppUtilsKt.hide(b.rvPathStyles) else b.rvPathStyles.visibility = View.GONE
    }

    /** The style list is as high as its dimension says (it changes with the orientation). */
    fun updateStyleListSize() {
        val b = binding ?: return
        b.rvPathStyles.layoutParams.height = resources.getDimensionPixelSize(R.dimen.editor_styles_height)
        b.rvPathStyles.requestLayout()
    }

    /** The size of one row of the style list: the list's width, a quarter of its height. */
    fun computeDefaultCrop(): Pair<Int, Int> {
        val b = binding!!
        val width = if (b.rvPathStyles.width > 0) b.rvPathStyles.width else resources.displayMetrics.widthPixels
        return Pair(width, resources.getDimensionPixelSize(R.dimen.editor_styles_height) / 4)
    }

    /** The part of the canvas a [width] x [height] row shows: the active shape widened to that aspect. */
    fun computeAspectRect(width: Int, height: Int): RectF {
        val rect = RectF(getActivePath().getBounds())
        val aspect = width.toFloat() / height
        if (rect.width() / rect.height() < aspect) rect.inset((rect.width() - rect.height() * aspect) / 2, 0f)
        else rect.inset(0f, (rect.height() - rect.width() / aspect) / 2)
        return rect
    }

    /** Before a bubble is added the panels and lists close. */
    fun configureBubbleLayout() {
        hidePanels()
        hidePathStyles(false)
        toggleRecyclerView(false)
    }

    /** Runs again the menu action that waited for a permission. */
    fun handlePermissionAction(actionId: Int, data: Any?) {
        when (actionId) {
            R.id.action_saveas -> viewModel.dispatch(102)
        }
    }

    /** The tools toolbar comes back when an edit session ends, and the session's bar goes. */
    fun setBottomButtonsVisible(visible: Boolean) {
        mainActivity.setToolbarVisible(visible)
        binding?.bottomButtons?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /** An edit session is set up: the panels close and the bar to apply or cancel it shows. */
    fun finishEditing() {
        hidePanels()
        hideTopPanels()
        setBottomButtonsVisible(false)
        renderView.invalidate()
    }

    /** The selected shape's box follows its points again after an edit in place. */
    fun refreshPathState(animate: Boolean) {
        viewModel.selectedPath?.updateBox()
        updateToolbar()
        renderView.invalidate()
    }

    /**
     * Applies the trim: the photo is cut to the trim shape (CropBitmapTask) and the piece joins the
     * canvas as a group of its own, whose index is the result (-1 when nothing could be cut). The
     * photo then leaves the canvas.
     */
    suspend fun awaitResult(): Int {
        val group = kotlin.jvm.internal.Ref.IntRef()
        val status = kotlin.jvm.internal.Ref.IntRef()
        CropBitmapTask(this, group, status, null).invokeSuspend(Unit)
        mainActivity.viewModel.fgImage = null
        return if (status.element == 1) group.element else -1
    }

    /** The toolbar shows the project's name. */
    fun updateTitle() {
        mainActivity.setToolbarTitle(mainActivity.viewModel.currentProject?.name ?: "")
    }

    /** An empty canvas for a new project: the shapes, the photo, the undo steps and the project go. */
    fun clearSession() {
        val activity = mainActivity
        resetSelection()
        hidePanels()
        hideTopPanels()
        for (shape in activity.viewModel.elements) shape.release()
        activity.viewModel.elements.clear()
        activity.viewModel.flushTasks()
        // New work starts without the photo, as a new project does (MainActivity.openEditor).
        BitmapCache.clear(activity)
        activity.viewModel.currentProject = null
        viewModel.template = null
        EditorViewModel.unsavedChanges = false
        updateTitle()
        updateToolbar()
        renderView.invalidate()
    }

    /** After the session is saved or dropped the editor is left with an empty canvas. */
    fun resetCanvas() {
        clearSession()
        exitEditor()
    }

    /** Leaves the editor for the screen it was opened from. */
    fun exitEditor() {
        NavHostFragment.findNavController(this).popBackStack()
    }
}
