package app.images.data

import android.net.Uri

/**
 * Loads a photo from a URI: decodes the Uri to a file path, then loads the bitmap asynchronously.
 * Publishes [Empty] when either step yields nothing.
 */
suspend fun loadPhotoCoroutine2(host: MainViewModel, imageUri: Uri) {
    val path = ImageHelper.decodeUriAsync(host.app, imageUri)
    if (path == null) {
        host.photoState.value = PhotoState.Empty
        return
    }
    // Only reached with a non-null path; the decoded bitmap is limited to
    // EditorViewModel.maxBitmapSize, and a null result also publishes Empty.
    val bitmap = ImageHelper.decodeFileAsync(path, EditorViewModel.maxBitmapSize)
    host.photoState.value = if (bitmap != null) LoadedPhoto(bitmap) else PhotoState.Empty
}
