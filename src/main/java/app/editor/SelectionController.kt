/*
 * Keeps the editor's current selection of shapes and turns drags on its box into changes of those
 * shapes. Selecting through setSelectionActive, selectGroup or onPathTouched fills the shared
 * paths list, measures the shapes into editState.iniRectF and gives each shape a rotation preview.
 * startResize or resetHandles then snapshots initialRect and the touch points, updateDrag reshapes
 * currRectF and rotation from them, and applyTransform rebuilds each shape from its preview.
 * Removing, mirroring, reordering and adding shapes change the view model's elements and queue
 * undo steps through EditorViewModel.enqueueTask, and refreshView or invalidate redraws
 * afterwards.
 */
package app.editor

import android.graphics.PointF
import android.graphics.RectF
import app.edit.FragmentActionCommand
import app.edit.InsertPathAction
import app.edit.PathListAction
import app.edit.PendingPointCommand
import app.edit.ScaleAction
import app.edit.ShapeMoveCommand
import app.images.data.EditorViewModel
import app.images.data.ItemUpdateAction
import app.images.data.AppUtilsKt.centerOf
import app.images.data.AppUtilsKt.copyRotatedPoint
import app.images.data.AppUtilsKt.degreesToRadians
import app.images.data.AppUtilsKt.radiansToDegrees
import app.images.data.AppUtilsKt.resetRect
import app.images.data.AppUtilsKt.rotatePoint
import app.images.data.AppUtilsKt.setPointToCenter
import app.shape.ImageShape
import app.shape.PathBoundsAccumulator
import app.shape.Shape
import app.shape.TextShape
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.fragments.MainFragment
import com.pellania.addtexttophoto.vac.RenderView
import kotlin.jvm.internal.Ref

/** Coordinates path selection state, drag edits, and selection transforms. */
class SelectionController(
    @JvmField val activity: MainActivity,
    @JvmField val renderView: RenderView,
) {
    var touchX = 0f

    var touchY = 0f

    var map: HashMap<Any?, Any?>? = null

    /**
     * Read through renderView.fragment.viewModel on each access, so paths and editState follow
     * whichever view model the fragment holds now. paths is the shared working selection that most
     * methods here clear, fill or walk.
     */
    val paths get() = renderView.fragment.viewModel.selectedPaths

    val editState get() = renderView.fragment.viewModel.cropState

    /**
     * Twenty floats holding ten (x, y) handle pairs, filled by computeHandlePoints or
     * getHandlePoints. Both methods reuse and return this same array, so an array a caller keeps
     * changes on the next call.
     */
    @JvmField var handlePoints: FloatArray? = null

    /**
     * downPoint, lastPoint and currentPoint are set together by startResize and resetHandles.
     * updateDrag measures the drag as lastPoint against currentPoint and divides by the frame's
     * shorter side to get frame units.
     */
    val downPoint = PointF()

    val lastPoint = PointF()

    val currentPoint = PointF()

    var selectedIndex: Int = -1

    /**
     * The handle being dragged. 0 to 7 are the box corners and edge middles in
     * computeHandlePoints' order and 8 is the centre (move). updateDrag treats any other value, 9
     * included, as a rotation, and -1 means none.
     */
    var handleIndex: Int = -1

    /**
     * Snapshot of currRectF and rotation at the start of a drag. updateDrag rebuilds currRectF
     * from this snapshot on every call, so each move is measured from the drag start and moves do
     * not add up.
     */
    val initialRect = RectF()

    var initialRotation = 0f

    /**
     * Temporary point shared by updateDrag, applyTransform, centerSelection and getHandlePoints.
     * applyTransform overwrites it, so a value stored in it does not last across a call to that
     * method.
     */
    val scratchPoint = PointF()

    /** The list that holds the selected path: its parent's children, or the top-level elements. */
    val targetList: MutableList<Shape>
        get() {
            // The parent's children are used only when a selected path has a parent; with no
            // selection, or a top-level one, the result is activity.viewModel.elements.
            if (renderView.fragment.viewModel.selectedPath != null) {
                if (renderView.fragment.viewModel.selectedPath!!.hasParent()) {
                    return renderView.fragment.viewModel.selectedPath!!.parent!!.children
                }
            }
            return activity.viewModel.elements
        }

    /** Starts an edit session: hides every path and invalidates the initial selection rect. */
    fun beginDrag() {
        val viewModel = renderView.fragment.viewModel
        viewModel.editInProgress = true
        // Turning the selection off releases the shapes' helpers and clears paths before the
        // shapes are flagged.
        if (viewModel.selectionActive) {
            setSelectionActive(active = false)
        }

        for (path in activity.viewModel.elements) {
            path.setOpaque(true)
            for (child in path.children) {
                child.setOpaque(true)
            }
        }

        val state = editState
        // Both corners at -8 make a zero-size rect, so the box has no area until a new selection
        // measures it.
        state.iniRectF.set(-8f, -8f, -8f, -8f)
        refreshView()
    }

    /**
     * Writes value into the thickness of each selected shape. selectGroup reads paths[0].thickness
     * back as the group rotation for non-text shapes, and resetSelectedPath and commitRotation
     * store rotations through this method.
     */
    fun setRotationAll(value: Float) {
        for (path in paths) {
            path.thickness = value
        }
    }

    /** Replaces the selection with [paths] and applies the given resize rects and rotation to it. */
    fun setResizeRect(
        paths: List<Shape>,
        iniResizeRectF: RectF,
        currResizeRectF: RectF,
        rotation: Float,
    ) {
        // Shapes let go of have no preview left to rebuild from; their own steps put them back.
        if (paths.firstOrNull()?.rotationPreview == null) return
        // With a single selected path, the incoming list replaces paths and the rects and rotation
        // are applied directly. initialRect is snapshotted first so a later drag starts from these
        // values.
        if (renderView.fragment.viewModel.selectedPath != null) {
            this.paths.clear()
            this.paths.addAll(paths)
            editState.iniRectF.set(iniResizeRectF)
            editState.currRectF.set(currResizeRectF)
            editState.rotation = rotation
            // Only grouped shapes (groupIndex not -1) carry the rotation in their thickness.
            if (paths[0].groupIndex != -1) {
                setRotationAll(rotation)
            }
            initialRect.set(editState.currRectF)
            initialRotation = editState.rotation
            for (path in this.paths) {
                applyTransform(path)
            }
        } else if (paths.isNotEmpty()) {
            this.paths.clear()
            renderView.fragment.viewModel.selectionActive = true
            this.paths.addAll(paths)
            editState.iniRectF.set(iniResizeRectF)
            editState.currRectF.set(currResizeRectF)
            editState.rotation = rotation
            if (paths[0].groupIndex != -1) {
                setRotationAll(rotation)
            }
            // resetHandles reads slot 2*handleIndex, so handleIndex is 0 during the call and goes
            // back to -1 afterwards.
            handleIndex = 0
            resetHandles()
            handleIndex = -1
            // With handleIndex -1 and all three touch points equal, updateDrag computes a zero
            // angle change and keeps rect equal to initialRect, so this call only reapplies the
            // transform to every shape.
            updateDrag()
        }
    }

    /** Sets the current selection rect and rotation and applies them to the selected paths. */
    fun updateResizeRect(rectF: RectF, rotation: Float) {
        // applyTransform scales from iniRectF to this rect, so only currRectF and rotation change
        // here; the previews and iniRectF are left as they are.
        editState.currRectF.set(rectF)
        editState.rotation = rotation
        for (path in paths) {
            applyTransform(path)
        }
    }

    /**
     * Takes the selection off the canvas and, when record is set, queues an undo step. A single
     * selected path leaves the list that holds it; otherwise each shape in paths leaves its
     * parent's children or the top-level elements.
     */
    fun commitEdit(record: Boolean) {
        val fragment = activity.currentFragment as MainFragment
        if (renderView.fragment.viewModel.selectedPath != null) {
            setSelectionActive(active = false)
            // targetList depends on selectedPath, so it is read before selectedPath is cleared.
            val elements = targetList
            if (record) {
                // The index is taken before the removal, so the step can put the path back at its
                // old position.
                val action =
                    PathListAction(
                        activity.myApp,
                        renderView.fragment.viewModel.selectedPath!!,
                        elements,
                        elements.indexOf(renderView.fragment.viewModel.selectedPath!!),
                    )
                EditorViewModel.enqueueTask(activity.viewModel, action)
            }
            elements.remove(renderView.fragment.viewModel.selectedPath!!)
            renderView.fragment.viewModel.selectedPath = null
        } else {
            // The steps are built in this loop and the shapes are removed in the next one, so each
            // recorded index is the shape's position before any selected shape is removed.
            val actions = arrayOfNulls<PathListAction>(paths.size)
            for (i in actions.indices) {
                val path = paths[i]
                path.setOpaque(false)
                // Children of this group that are not selected themselves move to the top level
                // before the group goes, so they stay on the canvas.
                restoreChildren(paths, path)
                val host =
                    if (path.hasParent()) {
                        path.parent!!.children
                    } else {
                        activity.viewModel.elements
                    }
                actions[i] =
                    PathListAction(
                        activity.myApp,
                        path,
                        host,
                        host.indexOf(path),
                    )
            }
            for (path in paths) {
                if (path.hasParent()) {
                    path.parent!!.children
                } else {
                    activity.viewModel.elements
                }.remove(path)
            }

            if (record && paths.isNotEmpty()) {    // nothing selected: Undo and Redo stay as they are
                // ArrayList(paths) gives the step its own list, because setSelectionActive(false)
                // below clears paths.
                EditorViewModel.enqueueTask(
                    activity.viewModel,
                    FragmentActionCommand(activity.myApp, ArrayList(paths), actions),
                )
            }
            setSelectionActive(active = false)
            endEdit()
        }
        refreshView()
    }

    /**
     * Ends the session that beginDrag starts. It clears editInProgress, hides the paths picker
     * when the current fragment is a MainFragment, and clears the opaque flag on every element and
     * child.
     */
    fun endEdit() {
        renderView.fragment.viewModel.editInProgress = false
        (activity.currentFragment as? MainFragment)?.hidePathsPicker()
        for (path in activity.viewModel.elements) {
            path.setOpaque(false)
            for (child in path.children) {
                child.setOpaque(false)
            }
        }
        refreshView()
    }

    /**
     * Drops the single selected path; nothing happens when there is none.
     */
    fun resetSelectedPath() {
        val path =
            renderView.fragment.viewModel.selectedPath ?: return
        path.selectedIndex = -1
        if (renderView.fragment.viewModel.selectionActive) {
            setSelectionActive(active = false)
        }
        path.drawMode = 0
        path.releaseHelpers()
        // The path's rotation is stored in its thickness and copied to any shapes still in paths,
        // the same way setRotationAll keeps a group's rotation.
        path.thickness = path.rotation
        setRotationAll(path.thickness)
        for (helper in paths) {
            helper.releaseHelpers()
        }
        paths.clear()
        renderView.fragment.viewModel.selectedPath = null
        renderView.fragment.viewModel.selectedPathCopy = null
        renderView.invalidate()
    }

    /**
     * Mirrors along one axis. An active selection is mirrored about its box centre, else the
     * single selected path about the point getPointInto(-2) gives, else the whole canvas about its
     * middle; each case queues an undo step.
     */
    fun centerSelection(horizontal: Boolean) {
        val selectedSize = paths.size
        if (selectedSize > 0) {
            val center = if (horizontal) editState.iniRectF.centerX() else editState.iniRectF.centerY()
            for (path in paths) {
                // The mirror is applied to the rotation previews that applyTransform rebuilds
                // from. resetHandles and updateDrag below then rebuild every shape from the
                // mirrored previews.
                val preview = path.rotationPreview!!
                preview.mirror(center, horizontal, editState.iniRectF, false)
                path.cycleMode = preview.cycleMode
                if (path.strokeStyle != null) {
                    path.strokeStyle!!.mirror(horizontal)
                }
                if (path.fillStyle != null) {
                    path.fillStyle!!.mirror(horizontal)
                }
            }
            handleIndex = 0
            resetHandles()
            handleIndex = -1
            updateDrag()
            // The rects are copied because editState's rects keep changing with later drags after
            // the step is queued.
            val currRect = RectF(editState.currRectF)
            val iniRect = RectF(editState.iniRectF)
            val count = paths.size
            val moves = ArrayList<ShapeMoveCommand>(count)
            for (i in 0 until count) {
                moves.add(ShapeMoveCommand(paths[i], currRect, iniRect, editState.rotation, horizontal))
            }
            EditorViewModel.enqueueTask(activity.viewModel, PendingPointCommand(moves))
        } else if (renderView.fragment.viewModel.selectedPath != null) {
            renderView.fragment.viewModel.selectedPath!!.getPointInto(-2, scratchPoint)
            val center = if (horizontal) scratchPoint.x else scratchPoint.y
            // The path and its children are in paths only for the scaleSelection call, and paths
            // is emptied afterwards.
            paths.clear()
            paths.add(renderView.fragment.viewModel.selectedPath!!)
            for (child in renderView.fragment.viewModel.selectedPath!!.children) {
                paths.add(child)
            }
            scaleSelection(center, horizontal, null)
            paths.clear()
        } else {
            paths.clear()
            // Children are added before their parent.
            for (path in activity.viewModel.elements) {
                for (child in path.children) {
                    paths.add(child)
                }
                paths.add(path)
            }
            // Gives the canvas in frame units, with the shorter side equal to 1. For 1200 by 800,
            // min is 800, dx is 1.5 and ox is 1, so a horizontal mirror uses centre 0.75 inside
            // the rect (0, 0, 1.5, 1).
            val min = Math.min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight)
            val dx = EditorViewModel.canvasWidth / min
            val ox = EditorViewModel.canvasHeight / min
            val center = if (horizontal) dx / 2 else ox / 2
            scaleSelection(center, horizontal, RectF(0f, 0f, dx, ox))
            paths.clear()
        }
        renderView.invalidate()
    }

    /**
     * Mirrors each shape in paths about the coordinate scale on the chosen axis. The mirror is
     * within bounds when given, else within each shape's own box. It then queues one ScaleAction
     * per shape as a single undo step and ends the edit. Callers fill paths first and clear it
     * afterwards.
     */
    fun scaleSelection(scale: Float, horizontal: Boolean, bounds: RectF?) {
        if (bounds != null) {
            for (path2 in paths) {
                Shape.mirrorWithDefaults(path2, scale, horizontal, bounds, 0)
                path2.releaseCopy()
            }
        } else {
            for (path in paths) {
                Shape.mirrorWithDefaults(path, scale, horizontal, path.box, 4)
            }
        }
        val size = paths.size
        val action = ArrayList<ScaleAction>(size)
        for (i in 0 until size) {
            action.add(ScaleAction(activity.myApp, paths[i], scale, horizontal))
        }
        val mirrorTask = PendingPointCommand(action)
        EditorViewModel.enqueueTask(activity.viewModel, mirrorTask)
        endEdit()
        refreshView()
    }

    /**
     * Gives the ten handle positions as offsets from the box centre, each divided by the frame's
     * shorter side; slots 18/19 hold the rotator.
     */
    fun computeHandlePoints(): FloatArray {
        val canvasRect = EditorViewModel.tmpRect
        val min = Math.min(canvasRect.width(), canvasRect.height())
        val rect = editState.currRectF
        val centerX = rect.centerX()
        val centerY = rect.centerY()
        if (handlePoints == null) {
            handlePoints = FloatArray(20)
        }
        val points = handlePoints!!
        // maxOffsetY.element ends as the largest x offset and maxOffsetX.element as the smallest y
        // offset of the nine handles, and the rotator is placed from these two values.
        val maxOffsetX = Ref.FloatRef()
        maxOffsetX.element = Float.POSITIVE_INFINITY
        val maxOffsetY = Ref.FloatRef()
        maxOffsetY.element = Float.NEGATIVE_INFINITY
        class HandleLayout {
            fun setHandle(x: Float, y: Float, xIndex: Int, yIndex: Int) {
                // For a box from (0.2, 0.3) to (0.6, 0.5) with min 1, the top-left handle is
                // (-0.2, -0.1), the largest x offset is 0.2 and the smallest y offset is -0.1.
                points[xIndex] = (x - centerX) / min
                points[yIndex] = (y - centerY) / min
                if (points[xIndex] > maxOffsetY.element) {
                    maxOffsetY.element = points[xIndex]
                }
                if (points[yIndex] < maxOffsetX.element) {
                    maxOffsetX.element = points[yIndex]
                }
            }
        }

        val layout = HandleLayout()
        layout.setHandle(rect.left, rect.top, 0, 1)
        layout.setHandle(rect.centerX(), rect.top, 2, 3)
        layout.setHandle(rect.right, rect.top, 4, 5)
        layout.setHandle(rect.left, rect.centerY(), 6, 7)
        layout.setHandle(rect.right, rect.centerY(), 8, 9)
        layout.setHandle(rect.left, rect.bottom, 10, 11)
        layout.setHandle(rect.centerX(), rect.bottom, 12, 13)
        layout.setHandle(rect.right, rect.bottom, 14, 15)
        layout.setHandle(rect.centerX(), rect.centerY(), 16, 17)
        val blurRadius = EditorViewModel.defaultBlurRadius * 2
        val realHandleX = blurRadius + maxOffsetY.element
        val realHandleY = blurRadius + maxOffsetX.element
        // While the canvas is being resized, both rotator slots get -2048 instead of the derived
        // position.
        if (activity.viewModel.resizingCanvas) {
            points[18] = -2048.0f
            points[19] = -2048.0f
        } else {
            points[18] = realHandleX
            points[19] = realHandleY
        }
        return points
    }

    /**
     * Returns copies of the top-level elements whose opaque flag is false, with their kept
     * children nested under them. A kept child whose parent is not among the kept copies becomes
     * top-level and takes the parent's style.
     */
    fun flattenGroups(unhideForEdit: Boolean): ArrayList<Shape?> {
        // With unhideForEdit, every element and child is flagged opaque except the shapes in
        // paths, and all flags are cleared again at the end.
        if (unhideForEdit) {
            for (path in activity.viewModel.elements) {
                for (child in path.children) {
                    child.setOpaque(true)
                }
                path.setOpaque(true)
            }
            for (path in paths) {
                path.setOpaque(false)
            }
        }
        val union = ArrayList<Shape?>()
        val copies = ArrayList<Shape?>()
        for (path in activity.viewModel.elements) {
            copies.add(path.copy(true))
        }
        // Overlay links point at originals, so they are relinked between the copies by position.
        // An overlay that is not found in elements (index -1) is skipped.
        for (i in 0 until activity.viewModel.elements.size) {
            val element = activity.viewModel.elements[i]
            if (element.overlay != null) {
                val index = activity.viewModel.elements.indexOf(element.overlay!!)
                if (index in 0..<copies.size) {
                    copies[i]!!.overlay = copies[index]!!
                    copies[index]!!.fallback = copies[i]!!
                }
            }
        }
        for (path in copies) {
            if (!path!!.opaque) {
                union.add(path)
            }
            for (child in path.children) {
                if (!child!!.opaque) {
                    union.add(child)
                }
            }
        }
        // Children lists are emptied so that only kept children are put back below.
        for (i in union.indices) {
            union[i]!!.children.clear()
        }
        // The list is walked backwards because removing the child at i2 only shifts entries after
        // it, and those were already visited. The inner loop breaks right after the removal.
        for (i2 in union.indices.reversed()) {
            val path2 = union[i2]
            if (path2!!.parent != null) {
                var found = false
                for (element2 in union) {
                    if (path2.parent == element2) {
                        element2!!.children.add(path2)
                        union.remove(path2)
                        found = true
                        break
                    }
                }
                // A child whose parent was dropped keeps the parent's style.
                if (!found) {
                    copyPathStyle(path2.parent!!, path2)
                }
            }
        }
        // Whatever is left in union is top-level, including children whose parent was not kept.
        for (path3 in union) {
            path3!!.parent = null
        }
        copies.clear()

        if (unhideForEdit) {
            for (path4 in activity.viewModel.elements) {
                for (child2 in path4.children) {
                    child2.setOpaque(false)
                }
                path4.setOpaque(false)
            }
        }
        return union
    }

    /**
     * Restarts a drag at handle handleIndex. handleIndex must be 0 to 9 because slot 2*handleIndex
     * is read, so setResizeRect and centerSelection set it to 0 around the call.
     */
    fun resetHandles() {
        val pts = computeHandlePoints()
        val maxHandleIndex = 2 * handleIndex
        val handleX = pts[maxHandleIndex]
        val handleY = pts[maxHandleIndex + 1]
        val canvasRect = EditorViewModel.tmpRect
        // The handle value minus the frame origin becomes all three touch points, so updateDrag
        // sees no movement until those points change.
        val originX = handleX - canvasRect.left
        val originY = handleY - canvasRect.top
        downPoint.set(originX, originY)
        lastPoint.set(originX, originY)
        currentPoint.set(originX, originY)
        initialRect.set(editState.currRectF)
        initialRotation = editState.rotation
        // Each shape gets onStart once the snapshot is taken.
        val iterator = paths.iterator()
        while (iterator.hasNext()) {
            iterator.next().onStart()
        }
    }

    /**
     * Tells whether the shapes form one group, and it is never true while a single path is
     * selected. The target is the first shape's groupIndex, or -2 when that is -1, and each shape
     * needs a fallback or that index. Two shapes in group 3 give true; one ungrouped shape without
     * a fallback gives false, since -1 is not -2; an empty list gives true.
     */
    fun canGroup(paths: List<Shape>): Boolean {
        if (renderView.fragment.viewModel.selectedPath != null) {
            return false
        }
        val findEditRects = if (paths.size > 0) paths[0].groupIndex else -1
        val newGroupIndex = if (findEditRects == -1) -2 else findEditRects
        for (path in paths) {
            if (path.fallback == null && path.groupIndex != newGroupIndex) {
                return false
            }
        }
        return true
    }

    /**
     * Moves the selected top-level shapes one step in drawing order, past the whole run of shapes
     * that share the neighbour's group index. selPaths must be non-empty and in list order, since
     * its last entry (forward) or first entry (backward) finds the neighbour.
     */
    fun movePaths(selPaths: List<Shape>, forward: Boolean) {
        if (forward) {
            val path = selPaths[selPaths.lastIndex]!!
            val index = activity.viewModel.elements.indexOf(path)
            if (index < activity.viewModel.elements.lastIndex) {
                // Forward example: in [A, B, C(g2), D(g2), E] with [B] selected, the neighbour C
                // has group 2. B is removed, the last group-2 element is D at 2, and B goes in at
                // 3, giving [A, C, D, B, E].
                val i3 = activity.viewModel.elements[index + 1]!!.groupIndex
                for (path2 in selPaths) {
                    activity.viewModel.elements.remove(path2)
                }
                var index = activity.viewModel.elements.lastIndex
                while (true) {
                    // When no element has that group, index becomes -1 and the shapes go in at the
                    // front.
                    if (index < 0) {
                        index = -1
                        break
                    }
                    if (activity.viewModel.elements[index]!!.groupIndex == i3) {
                        break
                    }
                    index--
                }
                var i5 = index + 1
                for (path3 in selPaths) {
                    activity.viewModel.elements.add(i5, path3)
                    i5++
                }
            }
        } else {
            val path4 = selPaths[0]!!
            val index2 = activity.viewModel.elements.indexOf(path4)
            // Backward is the mirror case: the shapes go in front of the first element that shares
            // the previous neighbour's group index, or at the front when none does.
            if (index2 > 0) {
                val y2 = activity.viewModel.elements[index2 - 1]!!.groupIndex
                for (path5 in selPaths) {
                    activity.viewModel.elements.remove(path5)
                }
                var i7 = 0
                while (true) {
                    if (i7 >= activity.viewModel.elements.size) {
                        i7 = 0
                        break
                    }
                    if (activity.viewModel.elements[i7]!!.groupIndex == y2) {
                        break
                    }
                    i7++
                }
                for (path6 in selPaths) {
                    activity.viewModel.elements.add(i7, path6)
                    i7++
                }
            }
        }
        renderView.invalidate()
    }

    /**
     * Handles a tap on a shape. A tap inside the selected group that does not come from the group
     * itself is ignored. Otherwise any current selection is confirmed first. Then a grouped shape
     * selects its whole group, and an ungrouped one, or one tapped fromGroup, becomes the single
     * selected path.
     */
    fun onPathTouched(touchedPath: Shape, fromGroup: Boolean, openEditor: Boolean) {
        if (renderView.fragment.viewModel.selectedPath != null || renderView.fragment.viewModel.groupSelected) {
            if (renderView.fragment.viewModel.groupSelected && touchedPath.groupIndex == paths[0].groupIndex && !fromGroup) {
                return
            }
        }
        if (renderView.fragment.viewModel.selectedPath != null || renderView.fragment.viewModel.groupSelected) {
            renderView.fragment.confirmEditAction()
        }
        if (!fromGroup && touchedPath.groupIndex != -1) {
            selectGroup(touchedPath.groupIndex, true)
            if (openEditor) {
                renderView.fragment.openTextEditor()
            }
        } else {
            renderView.fragment.viewModel.selectedPath = touchedPath
            // selectedPathCopy keeps a copy(false) of the shape taken when it is selected.
            renderView.fragment.viewModel.selectedPathCopy = touchedPath.copy(false)
        }
    }

    /**
     * Swaps the shape one place up or down among the top-level elements. The target index is
     * clamped, so a shape at either end stays put. Moving A forward in [A, B, C]: index2 is 1,
     * removing A gives [B, C], and inserting at 1 gives [B, A, C].
     */
    fun reorderPath(path: Shape, forward: Boolean) {
        val elements = activity.viewModel.elements
        val index = elements.indexOf(path)
        var index2 = if (forward) index + 1 else index - 1
        if (index2 < 0) {
            index2 = 0
        } else if (index2 > elements.lastIndex) {
            index2 = elements.lastIndex
        }
        elements.add(index2, elements.removeAt(index))
        renderView.invalidate()
    }

    /** Updates the selection rect or rotation from the drag of the handle at [handleIndex]. */
    fun updateDrag() {
        if (paths.isEmpty()) {
            return
        }
        // scratchPoint is filled from lastPoint, currentPoint and the negated rotation. dx and dy
        // are its offset from currentPoint, divided by the frame's shorter side to get frame
        // units.
        copyRotatedPoint(lastPoint, scratchPoint, currentPoint.x, currentPoint.y, -editState.rotation)
        val maxOffsetX = EditorViewModel.tmpRect
        val originX = Math.min(maxOffsetX.width(), maxOffsetX.height())
        val dx = (scratchPoint.x - currentPoint.x) / originX
        val dy = (scratchPoint.y - currentPoint.y) / originX
        // A text shape with a fallback resizes evenly about its centre; the code that does this is
        // further down.
        val flag = paths.isNotEmpty() && paths[0] is TextShape && paths[0].fallback != null
        val rect = editState.currRectF
        // Every call starts from the drag-start rect, so dx and dy are totals since the drag
        // began.
        rect.set(initialRect)
        when (handleIndex) {
            0 -> {
                rect.top += dy
                rect.left += dx
            }

            1 -> {
                rect.top += dy
            }

            2 -> {
                val y = dx + rect.right
                rect.right = y
                val y2 = dy + rect.top
                rect.top = y2
            }

            3 -> {
                rect.left += dx
            }

            4 -> {
                val y = dx + rect.right
                rect.right = y
            }

            5 -> {
                rect.left += dx
                val y2 = dy + rect.bottom
                rect.bottom = y2
            }

            6 -> {
                rect.bottom += dy
            }

            // Corner handle: keeps the aspect ratio.
            7 -> {
                // initialRect 0.4 wide and 0.2 high gives a ratio of 2. With dx 0.1 and dy 0.04
                // the mean is 0.07, so right grows by 0.07 and bottom by 0.035, which keeps the
                // 2:1 shape.
                val aspectRatio = initialRect.width() / initialRect.height()
                val diffX1 = (dx + dy) / 2.0f
                val y2 = diffX1 + rect.right
                rect.right = y2
                val y = (diffX1 / aspectRatio) + rect.bottom
                rect.bottom = y
            }

            // Center handle: moves the whole rect.
            8 -> {
                // The move uses lastPoint minus currentPoint directly, without the rotation
                // applied above.
                val d = (lastPoint.x - currentPoint.x) / originX
                val i = (lastPoint.y - currentPoint.y) / originX
                rect.offset(d, i)
            }

            // Rotation handle: rotates in whole degrees.
            else ->
                {
                    // This is the box centre in the same pixel units as the touch points. The
                    // angle change is rounded to whole degrees, so 12.6 degrees becomes 13.
                    val offsetX5 = rect.centerX() * originX
                    val offsetY5 = rect.centerY() * originX
                    val startAngle = -Math.atan2((currentPoint.y - offsetY5).toDouble(), (currentPoint.x - offsetX5).toDouble()).toFloat()
                    val endAngle = -Math.atan2((lastPoint.y - offsetY5).toDouble(), (lastPoint.x - offsetX5).toDouble()).toFloat()
                    val deltaAngle = degreesToRadians(Math.rint(radiansToDegrees(endAngle - startAngle).toDouble()).toFloat())
                    editState.rotation = initialRotation + deltaAngle
                }
        }
        if (handleIndex < 8) {
            if (flag) {
                // Each side moves by half the size change, so a box that gets 0.1 wider gains 0.05
                // on the left and 0.05 on the right and keeps its centre.
                val deltaWidth = (rect.width() - initialRect.width()) / 2.0f
                val deltaHeight = (rect.height() - initialRect.height()) / 2.0f
                rect.set(initialRect.left - deltaWidth, initialRect.top - deltaHeight, initialRect.right + deltaWidth, initialRect.bottom + deltaHeight)
            }
            // The resized rect is re-centred on its own centre turned about the drag-start centre
            // by the rotation.
            scratchPoint.set(rect.centerX(), rect.centerY())
            rotatePoint(scratchPoint, initialRect.centerX(), initialRect.centerY(), editState.rotation)
            rect.offsetTo(scratchPoint.x - rect.width() / 2.0f, scratchPoint.y - rect.height() / 2.0f)
            // Dragging an edge past the opposite one flips the rect; swapping keeps left <= right
            // and top <= bottom for applyTransform.
            if (rect.left > rect.right) {
                val offsetX2 = rect.left
                rect.left = rect.right
                rect.right = offsetX2
            }
            if (rect.top > rect.bottom) {
                val offsetY2 = rect.top
                rect.top = rect.bottom
                rect.bottom = offsetY2
            }
        }
        for (path in paths) {
            applyTransform(path)
        }
        val rect2 = renderView.fragment.viewModel
        // For text, the view model's bounds and scales follow the text shape. Blank text gets a
        // 0.01-wide rect at the box's left edge instead.
        if (paths[0] is TextShape) {
            val dragNativeGate = paths[0] as TextShape
            if (handleIndex == 8) {
                dragNativeGate.updateCenter()
            }
            val rectF = rect2.bounds
            if (!dragNativeGate.textModel.isBlank()) {
                rectF.set(rect)
                rect2.scaleY = dragNativeGate.lineSpacing
                rect2.scaleX = dragNativeGate.textScaleX
            } else {
                val defaultComposingStart = editState.currRectF
                val width = defaultComposingStart.left
                rectF.set(width, defaultComposingStart.top, width + 0.01f, defaultComposingStart.bottom)
            }
        }
    }

    /** Rebuilds [path] from its rotation preview, scaled, moved and rotated to the current selection rect. */
    fun applyTransform(path: Shape) {
        // Example: iniRectF (0.1, 0.1)-(0.3, 0.3) and currRectF (0.2, 0.1)-(0.6, 0.5) give dx 0.1,
        // dy 0, a 2 by 2 scale, and a stroke scale of sqrt(4) = 2.
        val dx = editState.currRectF.left - editState.iniRectF.left
        val dy = editState.currRectF.top - editState.iniRectF.top
        val scaleX = editState.currRectF.width() / editState.iniRectF.width()
        val scaleY = editState.currRectF.height() / editState.iniRectF.height()
        setPointToCenter(scratchPoint, editState.currRectF)
        val preview = path.rotationPreview!!
        if (path.type >= 100) {
            path.rotation = preview.rotation
        }
        // Starting from the preview every time makes the result depend only on the rects and
        // rotation, not on earlier drags.
        path.copyPointsFrom(preview)
        path.cycleMode = preview.cycleMode
        path.resizeWithin(scaleX, scaleY, editState.iniRectF, false)
        path.translate(dx, dy, false)
        // Rotation is zeroed before the turn about the current centre, then set to the preview's
        // rotation plus the box's.
        path.rotation = 0.0f
        Shape.rotateAroundPivot(path, editState.rotation, scratchPoint, false, 4)
        path.rotation = preview.rotation + editState.rotation
        path.updateBox()
        if (path !is TextShape) {
            val strokeScale = Math.sqrt((scaleX * scaleY).toDouble()).toFloat()
            path.strokeWidth = preview.strokeWidth * strokeScale
        }
        Shape.rebuildPath(path)
    }

    /**
     * Takes a group's children off the top-level elements and points each one back at the group;
     * the group's children list is not changed.
     */
    fun detachChildren(group: Shape) {
        for (path in group.children) {
            activity.viewModel.elements.remove(path)
            path.parent = group
        }
    }

    fun refreshView() {
        renderView.fragment.updateToolbar()
        renderView.invalidate()
    }

    /**
     * Puts the group's children that are not in pathsToRemove back on the top level, with the
     * group's style and no parent. The index is read once, so each child goes in at the group's
     * old spot: children [c1, c2] at index k end up as c2, c1, group. This method does not remove
     * the group.
     */
    fun restoreChildren(pathsToRemove: List<Shape>, group: Shape) {
        var result: Shape?
        val findEditRects = activity.viewModel.elements.indexOf(group)
        val list = ArrayList<Shape?>()
        for (abstractMatcher in group.children) {
            var found = false
            val iterator = pathsToRemove.iterator()
            while (true) {
                if (iterator.hasNext()) {
                    result = iterator.next()!!
                    if (result == abstractMatcher) {
                        found = true
                        break
                    }
                } else {
                    break
                }
            }
            if (!found) {
                list.add(abstractMatcher)
            }
        }
        for (path in list) {
            path!!.parent = null
            copyPathStyle(group, path)
            activity.viewModel.elements.add(findEditRects, path)
        }
    }

    /**
     * Fills paths with the shapes that ItemUpdateAction picks from each element and child for
     * group groupId. It then adds their overlays and, when select is set, turns the selection on.
     */
    fun selectGroup(groupId: Int, select: Boolean) {
        val hiddenUntil = ItemUpdateAction(groupId, this, 2)
        paths.clear()
        for (path in activity.viewModel.elements) {
            hiddenUntil.invoke(path)
            for (child in path.children) {
                hiddenUntil.invoke(child)
            }
        }
        // The range is fixed before the loop starts, so overlays added here are not scanned again.
        for (i in 0 until paths.size) {
            if (paths[i].overlay != null) {
                paths.add(paths[i].overlay!!)
            }
        }
        // The first image of the group goes right after the first path.
        if (paths.size > 1 && paths[1] as? ImageShape == null) {
            val match = paths.firstOrNull { it is ImageShape }
            if (match != null) {
                paths.remove(match)
                paths.add(1, match)
            }
        }
        if (paths.isEmpty()) {
            return
        }
        (paths[0] as? TextShape)?.updateCenter()
        if (select) {
            renderView.fragment.viewModel.groupSelected = true
            setSelectionActive(active = true, rotation = if (paths[0] is TextShape) paths[0].rotation else paths[0].thickness)
        }
    }

    /**
     * Turning on measures the selection and takes a rotation preview of each shape for
     * applyTransform to rebuild from; turning off releases the helpers and empties paths. rotation
     * is used only when no single path is selected, because a selected path supplies its own.
     */
    fun setSelectionActive(active: Boolean, rotation: Float = 0f, notify: Boolean = true) {
        var newRotation = rotation
        if (active) {
            resetRect(editState.iniRectF)
            val editRectHeight = editState
            if (renderView.fragment.viewModel.selectedPath != null) {
                // A single selected path with an empty list adds itself and its children to paths.
                if (paths.size == 0) {
                    paths.add(renderView.fragment.viewModel.selectedPath!!)
                    for (child in renderView.fragment.viewModel.selectedPath!!.children) {
                        paths.add(child)
                    }
                }
                newRotation = renderView.fragment.viewModel.selectedPath!!.rotation
            }
            editRectHeight.rotation = newRotation
            val editRectWidth = editRectHeight.iniRectF
            editRectWidth.set(computeBounds(paths, editRectHeight.rotation))
            for (path in paths) {
                path.releaseHelpers()
            }
            val iterator2 = paths.iterator()
            while (iterator2.hasNext()) {
                iterator2.next().createPreview(-editRectHeight.rotation, centerOf(editRectHeight.iniRectF))
            }
            // Both rects start equal, so the first applyTransform scales by 1 and moves by 0.
            editRectHeight.currRectF.set(editRectHeight.iniRectF)
            if (renderView.fragment.viewModel.editInProgress) {
                endEdit()
            }
            renderView.fragment.viewModel.groupSelected = canGroup(paths)
        } else {
            for (helper in paths) {
                helper.releaseHelpers()
            }
            paths.clear()
            renderView.fragment.viewModel.groupSelected = false
        }
        renderView.fragment.viewModel.selectionActive = active
        if (notify) {
            refreshView()
        }
    }

    // ---- canvas gestures (RenderView) ----

    /**
     * The handle of the single selected path under the finger: -1 none, -2 the whole path (move),
     * -3 its rotator, else the index of the point being dragged.
     */
    var dragHandle = -1

    /** Fixed corner of the area-select band, in view pixels. */
    var startX = 0f
    var startY = 0f

    /** Where the dragged point (or the centre, for a rotation) was when the drag began, in frame units. */
    val dragOrigin = PointF()

    /** Pivot of a rotation by the rotator, in frame units. */
    val pivot = PointF()

    /** The selection rect and rotation a resize ends with, recorded by the resize action. */
    val targetRect = RectF()
    var targetAngle = 0f

    /** Open paths whose end points follow the dragged point, with the indices of those points. */
    var attachedPoints: HashMap<Shape, List<Int>>? = null

    /**
     * The ten handles of the selection box in view pixels, as (x, y) pairs: the corners and
     * edge middles in computeHandlePoints' order, the centre at 16/17 and the rotator at 18/19,
     * above the top-right corner. They turn with the selection.
     */
    @JvmName("computeHandlePointsNow")
    fun getHandlePoints(): FloatArray {
        // Example: with size 1000, blur radius 10 and frame left 40, offset is 0.02, and a handle
        // at x 0.6 with no rotation lands at 640.
        val frame = EditorViewModel.tmpRect
        val size = Math.min(frame.width(), frame.height())
        val rect = editState.currRectF
        if (handlePoints == null) {
            handlePoints = FloatArray(20)
        }
        val points = handlePoints!!
        val xs = floatArrayOf(rect.left, rect.centerX(), rect.right, rect.left, rect.right, rect.left, rect.centerX(), rect.right, rect.centerX())
        val ys = floatArrayOf(rect.top, rect.top, rect.top, rect.centerY(), rect.centerY(), rect.bottom, rect.bottom, rect.bottom, rect.centerY())
        val offset = EditorViewModel.defaultBlurRadius * 2 / size
        for (i in 0..9) {
            if (i < 9) scratchPoint.set(xs[i], ys[i]) else scratchPoint.set(rect.right + offset, rect.top - offset)
            // Every handle, the rotator included, is turned about the box centre by the rotation
            // before it is scaled to pixels.
            rotatePoint(scratchPoint, rect.centerX(), rect.centerY(), editState.rotation)
            points[2 * i] = scratchPoint.x * size + frame.left
            points[2 * i + 1] = scratchPoint.y * size + frame.top
        }
        return points
    }

    /**
     * A finger went down at ([x], [y]), relative to the frame in pixels: picks the selection
     * handle within reach ([handleIndex]) and starts the drag there. False when none is near.
     */
    fun startResize(x: Float, y: Float, reach: Float): Boolean {
        if (paths.isEmpty()) return false
        val frame = EditorViewModel.tmpRect
        val points = getHandlePoints()
        handleIndex = -1
        for (i in 0..9) {
            // The test area is a square of side 2*reach around each handle. The first match in the
            // order 0..9 wins, so a corner is picked over the centre or the rotator when both are
            // in reach.
            if (Math.abs(points[2 * i] - frame.left - x) <= reach && Math.abs(points[2 * i + 1] - frame.top - y) <= reach) {
                handleIndex = i
                break
            }
        }
        if (handleIndex == -1) return false
        downPoint.set(x, y)
        lastPoint.set(x, y)
        currentPoint.set(x, y)
        initialRect.set(editState.currRectF)
        initialRotation = editState.rotation
        return true
    }

    /** The rotation the resize ended with becomes the group's, and the next drag starts from it. */
    fun commitRotation(angle: Float) {
        // Only grouped shapes store the rotation as thickness.
        if (paths.isNotEmpty() && paths[0].groupIndex != -1) {
            setRotationAll(angle)
        }
        initialRect.set(editState.currRectF)
        initialRotation = angle
    }

    /** Ends the area selection: the band goes and nothing stays selected. */
    fun clearAreaSelection() {
        renderView.fragment.viewModel.isAreaSelectMode = false
        setSelectionActive(active = false)
    }

    fun setPathLocked(path: Shape, lock: Boolean) {
        path.locked = lock
        refreshView()
    }

    /**
     * Locking drops the selection without its own refresh, so refreshView runs once afterwards.
     */
    fun setPathsLocked(lockPaths: List<Shape>, lock: Boolean) {
        for (path in lockPaths) {
            path.locked = lock
        }
        if (lock) {
            setSelectionActive(active = false, notify = false)
        }
        refreshView()
    }

    /**
     * Copies of the selected shapes for the clipboard, every one: the paths pool pastes them in
     * place of the inserted shapes (a bubble's layers too), [all] (multi-select) or not.
     */
    fun copySelected(all: Boolean): ArrayList<Shape> {
        val copies = ArrayList<Shape>()
        for (path in paths) copies.add(path.copy(true))
        return copies
    }

    /** 1 when [paths] are one group (they can be handled as a group), else 0. */
    fun getSelectionMode(paths: List<Shape>): Int = if (paths.isNotEmpty() && canGroup(paths)) 1 else 0

    /** Duplicates the selection a little down and right of it, with an undo step, and selects it. */
    fun copySelection() {
        // A single selected path is used before paths. ArrayList(paths) is a snapshot, so later
        // changes to paths do not change the list being copied.
        val source = renderView.fragment.viewModel.selectedPath?.let { listOf(it) } ?: ArrayList(paths)
        if (source.isEmpty()) return
        val copies = ArrayList<Shape>()
        for (path in source) {
            val copy = path.copy(true)
            // Each copy is shifted 0.05 frame units right and down.
            copy.translate(0.05f, 0.05f, true)
            copies.add(copy)
        }
        renderView.fragment.resetSelection()
        renderView.fragment.addPathsToScene(copies)
    }

    /** Zooms the canvas so that [rect] (frame units) fills the view, turned by [angle]. */
    fun zoomToRect(rect: RectF, angle: Float) {
        val frame = EditorViewModel.tmpRect
        val size = Math.min(frame.width(), frame.height())
        val bounds = RectF(rect)
        if (angle != 0f) {
            // The turned rect's bounding box, so all of it stays in view.
            val matrix = android.graphics.Matrix()
            matrix.setRotate(radiansToDegrees(-angle), rect.centerX(), rect.centerY())
            matrix.mapRect(bounds)
        }
        // The frame is scaled so the rect takes 80% of the view, and moved so it is centred.
        val scale = Math.min(renderView.width / (bounds.width() * size), renderView.height / (bounds.height() * size)) * 0.8f
        val newWidth = frame.width() * scale
        val newSize = size * scale
        val left = renderView.width / 2f - bounds.centerX() * newSize
        val top = renderView.height / 2f - bounds.centerY() * newSize
        renderView.startAnimation(RectF(left, top, left + newWidth, top + frame.height() * scale), 0.25f)
    }

    /**
     * Puts [shape] on the canvas with an undo step. With [select] it becomes the selection;
     * [keepInput] keeps the text input open for it.
     */
    fun addShape(shape: Shape, select: Boolean, keepInput: Boolean) {
        // The shape is added at the end of elements, so it is drawn last. The insert step is
        // queued after the add, with the list the shape went into.
        activity.viewModel.elements.add(shape)
        EditorViewModel.enqueueTask(activity.viewModel, InsertPathAction(activity.myApp, shape, activity.viewModel.elements))
        activity.markSessionChanged()
        if (select) {
            renderView.fragment.selectPath(shape, false, keepInput)
        }
    }

    companion object {
        /** Union of the shapes' bounds, or of their rotation previews when [previews]. */
        fun getPathsBounds(paths: List<Shape>, previews: Boolean): RectF {
            // The rect starts inverted so the first shape's bounds replace it; an empty list
            // returns this inverted rect, with left greater than right.
            val union = RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
            val accumulator = PathBoundsAccumulator(RectF(), union, previews)
            for (path in paths) {
                accumulator.invoke(path)
            }
            return union
        }

        /** [setSelectionActive] with the Kotlin default mask: bit 1 defaults rotation, bit 2 notify. */
        @JvmStatic
        fun setSelectionActiveWithDefaults(controller: SelectionController, active: Boolean, rotation: Float, mask: Int) =
            controller.setSelectionActive(active, if (mask and 2 != 0) 0f else rotation)

        /** A copy of a child points back to [parent], without joining its children. */
        @JvmStatic
        fun linkToParent(parent: Shape, copy: Shape) {
            copy.parent = parent
        }

        /**
         * Assigns src's stroke and fill settings to dst, so a child that leaves its parent keeps
         * the parent's look.
         */
        fun copyPathStyle(src: Shape, dst: Shape) {
            dst.strokeWidth = src.strokeWidth
            dst.fillColor = src.fillColor
            dst.strokeColor = src.strokeColor
            dst.strokeJoin = src.strokeJoin
            dst.strokeCap = src.strokeCap
            dst.strokeStyle = src.strokeStyle
            dst.fillStyle = src.fillStyle
        }

        /**
         * Applies one PathResizer, built from the rotation and the two rects, to each shape.
         */
        @JvmStatic
        fun transformPaths(
            paths: List<Shape>,
            iniResizeRectF: RectF,
            currResizeRectF: RectF,
            rotation: Float,
        ) {
            val updateAction = PathResizer(rotation, currResizeRectF, iniResizeRectF)
            for (path in paths) {
                updateAction(path)
            }
        }

        /**
         * Gives the bounds of the shapes turned back by angle, placed to line up with the first
         * shape; angle 0 gives their plain bounds. For a non-zero angle, paths must be non-empty,
         * and the first shape's preview is left turned.
         */
        @JvmStatic
        fun computeBounds(paths: ArrayList<Shape>, angle: Float): RectF {
            if (angle == 0.0f) {
                return getPathsBounds(paths, false)
            }
            // Previews are turned back by angle about (0.5, 0.5), and the union of their bounds
            // gives the box's size.
            val pivot = PointF(0.5f, 0.5f)
            val rectF = RectF()
            val iterator2 = paths.iterator()
            while (iterator2.hasNext()) {
                iterator2.next().createPreview(-angle, pivot)
            }
            rectF.set(getPathsBounds(paths, true))
            val p0 = paths[0]
            // The first preview is turned about the box centre by angle, and the gap between its
            // point 0 and the shape's point 0 moves the rect to match. A gap of (0.03, -0.01)
            // shifts the rect by (-0.03, 0.01).
            Shape.rotateAroundPivot(p0.rotationPreview!!, angle, centerOf(rectF), false, 4)
            val iniOffsetX = p0.rotationPreview!!.getPoint(0).x - p0.getPoint(0).x
            val iniOffsetY = p0.rotationPreview!!.getPoint(0).y - p0.getPoint(0).y
            rectF.offset(-iniOffsetX, -iniOffsetY)
            return rectF
        }
    }
}
