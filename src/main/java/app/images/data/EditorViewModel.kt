package app.images.data

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.ScriptIntrinsicBlur
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import app.edit.UndoableAction as EditAction
import app.coroutine.CoroutineUtils
import com.pellania.addtexttophoto.db.AppDb
import com.pellania.addtexttophoto.db.BlurHelper
import com.pellania.addtexttophoto.db.PixmapEntity
import app.projects.ProjectInfo
import app.projects.SessionRecord
import app.shape.ImageShape as ImagePath
import app.shape.Shape
import app.shape.TiledRectShape
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt

@Suppress("KotlinConstantConditions")
class EditorViewModel(@SuppressLint("StaticFieldLeak") @JvmField val app: Application) : AndroidViewModel(app) {

    @JvmField var currentProject: ProjectInfo? = null
    @JvmField val groupIdState = MutableLiveData(0)

    private val paint = Paint()
    private val clipRect = Rect()
    private val destRect = RectF()

    @JvmField val taskQueue = ArrayList<EditAction>()
    @JvmField val pendingTasks = ArrayList<EditAction>()

    /** Background box of the canvas. */
    val bgBox: Shape = TiledRectShape()

    init {
        bgBox.addPoints(PointF(0f, 0f), PointF(1f, 1f))
        bgBox.index = -1024
        bgBox.strokeWidth = 0f
        bgBox.strokeColor = 0x57314891
        bgBox.fillColor = Color.TRANSPARENT
        bgBox.layer = -1024
        // This block runs before the properties declared below it are initialized. That works only
        // because resetBackgroundBox reads nothing but bgBox and companion values.
        resetBackgroundBox()
    }

    @JvmField val elements = ArrayList<Shape>()
    private val cloneMaskRect = RectF()

    var launchIntent: Intent? = null
    @JvmField var bitmapCanvas: Canvas? = null
    private var blurHelper: BlurHelper? = null
    @JvmField var originalGroupId = -2
    private var blurInput: Bitmap? = null
    private var blurOutput: Bitmap? = null
    private var maskXfermode: PorterDuffXfermode? = null
    @JvmField var resizingCanvas = false
    var drawingWithFinger = false
    var drawingGroupId = -1

    private var isReady = true

    /** The grid shows on the canvas (grid settings). */
    @JvmField var hasChanges = false
    /** The rotation handle is hidden while set. */
    @JvmField var hideRotator = false
    /** Set while a speech bubble is being added; its shapes take currentGroup. */
    @JvmField var isAddingBubble = false
    @JvmField var currentGroup = -1
    /** Set while a drawing session is under way. */
    @JvmField var sessionActive = false
    /** A photo picked while the editor was busy, loaded when it is free. */
    @JvmField var pendingPhoto: Any? = null

    companion object {
        /** Whether the rotation dialog preselects Landscape: it follows the orientation chosen. */
        @JvmField var firstLaunch = true
        @JvmField var saveChanges = false
        @JvmField var placeholderBitmap: Bitmap? = null
        @JvmField var overlayBitmap: Bitmap? = null
        @JvmField var bgImage: CachedPhoto? = null
        @JvmField var savedBgImage: CachedPhoto? = null
        @JvmField val tmpRect = RectF()

        @JvmStatic fun jsonToBundle(json: JSONObject): Bundle {
            return try {
                val bundle = Bundle()
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key: String = keys.next()
                    // Doubles are narrowed to floats. Longs, nested objects, arrays and JSON null
                    // have no branch and are dropped.
                    when (val value = json.get(key)) {
                        is String -> bundle.putString(key, value)
                        is Int -> bundle.putInt(key, value)
                        is Double -> bundle.putFloat(key, value.toFloat())
                        is Boolean -> bundle.putBoolean(key, value)
                    }
                }
                bundle
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
        }

        @JvmStatic fun runAndClearTasks(tasks: MutableList<EditAction>) {
            for (task in tasks) task.reset()
            tasks.clear()
        }

        @JvmField var defaultBlurRadius = 12f
        @JvmField var canvasWidth = 512f
        @JvmField var canvasHeight = 512f

        /**
         * The companion values are shared by every instance of this class and outlive any one of
         * them.
         */
        @JvmField val bitmapCache = LinkedHashMap<Int, BitmapItem>()
        @JvmField val maxBitmapSize = Point(1000, 1000)

        /** Set while a loaded photo waits for the editor to pick it up. */
        @JvmField var awaitingResult = false
        /** Set while a project launch waits for the open-project confirmation. */
        @JvmField var launchPending = false
        /** Set while a project is being loaded into the editor. */
        @JvmField var loadPending = false
        /** Set when the projects list must be read again. */
        @JvmField var reloadRequired = false
        /** Set by edits that the save prompt asks about. */
        @JvmField var unsavedChanges = false
        /** Set when the canvas must be drawn again from the view model's state. */
        @JvmField var needsRedraw = false
        /** Boxes narrower or lower than this many pixels are widened by it for touches. */
        @JvmField var touchPadding = 24f
        /** The bitmap cache, which Java callers read through this field. */
        @JvmField val defaults = BitmapCache()

        @JvmStatic
        fun enqueueTask(viewModel: EditorViewModel, task: EditAction) = viewModel.enqueueTask(task)

        /** Releases the queued tasks and, when asked, the blur resources of a cleared editor. */
        private fun cleanUpEditor(viewModel: EditorViewModel, releaseBlur: Boolean) {
            viewModel.flushTasks()
            if (releaseBlur) viewModel.releaseBlurResources()
        }

        /**
         * Gives every shape its index in the order that CoroutineUtils.serializeShapes writes them
         * (a shape's previous and sibling first, then the shape, then its children the same way),
         * so that the indices that Shape.toString writes for those links point at the right
         * entries.
         */
        private fun ArrayList<Shape>.numberNodes() {
            var next = 0
            fun number(shape: Shape) {
                shape.previous?.let { number(it) }
                shape.sibling?.let { number(it) }
                shape.index = next++
            }
            for (shape in this) {
                number(shape)
                for (child in shape.children) number(child)
            }
        }
    }

    private suspend fun initInBackground(application: Application): Intent? {
        var intent: Intent? = null
        withContext(Dispatchers.IO) {
            loadCachedPixmaps()
            intent = launchIntent
        }
        return intent
    }

    fun enqueueTask(task: EditAction) {
        if (pendingTasks.isNotEmpty()) runAndClearTasks(pendingTasks)
        // The oldest tasks are reset and dropped, so the queue holds at most six tasks after the
        // add. Pending tasks are reset and cleared before the new task is queued.
        while (taskQueue.size > 5) {
            taskQueue.removeAt(0).reset()
        }
        taskQueue.add(task)
    }

    @JvmField var fgImage: CachedPhoto? = null
    @JvmField var trimShape: Shape? = null
    private var isProcessing = false
    var pendingLoad = false
    var isLoading = false

    @JvmField var showGrid = false
    @JvmField var snapToGrid = false
    @JvmField var defaultTint = 0x33111111
    var scaleY = 1f
    var scaleX = 1f
    var pixelScale = 1f
    @JvmField var gridHeight = 24
    @JvmField var gridWidth = 24
    var previewWidth = gridWidth
    var previewHeight = gridWidth

    /** Load the stored pixmaps of the image elements into [bitmapCache]. */
    fun loadCachedPixmaps() {
        val idsToLoad = ArrayList<Int?>()
        for (shape in elements) {
            if (shape is ImagePath) {
                idsToLoad.add(shape.primaryImageId)
            }
        }
        val context: Context = app
        val instance = AppDb.instance
        // The database is rebuilt whenever the shared instance is missing or has been closed.
        if (instance == null || !instance.isOpen) {
            synchronized(AppDb::class.java) {
                if (AppDb.instance == null || !AppDb.instance!!.isOpen) {
                    AppDb.instance = Room.databaseBuilder(context, AppDb::class.java, "appDb").build()
                }
            }
        }
        val db = AppDb.instance!!
        // One placeholder per id, bound in the same order. Null ids are bound as NULL, which never
        // matches IN, so such images load nothing.
        val sql = StringBuilder()
        sql.append("SELECT * FROM pixmap WHERE id IN (")
        val count = idsToLoad.size
        StringUtil.appendPlaceholders(sql, count)
        val query = RoomSQLiteQuery.acquire(sql.append(")").toString(), count)
        var argIndex = 1
        for (id in idsToLoad) {
            if (id == null) {
                query.bindNull(argIndex)
            } else {
                query.bindLong(argIndex, id.toLong())
            }
            argIndex++
        }
        db.assertNotSuspendingTransaction()
        val cursor = DBUtil.query(db, query, false, null)
        val items = try {
            val colId = CursorUtil.getColumnIndexOrThrow(cursor, "id")
            val colType = CursorUtil.getColumnIndexOrThrow(cursor, "type")
            val colProject = CursorUtil.getColumnIndexOrThrow(cursor, "projectId")
            val colBytes = CursorUtil.getColumnIndexOrThrow(cursor, "bytes")
            val loaded = ArrayList<PixmapEntity>(cursor.count)
            while (cursor.moveToNext()) {
                val entity = PixmapEntity()
                entity.id = cursor.getInt(colId)
                entity.type = cursor.getInt(colType)
                entity.projectId = cursor.getInt(colProject)
                entity.bytes = if (cursor.isNull(colBytes)) null else cursor.getBlob(colBytes)
                loaded.add(entity)
            }
            loaded
        } finally {
            cursor.close()
            query.release()
        }
        for (entity in items) {
            // A row with null bytes, or bytes BitmapFactory cannot decode, throws here and stops
            // the loading of later rows.
            val compressed = entity.bytes!!
            val bitmap = BitmapFactory.decodeByteArray(compressed, 0, compressed.size)!!
            // The stored size is the compressed length, not the decoded bitmap's memory.
            bitmapCache[entity.id] = BitmapItem(bitmap, compressed.size)
        }
    }

    /**
     * Create an item for the editor's cache that is a blank bitmap the same size as the
     * original.
     */
    fun createBlankPixmap(origPixmapId: Int): Int {
        // Returns -1 when the original is not cached, including when the cache is empty.
        if (!bitmapCache.containsKey(origPixmapId)) return -1
        var newId = -1
        val it = bitmapCache.keys.iterator()
        while (it.hasNext()) {
            val id = it.next()
            if (id > newId) newId = id
        }
        // Generated pixmaps get ids above one billion, one past the largest cached id. With keys
        // {5, 12} the new id is 1_000_000_013; if 1_000_000_013 is already cached, the next is
        // 1_000_000_014.
        if (newId < 1_000_000_000) newId += 1_000_000_000
        newId++
        val original = bitmapCache.getValue(origPixmapId).bitmap
        val blank = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)
        // The size recorded is the original's compressed byte count, not the blank bitmap's memory
        // size. buildProjectRecord adds these counts to the project size.
        bitmapCache[newId] = BitmapItem(blank, bitmapCache.getValue(origPixmapId).size)
        return newId
    }

    /** Handler that should be called when the editor is destroyed.  */
    override fun onCleared() {
        // Every cached bitmap is recycled before the shared cache is emptied. Holding a reference
        // to one of them after this point gives a recycled bitmap.
        val it = bitmapCache.values.iterator()
        while (it.hasNext()) {
            it.next().bitmap.recycle()
        }
        bitmapCache.clear()
        GlobalScope.launch {
            cleanUpEditor(this@EditorViewModel, true)
        }
    }

    /** Release [BlurHelper] resources and the associated blur bitmaps.  */
    fun releaseBlurResources() {
        // The blur objects are destroyed, and all fields are set to null so the next shadow draw
        // builds new ones.
        blurHelper?.let {
            (it.script as ScriptIntrinsicBlur).destroy()
            (it.inAllocation as Allocation).destroy()
            (it.outAllocation as Allocation).destroy()
        }
        blurInput?.recycle()
        blurOutput?.recycle()
        blurHelper = null
        blurInput = null
        blurOutput = null
        maskXfermode = null
    }

    /** Reset and clear all queued and pending tasks.  */
    fun flushTasks() {
        runAndClearTasks(taskQueue)
        runAndClearTasks(pendingTasks)
    }

    /**
     * Draw the given [ImagePath] element into its secondary bitmap with its color filter and,
     * when it has a shadow radius, blend in a blurred copy of it.
     *
     * @param imagePath instance of [ImagePath] to draw
     */
    fun drawImageElement(imagePath: ImagePath) {
        // loadImageBitmap assigns a secondary bitmap and sets bitmapCanvas, which the drawing
        // below needs.
        if (imagePath.secondaryImageId == -1) {
            loadImageBitmap(imagePath)
        }
        val tintColorOverlay = imagePath.tintColor
        val intensity = imagePath.shadowAlpha
        val shadowRadius = imagePath.shadowOffset
        var matrix = ColorMatrix()
        if (imagePath.shadowEnabled) {
            // grayscale scaled by the tint's red channel
            val gray = Color.red(tintColorOverlay) / 255.0f / 0.5f
            val a = 0.213f * gray
            val b = 0.715f * gray
            val c = 0.072f * gray
            matrix.set(
                    floatArrayOf(
                            a, b, c, 0f, 0f,
                            a, b, c, 0f, 0f,
                            a, b, c, 0f, 0f,
                            0f, 0f, 0f, 1f, 0f))
        } else {
            matrix.setScale(
                    Color.red(tintColorOverlay) / 255f,
                    Color.green(tintColorOverlay) / 255f,
                    Color.blue(tintColorOverlay) / 255f,
                    Color.alpha(tintColorOverlay) / 255f
            )
        }
        if (intensity != 40) {
            // 40 is the neutral intensity, where multi is 0.5 and increase is 1. At 20 the
            // channels scale by 0.5; at 60 by 1 + 3 * 0.25 = 1.75; at 80 by 4.
            val multi = intensity / 80.0f
            val increase =
                    if (multi > 0.5f) {
                        val s = 1f + 3f * ((multi - 0.5f) / 0.5f).pow(2)
                        s
                    } else {
                        multi * 2
                    }
            val m = ColorMatrix(
                    floatArrayOf(
                            increase, 0f, 0f, 0f, 0f,
                            0f, increase, 0f, 0f, 0f,
                            0f, 0f, increase, 0f, 0f,
                            0f, 0f, 0f, 1f, 0f))
            matrix.postConcat(m)
        }
        // The target bitmap is reused, so it is cleared before every redraw.
        bitmapCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val filter = ColorMatrixColorFilter(matrix)
        with(paint) {
            // paint is shared by every draw call, so the filter is removed right after use. The
            // same holds for xfermode below.
            colorFilter = filter
            bitmapCanvas!!.drawBitmap(imagePath.primaryBitmap!!, 0f, 0f, this)
            colorFilter = null
        }
        if (shadowRadius > 0) {
            val dst = destRect
            val blurRadius = imagePath.shadowOffset
            val imageWidth = imagePath.primaryBitmap!!.width
            val imageHeight = imagePath.primaryBitmap!!.height
            if (blurHelper == null) {
                // small blur bitmaps with the image's aspect ratio plus a margin
                val imageAspect = imageWidth.toFloat() / imageHeight
                // The blur bitmaps are 64 pixels on the long side plus 25 pixels of margin on each
                // side. An 800x400 image gives 64x32, then 114x82; a 400x800 image gives 82x114.
                var finalWidth = 64
                var finalHeight: Int
                if (imageWidth > imageHeight) {
                    finalHeight = (64 / imageAspect).toInt()
                } else {
                    finalWidth = (64 * imageAspect).toInt()
                    finalHeight = 64
                }
                finalWidth += 50
                finalHeight += 50
                blurInput = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888)
                val output = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888)
                blurOutput = output
                val input = blurInput
                if (input == null || output == null) {
                    input?.recycle()
                    blurOutput?.recycle()
                    return
                }
                // If this throws, blurHelper stays null. The blurHelper!! below then throws inside
                // the try, and the shadow step returns without drawing.
                try {
                    blurHelper = BlurHelper(app, input, output)
                    maskXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
                } catch (rsErr: Exception) {
                }
            }
            val inset = try {
                val blurBorder = 25f
                // The image is drawn 25 pixels in from every edge, leaving transparent room for
                // the blur to spread into.
                dst.set(blurBorder, blurBorder, (blurInput!!.width - 25).toFloat(), (blurInput!!.height - 25).toFloat())
                paint.isFilterBitmap = true
                paint.isAntiAlias = true
                val blurCanvas = Canvas(blurInput!!)
                val sourceBitmap = imagePath.secondaryBitmap ?: if (imagePath.secondaryImageId != -1) {
                    bitmapCache[imagePath.secondaryImageId]!!.bitmap
                } else {
                    null
                }
                if (sourceBitmap != null) {
                    blurCanvas.drawBitmap(sourceBitmap, null, dst, paint)
                }
                (blurHelper!!.inAllocation as Allocation).copyFrom(blurInput!!)
                val radius = blurRadius.toFloat()
                blurHelper!!.blur(radius)
                // shrink the source rectangle as the blur radius grows
                var offset = ((1f - radius / 25f) * blurBorder).toInt()
                if (offset < 1) offset = 1
                offset
            } catch (renderErr: Exception) {
                return
            }
            val shadowRight = blurInput!!.width - inset
            val shadowBottom = blurInput!!.height - inset
            clipRect.set(inset, inset, shadowRight, shadowBottom)
            dst.set(0f, 0f, imageWidth.toFloat(), imageHeight.toFloat())
            // With DST_ATOP the result takes its alpha from the blurred copy. The colour comes
            // from the already drawn image where that image is opaque, and from the blur
            // elsewhere.
            paint.xfermode = maskXfermode
            paint.isFilterBitmap = true
            paint.isAntiAlias = true
            bitmapCanvas!!.drawBitmap(blurOutput!!, clipRect, dst, paint)
            paint.xfermode = null
        }
    }

    /** Lays the grid and the background box out again for the current canvas size. */
    fun refreshLayout() {
        computeGridSize()
        resetBackgroundBox()
    }

    /** Calculate the most balanced dimensions for the grid.  */
    fun computeGridSize() {
        val canvasScale = Math.min(canvasWidth, canvasHeight)
        var bestCellSize = canvasScale / 8f
        var bestRatio = 1f
        val minCellSize = (canvasScale * 0.05f).toInt()
        // Cell sizes are tried in 1-unit steps, from an eighth of the shorter side down to 5% of
        // it. The size whose worse fractional cell count is smallest wins, and the strict < keeps
        // the larger size on ties. For 512x512, 64 divides evenly, so the grid is 8x8.
        var cellSize = bestCellSize
        while (cellSize > minCellSize) {
            val widthCells = canvasWidth / cellSize
            val heightCells = canvasHeight / cellSize
            val widthRemainder = widthCells - floor(widthCells.toDouble()).toFloat()
            val heightRemainder = heightCells - floor(heightCells.toDouble()).toFloat()
            val worstRemainder = max(widthRemainder, heightRemainder)
            if (worstRemainder < bestRatio) {
                bestRatio = worstRemainder
                bestCellSize = cellSize
            }
            cellSize -= 1f
        }
        gridWidth = (canvasWidth / bestCellSize).toInt()
        gridHeight = (canvasHeight / bestCellSize).toInt()
    }

    /**
     * Method called when drawing the editor drawing surface.
     *
     * @param canvas canvas to draw on
     * @param bitmap when not null, the checkered placeholder is drawn unless a full-canvas
     * background image covers it
     * @param backgroundColor color of the background, 0 for the checkered placeholder
     * @param dstRectF destination rectangle
     */
    fun drawBackground(canvas: Canvas, bitmap: Bitmap?, backgroundColor: Int, dstRectF: RectF) {
        // paint is shared, so the alpha a previous draw left on it is reset to opaque.
        paint.alpha = 0xFF
        // A foreground image overrides every background case below.
        if (fgImage != null) {
            paint.alpha = 0xFF
            paint.isFilterBitmap = true
            // The photo covers the canvas (MainActivity.computeSelectionRect), as the trim cuts it.
            cloneMaskRect.set(dstRectF)
            canvas.drawBitmap(fgImage!!.bitmap, null, cloneMaskRect, paint)
            val trim = trimShape
            trim?.drawWithChildren(canvas, dstRectF)
        } else {
            when {
                bitmap != null -> {
                    var exists = false
                    // An ImagePath at index 0 whose primaryImageId is -1024 counts as the
                    // background image.
                    if (elements.isNotEmpty() && elements[0] is ImagePath) {
                        if ((elements[0] as ImagePath).primaryImageId == -1024) {
                            exists = true
                        }
                    }
                    val bgElement = if (exists) elements[0] else null
                    val isPartial = if (bgElement != null) {
                        // The box is in units of the shorter canvas side. On a 1000x500 canvas a
                        // full cover has right 2.0 and bottom 1.0, which give 1000 and 500. The
                        // placeholder is drawn only when the box falls short of that, and never
                        // while the canvas is being resized.
                        val scale = Math.min(canvasWidth, canvasHeight)
                        val box = bgElement.box
                        !((box.left * scale).toInt() == 0 &&
                                (box.top * scale).toInt() == 0 &&
                                (box.right * scale).roundToInt() == canvasWidth.toInt() &&
                                (box.bottom * scale).roundToInt() == canvasHeight.toInt())
                    } else true
                    if (!resizingCanvas && isPartial) {
                        paint.isFilterBitmap = false
                        paint.isAntiAlias = false
                        canvas.drawBitmap(placeholderBitmap!!, null, dstRectF, paint)
                        paint.isAntiAlias = true
                        paint.isFilterBitmap = true
                    }
                }
                bgBox.fillStyle != null -> {
                    // Draw the background box
                    bgBox.drawWithChildren(canvas, dstRectF)
                }
                backgroundColor == 0 -> {
                    paint.isFilterBitmap = false
                    paint.isAntiAlias = false
                    canvas.drawBitmap(placeholderBitmap!!, null, dstRectF, paint)
                    paint.isAntiAlias = true
                    paint.isFilterBitmap = true
                }
                else -> {
                    paint.color = backgroundColor
                    paint.style = Paint.Style.FILL
                    canvas.drawRect(dstRectF, paint)
                }
            }
        }
    }

    /**
     * Find another [ImagePath] element that has the same style as the given
     * [shape], and return its secondary [Bitmap] id.
     *
     * @param shape the instance to check for another overlapping [ImagePath]
     * @return the overlapping image's secondary bitmap id, or -1 if no overlapping is found
     */
    private fun findOverlappingGroupId(shape: ImagePath): Int {
        val it = elements.iterator()
        while (it.hasNext()) {
            val element: Shape = it.next()
            // The first other image with the same style wins, and its id may itself be -1.
            if (element == shape || element !is ImagePath) continue
            if (shape.hasSameStyle(element)) {
                return element.secondaryImageId
            }
        }
        return -1
    }

    /** Build the record describing the current project.  */
    fun buildProjectRecord(projectName: String?): SessionRecord {
        // snapshot is the same list as elements, not a copy. bgBox is appended only so it is
        // serialized as the last layer, and is removed again so elements ends unchanged.
        // applyBackgroundFromList reads the background back from that last position.
        val snapshot = elements
        snapshot.numberNodes()
        if (bgBox.fillStyle != null) snapshot.add(bgBox)
        val layerData = CoroutineUtils.serializeShapes(snapshot)
        if (bgBox.fillStyle != null) snapshot.removeAt(snapshot.lastIndex)
        val randomId = "t" + System.currentTimeMillis()
        val thumbnailPath = "$randomId.webp"
        val project = SessionRecord()
        project.bgColor = bgBox.fillColor
        val background = bgImage
        project.bgPath = background?.path
        project.thumbName = thumbnailPath
        project.name = projectName
        project.layers = layerData
        project.width = canvasWidth.toInt()
        project.height = canvasHeight.toInt()
        project.version = 0
        val bgPath = background?.path
        val context: Context = app
        val thumbnailsDir = File(context.filesDir.absolutePath, "thumbnails")
        if (!thumbnailsDir.exists()) thumbnailsDir.mkdir()
        val thumbnailFile = context.filesDir.absolutePath + "/thumbnails/" + thumbnailPath
        // The size is the layer string's character count plus the background and thumbnail file
        // lengths; File.length() is 0 for a missing file. Each distinct primary pixmap's
        // compressed size is then added once.
        var totalSize = layerData.length.toLong() + (bgPath?.let { File(it).length() } ?: 0L)
        totalSize += File(thumbnailFile).length()
        val seenIds = ArrayList<Int>()
        outerLoop@ for (shape in snapshot) {
            if (shape !is ImagePath) continue
            for (id in seenIds) {
                if (shape.primaryImageId == id) continue@outerLoop
            }
            seenIds.add(shape.primaryImageId)
            if (bitmapCache[shape.primaryImageId] != null) {
                totalSize += bitmapCache.getValue(shape.primaryImageId).size.toLong()
            }
        }
        project.size = totalSize
        return project
    }

    /**
     * Make sure the image has a secondary bitmap of its own and draw the image into it.
     */
    fun loadImageBitmap(imagePath: ImagePath) {
        // A secondary bitmap shared with another element is replaced by a fresh blank one, so
        // redrawing this image leaves the others unchanged.
        if (imagePath.secondaryImageId == -1 || !isGroupUsedOnce(imagePath.secondaryImageId)) {
            imagePath.secondaryImageId = createBlankPixmap(imagePath.primaryImageId)
            imagePath.secondaryBitmap = null
        }
        val sourceBitmap = bitmapCache.getValue(imagePath.secondaryImageId).bitmap
        bitmapCanvas = Canvas(sourceBitmap)
        drawImageElement(imagePath)
    }

    /** Return true if no more than one image element uses the given secondary bitmap id.  */
    private fun isGroupUsedOnce(groupId: Int): Boolean {
        var count = 0
        // The scan stops at the second match, since two users are already enough to answer false.
        for (shape in elements) {
            if (shape is ImagePath && shape.secondaryImageId == groupId) {
                count++
                if (count > 1) return false
            }
        }
        return true
    }

    /** Drop the image's secondary bitmap, releasing it when no other element shares it. */
    fun releaseImageElement(shape: ImagePath) {
        // A bitmap that another element with the same style still shares is only detached, never
        // recycled.
        val groupId = findOverlappingGroupId(shape)
        if (groupId == -1) {
            bitmapCache.remove(shape.secondaryImageId)?.bitmap?.recycle()
            shape.secondaryBitmap?.recycle()
            shape.secondaryBitmap = null
        } else {
            shape.secondaryBitmap = null
        }
    }

    /** Set the image's secondary bitmap again, redrawing it when it is not shared. */
    fun restoreBitmap(shape: ImagePath) {
        val overlappingGroup = findOverlappingGroupId(shape)
        // The shared bitmap is reattached as is. An unshared, non-default image is redrawn from
        // its primary bitmap.
        if (overlappingGroup != -1) {
            shape.secondaryImageId = overlappingGroup
            shape.secondaryBitmap = bitmapCache.getValue(overlappingGroup).bitmap
        } else if (!shape.isDefaultStyle()) {
            shape.secondaryImageId = -1
            loadImageBitmap(shape)
        }
    }

    /** Save the editor state as JSON to session.txt. */
    fun saveSession() {
        val bundle = Bundle()
        val project = buildProjectRecord(currentProject?.name)
        // Fields are joined with "@%#" in a fixed order. Any reader must split them in this same
        // order.
        val projectString = project.run { "$bgColor@%#$bgPath@%#$thumbName@%#$name@%#$layers@%#$width@%#$height" }
        bundle.putString("currProj", projectString)
        currentProject?.let {
            val projectInfoString = it.run { "$id@%#$thumbName@%#$updatedAt@%#$createdAt@%#$name" }
            bundle.putString("currProjInfo", projectInfoString)
        }
        bundle.putBoolean("resizingCanvas", resizingCanvas)
        bundle.putBoolean("drawingWithFinger", drawingWithFinger)
        bundle.putInt("drawingGroupId", drawingGroupId)
        bundle.putString("bgPath", bgImage?.path)
        bundle.putString("fgPath", fgImage?.path)
        bundle.putInt("origGroupId", originalGroupId)
        bundle.putInt("cloneMaskWidth", fgImage?.bitmap?.width ?: 0)
        bundle.putInt("cloneMaskHeight", fgImage?.bitmap?.height ?: 0)
        if (trimShape != null && !drawingWithFinger) {
            val trimElements = ArrayList<Shape>(1)
            trimElements.add(trimShape!!)
            trimElements.numberNodes()
            val trimData = CoroutineUtils.serializeShapes(trimElements)
            bundle.putString("trimShape", trimData)
        } else {
            bundle.putString("trimShape", null)
        }
        bundle.putInt("bgCanvasColor", bgBox.fillColor)
        bundle.putBoolean("saveChanges", saveChanges)
        try {
            val json = JSONObject().apply {
                try {
                    for (key in bundle.keySet()) {
                        // With org.json, putting a null value removes the key. So a null
                        // trimShape, bgPath or fgPath leaves no entry in the file.
                        put(key, bundle[key])
                    }
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
            }
            val file = File(app.filesDir, "session.txt")
            file.writeText(json.toString())
            @Suppress("ResultOfMethodCallIgnored")
            file.setLastModified(System.currentTimeMillis())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Let image elements with the same style share one secondary bitmap, and release the
     * cached bitmaps that no element references.
     */
    fun pruneUnusedBitmaps() {
        val layers = elements
        var idx = 0
        val itemCount = layers.size
        while (idx < itemCount) {
            val shape = layers[idx]
            if (shape is ImagePath) {
                if (shape.secondaryImageId != -1) {
                    if (shape.isDefaultStyle()) {
                        // no secondary bitmap needed, the original is drawn as-is
                        shape.secondaryImageId = -1
                        shape.secondaryBitmap = null
                    } else {
                        // scan backwards for the first matching element
                        for (j in idx - 1 downTo 0) {
                            val prev = layers[j]
                            if (prev !is ImagePath) continue
                            if (prev.secondaryImageId != -1 && shape.hasSameStyle(prev)) {
                                // use the previous element's secondary bitmap id (they're the same)
                                shape.secondaryImageId = prev.secondaryImageId
                                shape.secondaryBitmap = bitmapCache.getValue(prev.secondaryImageId).bitmap
                                break
                            }
                        }
                    }
                }
            }
            idx++
        }
        // The entries are copied first, so removing from bitmapCache does not disturb the
        // iteration. An entry stays only while some image uses it as a primary or secondary id.
        val cacheEntries = bitmapCache.entries.toList()
        outerLoop@ for (entry in cacheEntries) {
            val cachedId = entry.key
            for (shape in layers) {
                if (shape is ImagePath && (shape.secondaryImageId == cachedId || shape.primaryImageId == cachedId)) {
                    continue@outerLoop
                }
            }
            // if we get here, no element references the bitmap cache item
            bitmapCache.remove(cachedId)?.bitmap?.recycle()
        }
    }

    /**
     * Detect the background rect (full-canvas rect with no stroke) at the end of [layers],
     * take its style, and remove it from [layers].
     * Otherwise reset the background box to full-canvas coordinates.
     */
    fun applyBackgroundFromList(layers: MutableList<Shape>) {
        val lastShape = layers.lastOrNull()
        // Only the last layer is checked, against the same stroke width and stroke colour that
        // init gives bgBox.
        val isBackgroundRect = lastShape != null
                && lastShape.type == 3
                && lastShape.strokeWidth == 0f
                && lastShape.strokeColor == 0x57314891
                && lastShape.points[0].x == 0f
                && lastShape.points[0].y == 0f
        if (isBackgroundRect) {
            val bgElement = layers.removeAt(layers.lastIndex)
            bgBox.fillStyle = bgElement.fillStyle
            bgBox.points[0].set(bgElement.points[0])
            bgBox.points[1].set(bgElement.points[1])
            bgBox.releaseCopy()
            bgBox.updatePath(bgBox.outline, true, bgBox.tightBounds)
        } else {
            resetBackgroundBox()
        }
    }

    /**
     * Reset the background box to cover the full canvas.
     */
    private fun resetBackgroundBox() {
        val canvasMinSide = Math.min(canvasWidth, canvasHeight)
        // Points are in units of the shorter side, so a 1000x500 canvas gives a box from (0,0) to
        // (2,1).
        val maxX = canvasWidth / canvasMinSide
        val minX = canvasHeight / canvasMinSide
        if (bgBox.points.size > 1) {
            bgBox.points[0].set(0f, 0f)
            bgBox.points[1].set(maxX, minX)
        }
        bgBox.updatePath(bgBox.outline, true, bgBox.tightBounds)
        bgBox.releaseCopy()
    }
}
