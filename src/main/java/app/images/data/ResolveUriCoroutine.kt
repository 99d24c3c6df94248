/*
 * Turns a URI into a cached file path, then decodes that file into the shared savedBgImage, capped
 * by maxBitmapSize. It posts 17 to stepState on success, and 18 when either step returns null.
 */
package app.images.data

import android.net.Uri

/** 将 URI 解码为位图，然后通知状态。 */
 internal suspend fun resolveUri(loader: EditorViewModel2, uri: Uri) {
    val application = loader.getApplication<android.app.Application>()
    val cachedUri = ImageHelper.decodeUriAsync(application, uri)
    if (cachedUri == null) {
        // postValue is used so the state can be set from any thread.
        loader.stepState.postValue(18)
        return
    }
    val decodedBg = ImageHelper.decodeFileAsync(
        cachedUri,
        EditorViewModel.maxBitmapSize
    )
    if (decodedBg != null) {
        EditorViewModel.savedBgImage = decodedBg
        loader.stepState.postValue(17)
        return
    }
    loader.stepState.postValue(18)
}
