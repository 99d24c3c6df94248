/*
 * Decodes the loaded record's image file at a size based on the screen. When decoding succeeds, it
 * clears the bitmap cache and sets the image as the editor background.
 */
package app.ui.handlers

import app.images.data.BitmapCache
import app.images.data.EditorViewModel
import app.images.data.ImageHelper
import app.images.data.getDisplayCompat
import app.projects.SessionRecord
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.fragments.MyProjectsFragment
import kotlin.jvm.internal.Ref

suspend fun MyProjectsFragment.saveThumbnail(result: Ref.ObjectRef<SessionRecord?>) {
    val ctx = requireActivity() as MainActivity

    val screenSize = ImageHelper.getScreenSize(ctx.getDisplayCompat())
    // Both !! assume a record with a path, which refreshProjects checks before calling.
    val thumb = ImageHelper.decodeFileAsync(result.element!!.path!!, screenSize)
    if (thumb != null) { // Show image on the editor
        EditorViewModel.run {
            BitmapCache.clear(ctx)
            bgImage = thumb
        }
    }
}
