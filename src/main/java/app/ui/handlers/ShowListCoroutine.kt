package app.ui.handlers

import app.images.data.FontItem
import app.images.data.FontThumbnailCoroutine
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine: load the items' data in the background, then show the list.
 *
 * @receiver The [MainFragment].
 * @param items The items to show.
 */
suspend fun MainFragment.showList(items: List<FontItem>) {
    // Throws if the fragment is detached or its activity is not a MainActivity.
    val ctx = requireActivity() as MainActivity
    // 1. Load thumbnails off the UI thread
    withContext(Dispatchers.IO) {
        // Thumbnails load on the IO dispatcher, and the list is shown only after they finish, back
        // on the caller's context.
        FontThumbnailCoroutine(ctx, items, null).invokeSuspend(Unit)
    }
    // 2. Show the finished list
    showFontList(items)
}
