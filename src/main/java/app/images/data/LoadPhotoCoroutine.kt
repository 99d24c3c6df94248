/*
 * Loads an editor session into an EditorViewModel and reports the result through groupIdState: 2
 * on success, and 3 when initInBackground returns null or any Exception is thrown. The shared
 * background bitmap is kept in the EditorViewModel companion, and the foreground reuses it when
 * both photo paths match.
 */
package app.images.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPhoto(viewModel: EditorViewModel) {
    try {
        val application = viewModel.getApplication<android.app.Application>()
        val asyncDescriptor = EditorViewModel.initInBackground(viewModel, application) ?: run {
            viewModel.groupIdState.value = 3
            return
        }
        val project = asyncDescriptor.project
        if (project != null) {
            val elements = viewModel.elements
            withContext(Dispatchers.IO) {
                refreshCanvas(elements, viewModel, project)
            }
            // Reload the shared background only when its path changed
            if (EditorViewModel.bgImage?.path != project.imagePath) {
                // The old background bitmap is recycled only when fgImage does not hold the same
                // bitmap, so the foreground is never left pointing at a recycled bitmap.
                if (viewModel.fgImage?.bitmap !== EditorViewModel.bgImage?.bitmap) {
                    EditorViewModel.bgImage?.bitmap?.recycle()
                }
                val path = project.imagePath!!
                EditorViewModel.bgImage = ImageHelper.decodeFileAsync(path, EditorViewModel.maxBitmapSize)
            }
        }
        val fgPhotoPath = asyncDescriptor.fgPhotoPath
        if (viewModel.fgImage?.path != fgPhotoPath) {
            // Equal paths make fgImage and bgImage share one object, and the identity check before
            // recycling relies on that.
            viewModel.fgImage = if (fgPhotoPath == asyncDescriptor.bgPhotoPath) {
                EditorViewModel.bgImage
            } else {
                ImageHelper.decodeFileAsync(fgPhotoPath!!, EditorViewModel.maxBitmapSize)
            }
        }
        if (asyncDescriptor.layers != null) {
            withContext(Dispatchers.Default) {
                applyLayers(viewModel, asyncDescriptor)
            }
        }
        viewModel.savedState = asyncDescriptor.savedState
        // Success is posted only after layers and savedState are in place.
        viewModel.groupIdState.value = 2
    } catch (e: Exception) {
        viewModel.groupIdState.value = 3
    }
}
