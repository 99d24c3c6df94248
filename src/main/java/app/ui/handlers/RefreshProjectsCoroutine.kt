/*
 * Loads a saved project on the IO dispatcher into a shared reference, then restores the editor's
 * elements from that record. When the record has a path, saveThumbnail decodes its image into the
 * editor background. Finally it stores the landing flag, decrements the activity's busy count and
 * marks the project as current.
 */
package app.ui.handlers

import app.images.data.CanvasRefresher
import app.images.data.MainViewModel
import app.projects.ProjectInfo
import app.projects.SessionRecord
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.fragments.MyProjectsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

suspend fun MyProjectsFragment.refreshProjects(
    project: ProjectInfo,
    call: Int,
) {
    val result = Ref.ObjectRef<SessionRecord?>()
    // Open the saved file
    withContext(Dispatchers.IO) {
        LoadProjectLambda(this@refreshProjects, result, call, null).invoke(this, null)
    }
    val ctx = requireActivity() as MainActivity
    val viewModel = ctx.viewModel
    // Restore the editor state
    withContext(Dispatchers.IO) {
        // The !! throws if loading left no record.
        CanvasRefresher(viewModel.elements, viewModel, result.element!!, null).invoke(this, null)
    }
    if (result.element?.path != null) {
        withContext(Dispatchers.IO) {
            saveThumbnail(result)
        }
    }
    MainViewModel.launched = MyProjectsArgs.fromBundle(requireArguments()).fromLanding
    MainActivity.decrementBusy(ctx)
    ctx.viewModel.currentProject = project
    onLoadComplete()
}
