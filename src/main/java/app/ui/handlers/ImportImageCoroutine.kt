package app.ui.handlers

import app.images.data.MediaItem
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.fragments.MyImagesFragment

/**
 * Open the given item through the hosting activity.
 *
 * @param uri The location of the item to open.
 * @param card The item to open.
 */
suspend fun MyImagesFragment.importImage(
    uri: String,
    card: MediaItem,
) {
    val ctx = requireActivity() as MainActivity
    // Loading and showing are left to the activity; this throws if the fragment is detached.
    ctx.loadAndShowProject(uri, card)
}
