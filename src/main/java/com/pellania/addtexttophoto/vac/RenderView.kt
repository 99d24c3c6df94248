/*
 * Shows the editing frame of the canvas, pans and zooms it, paints the shapes with their handles,
 * grid and crosshair over it, and turns touch gestures into edits of the selected shapes. The
 * frame's on-screen rectangle lives in EditorViewModel.tmpRect, and shape coordinates are
 * normalised by that frame's shorter side, so most methods multiply or divide by min(width,
 * height) of that rect. handleDown decides what a touch holds (a box handle, a point, the move or
 * rotate handle, a stroke, an area band or the frame itself). handleDrag then changes that thing
 * live, and handleTouchUp queues the finished change as tasks through EditorViewModel.enqueueTask.
 * onDraw advances any zoom animation started by startAnimation before painting, and onLayout
 * centres the frame and runs work that waited for the first layout.
 */
package com.pellania.addtexttophoto.vac

import app.edit.InsertPathAction
import app.edit.PendingPointCommand
import app.edit.UndoableAction
import app.edit.LockPathAction
import app.edit.LockPathsAction
import app.edit.FloatChangeCommand
import app.edit.LinkedMoveAction
import app.edit.PointListCommand
import app.edit.RectTransformAction
import app.edit.ScaleAction
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.widget.OverScroller
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.adapters.PathsPickerAdapter
import com.pellania.addtexttophoto.fragments.MainFragment
import app.editor.SelectionController
import controls.GestureHandler
import app.editor.GestureListener
import controls.PathHitCollector
import app.images.data.EditorViewModel
import app.images.data.AppUtilsKt
import app.images.data.AppUtilsKt.copyRect
import app.images.data.AppUtilsKt.degreesToRadians
import app.images.data.AppUtilsKt.distance
import app.images.data.AppUtilsKt.mapRect
import app.images.data.AppUtilsKt.radiansToDegrees
import app.images.data.AppUtilsKt.rotatePoint
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import app.shape.CurveShape
import app.shape.Shape
import app.shape.TextShape

/**
 * Needs a MainActivity as its context, since init casts the context to that class.
 */
class RenderView(context: Context, attrs: AttributeSet) : SurfaceView(context, attrs), GestureListener {
    companion object {
        const val NO_INDEX = 0
    }

    lateinit var mainActivity: MainActivity
    var canvasWidth: Float = 0f
    var canvasHeight: Float = 0f
    /**
     * Its current position becomes the frame's top-left corner in computeScroll; stopScroll, which
     * runs at each touch down and zoom, halts it.
     */
    private val scroller: OverScroller
    /**
     * Zoom animation state. startAnimation fills the start and end values, animateStep blends them
     * by the seconds gathered in animElapsed, and onDraw feeds it the time since animStartNanos on
     * each frame. Only left, top and width are kept, as the height follows from the viewport's
     * aspect.
     */
    private var animating: Boolean = false
    private var animStartNanos: Long = 0L
    private var animStartLeft: Float = 0f
    private var animStartTop: Float = 0f
    private var animEndLeft: Float = 0f
    private var animEndTop: Float = 0f
    private var animStartWidth: Float = 0f
    private var animEndWidth: Float = 0f
    private var animElapsed: Float = 0f

    /**
     * Least part of the frame, in px (20 dp), that a pan in handleDrag leaves on screen; at
     * density 2 that is 40 px.
     */
    private var edgeMargin: Int = 0

    lateinit var ca: SelectionController

    /**
     * True from handleDown until handleTouchUp or handleTap; endGesture relies on it to finish a
     * drag that never got its touch-up.
     */
    var isTouchActive: Boolean = false
    /**
     * Point count of trimShape at the last flush; removeExtraPoints sends only the points added
     * after it.
     */
    var lastPointCount: Int = 0
    /**
     * Counts stroke moves in the normal mode (neither finger nor fast); once past 10 it triggers a
     * flush and restarts from 0.
     */
    var pathUpdateCounter: Int = 0
    /**
     * Counts added stroke points for thinning in finger and fast modes, and is reset to 0 each
     * time points are dropped.
     */
    var pointCounter: Int = 1

    /**
     * Index of the gradient stop being dragged, or -1; handleDrag moves that stop, and both
     * handleTouchUp and handleTap set it back to -1.
     */
    var gradientHandleIndex: Int = -1

    /**
     * Filled on first use by getFragment and then kept for the life of the view.
     */
    private var cachedFragment: MainFragment? = null

    /** The editor this canvas is in, for Kotlin callers. */
    val fragment: MainFragment
        /**
         * Reads through getFragment, so it shares that method's cache.
         */
        @JvmName("editorFragment") get() = getFragment()

    /**
     * Called each time pixelScale is recomputed in updateLayoutBounds or animateStep;
     * applyViewportRect changes pixelScale without calling it.
     */
    var onScaleFactorUpdated: (() -> Unit)? = null
    /**
     * Runs once, when a zoom animation ends. startAnimation clears it, so it has to be set after
     * the animation is started.
     */
    var onFrameCallback: (() -> Unit)? = null

    /**
     * Seconds; each startAnimation overwrites it.
     */
    private var animDuration: Float = 0.25f

    /**
     * Dimension in px. The crosshair label uses 2.25 times it as text size and lifts the text 10
     * times it above the pointer.
     */
    private var labelPadding: Int = 6

    /**
     * Stroke width in px of the drawn handle dots; twice this is the reach within which handleDown
     * grabs a handle or point.
     */
    private var handleSize: Float = 12f

    /**
     * Least distance in px the pointer must move away from lastTouchPoint before a stroke gets a
     * new point.
     */
    private val tapSlop: Int = MainActivity.toolbarSpacing / 2

    /**
     * View-pixel position of the last stroke point taken. The value (-1024, -1024) stands for none
     * and lies well outside the view.
     */
    private val lastTouchPoint = PointF(-1024f, -1024f)

    private var zoomScale: Float = 1f
    /**
     * Reused line buffer for drawGridLines; it is reallocated only when the line count changes.
     */
    private var gridLines: FloatArray? = null
    /**
     * Four line segments (x0, y0, x1, y1 each) that form the selection box outline in drawHandles.
     */
    private val handleLines = FloatArray(16)
    /**
     * When true, a drag draws a stroke into trimShape instead of moving anything, and handleDown
     * keeps the pointer in view pixels.
     */
    var showOtherPaths: Boolean = false
    /**
     * Lets a dragged point of an open path highlight siblings whose endpoints it nears; moving a
     * whole path highlights them either way.
     */
    var canJoinPaths: Boolean = false
    /**
     * Normalised offset taken off stroke points before they are turned into image pixels for the
     * same-pixel check in handleDrag.
     */
    val pathOffsetRect: RectF = RectF()

    /**
     * Callbacks that run at the next onLayout and are then dropped, so each runs only once.
     */
    val onGodLongScope: MutableList<() -> Unit> = ArrayList()

    @JvmField var layoutDone: Boolean = false
    /** Jobs that wait for the first layout; they run once it is done. */
    @JvmField val pendingTasks = ArrayList<() -> Unit>()

    /**
     * Set in init while the frame is still empty, so that onLayout centres the frame once the view
     * has a size.
     */
    private var needsCentering = false

    /**
     * One Paint shared by every draw routine. Each routine sets the colour, width and style it
     * needs, because the routine before it left them changed.
     */
    private val paint = Paint()

    /**
     * Logical canvas 1000 units wide whose height follows the canvas aspect (see setCanvasSize);
     * pixelScale is the frame width divided by these 1000 units.
     */
    private val viewport = RectF(0f, 0f, 1000f, 1000f)

    /**
     * Pointer position in normalised frame units during a gradient drag.
     */
    private val gradientPoint = PointF()

    /**
     * Fits the viewport's aspect into a centred rect half the view's width. When that rect would
     * be too tall, the height is capped at the view height and the width follows. Example: a
     * 1080×1920 view and a 1000×750 viewport give 540×405 at (270, 757.5); with a 1000×4000
     * viewport the height of 2160 exceeds 1920, so the rect is 1920 tall and 480 wide.
     */
    private fun getCenteredDstRectF(): RectF {
        val viewportRatio = viewport.width() / viewport.height()
        var wSize = width / 2f
        var hSize = wSize / viewportRatio
        if (hSize > height) {
            hSize = height.toFloat()
            wSize = hSize * viewportRatio
        }
        val left = (width - wSize) / 2f
        val top = (height - hSize) / 2f
        return RectF(left, top, wSize + left, hSize + top)
    }

    /**
     * Order matters here: ca needs mainActivity, and setCanvasSize fixes the viewport before the
     * frame is centred. At construction the view has no size yet, so the frame that setCanvasSize
     * computes is empty, and the real centring is left to onLayout through needsCentering.
     */
    init {
        val textBounds = Rect()
        mainActivity = context as MainActivity
        ca = SelectionController(mainActivity, this)
        // A tiled background is drawn for the viewport only when no placeholder bitmap exists.
        if (EditorViewModel.placeholderBitmap == null) mainActivity.drawTiledBackground(viewport)
        GestureHandler(getContext(), this, this)
        layoutDone = false
        paint.isFilterBitmap = true
        scroller = OverScroller(mainActivity)
        edgeMargin = (20 * mainActivity.resources.displayMetrics.density).toInt()
        labelPadding = this@RenderView.resources.getDimensionPixelSize(2131165339)
        handleSize = this@RenderView.context.resources.getDimensionPixelSize(2131165283).toFloat()
        paint.textSize = MainActivity.toolbarSpacing * 3f
        paint.strokeWidth = MainActivity.toolbarSpacing / 3f
        paint.style = Paint.Style.FILL
        paint.getTextBounds("r=0.0°", 0, 6, textBounds)
        textBounds.height()
        setCanvasSize(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight, true)
        if (EditorViewModel.tmpRect.isEmpty) {
            needsCentering = true
        } else {
            mainActivity.updatePreviewRect()
        }
        if (mainActivity.viewModel.hasChanges) {
            // Posted rather than run now, because the frame is still empty at this point.
            this@RenderView.post { updateGridScale(); invalidate() }
        }
    }

    /**
     * Paths that an edited path may join with: its siblings under the same parent, or the
     * top-level elements when it has no parent.
     */
    private fun getRealPaths(): List<Shape> {
        return if (getFragment().viewModel.selectedPath?.hasParent() == true)
            getFragment().viewModel.selectedPath!!.parent!!.children
        else
            mainActivity.viewModel.elements
    }

    /**
     * Builds the resize task from copies of the selection list and of the rects, so later drags
     * that change cropState or targetRect don't alter a task already queued. Callers set
     * ca.targetRect and ca.targetAngle first.
     */
    private fun getResizePathsTask(): RectTransformAction {
        val selectedPaths = ArrayList<Shape>(getFragment().viewModel.selectedPaths)
        return RectTransformAction(
            mainActivity.myApp,
            selectedPaths,
            RectF(getFragment().viewModel.cropState.iniRectF),
            RectF(ca.targetRect),
            RectF(getFragment().viewModel.cropState.currRectF),
            ca.targetAngle,
            getFragment().viewModel.cropState.rotation)
    }

    /**
     * Begins a zoom or pan from the current frame to targetRect over duration seconds; onDraw
     * steps it on each frame until animateStep reports the end.
     */
    fun startAnimation(targetRect: RectF, duration: Float) {
        animStartLeft = EditorViewModel.tmpRect.left
        animStartTop = EditorViewModel.tmpRect.top
        animStartWidth = EditorViewModel.tmpRect.width()
        animEndLeft = targetRect.left
        animEndTop = targetRect.top
        animEndWidth = targetRect.width()
        animElapsed = 0f
        animDuration = duration
        animating = true
        animStartNanos = System.nanoTime()
        // Any end callback left from an earlier animation is dropped here.
        onFrameCallback = null
        invalidate()
    }

    /**
     * Queues a PointListCommand for the points trimShape gained since lastPointCount; for example,
     * 25 points after a flush at 20 gives 5. Nothing happens when there are no new points. Callers
     * update lastPointCount themselves.
     */
    fun removeExtraPoints() {
        if (mainActivity.viewModel.trimShape!!.getPointCount() > lastPointCount) {
            val removeAmount = mainActivity.viewModel.trimShape!!.getPointCount() - lastPointCount
            val task = PointListCommand(mainActivity.viewModel.trimShape!!, removeAmount)
            EditorViewModel.enqueueTask(mainActivity.viewModel, task)
        }
    }

    /**
     * On a tap, adds the pointer as a final stroke point, but only when it lies farther than
     * tapSlop from the last point taken. The point is stored relative to the frame and divided by
     * its shorter side: a frame at (100, 50) sized 800×600 and a pointer at (500, 350) give
     * (0.667, 0.5). With finish true, the stroke is also queued as a PendingPointCommand.
     */
    fun finishDragging(finish: Boolean) {
        // Refreshes lastTouchPoint from the stroke, since the tap may come long after the last
        // drag.
        updateTouchAnchor()
        if (distance(ca.lastPoint, lastTouchPoint) > tapSlop) {
            val frameSize = EditorViewModel.tmpRect
            val frameScale = min(frameSize.width(), frameSize.height())
            val x = (ca.lastPoint.x - frameSize.left) / frameScale
            val y = (ca.lastPoint.y - frameSize.top) / frameScale
            mainActivity.viewModel.trimShape!!.addPoint(PointF(x, y))
            if (finish) {
                val task = PendingPointCommand(mainActivity.viewModel.trimShape!!)
                EditorViewModel.enqueueTask(mainActivity.viewModel, task)
            }
            invalidate()
        }
    }

    /**
     * Recentres the frame, then derives pixelScale and Shape.handleOffset from the new size.
     * handleOffset is 1.5 default blur radii as a share of the frame's mean side: a radius of 10
     * and a 540×405 frame give 15 / 472.5 ≈ 0.032.
     */
    fun updateLayoutBounds() {
        val frameSize = EditorViewModel.tmpRect
        frameSize.set(getCenteredDstRectF())
        mainActivity.viewModel.pixelScale = (frameSize.width() / viewport.width())
        onScaleFactorUpdated?.invoke()
        var defaultRadius = EditorViewModel.defaultBlurRadius * 1.5f
        val frameAverage = (frameSize.width() + frameSize.height()) / 2f
        val blurRadius = defaultRadius / frameAverage
        Shape.handleOffset = blurRadius
    }


    /**
     * Moves the frame while the scroller runs. A step that would leave less than 64 px of the
     * frame on screen stops the scroller and leaves the frame where it was.
     */
    override fun computeScroll() {
        super.computeScroll()
        val scrollSlop = scroller
        if (!scrollSlop.computeScrollOffset()) return
        val left = scrollSlop.currX.toFloat()
        val top = scrollSlop.currY.toFloat()
        val right = EditorViewModel.tmpRect.width() + left
        val bottom = EditorViewModel.tmpRect.height() + top
        // keep at least 64 px of the canvas on screen
        val outOfBounds = (left > width - 64 || top > height - 64) ||
                (right < 64 || bottom < 64)
        if (outOfBounds) {
            scrollSlop.forceFinished(true)
        } else {
            EditorViewModel.tmpRect.offsetTo(left, top)
        }
        mainActivity.updatePreviewRect()
        invalidate()
        // Asks for the next animation frame, so computeScroll runs again while the scroller is
        // active.
        postInvalidateOnAnimation()
    }

    /**
     * Sets the cell size for the plain grid by splitting half the frame width into a whole number
     * of cells close to the default blur radius. Example: a frame 545 wide and a radius of 10 give
     * 272.5 / 10 = 27.25, rounded to 27 cells of about 10.09 px. scaleY always equals scaleX here.
     */
    fun updateGridScale() {
        val frameSize = EditorViewModel.tmpRect
        val wSize = frameSize.width() / 2f
        val wCells = wSize / EditorViewModel.defaultBlurRadius
        val factor = round(wCells)
        mainActivity.viewModel.scaleX = (frameSize.width() / 2f) / factor
        mainActivity.viewModel.scaleY = mainActivity.viewModel.scaleX
    }

    /**
     * Draws the area band in black, then in white one pixel lower and to the right, so it shows on
     * both dark and light content. iniRectF is shared state, so the offset is undone right after.
     */
    fun drawSelectionRect(canvas_: Canvas) {
        paint.strokeWidth = 1f
        paint.style = Paint.Style.STROKE
        paint.color = Color.BLACK
        canvas_.drawRect(getFragment().viewModel.cropState.iniRectF, paint)
        paint.color = Color.WHITE
        getFragment().viewModel.cropState.iniRectF.offset(1f, 1f)
        canvas_.drawRect(getFragment().viewModel.cropState.iniRectF, paint)
        getFragment().viewModel.cropState.iniRectF.offset(-1f, -1f)
    }

    /**
     * With snapping on, the grid cells divide the frame into gridWidth × gridHeight. When those
     * cells span more than one double blur radius, they are drawn faint and bold and then split
     * into finer cells. Example: a frame 800 wide, a radius of 10 and a gridWidth of 20 give 800 /
     * 20 / 20 = 2, so 40 px major cells and 40 columns of 20 px. The scaleX and scaleY left behind
     * belong to the finest cells drawn, which moveCursorPoint snaps to.
     */
    fun drawGrid(canvas_: Canvas) {
        if (mainActivity.viewModel.snapToGrid) {
            val gridLineSize = 2 * EditorViewModel.defaultBlurRadius
            val frameSize = EditorViewModel.tmpRect
            val offsetX = (frameSize.width() / gridLineSize / mainActivity.viewModel.gridWidth).toInt()
            val offsetY = (frameSize.height() / gridLineSize / mainActivity.viewModel.gridHeight).toInt()
            val hasExtraGrid = offsetX > 1 || offsetY > 1
            val isOptional = !hasExtraGrid
            mainActivity.viewModel.scaleX = frameSize.width() / mainActivity.viewModel.gridWidth
            mainActivity.viewModel.scaleY = frameSize.height() / mainActivity.viewModel.gridHeight

            // The major lines keep the tint's colour with an alpha of 0.4 × 255 = 102. The
            // crosshair is only allowed here when no finer grid follows.
            drawGridLines(canvas_, if (hasExtraGrid) 2f else 1f, (mainActivity.viewModel.defaultTint and 0x00FFFFFF) or ((0.4f * 0xFF).toInt() shl 24), isOptional)
            if (hasExtraGrid) {
                // One axis may need no split (0 there) while the other does; that axis then keeps
                // a factor of 1.
                val maskOffsetX = if (offsetX == 0) 1 else offsetX
                val maskOffsetY = if (offsetY == 0) 1 else offsetY
                mainActivity.viewModel.previewWidth = mainActivity.viewModel.gridWidth * maskOffsetX
                mainActivity.viewModel.previewHeight = mainActivity.viewModel.gridHeight * maskOffsetY
                mainActivity.viewModel.scaleX = frameSize.width() / mainActivity.viewModel.previewWidth
                mainActivity.viewModel.scaleY = frameSize.height() / mainActivity.viewModel.previewHeight
                drawGridLines(canvas_, 1f, mainActivity.viewModel.defaultTint, true)
            } else {
                mainActivity.viewModel.previewWidth = mainActivity.viewModel.gridWidth
                mainActivity.viewModel.previewHeight = mainActivity.viewModel.gridHeight
            }
        } else {
            drawGridLines(canvas_, 1f, mainActivity.viewModel.defaultTint, true)
        }
    }

    /**
     * Lines are built only for the part of the frame inside the view. When the frame starts left
     * of the view, the first line begins at left % scaleX, a value in (-scaleX, 0], so the lines
     * keep their place on the grid; for example, a left of -250 and a scaleX of 40 give -10. Each
     * axis gets ceil(visible span / cell) + 1 lines of four floats each: 1080 px at 40 px per cell
     * is 28 lines, or 112 floats.
     */
    fun drawGridLines(canvas_: Canvas, strokeWidth: Float, color: Int, drawCrosshair: Boolean) {
        val padding = labelPadding
        val tmpRect = EditorViewModel.tmpRect
        val visibleLeft = max(tmpRect.left, 0f)
        val visibleTop = max(tmpRect.top, 0f)
        val visibleRight = min(tmpRect.right, width.toFloat())
        val visibleBottom = min(tmpRect.bottom, height.toFloat())
        val canvasXSize = visibleRight - visibleLeft
        val canvasYSize = visibleBottom - visibleTop
        var left = tmpRect.left
        val gridWidth: Float
        if (left < 0f) {
            left %= mainActivity.viewModel.scaleX
            gridWidth = canvasXSize - left
        } else {
            gridWidth = canvasXSize
        }
        var top = tmpRect.top
        val gridHeight: Float
        if (top < 0f) {
            top %= mainActivity.viewModel.scaleY
            gridHeight = canvasYSize - top
        } else {
            gridHeight = canvasYSize
        }

        val rowsSize = (ceil(canvasYSize / mainActivity.viewModel.scaleY).toInt() + 1) * 4
        val columnsSize = (ceil(canvasXSize / mainActivity.viewModel.scaleX).toInt() + 1) * 4
        val totalSize = rowsSize + columnsSize
        if (gridLines == null || gridLines!!.size != totalSize) {
            gridLines = FloatArray(totalSize)
        }

        // vertical lines first, then horizontal lines
        var offset = 0f
        for (i in 0 until columnsSize step 4) {
            gridLines!![i] = left + offset
            gridLines!![i + 1] = top
            gridLines!![i + 2] = left + offset
            gridLines!![i + 3] = top + gridHeight
            offset += mainActivity.viewModel.scaleX
        }

        offset = 0f
        for (i in columnsSize until totalSize step 4) {
            gridLines!![i] = left
            gridLines!![i + 1] = top + offset
            gridLines!![i + 2] = left + gridWidth
            gridLines!![i + 3] = top + offset
            offset += mainActivity.viewModel.scaleY
        }

        paint.strokeWidth = strokeWidth
        paint.color = color
        canvas_.drawLines(gridLines!!, paint)

        // && binds tighter than ||, so an active gradient stop shows the crosshair even when
        // drawCrosshair is false.
        val shouldDrawCrosshair = (ca.dragHandle != -1 || ca.handleIndex != -1) && drawCrosshair
                || gradientHandleIndex != -1
        if (shouldDrawCrosshair) {
            // ca.lastPoint is relative to the frame here, so the frame's origin is added back to
            // get view pixels.
            val x = (tmpRect.left + ca.lastPoint.x).toInt()
            val y = (tmpRect.top + ca.lastPoint.y).toInt()
            paint.strokeWidth = 2f
            val fx = x.toFloat()
            val fy = y.toFloat()
            crosshairPoints[0] = fx; crosshairPoints[1] = 0f; crosshairPoints[2] = fx; crosshairPoints[3] = height.toFloat()
            crosshairPoints[4] = 0f; crosshairPoints[5] = fy; crosshairPoints[6] = width.toFloat(); crosshairPoints[7] = fy
            paint.color = -52276
            canvas_.drawLines(crosshairPoints, paint)

            val yy = padding * 2.25f
            // The label sits 10 paddings above the pointer, but never closer than 2.25 paddings to
            // the view's top edge.
            var finalY = tmpRect.top + ca.lastPoint.y - padding * 10
            if (finalY < yy) finalY = yy
            // The label shows canvas pixels: a lastPoint.x of 270 in a 540 px frame on a 2000 px
            // wide canvas reads 1000.
            val text = String.format("%.0f, %.0f",
                (ca.lastPoint.x / tmpRect.width()) * EditorViewModel.canvasWidth,
                (ca.lastPoint.y / tmpRect.height()) * EditorViewModel.canvasHeight)
            paint.strokeWidth = 1f
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.textSize = yy
            paint.textAlign = Paint.Align.CENTER
            // The text is filled in black and outlined in white, so it reads on any background.
            paint.color = Color.BLACK
            paint.style = Paint.Style.FILL
            canvas_.drawText(text, fx, finalY, paint)
            paint.color = Color.WHITE
            paint.style = Paint.Style.STROKE
            canvas_.drawText(text, fx, finalY, paint)
        }
    }

    /**
     * Reused endpoints of the two crosshair lines, one vertical and one horizontal, each spanning
     * the whole view.
     */
    private val crosshairPoints = FloatArray(8)

    /**
     * Number of grid cells across and down the frame, rounded, using whichever cell size drawGrid
     * or updateGridScale set last.
     */
    fun getCurrentGridSize(): Point {
        val frameSize = EditorViewModel.tmpRect
        val width = (frameSize.width() / mainActivity.viewModel.scaleX)
        val height = (frameSize.height() / mainActivity.viewModel.scaleY)
        return Point(round(width).toInt(), round(height).toInt())
    }

    /**
     * The first MainFragment found is cached; the call fails if the current fragment is not a
     * MainFragment.
     */
    fun getFragment(): MainFragment {
        if (cachedFragment == null) {
            cachedFragment = mainActivity.currentFragment as MainFragment
        }
        return cachedFragment!!
    }

    /**
     * Share of the frame that lies inside the view, with each side in 0..1. Example: a frame whose
     * left is -200 and which is 2000 wide, in a 1080 px view, gives a left of 0.1 and a right of
     * (1080 + 200) / 2000 = 0.64.
     */
    fun getVisibleArea(): RectF {
        val frameSize = EditorViewModel.tmpRect
        val wSize = frameSize.width()
        val hSize = frameSize.height()
        val left = if (frameSize.left >= 0) 0f else -frameSize.left / wSize
        val top = if (frameSize.top >= 0) 0f else -frameSize.top / hSize
        val right = if (frameSize.right < width) 1f else (width - frameSize.left) / wSize
        val bottom = if (frameSize.bottom < height) 1f else (height - frameSize.top) / hSize
        return RectF(left, top, right, bottom)
    }

    /**
     * Draws the selected shape's rotation as whole degrees in [-180, 180), centred above (x, y).
     * The rotation is in radians; a negative value gets 2π added first, and degrees from 180 up
     * become negative. Example: -0.5 rad → 5.783 rad → 331.35° → -28.65°, shown as -29°.
     */
    fun drawRotationAngle(
        canvas_: Canvas,
        x: Float,
        y: Float
    ) {
        val rotation = when {
            getFragment().viewModel.selectedPath != null -> getFragment().viewModel.selectedPath!!.rotation
            getFragment().viewModel.selectedPaths.isNotEmpty() -> getFragment().viewModel.selectedPaths[0].rotation
            else -> 0f
        }
        val twoPI = 2 * Math.PI
        val radians = if (rotation < 0) rotation + twoPI else rotation.toDouble()
        val angleF = (radians / Math.PI).toFloat() * 180f % 360
        val finalAngle = if (angleF < 180) angleF else angleF - 360
        // The first format builds the pattern "%.0f", and the second applies it with US number
        // formatting.
        val rounded = String.format(Locale.US, "%%.%df", 0).format(Locale.US, finalAngle)
        val finalString = rounded + "°"

        paint.textSize = MainActivity.toolbarSpacing * 3.5f
        paint.textAlign = Paint.Align.CENTER
        val textY = y - paint.textSize
        paint.style = Paint.Style.STROKE
        paint.color = Color.BLACK
        paint.strokeWidth = MainActivity.toolbarSpacingSmall * 1.5f
        canvas_.drawText(finalString, x, textY, paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas_.drawText(finalString, x, textY, paint)
    }

    /**
     * Draws the selection box: an outline through handle pairs 0, 2, 7 and 5, dots on every pair,
     * and the rotator, resize and move icons on pairs 9, 7 and 8. During a resize (handleIndex
     * set), the black halo and the icons are left out and the second colour pair is used; group
     * selections have colours of their own.
     */
    fun drawHandles(canvas_: Canvas) {
        val handlePoints = ca.getHandlePoints()
        val colorLines: Int
        val showDetailed: Boolean
        if (ca.handleIndex == -1) {
            colorLines = if (getFragment().viewModel.groupSelected) -16735236 else -16730751
            showDetailed = true
        } else {
            colorLines = if (getFragment().viewModel.groupSelected) 1711330303 else 1711340723
            showDetailed = false
        }
        // handle 9 is the rotation handle
        val showRotation = ca.handleIndex == 9
        if (showRotation || mainActivity.viewModel.hideRotator) {
            // An x of -1024 puts the rotator's dot and icon outside the view while it is being
            // turned or is hidden.
            handlePoints[18] = -1024f
        }
        val x0 = handlePoints[0]; val y0 = handlePoints[1]
        handleLines[0] = x0
        handleLines[1] = y0
        val x1 = handlePoints[4]; val y1 = handlePoints[5]
        handleLines[2] = x1
        handleLines[3] = y1
        handleLines[4] = x1
        handleLines[5] = y1
        val x2 = handlePoints[14]; val y2 = handlePoints[15]
        handleLines[6] = x2
        handleLines[7] = y2
        handleLines[8] = x2
        handleLines[9] = y2
        handleLines[10] = handlePoints[10]; handleLines[11] = handlePoints[11]
        handleLines[12] = handlePoints[10]; handleLines[13] = handlePoints[11]
        handleLines[14] = x0; handleLines[15] = y0
        // When pairs 0 and 2 share an x, the corners at pairs 2 and 7 are drawn 1 px to the right.
        if (x0 == x1) {
            handleLines[2] = x1 + 1f
            handleLines[4] = handleLines[2]
            handleLines[6] = x2 + 1f
            handleLines[8] = handleLines[6]
        }
        if (showDetailed) {
            paint.strokeWidth = 2f
            paint.color = Color.BLACK
            paint.style = Paint.Style.STROKE
            canvas_.drawLines(handleLines, paint)

            paint.strokeWidth = handleSize * 1.1f
            paint.strokeCap = Paint.Cap.ROUND
            canvas_.drawPoints(handlePoints, paint)
        }
        paint.color = colorLines
        paint.strokeWidth = 1f
        canvas_.drawLines(handleLines, paint)

        paint.color = colorLines
        paint.strokeWidth = handleSize
        canvas_.drawPoints(handlePoints, paint)
        paint.color = Color.BLACK
        if (showDetailed) {
            // All three icons are centred using the resize bitmap's half size.
            val halfImageWidth = MainActivity.resizeBmp.width / 2
            val halfImageHeight = MainActivity.resizeBmp.height / 2
            canvas_.drawBitmap(MainActivity.rotatorBmp, handlePoints[18] - halfImageWidth, handlePoints[19] - halfImageHeight, paint)
            canvas_.drawBitmap(MainActivity.resizeBmp, handlePoints[14] - halfImageWidth, handlePoints[15] - halfImageHeight, paint)
            canvas_.drawBitmap(MainActivity.moveBmp, handlePoints[16] - halfImageWidth, handlePoints[17] - halfImageHeight, paint)
        }
        // The angle label appears at the move handle while the rotator is held.
        if (showRotation) {
            drawRotationAngle(canvas_, handlePoints[16], handlePoints[17])
        }
    }

    /**
     * Sets the resize target and builds the task, but does not queue it; the caller decides
     * whether to enqueue it.
     */
    fun applyResizeBounds(
        newBounds: RectF,
        angle: Float
    ): RectTransformAction {
        ca.targetRect.set(newBounds)
        ca.targetAngle = angle
        return getResizePathsTask()
    }

    /**
     * Order matters: the frame is centred first, because only now are width and height known. The
     * one-shot callbacks run next. layoutDone is set before pendingTasks run, so any task that
     * checks it sees true.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (needsCentering) {
            needsCentering = false
            updateLayoutBounds()
            mainActivity.updatePreviewRect()
            invalidate()
        }
        onGodLongScope.forEach { it() }
        onGodLongScope.clear()
        layoutDone = true
        // Iterating over a copy lets a task touch pendingTasks while the loop runs; the list is
        // then cleared all the same.
        for (task in ArrayList(pendingTasks)) task()
        pendingTasks.clear()
    }

    /**
     * Leaves gradient editing and redraws; it acts only while that mode is on.
     */
    fun clearPendingRedraw() {
        if (!getFragment().viewModel.isEditingGradient) return
        getFragment().viewModel.isEditingGradient = false
        invalidate()
    }

    /**
     * Double-tap zoom. From the centred fit, a tap inside the frame zooms until the frame is twice
     * the view width, with the tapped spot at the view centre; in any other state, the frame
     * animates back to the centred fit. Example: a 1080 px view, a 540 px frame at left 270, a
     * pixelScale of 0.54 and a tap at x 405 give 135 / 0.54 = 250 units × 2.16 = 540 px, so left =
     * 540 - 540 = 0.
     */
    override fun zoomToPoint(x: Float, y: Float) {
        stopScroll()
        val aspect = viewport.width() / viewport.height()
        val canvasRect = EditorViewModel.tmpRect
        val isInside = canvasRect.contains(x, y)
        var newRect = getCenteredDstRectF()
        // The floors of the sides are compared, so sub-pixel drift still counts as centred.
        val centered = floor(canvasRect.left) == floor(newRect.left) &&
                floor(canvasRect.top) == floor(newRect.top) &&
                floor(canvasRect.right) == floor(newRect.right) &&
                floor(canvasRect.bottom) == floor(newRect.bottom)
        if (centered && isInside) {
            val targetSize = (width * 2).toFloat()
            val targetSizeY = targetSize / aspect
            val zoomFactor = targetSize / viewport.width()
            var relX = (x - canvasRect.left) / mainActivity.viewModel.pixelScale * zoomFactor
            var relY = (y - canvasRect.top) / mainActivity.viewModel.pixelScale * zoomFactor
            relX = if (relX < 0f) 0f else relX
            relY = if (relY < 0f) 0f else relY
            val left = (width / 2 - relX)
            val top = (height / 2 - relY)
            newRect = RectF(left, top, targetSize + left, targetSizeY + top)
        }
        startAnimation(newRect, 0.25f)
    }

    fun addNewPath() {
        // An empty drawing path is not committed. Otherwise a fresh CurveShape in the current
        // group is added and selected for the next stroke.
        if (mainActivity.viewModel.trimShape!!.points.size <= 0) return
        // The path geometry is rebuilt before the insert task takes the shape.
        Shape.rebuildPath(mainActivity.viewModel.trimShape!!)
        val task = InsertPathAction(
            mainActivity.myApp,
            mainActivity.viewModel.trimShape!!,
            mainActivity.viewModel.elements
        )
        EditorViewModel.enqueueTask(mainActivity.viewModel, task)
        // The next stroke goes into the current drawing group.
        val add = mainActivity.viewModel.drawingGroupId
        val newPath: Shape = CurveShape()
        newPath.groupIndex = add
        newPath.fillColor = Color.TRANSPARENT
        newPath.strokeColor = Color.BLACK
        newPath.strokeCap = Paint.Cap.ROUND
        mainActivity.viewModel.elements.add(newPath)
        getFragment().selectPath(newPath)
    }

    /**
     * Once the bubble's outline is in (the Bubble button's finger session), the session ends: the
     * empty shape that addNewPath left for a next stroke goes, and touches pan and pick again.
     */
    private fun endFingerOutline() {
        val viewModel = mainActivity.viewModel
        if (viewModel.trimShape!!.points.isEmpty()) return
        getFragment().resetSelection()
        // The selection is reset first, because the shape about to be removed is the one
        // addNewPath selected.
        viewModel.elements.removeAt(viewModel.elements.lastIndex)
        viewModel.drawingWithFinger = false
        viewModel.trimShape = null
        showOtherPaths = false
        getFragment().viewModel.session = null
    }

    /**
     * A finger went down. The drag that follows moves a handle of the selection box, a point, the
     * rotator or the whole of the selected shape, a freehand stroke, the area band or the frame.
     */
    override fun handleDown(x: Float, y: Float) {
        // A new touch stops any scroll or zoom animation, so the frame holds still under the
        // finger.
        stopScroll()
        isTouchActive = true
        // No handle is held until this touch finds one (a tap that ended the selection left one set).
        ca.dragHandle = -1
        val frame = EditorViewModel.tmpRect
        val viewModel = getFragment().viewModel
        // Strokes and the area band follow the finger in view pixels, handles in frame pixels.
        val inView = viewModel.isAreaSelectMode || showOtherPaths
        if (inView) ca.downPoint.set(x, y) else ca.downPoint.set(x - frame.left, y - frame.top)
        // Calling moveCursorPoint with no delta applies grid snapping to the down point and puts
        // the result in ca.lastPoint; currentPoint starts there, so grid moves are measured from
        // it.
        moveCursorPoint(0f, 0f)
        ca.currentPoint.set(ca.lastPoint)
        ca.startX = x
        ca.startY = y
        // The box and rotation at touch down are kept for the drag that follows.
        ca.initialRect.set(ca.editState.currRectF)
        ca.initialRotation = ca.editState.rotation
        if (inView) {
            viewModel.session?.isPointerDown = true
            return
        }
        // Reach is twice the dot size, in frame pixels.
        val reach = handleSize * 2
        // A box handle within reach wins over anything on the shape itself.
        if (viewModel.showHandles && ca.startResize(ca.lastPoint.x, ca.lastPoint.y, reach)) return
        // A locked shape stays where it is, as it can't be picked either (handleTap).
        val path = viewModel.selectedPath?.takeIf { !it.locked } ?: return
        // Shape points are normalised; multiplied by the frame's shorter side, they are in frame
        // pixels like the touch.
        val size = min(frame.width(), frame.height())
        val touch = ca.lastPoint
        // The move handle (box centre) first, then the rotator, then the points.
        for (index in -2 downTo -3) {
            path.getPointInto(index, ca.pivot)
            if (distance(PointF(ca.pivot.x * size, ca.pivot.y * size), touch) <= reach) {
                ca.dragHandle = index
                break
            }
        }
        if (ca.dragHandle == -1) {
            // The lowest-indexed point within reach is taken.
            for (i in 0 until path.getPointCount()) {
                val point = path.getPoint(i)
                if (distance(PointF(point.x * size, point.y * size), touch) <= reach) {
                    ca.dragHandle = i
                    break
                }
            }
        }
        if (ca.dragHandle == -1) {
            // Anywhere else on the shape moves it as a whole.
            val bounds = RectF()
            Shape.computeTouchBounds(path, bounds)
            if (bounds.contains(touch.x, touch.y)) ca.dragHandle = -2
        }
        if (ca.dragHandle == -3) {
            // A rotation always starts again from this copy, so the angle never accumulates.
            path.getPointInto(-2, ca.pivot)
            path.copyPreview = path.copy(true)
            path.saveRotation()
            for (child in path.children) child.saveRotation()
            // dragOrigin is where the drag began: the pivot for a rotation, or the held point
            // otherwise. handleTouchUp measures the change from it.
            ca.dragOrigin.set(ca.pivot)
        } else if (ca.dragHandle != -1) {
            ca.dragOrigin.set(path.getPoint(ca.dragHandle))
        }
    }

    /**
     * Applies one pointer move of (dx, dy) view pixels to whatever handleDown chose. The cases are
     * checked in this order: area band, held shape handle or point, box handle, stroke, gradient
     * stop, and otherwise the frame itself. Every case ends with a redraw.
     */
    override fun handleDrag(dx: Float, dy: Float) {
        if (getFragment().viewModel.isAreaSelectMode) {
            val controller = ca
            val pointer = controller.lastPoint
            // The band runs from the touch-down spot (startX, startY) to the pointer; the swaps
            // below order the sides so the rect is never inverted.
            var left = pointer.x + dx
            pointer.x = left
            var top = pointer.y + dy
            pointer.y = top
            var right = controller.startX
            if (!(left < right)) {
                val swap = left
                left = right
                right = swap
            }
            var bottom = controller.startY
            if (!(top < bottom)) {
                val swap = bottom
                bottom = top
                top = swap
            }
            // iniRectF holds the band in view pixels for drawSelectionRect, while targetRect holds
            // it relative to the frame for the test below.
            controller.editState.iniRectF.set(left, top, right, bottom)
            val x = controller.editState.iniRectF.left - EditorViewModel.tmpRect.left
            val y = controller.editState.iniRectF.top - EditorViewModel.tmpRect.top
            val target = controller.targetRect
            target.left = x
            target.top = y
            target.bottom = controller.editState.iniRectF.height() + y
            target.right = controller.editState.iniRectF.width() + x
            val bandBounds = RectF()
            // A shape takes part in the area selection while its bounds meet the band.
            val mCallback = { path: Shape -> Shape.computeTouchBounds(path, bandBounds); path.marked = !RectF.intersects(target, bandBounds) }
            for (child in controller.activity.viewModel.elements) {
                mCallback(child)
                for (cc in child.children) mCallback(cc)
            }
            // ca.paths is rebuilt from the shapes left unmarked.
            refreshSelectablePaths()
            controller.renderView.invalidate()
        } else {
            if (ca.dragHandle != -1) {
                moveCursorPoint(dx, dy)
                // -2 moves the whole path, -3 rotates it, other values move one point
                if (ca.dragHandle != -2 && getFragment().viewModel.selectedPath!!.selectedIndex != ca.dragHandle) {
                    if (ca.dragHandle == -3) {
                        val controller = ca
                        val view = controller.renderView
                        val snapshot = view.getFragment().viewModel.selectedPath!!.copyPreview!!
                        val k = controller.pivot
                        snapshot.getPointInto(-2, k)
                        val rectSize = min(EditorViewModel.tmpRect.width(), EditorViewModel.tmpRect.height())
                        val pivotX = k.x * rectSize
                        val pivotY = k.y * rectSize
                        val last = controller.currentPoint
                        // Angles use (pivotY - y), so they grow counter-clockwise on screen.
                        // Example: a pivot at (300, 300) and a touch down at (400, 300) give
                        // angle0 = 0; a pointer at (300, 200) then gives π/2, that is 90°, rounded
                        // to whole degrees.
                        val angle0 = atan2(pivotY - last.y, last.x - pivotX)
                        val raw = controller.downPoint
                        val newAngle = degreesToRadians(round(radiansToDegrees(atan2(pivotY - raw.y, raw.x - pivotX) - angle0)))

                        // Shapes of type 100 and above also get their rotation back from the copy.
                        if (view.getFragment().viewModel.selectedPath!!.type >= 100) {
                            view.getFragment().viewModel.selectedPath!!.rotation =
                                view.getFragment().viewModel.selectedPath!!.copyPreview!!.rotation
                        }
                        // The points of the shape and of each child are restored from copyPreview
                        // before rotating, with children matched by index.
                        view.getFragment().viewModel.selectedPath!!.copyPointsFrom(view.getFragment().viewModel.selectedPath!!.copyPreview!!)
                        val size = view.getFragment().viewModel.selectedPath!!.children.size
                        for (index in 0 until size) {
                            val child = view.getFragment().viewModel.selectedPath!!.children[index]
                            child.copyPointsFrom(view.getFragment().viewModel.selectedPath!!.copyPreview!!.children[index])
                        }
                        val activity = controller.activity
                        view.getFragment().viewModel.selectedPath!!.rotate(newAngle, k, activity.viewModel.showGrid, true, false)
                        for (child in view.getFragment().viewModel.selectedPath!!.children) {
                            child.rotate(newAngle, k, activity.viewModel.showGrid, true, false)
                            Shape.rebuildPath(child)
                        }
                    } else {
                        val el = getFragment().viewModel.selectedPath!!
                        // The held point follows the snapped pointer.
                        el.movePoint(ca.dragHandle, ca.lastPoint, true)
                        val frameSize = EditorViewModel.tmpRect
                        val frameScale = min(frameSize.width(), frameSize.height())
                        val k0n = getFragment().viewModel.selectedPath!!.getPoint(0)
                        val kn = getFragment().viewModel.selectedPath!!.getPoint(getFragment().viewModel.selectedPath!!.getPointCount() - 1)
                        val k0 = PointF(k0n.x * frameScale, k0n.y * frameScale)
                        val kn2 = PointF(kn.x * frameScale, frameScale * kn.y)
                        // Only open paths look for joins. Siblings in the same group and under the
                        // same parent get draw mode 2 when an endpoint lies near either end, and
                        // other open ones get 3, until handleTouchUp sets them back to 0.
                        if (!getFragment().viewModel.selectedPath!!.closed) {
                            for (path in getRealPaths()) {
                                if (canJoinPaths && path != getFragment().viewModel.selectedPath) {
                                    if (path.groupIndex == getFragment().viewModel.selectedPath!!.groupIndex &&
                                        path.parent == getFragment().viewModel.selectedPath!!.parent) {
                                        if (Shape.isNearEndpoint(path, k0) || Shape.isNearEndpoint(path, kn2)) path.drawMode = 2
                                        else if (!path.closed) path.drawMode = 3
                                    }
                                }
                            }
                        }
                    }
                } else {
                    val moveX: Float
                    val moveY: Float
                    // With the grid on, the shape moves by the change in the snapped pointer, so
                    // it jumps whole cells; without the grid, it moves by the raw finger delta.
                    if (mainActivity.viewModel.showGrid) {
                        moveX = ca.lastPoint.x - ca.currentPoint.x
                        moveY = ca.lastPoint.y - ca.currentPoint.y
                        ca.currentPoint.set(ca.lastPoint)
                    } else {
                        moveX = dx + 0f
                        moveY = dy + 0f
                    }
                    val frameSize = EditorViewModel.tmpRect
                    val frameScale = min(frameSize.width(), frameSize.height())
                    // Normalised move: 30 px on an 800×600 frame is 0.05.
                    val x = moveX / frameScale
                    val y = moveY / frameScale
                    getFragment().viewModel.selectedPath!!.translate(x, y, true)
                    for (c in getFragment().viewModel.selectedPath!!.children) {
                        c.translate(x, y, true)
                    }
                    val f0 = getFragment().viewModel.selectedPath!!.getPoint(0)
                    val fn = getFragment().viewModel.selectedPath!!.getPoint(getFragment().viewModel.selectedPath!!.getPointCount() - 1)
                    val k0 = PointF(f0.x * frameScale, f0.y * frameScale)
                    val kn = PointF(fn.x * frameScale, frameScale * fn.y)
                    val realPaths = getRealPaths()
                    // Unlike a point drag, a whole-path move highlights near endpoints without
                    // checking canJoinPaths or the group.
                    if (!getFragment().viewModel.selectedPath!!.closed) {
                        for (path in realPaths) {
                            if (path != getFragment().viewModel.selectedPath) {
                                if (Shape.isNearEndpoint(path, k0) || Shape.isNearEndpoint(path, kn)) path.drawMode = 2
                                else if (!path.closed) path.drawMode = 3
                            }
                        }
                    }
                }
                val controller = ca
                val view = controller.renderView
                val el = view.getFragment().viewModel.selectedPath
                // After any change to the held shape, the box and its rotation follow it, and
                // every shape in ca.paths gets ca's transform again. This part runs only when
                // selectedPathCopy is set.
                if (el != null) {
                    val original = view.getFragment().viewModel.selectedPathCopy
                    if (original != null) {
                        el.computeGroupBounds(true)
                        controller.editState.currRectF.set(el.bounds)
                        controller.editState.rotation = el.rotation
                        for (path in controller.paths) {
                            controller.applyTransform(path)
                        }
                        // Text size grows with the mean of the box's width and height ratios:
                        // 200×100 stretched to 300×100 gives (1.5 + 1) / 2 = 1.25 times the copy's
                        // scale.
                        if (el is TextShape && original is TextShape) el.textSizeScale = (controller.editState.currRectF.width() / controller.editState.iniRectF.width() +
                                controller.editState.currRectF.height() / controller.editState.iniRectF.height()) / 2f * original.textSizeScale
                    }
                }
            } else if (ca.handleIndex != -1) {
                moveCursorPoint(dx, dy)
                ca.updateDrag()
            } else if (showOtherPaths) {
                // The session centre follows the finger. Snapping is turned off for this one move
                // so strokes track the finger exactly, then restored to its earlier state.
                getFragment().viewModel.session!!.center.offset(dx, dy)
                val prevGrid = mainActivity.viewModel.showGrid
                mainActivity.viewModel.showGrid = false
                moveCursorPoint(dx, dy)
                mainActivity.viewModel.showGrid = prevGrid
                // A new point is taken only once the finger is farther than tapSlop from the last
                // point taken.
                if (distance(ca.lastPoint, lastTouchPoint) > tapSlop &&
                    mainActivity.viewModel.trimShape != null) {
                    val frameSize = EditorViewModel.tmpRect
                    val frameScale = min(frameSize.width(), frameSize.height())
                    val x = (ca.lastPoint.x - frameSize.left) / frameScale
                    val y = (ca.lastPoint.y - frameSize.top) / frameScale

                    if (mainActivity.viewModel.trimShape!!.points.size > 0) {
                        val points = mainActivity.viewModel.trimShape!!.points
                        val lastPoint = points[points.lastIndex]
                        val drawHeight: Int
                        val drawWidth: Int
                        if (mainActivity.viewModel.fgImage != null) {
                            drawHeight = mainActivity.viewModel.fgImage!!.bitmap.height
                            drawWidth = mainActivity.viewModel.fgImage!!.bitmap.width
                        } else {
                            drawHeight = EditorViewModel.canvasHeight.toInt()
                            drawWidth = EditorViewModel.canvasWidth.toInt()
                        }
                        // skip points that fall on the same image pixel as the last one
                        val lastX = ((lastPoint.x - pathOffsetRect.left) * drawWidth).toInt()
                        val lastY = ((lastPoint.y - pathOffsetRect.top) * drawHeight).toInt()
                        val newX = ((x - pathOffsetRect.left) * drawWidth).toInt()
                        val newY = ((y - pathOffsetRect.top) * drawHeight).toInt()
                        val d = hypot((newX - lastX).toFloat(), (newY - lastY).toFloat())
                        // Example: an image 1000 px wide with no offset turns x 0.5001 and then
                        // 0.5004 both into pixel 500, so the second point is dropped and only a
                        // redraw happens.
                        if (d == 0f) {
                            invalidate()
                            return
                        }
                    }
                    mainActivity.viewModel.trimShape!!.addPoint(PointF(x, y))
                    pointCounter++
                    if (mainActivity.viewModel.drawingWithFinger) {
                        // Finger drawing keeps about every other point: after every second add,
                        // the newest point is removed.
                        val points = mainActivity.viewModel.trimShape!!.points
                        if (points.size > 2 && pointCounter >= 2) {
                            pointCounter = 0
                            points.removeAt(points.lastIndex)
                        }
                    } else if (getFragment().viewModel.session!!.isFastMode) {
                        // Fast mode drops the three newest of every four points. Once more than
                        // three points are new since the last flush, it queues them.
                        val points = mainActivity.viewModel.trimShape!!.points
                        if (points.size > 4 && pointCounter >= 4) {
                            pointCounter = 0
                            repeat(3) { points.removeAt(points.lastIndex) }
                            if (points.size - lastPointCount > 3) {
                                removeExtraPoints()
                                val task = PendingPointCommand(mainActivity.viewModel.trimShape!!)
                                EditorViewModel.enqueueTask(mainActivity.viewModel, task)
                                lastPointCount = points.size
                            }
                        }
                    } else if (pathUpdateCounter > 10) {
                        // In the normal mode, the stroke is flushed once the counter has passed
                        // 10, which is every twelfth move, and counting then restarts.
                        removeExtraPoints()
                        lastPointCount = mainActivity.viewModel.trimShape!!.getPointCount()
                        pathUpdateCounter = 0
                    } else {
                        pathUpdateCounter++
                    }
                    // The slop for the next point is measured from this pointer position, even
                    // when thinning removed the point just added.
                    lastTouchPoint.set(ca.lastPoint)
                }
            } else if (gradientHandleIndex != -1) {
                // Gradient stops are placed in the active path's box, so the pointer is first
                // turned back by the path's rotation about the box centre.
                moveCursorPoint(dx, dy)
                val frameSize = EditorViewModel.tmpRect
                val frameScale = min(frameSize.width(), frameSize.height())
                // The pointer as a share of the frame's shorter side.
                val x = ca.lastPoint.x / frameScale
                val y = ca.lastPoint.y / frameScale
                gradientPoint.set(x, y)
                val actualLine = getFragment().getActivePath(required = true)
                val gradient = getFragment().activeStyle
                val index = gradientHandleIndex
                val bounds = actualLine.box
                val centered = actualLine.box
                val angle = actualLine.rotation
                val center = PointF()
                center.set(gradientPoint.x, gradientPoint.y)
                rotatePoint(center, centered.centerX(), centered.centerY(), -angle)
                center.set(center.x - bounds.left, center.y - bounds.top)
                // The first stop sets startPoint and the last stop sets endPoint, both as
                // fractions of the box size.
                if (index == 0) gradient.startPoint.set(center.x / bounds.width(), center.y / bounds.height())
                else {
                    if (index == gradient.offsets.size - 1) gradient.endPoint.set(center.x / bounds.width(), center.y / bounds.height())
                    else {
                        // project the pointer onto the start-end line to get the stop position
                        val startX = bounds.width() * gradient.startPoint.x; val startY = bounds.height() * gradient.startPoint.y
                        val endX = bounds.width() * gradient.endPoint.x; val endY = bounds.height() * gradient.endPoint.y
                        val angle1 = atan2(endY - startY, endX - startX)
                        val lineLength = hypot(endX - startX, endY - startY)
                        val projX = center.x - startX; val projY = center.y - startY
                        val angle2 = atan2(projY, projX)
                        val distance2 = hypot(projX, projY)
                        // This is the scalar projection divided by the line length, clamped to
                        // 0..1. Example: a start of (0, 0), an end of (100, 0) and a pointer at
                        // (30, 40) give 50 × cos(53.13°) / 100 = 0.3.
                        var pos = distance2 * cos(angle2 - angle1) / lineLength

                        if (pos > 1f) pos = 1f
                        else if (pos < 0f) pos = 0f

                        gradient.offsets[index] = pos
                    }
                }
                gradient.updateShader()
            } else {
                // Pans the frame. The new corner is clamped so that at least edgeMargin px of the
                // frame stay inside the view on each side. Example: with an edgeMargin of 40 in a
                // 1080 px view, left stays between -(width - 40) and 1040.
                val tmpRect = EditorViewModel.tmpRect
                var left = tmpRect.left + dx
                var top = tmpRect.top + dy
                tmpRect.offset(dx, dy)

                if (left > width - edgeMargin)
                    left = (width - edgeMargin).toFloat()
                else if (left < -(tmpRect.width() - edgeMargin))
                    left = -(tmpRect.width() - edgeMargin)

                if (top > height - edgeMargin)
                    top = (height - edgeMargin).toFloat()
                else if (top < -(tmpRect.height() - edgeMargin))
                    top = -(tmpRect.height() - edgeMargin)

                tmpRect.offsetTo(left, top)

                mainActivity.updatePreviewRect()
            }
        }
        invalidate()
    }

    /**
     * Ends a touch. First, highlighted siblings go back to draw mode 0. Then the finished change
     * is committed, checking box handle, shape handle, finger outline and stroke in that order.
     */
    override fun handleTouchUp() {
        isTouchActive = false
        if (getFragment().viewModel.selectedPath?.hasParent() == true) {
            for (child in getFragment().viewModel.selectedPath!!.parent!!.children) {
                if (child != getFragment().viewModel.selectedPath) child.drawMode = 0
            }
        } else {
            for (child in mainActivity.viewModel.elements) {
                if (child != getFragment().viewModel.selectedPath) child.drawMode = 0
            }
        }
        if (ca.handleIndex != -1) {
            val pathThatIsDone = getFragment().getActivePath()
            // While the text input bar shows for a text shape, the resize is not queued; only
            // handleIndex is cleared, and the resets at the end of this method are skipped.
            if (pathThatIsDone is TextShape && getFragment().binding!!.topInputTextCont.visibility == VISIBLE) {
                ca.handleIndex = -1
                return
            }
            // The resize ends at the rect the drag left.
            ca.targetRect.set(ca.editState.currRectF)
            ca.targetAngle = ca.editState.rotation
            val task = getResizePathsTask()
            EditorViewModel.enqueueTask(mainActivity.viewModel, task)
            ca.commitRotation(ca.editState.rotation)
            ca.handleIndex = -1
            mainActivity.markSessionChanged()
        } else if (ca.dragHandle != -1) {
            // Every change from this drag goes into one PendingPointCommand built from this list.
            val tasks = ArrayList<UndoableAction>()
            val push = ca.dragHandle
            // Dragging the selected point moved the whole path, so the recorded delta is that
            // point's movement since dragOrigin.
            if (push == getFragment().viewModel.selectedPath!!.selectedIndex) {
                val px = getFragment().viewModel.selectedPath!!.getPoint(ca.dragHandle).x - ca.dragOrigin.x
                val py = getFragment().viewModel.selectedPath!!.getPoint(ca.dragHandle).y - ca.dragOrigin.y
                tasks.add(FloatChangeCommand(getFragment().viewModel.selectedPath!!, px, py, 2))
            } else if (push == -2) {
                val px = getFragment().viewModel.selectedPath!!.getPoint(-2).x - ca.dragOrigin.x
                val py = getFragment().viewModel.selectedPath!!.getPoint(-2).y - ca.dragOrigin.y
                tasks.add(FloatChangeCommand(getFragment().viewModel.selectedPath!!, px, py, 2))
            } else if (push == -3) {
                val m = PointF()
                getFragment().viewModel.selectedPath!!.getPointInto(-2, m)
                tasks.add(ScaleAction(getFragment().viewModel.selectedPath!!, getFragment().viewModel.selectedPath!!.rotationDelta, m, mainActivity.viewModel.showGrid))
                getFragment().viewModel.selectedPath!!.rotationDelta = 0f
            } else {
                // A single point's move is stored with its start and end. If other shapes' points
                // were attached, a copy of each such shape's current points is stored too.
                val path = getFragment().viewModel.selectedPath!!
                val handle = ca.dragHandle
                val attached = ca.attachedPoints
                val pointsByPath = if (attached != null) {
                    val map = HashMap<Shape, Pair<List<Int>, ArrayList<PointF>>>()
                    for ((key, value) in attached) {
                        map[key] = Pair(value, key.copyPoints())
                    }
                    map
                } else {
                    null
                }
                val task = LinkedMoveAction(path, handle, pointsByPath)
                task.startPoint.set(ca.dragOrigin)
                task.endPoint.set(getFragment().viewModel.selectedPath!!.getPoint(ca.dragHandle))
                tasks.add(task)
            }
            // When shapes are selected, the box change joins the same command.
            if (getFragment().viewModel.selectedPaths.isNotEmpty()) {
                ca.targetRect.set(ca.editState.currRectF)
                ca.targetAngle = ca.editState.rotation
                tasks.add(getResizePathsTask())
            }
            EditorViewModel.enqueueTask(mainActivity.viewModel, PendingPointCommand(tasks))
            mainActivity.markSessionChanged()
        } else if (mainActivity.viewModel.drawingWithFinger) {
            addNewPath()
            endFingerOutline()
            mainActivity.markSessionChanged()
        } else if (showOtherPaths) {
            // A cancelled stroke is not flushed and does not mark the session changed.
            if (!getFragment().viewModel.session!!.isCancelled) {
                removeExtraPoints()
                mainActivity.markSessionChanged()
            }
        }
        // Resets shared by every path through this method: no held handle or stop, pointer up, and
        // the cancel flag cleared.
        getFragment().updateMenuBadges()
        ca.dragHandle = -1
        gradientHandleIndex = -1
        getFragment().viewModel.session?.isPointerDown = false
        getFragment().viewModel.session?.isCancelled = false
        invalidate()
    }

    /**
     * Drawn while holding MainActivity.lock, so it never overlaps other code holding that lock.
     * The layers, in order, are the backdrop colour and background, the shapes, then one overlay
     * (gradient handles, the selection box, or the selected path's points), with the grid on top.
     */
    public override fun onDraw(canvas_: Canvas) {
        synchronized(MainActivity.lock) {
            if (animating) {
                // Each frame steps the animation by the seconds since the last frame, resets the
                // clock and asks for another frame.
                val elapsedSec = (System.nanoTime() - animStartNanos) / 1E9f
                animStartNanos = System.nanoTime()
                animateStep(elapsedSec)
                mainActivity.updatePreviewRect()
                invalidate()
            }

            canvas_.drawColor(-12302007)
            val viewModel = mainActivity.viewModel
            viewModel.drawBackground(canvas_, EditorViewModel.bgImage?.bitmap, viewModel.bgBox.fillColor, EditorViewModel.tmpRect)

            // In area-select mode every shape is drawn with its children under the band.
            // Otherwise, only when there is no foreground image, the shapes not flagged opaque are
            // drawn.
            if (getFragment().viewModel.isAreaSelectMode) {
                for (child in mainActivity.viewModel.elements) {
                    child.drawWithChildren(canvas_, EditorViewModel.tmpRect)
                }
                drawSelectionRect(canvas_)
            } else if (mainActivity.viewModel.fgImage == null) {
                for (path in mainActivity.viewModel.elements) if (!path.opaque) path.drawWithChildren(canvas_, EditorViewModel.tmpRect)
            }

            if (getFragment().viewModel.isEditingGradient) {
                val pathSection = getFragment().getActivePath(required = true)
                // The draw mode is set only for this call and put back to 0 afterwards, so other
                // draws of the path are unaffected.
                pathSection.drawMode = if (getFragment().viewModel.isStage(10)) 5 else 4
                pathSection.drawHandles(canvas_, EditorViewModel.tmpRect)
                pathSection.drawMode = 0
            } else if (getFragment().viewModel.showHandles) {
                drawHandles(canvas_)
            } else if (getFragment().viewModel.selectedPath != null
                && getFragment().viewModel.selectedPath!!.points.size > 0
                && mainActivity.viewModel.trimShape !is CurveShape
            ) {
                // The selected path's points show unless a curve is being drawn into trimShape;
                // draw mode 1 holds only for this call.
                getFragment().viewModel.selectedPath!!.drawMode = 1
                getFragment().viewModel.selectedPath!!.drawHandles(canvas_, EditorViewModel.tmpRect)
                getFragment().viewModel.selectedPath!!.drawMode = 0
                if (ca.dragHandle == -3) {
                    // The move handle's normalised position, converted to view pixels, anchors the
                    // angle label.
                    val k0 = getFragment().viewModel.selectedPath!!.getPoint(-2)
                    val frameSize = EditorViewModel.tmpRect
                    val frameScale = min(frameSize.width(), frameSize.height())
                    val kx = k0.x * frameScale + frameSize.left
                    val ky = k0.y * frameScale + frameSize.top
                    drawRotationAngle(canvas_, kx, ky)
                }
            }
            // The grid is drawn last so it lies over the shapes.
            if (mainActivity.viewModel.hasChanges) {
                drawGrid(canvas_)
            }
        }
    }

    /**
     * Handles a tap, with earlier cases taking priority. The order is: drawing or foreground-image
     * sessions, a held gradient stop, open editors and dialogs, an existing selection, and only
     * then a hit test that selects a shape or opens the picker.
     */
    override fun handleTap(eventX: Float, eventY: Float, isEraseMode: Boolean) {
        isTouchActive = false
        // While a shape is being drawn, a tap either hides the toolbar or ends the stroke with a
        // last point; it never selects anything.
        if (mainActivity.viewModel.trimShape != null) {
            if (mainActivity.toolbarView.visibility == VISIBLE) {
                mainActivity.setToolbarVisible(false)
            } else if (mainActivity.viewModel.trimShape is CurveShape) {
                val brushState = getFragment().viewModel.session
                // Reads as (session not cancelled and stroke mode on) or finger drawing, because
                // && binds tighter than ||. In finger mode the point is added without the pending
                // command, and addNewPath then commits the outline.
                if ((brushState == null || !brushState.isCancelled) && showOtherPaths || mainActivity.viewModel.drawingWithFinger) {
                    finishDragging(!mainActivity.viewModel.drawingWithFinger)
                    if (mainActivity.viewModel.drawingWithFinger) addNewPath()
                }
            }
            return
        }
        // With a foreground image, a tap does the same but checks the vertical toolbar instead,
        // and it also never reaches selection.
        if (mainActivity.viewModel.fgImage != null) {
            val toolbarVer: View = mainActivity.binding.rvToolbarVer
            if (toolbarVer.visibility == VISIBLE) {
                mainActivity.setToolbarVisible(false)
            } else if (mainActivity.viewModel.trimShape is CurveShape) {
                val brushState = getFragment().viewModel.session
                if ((brushState == null || !brushState.isCancelled) && showOtherPaths || mainActivity.viewModel.drawingWithFinger) {
                    finishDragging(!mainActivity.viewModel.drawingWithFinger)
                    if (mainActivity.viewModel.drawingWithFinger) addNewPath()
                }
            }
            return
        }
        // A tap while a gradient stop is held selects that stop.
        if (getFragment().viewModel.isEditingGradient && gradientHandleIndex != -1) {
            getFragment().selectGradientStop(gradientHandleIndex, true)
            return
        }
        getFragment().closePopups()
        // Each of these returns true when it closed something, and the tap ends there.
        if (getFragment().closeEditors(false)) return
        if (getFragment().dismissDialogs()) return
        if (getFragment().hasSelection()) {
            getFragment().clearSelection()
            return
        }
        // The selected point index is cleared before the hit test.
        getFragment().viewModel.selectedPath?.selectedIndex = -1
        if (!getFragment().viewModel.isAreaSelectMode) {
            val controller = ca
            val hitBounds = RectF()
            val frameSize = EditorViewModel.tmpRect
            // Hits are tested in frame pixels against each shape's touch bounds.
            val localX = eventX - frameSize.left
            val localY = eventY - frameSize.top
            val hits = ArrayList<Shape>()
            val activity = controller.activity
            val view = controller.renderView
            for (path in activity.viewModel.elements) {
                // The selected path and locked paths are never hit. In erase mode only TextShape
                // instances can be hit.
                if (isEraseMode && path !is TextShape || path == view.getFragment().viewModel.selectedPath || path.locked) {
                    continue
                }
                Shape.computeTouchBounds(path, hitBounds)
                if (hitBounds.contains(localX, localY)) {
                    hits.add(path)
                }
            }
            // count distinct groups among the hits; ungrouped paths have group id -1
            var groupCount = 0
            var ungroupedCount = 0
            if (hits.size > 0) {
                // Only changes of group id between consecutive hits are counted, and ungrouped
                // hits are skipped: groups [3, -1, 3] count once, while [3, 5, 3] count three
                // times.
                var lastGroup = -8
                for (path in hits) {
                    val groupId = path.groupIndex
                    if (groupId == -1) {
                        ungroupedCount++
                        continue
                    }
                    if (groupId != lastGroup) {
                        groupCount++
                        lastGroup = groupId
                    }
                }
            }
            // True when the single hit group is already the selected group, in which case the tap
            // keeps the selection as it is.
            val sameGroup = groupCount == 1 && view.getFragment().viewModel.groupSelected &&
                    controller.paths.isNotEmpty() && hits.isNotEmpty() &&
                    controller.paths[0].groupIndex == hits[0].groupIndex
            // Ungrouped hits count as one more group; with no groups at all, each ungrouped hit
            // counts as one.
            if (groupCount > 0) {
                if (ungroupedCount > 0) groupCount++
            } else {
                groupCount = ungroupedCount
            }
            // With one candidate or none, the first hit is selected, or an empty tap clears the
            // selection when no handle is held.
            if (groupCount <= 1) {
                if (hits.size > 0) {
                    if (!sameGroup) {
                        view.getFragment().selectPath(hits[0], false, isEraseMode)
                    }
                    invalidate()
                } else if ((view.getFragment().viewModel.selectedPath != null || view.getFragment().viewModel.groupSelected) &&
                    controller.dragHandle == -1 && controller.handleIndex == -1) {
                    view.getFragment().clearSelection()
                }
            } else {
                // several candidates: let the user pick one in the paths picker
                val candidates = ArrayList<Shape>()
                val processedGroups = ArrayList<Int>()
                // Every member of each hit group is gathered from all elements and their children,
                // once per group; ungrouped hits go in as they are.
                for (path in hits) {
                    val groupId = path.groupIndex
                    if (groupId == -1) {
                        candidates.add(path)
                        continue
                    }
                    if (!processedGroups.contains(groupId)) {
                        for (other in activity.viewModel.elements) {
                            if (other.groupIndex == path.groupIndex) candidates.add(other)
                            for (child in other.children) {
                                if (child.groupIndex == path.groupIndex) candidates.add(child)
                            }
                        }
                        processedGroups.add(path.groupIndex)
                    }
                }
                val directHits = ArrayList(hits)
                hits.clear()
                hits.addAll(candidates)
                val groupMode = !sameGroup
                val pickerFragment = view.getFragment()
                // The picker adapter is set up on first use and reused after that.
                if (pickerFragment.binding!!.rvPaths.adapter !is PathsPickerAdapter) {
                    val newAdapter = PathsPickerAdapter()
                    pickerFragment.binding!!.rvPaths.adapter = newAdapter
                    pickerFragment.binding!!.rvPaths.setHasFixedSize(false)
                    val pickerBinding = pickerFragment.binding!!
                    val pickerActivity = pickerFragment.requireActivity() as MainActivity
                    val manager = LinearLayoutManager(pickerActivity, LinearLayoutManager.HORIZONTAL, false)
                    pickerBinding.rvPaths.layoutManager = manager
                    pickerFragment.binding!!.rvPaths.itemAnimator = null
                    // Choosing an item selects its first shape; the second argument is the inverse
                    // of group mode.
                    newAdapter.onItemSelected = { pickerFragment.selectPath(newAdapter.selectedItem!![0], !newAdapter.groupMode, newAdapter.textOnly) }
                    newAdapter.onItemsChanged = { if (newAdapter.itemCount > 0) AppUtilsKt.fadeIn(pickerFragment.binding!!.rvPaths) }
                    val divider = DividerItemDecoration(pickerFragment.requireActivity() as MainActivity, DividerItemDecoration.HORIZONTAL)
                    pickerFragment.binding!!.rvPaths.addItemDecoration(divider)
                }
                val pickerAdapter = pickerFragment.binding!!.rvPaths.adapter as PathsPickerAdapter
                val visibleArea = pickerFragment.renderView.getVisibleArea()
                val canvasRect = EditorViewModel.tmpRect
                val size = min(canvasRect.width(), canvasRect.height())
                val unitWidth = canvasRect.width() / size
                val unitHeight = canvasRect.height() / size
                // Thumbnails take the aspect of the visible part of the frame, in frame units.
                val aspect = visibleArea.width() * unitWidth / (visibleArea.height() * unitHeight)
                val thumbSize = pickerFragment.computeThumbSize(pickerFragment.resources.getDimensionPixelSize(2131165998), aspect)
                pickerAdapter.itemWidth = thumbSize.first.toInt()
                pickerAdapter.itemHeight = thumbSize.second.toInt()
                pickerAdapter.groupMode = groupMode
                pickerAdapter.isActive = true
                pickerAdapter.textOnly = isEraseMode
                pickerAdapter.visibleArea.set(visibleArea)
                val differ = pickerAdapter.differ
                // In group mode each list entry is a whole group. Members are gathered from the
                // back and then reversed, so [a1, a2, b, a3] gives [a1, a2, a3] followed by [b].
                if (groupMode) {
                    val groups = ArrayList<ArrayList<Shape>>()
                    val remaining = ArrayList<Shape>(hits)
                    while (remaining.size > 0) {
                        val path = remaining.removeAt(0)
                        val group = ArrayList<Shape>()
                        if (path.groupIndex == -1) {
                            group.add(path)
                        } else {
                            for (i in remaining.size - 1 downTo 0) {
                                if (remaining[i].groupIndex == path.groupIndex) {
                                    group.add(remaining.removeAt(i))
                                }
                            }
                            group.add(path)
                            group.reverse()
                        }
                        groups.add(group)
                    }
                    differ.submitList(groups)
                } else {
                    // Otherwise, each shape the tap hit directly gets an entry of its own, in
                    // candidate order.
                    val groups = ArrayList<ArrayList<Shape>>()
                    for (path in hits) {
                        if (path in directHits) {
                            val single = ArrayList<Shape>(1)
                            single.add(path)
                            groups.add(single)
                        }
                    }
                    differ.submitList(groups)
                }
            }
        } else {
            // In area-select mode, a tap on exactly one shape toggles its mark, several hits
            // change nothing, and a tap on nothing clears the area selection.
            val controller = ca
            val frameSize = EditorViewModel.tmpRect
            val localX = eventX - frameSize.left
            val localY = eventY - frameSize.top
            val hitBounds = RectF()
            val hits = ArrayList<Shape>()
            val hitCollector = PathHitCollector(controller, hitBounds, localX, localY, hits)
            for (path in controller.activity.viewModel.elements) {
                hitCollector.invoke(path)
                for (child in path.children) hitCollector.invoke(child)
            }
            if (hits.size > 0) {
                if (hits.size == 1) {
                    hits[0].marked = !hits[0].marked
                }
            } else {
                ca.clearAreaSelection()
                refreshSelectablePaths()
                (mainActivity.currentFragment as? MainFragment)?.closePopups()
            }
            getFragment().refreshPathsPanel()
        }
        // Reached only when the tap did not return early.
        gradientHandleIndex = -1
    }

    /**
     * Locks or unlocks the selected path, or otherwise every selected path, and queues a matching
     * task.
     */
    fun setSelectedLocked(lock: Boolean) {
        if (getFragment().viewModel.selectedPath != null) {
            ca.setPathLocked(getFragment().viewModel.selectedPath!!, lock)
            val task = LockPathAction(
                mainActivity.myApp,
                getFragment().viewModel.selectedPath!!,
                lock
            )
            EditorViewModel.enqueueTask(mainActivity.viewModel, task)
        } else if (getFragment().viewModel.selectedPaths.size > 0) {
            // Shapes with a fallback carry the fallback's group id while they are locked and the
            // task is built, and get their own id back afterwards.
            val ids = HashMap<Shape, Int>()
            for (path in getFragment().viewModel.selectedPaths) {
                if (path.fallback != null) {
                    ids[path] = path.groupIndex
                    path.groupIndex = path.fallback!!.groupIndex
                }
            }
            ca.setPathsLocked(getFragment().viewModel.selectedPaths, lock)
            // A copy, so later changes to the selection don't alter the queued task.
            val pathsBefore = ArrayList<Shape>()
            pathsBefore.addAll(getFragment().viewModel.selectedPaths)
            val task = LockPathsAction(
                mainActivity.myApp,
                pathsBefore,
                lock
            )
            EditorViewModel.enqueueTask(mainActivity.viewModel, task)
            for (path in getFragment().viewModel.selectedPaths) {
                if (path.fallback != null) path.groupIndex = ids[path] ?: path.groupIndex
            }
        }
    }

    /**
     * Runs the command matching menuId; null or any other value does nothing.
     */
    fun handleMenuAction(menuId: Int?) {
        when (menuId) {
            // Reverts the newest entry of the view model's taskQueue and moves it to
            // viewModel.pendingTasks, from which the next case can apply it again. That list is
            // not this view's pendingTasks.
            2131296381 -> {
                val viewModel = ca.activity.viewModel
                if (viewModel.taskQueue.isNotEmpty()) {
                    val last = viewModel.taskQueue.removeAt(viewModel.taskQueue.lastIndex)
                    last.revert()
                    viewModel.pendingTasks.add(last)
                }
                ca.renderView.getFragment().updateMenuBadges()
                ca.renderView.invalidate()
            }

            // Applies the newest entry of viewModel.pendingTasks again and moves it back to
            // taskQueue.
            2131296366 -> {
                val viewModel = ca.activity.viewModel
                if (viewModel.pendingTasks.isNotEmpty()) {
                    val last = viewModel.pendingTasks.removeAt(viewModel.pendingTasks.lastIndex)
                    last.apply()
                    viewModel.taskQueue.add(last)
                }
                ca.renderView.getFragment().updateMenuBadges()
                ca.renderView.invalidate()
            }

            2131296329 -> {
                ca.commitEdit(true)
                EditorViewModel.needsRedraw = true
            }

            2131296362 -> ca.copySelection()
            2131296382 -> setSelectedLocked(false)
            2131296383 -> setSelectedLocked(true)
        }
    }

    /**
     * Moves the frame to newRect mapped into it and carries the shapes along. All shapes are
     * selected for the length of one box resize, which scales the box by the inverse of the size
     * change and shifts it by the new offset. Example: a shorter side of 600 before and 300 after
     * gives a factor of 0.5, so the box coordinates double.
     */
    fun applyViewportRect(newRect: RectF) {
        val frameSize = EditorViewModel.tmpRect
        val oldFrameSize = min(frameSize.width(), frameSize.height())
        val tmpRect = mapRect(newRect, frameSize)
        val newFrameSize = min(tmpRect.width(), tmpRect.height())
        val factor = newFrameSize / oldFrameSize
        // Offset of the new frame from the old one, in units of the new frame's shorter side.
        val innerLeft = (tmpRect.left - frameSize.left) / newFrameSize
        val innerTop = (tmpRect.top - frameSize.top) / newFrameSize
        frameSize.set(tmpRect)
        // pixelScale follows the new frame width; onScaleFactorUpdated is not called here.
        mainActivity.viewModel.pixelScale = (frameSize.width() / viewport.width())
        getFragment().viewModel.selectedPaths.clear()
        for (path in mainActivity.viewModel.elements) {
            getFragment().viewModel.selectedPaths.add(path)
            getFragment().viewModel.selectedPaths.addAll(path.children)
        }
        ca.setSelectionActive(true)
        val newPathRect = copyRect(getFragment().viewModel.cropState.iniRectF)
        newPathRect.left /= factor
        newPathRect.top /= factor
        newPathRect.right /= factor
        newPathRect.bottom /= factor
        newPathRect.offset(-innerLeft, -innerTop)
        ca.updateResizeRect(newPathRect, 0f)
        ca.setSelectionActive(false)

        // With a placeholder bubble and a background image, the canvas size is recomputed so that
        // the part of the bubble inside the frame keeps the image's pixel width. Example: frame
        // units of 1.5 × 1, a bubble 0.75 wide and fully inside, and a 1200 px image give 1.5 /
        // 0.75 × 1200 = 2400 wide and 2400 / 1.5 = 1600 tall.
        val bubble = getFragment().getPlaceholderBubble()
        if (bubble != null && EditorViewModel.bgImage != null) {
            val visibleArea = RectF()
            val bubbleRect = bubble.box
            visibleArea.set(bubbleRect)
            val canvasRect = EditorViewModel.tmpRect
            val size = min(canvasRect.width(), canvasRect.height())
            val surfaceWidth = canvasRect.width() / size
            val surfaceHeight = canvasRect.height() / size
            if (visibleArea.left < 0f) visibleArea.left = 0f
            if (visibleArea.right > surfaceWidth) visibleArea.right = surfaceWidth
            if (visibleArea.top < 0f) visibleArea.top = 0f
            if (visibleArea.bottom > surfaceHeight) visibleArea.bottom = surfaceHeight
            val visibleFraction = visibleArea.width() / bubbleRect.width()
            val visiblePixels = visibleFraction * EditorViewModel.bgImage!!.bitmap.width
            val newX = surfaceWidth / visibleArea.width() * visiblePixels
            val rectWidth = round(newX)
            val rectHeight = round(newX / (surfaceWidth / surfaceHeight))
            EditorViewModel.canvasWidth = rectWidth
            EditorViewModel.canvasHeight = rectHeight
            mainActivity.viewModel.refreshLayout()
            // The viewport follows the new size without recentring the frame.
            setCanvasSize(rectWidth, rectHeight, false)
        }
    }

    /**
     * Snapping stays off while no single path is selected.
     */
    fun setSnapEnabled(enabled: Boolean) {
        if (getFragment().viewModel.selectedPath != null) mainActivity.viewModel.snapToGrid = enabled
        else mainActivity.viewModel.snapToGrid = false
        invalidate()
    }

    /** Ends a drag still under way as if the finger had lifted, e.g. when the editor closes. */
    fun endGesture() {
        if (isTouchActive) handleTouchUp()
        stopScroll()
    }

    /** Something was added or changed on the canvas: the session needs saving. */
    fun setModified(modified: Boolean) {
        // Nothing happens for false; the changed state is never cleared here.
        if (modified) mainActivity.markSessionChanged()
    }

    /**
     * Halts both the zoom animation and any scroll.
     */
    fun stopScroll() {
        animating = false
        scroller.forceFinished(true)
    }

    /**
     * The viewport is 1000 units wide and 1000 × h / w tall, so a 2000×1500 canvas gives 750. With
     * doTransition, the frame is recentred for the new aspect.
     */
    fun setCanvasSize(w: Float, h: Float, doTransition: Boolean) {
        viewport.set(0f, 0f, 1000f, 1000f / (w / h))
        mainActivity.drawTiledBackground(viewport)
        if (doTransition) {
            updateLayoutBounds()
            mainActivity.updatePreviewRect()
            invalidate()
        }
    }

    /**
     * Moves the raw pointer ca.downPoint by the delta and writes the point to use into
     * ca.lastPoint, snapped to a grid crossing when both the grid and snapping are on. For
     * positive coordinates, adding half a cell before truncating picks the nearest line: with a
     * cell of 40, x 59 gives 1.975 → 40, and x 61 gives 2.025 → 80.
     */
    fun moveCursorPoint(
        dx: Float,
        dy: Float
    ) {
        ca.downPoint.offset(dx, dy)
        if (mainActivity.viewModel.showGrid && mainActivity.viewModel.snapToGrid) {
            val gridX = (mainActivity.viewModel.scaleX / 2 + ca.downPoint.x) / mainActivity.viewModel.scaleX
            val gridY = (mainActivity.viewModel.scaleY / 2 + ca.downPoint.y) / mainActivity.viewModel.scaleY
            ca.lastPoint.set(gridX.toInt() * mainActivity.viewModel.scaleX, gridY.toInt() * mainActivity.viewModel.scaleY)
        } else {
            ca.lastPoint.set(ca.downPoint)
        }
    }

    /**
     * Puts the last stroke point, turned back into view pixels, into lastTouchPoint, or (-1024,
     * -1024) when there is none.
     */
    fun updateTouchAnchor() {
        if (mainActivity.viewModel.trimShape!!.points.size > 0) {
            val points = mainActivity.viewModel.trimShape!!.points
            val latestPoint = points[mainActivity.viewModel.trimShape!!.points.lastIndex]
            val tmpRect = EditorViewModel.tmpRect
            val frameScale = min(tmpRect.width(), tmpRect.height())
            lastTouchPoint.set(latestPoint.x * frameScale + tmpRect.left, latestPoint.y * frameScale + tmpRect.top)
        } else lastTouchPoint.set(-1024f, -1024f)
    }

    /**
     * Adds delta seconds and places the frame at the eased point between start and end; the height
     * comes from the viewport's aspect, so the frame keeps its shape. When progress reaches 1, the
     * grid scale is refreshed unless snapping is on, and onFrameCallback runs.
     */
    fun animateStep(delta: Float) {
        animElapsed += delta
        var progress = animElapsed / animDuration
        if (progress >= 1f) {
            animating = false
            progress = 1f
        }
        // smoothstep easing
        val ease = (3 - 2 * progress) * (progress * progress)
        // Examples of the easing: progress 0.25 gives 0.156, 0.5 gives 0.5, and 1 gives 1.
        val left = animStartLeft + (animEndLeft - animStartLeft) * ease
        val top = animStartTop + (animEndTop - animStartTop) * ease
        val width = animStartWidth + (animEndWidth - animStartWidth) * ease
        val height = viewport.height() / viewport.width() * width

        EditorViewModel.tmpRect.set(left, top, width + left, height + top)
        mainActivity.viewModel.pixelScale = (EditorViewModel.tmpRect.width() / viewport.width())
        onScaleFactorUpdated?.invoke()
        if (!animating) {
            if (!mainActivity.viewModel.snapToGrid) {
                updateGridScale()
            }
            onFrameCallback?.invoke()
        }
    }

    /**
     * Rebuilds ca.paths from the shapes that are not marked, covering top-level shapes and one
     * level of children.
     */
    fun refreshSelectablePaths() {
        ca.paths.clear()
        for (path in ca.activity.viewModel.elements) {
            if (!path.marked) ca.paths.add(path)
            for (innerPath in path.children) {
                if (!innerPath.marked) ca.paths.add(innerPath)
            }
        }
    }
}
