/*
 * Holds before and after values for an image shape's tint color, shadow alpha, shadow offset and
 * shadow flag. apply writes the new set onto the target and revert writes the old set. Each then
 * calls refreshImage to rebuild or drop the secondary bitmap.
 */
package app.edit

import app.images.data.EditorViewModel
import app.shape.ImageShape
import com.pellania.addtexttophoto.MyApp

class ImageEditAction(private val app: MyApp, target: ImageShape, private val oldA: Int, private val oldB: Int, private val oldC: Int, private val oldD: Boolean, private val newA: Int, private val newB: Int, private val newC: Int, private val newD: Boolean) : UndoableAction(target) {
    override fun apply() {
        val img = shape as ImageShape
        img.tintColor = newA; img.shadowAlpha = newB; img.shadowOffset = newC; img.shadowEnabled = newD
        refreshImage(img)
    }
    override fun revert() {
        val img = shape as ImageShape
        img.tintColor = oldA; img.shadowAlpha = oldB; img.shadowOffset = oldC; img.shadowEnabled = oldD
        refreshImage(img)
    }
    fun refreshImage(img: ImageShape) {
        if (img.isDefaultStyle()) {
            EditorViewModel.bitmapCache.remove(img.secondaryImageId)
            // The cache entry is removed while secondaryImageId still holds its key, before the id
            // is reset to -1.
            img.secondaryImageId = -1; img.secondaryBitmap?.recycle(); img.secondaryBitmap = null
        } else {
            app.activity?.viewModel?.let { vm -> vm.loadImageBitmap(img); vm.drawImageElement(img); vm.pruneUnusedBitmaps() }
        }
    }
}
