package app.images.data

import com.pellania.addtexttophoto.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Brings back the editor's work of the last run (session.txt, written by saveSession): the photo,
 * the canvas with its layers, the trim shape and the project. Nothing happens without a session.
 */
suspend fun MainActivity.restoreSession() {
    val editor = viewModel
    val state = Ref.ObjectRef<SessionState?>()
    withContext(Dispatchers.IO) { RestoreSessionJob(editor, applicationContext, state, null).invokeSuspend(Unit) }
    val session = state.element ?: return
    val record = session.project ?: return
    // The canvas first: CanvasRefresher empties the bitmap cache, the photo with it.
    withContext(Dispatchers.IO) { CanvasRefresher(editor.elements, editor, record, null).invokeSuspend(Unit) }
    session.bgPhotoPath?.let { EditorViewModel.bgImage = ImageHelper.decodeFileAsync(it, EditorViewModel.maxBitmapSize) }
    session.fgPhotoPath?.let { editor.fgImage = ImageHelper.decodeFileAsync(it, EditorViewModel.maxBitmapSize) }
    if (session.trimShapeStr != null) LoadProjectListJob(editor, session, null).invokeSuspend(Unit)
    // A finger session (Bubble) is not resumed: the session file keeps no shape for it to draw in.
    editor.drawingGroupId = session.drawingGroupId
    editor.currentProject = session.projectInfo
}
