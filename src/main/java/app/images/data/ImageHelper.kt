package app.images.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.util.DisplayMetrics
import android.view.Display
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.exifinterface.media.ExifInterface
import app.shape.Shape
import com.pellania.addtexttophoto.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref

/** Image, file and colour helpers shared by the screens and the editor. */
object ImageHelper {

    /** Path the camera was asked to write to; its result does not carry it. */
    @JvmField
    var pendingPath: String? = null

    /** Uri of a pick result: code 20 is the camera photo at [pendingPath], other codes return it in data. */
    @JvmStatic
    fun parsePickResult(requestCode: Int, resultCode: Int, data: Intent?): Uri? {
        if (resultCode != Activity.RESULT_OK) return null
        if (requestCode == 20) return pendingPath?.let { Uri.fromFile(File(it)) }
        return data?.data
    }

    @JvmStatic
    fun getResultUri(requestCode: Int, resultCode: Int, data: Intent?): Uri? =
        parsePickResult(requestCode, resultCode, data)

    /** The image shared with ACTION_SEND, or the first of several. */
    @JvmStatic
    fun getFirstUri(intent: Intent): Uri? {
        if (intent.action == Intent.ACTION_SEND_MULTIPLE) {
            return intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.firstOrNull()
        }
        return intent.getParcelableExtra(Intent.EXTRA_STREAM)
    }

    /** Deletes what the directory holds; the directory itself stays. */
    @JvmStatic
    fun deleteRecursively(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }

    @JvmStatic
    fun clearDirectory(dir: File) = deleteRecursively(dir)

    @JvmStatic
    fun prepareDir(dir: File) = deleteRecursively(dir)

    /** The app's folder under the shared Pictures directory, made when missing. */
    @JvmStatic
    fun getPicturesDir(context: Context): File {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return File(pictures, context.getString(R.string.app_name)).apply { mkdirs() }
    }

    /** A base name that, with [extension] (dot included), names no file in [dirPath] yet. */
    @JvmStatic
    fun uniqueFileName(dirPath: String, name: String, extension: String): String {
        var candidate = name
        var n = 1
        while (File(dirPath, candidate + extension).exists()) {
            candidate = "$name (${n++})"
        }
        return candidate
    }

    @JvmStatic
    fun getThumbnailPath(context: Context, name: String): String {
        val dir = File(context.filesDir.absolutePath, "thumbnails")
        if (!dir.exists()) dir.mkdir()
        return File(dir, name).path
    }

    /** True for files under filesDir, the only place the FileProvider shares. */
    @JvmStatic
    fun isAppStorageFile(context: Context, file: File): Boolean =
        file.canonicalPath.startsWith(context.filesDir.canonicalPath + File.separator)

    @JvmStatic
    fun stripFilePrefix(path: String): String = path.removePrefix("file://")

    /** Extension without the dot, or "" when the name has none. */
    @JvmStatic
    fun getExtension(path: String): String = File(path).name.substringAfterLast('.', "")

    @JvmStatic
    fun formatFileSize(size: Long): String = when {
        size < 1024 -> "$size B"
        size < 1024 * 1024 -> String.format(Locale.US, "%.1f KB", size / 1024f)
        else -> String.format(Locale.US, "%.1f MB", size / (1024f * 1024f))
    }

    @JvmStatic
    fun showToastRes(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun getScreenSize(display: Display): Point {
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    @JvmStatic
    fun getDrawableCompat(id: Int, resources: Resources): Drawable? =
        ResourcesCompat.getDrawable(resources, id, null)

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /** Built-in fonts come from assets/fonts, imported ones from filesDir/fonts; "default.ttf" is the system font. */
    @JvmStatic
    fun loadFont(context: Context, fontName: String?): Typeface? {
        if (fontName == null || fontName == "default.ttf") return null
        return try {
            val imported = File(File(context.filesDir, "fonts"), fontName)
            if (imported.exists()) Typeface.createFromFile(imported)
            else Typeface.createFromAsset(context.assets, "fonts/$fontName")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // ---- colours: the single-colour rules of GradientModel.adjustSatVal and applyHueShift ----

    /** Lowers saturation and raises value by [delta], both clamped to [0,1]; alpha is kept. */
    @JvmStatic
    fun adjustSaturationValue(color: Int, delta: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[1] = (hsv[1] - delta).coerceIn(0f, 1f)
        hsv[2] = (hsv[2] + delta).coerceIn(0f, 1f)
        return (color and -0x1000000) or (Color.HSVToColor(hsv) and 0xFFFFFF)
    }

    /** Adds [shift] degrees to the hue, wrapping above 360; alpha is kept. */
    @JvmStatic
    fun shiftHue(color: Int, shift: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[0] += shift
        if (hsv[0] > 360f) hsv[0] -= 360f
        return (color and -0x1000000) or (Color.HSVToColor(hsv) and 0xFFFFFF)
    }

    // ---- decoding ----

    private fun exifRotation(path: String): Int =
        try {
            ExifInterface(path).rotationDegrees
        } catch (e: Exception) {
            0
        }

    /** Width and height as shown (EXIF rotation applied) and the MIME type, read without decoding pixels. */
    @JvmStatic
    fun getImageSize(path: String): BasicImageInfo {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val turned = exifRotation(path) % 180 != 0
        return if (turned) BasicImageInfo(options.outHeight, options.outWidth, options.outMimeType)
        else BasicImageInfo(options.outWidth, options.outHeight, options.outMimeType)
    }

    /** The power of two that brings width x height within [max]. */
    @JvmStatic
    fun calculateInSampleSize(width: Int, height: Int, max: Point): Int {
        var sample = 1
        while (width / sample > max.x || height / sample > max.y) {
            sample *= 2
        }
        return sample
    }

    /** Decodes every [sampleSize]-th pixel of the file and turns it upright by its EXIF orientation. */
    @JvmStatic
    fun decodeSampledRotated(sampleSize: Int, path: String): Bitmap? {
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        val degrees = exifRotation(path)
        if (degrees == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotated != bitmap) bitmap.recycle()
        return rotated
    }

    /** The file decoded within [max] on the IO dispatcher, or null when it does not decode. */
    @JvmStatic
    suspend fun decodeFileAsync(path: String, max: Point): CachedPhoto? {
        val result = Ref.ObjectRef<CachedPhoto?>()
        withContext(Dispatchers.IO) { LoadBitmapCoroutine(path, max, result, null).invokeSuspend(Unit) }
        return result.element
    }

    /** A readable file path for [uri] (a copy under filesDir/images when needed), or null. */
    @JvmStatic
    suspend fun decodeUriAsync(context: Context, uri: Uri): String? {
        val request = Ref.ObjectRef<String?>()
        withContext(Dispatchers.IO) { ResolveUriPathCoroutine(request, context, uri, null).invokeSuspend(Unit) }
        return request.element
    }

    // ---- shapes ----

    /** Bounds of the shape's outline together with its children's. */
    @JvmStatic
    fun computeNodeBounds(shape: Shape, out: RectF) {
        shape.computeBounds2(out)
        for (child in shape.children) {
            child.unionBounds(out)
        }
    }

    /** Union of the paths' bounds; with [preview], of their rotation previews. */
    @JvmStatic
    fun getPathsBounds(paths: List<Shape>, preview: Boolean): RectF {
        val bounds = RectF()
        val node = RectF()
        for ((i, path) in paths.withIndex()) {
            computeNodeBounds(if (preview) path.rotationPreview!! else path, node)
            if (i == 0) bounds.set(node) else bounds.union(node)
        }
        return bounds
    }

    /**
     * Undoes CoroutineUtils.serializeShapes on freshly parsed shapes: the stored previous, sibling
     * and parent indices (positions in this list) become links, parts and children get their
     * parent, and only the top-level shapes stay in the list.
     */
    @JvmStatic
    fun prepareShapes(shapes: ArrayList<Shape>) {
        for (shape in shapes) {
            if (shape.leftIndex != -1) shape.previous = shapes[shape.leftIndex].also { it.parent = shape }
            if (shape.rightIndex != -1) shape.sibling = shapes[shape.rightIndex].also { it.parent = shape }
        }
        for (shape in shapes) {
            if (shape.parent == null && shape.topIndex != -1) {
                shape.parent = shapes[shape.topIndex]
                shape.parent.children.add(shape)
            }
        }
        shapes.removeAll { it.parent != null }
    }
}
