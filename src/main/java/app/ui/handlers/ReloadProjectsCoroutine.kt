package app.ui.handlers

import app.projects.ProjectInfo
import com.pellania.addtexttophoto.fragments.MyProjectsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Refresh the list of projects.
 *
 * @receiver The [MyProjectsFragment].
 */
suspend fun MyProjectsFragment.reloadProjects() {
    val records = ArrayList<ProjectInfo>()
    // Collect saved projects on background thread first
    withContext(Dispatchers.IO) {
        // Collection runs on the IO dispatcher; the page reset and reload below run back on the
        // caller's context.
        DeleteProjectsLambda(this@reloadProjects, records, null).invoke(this, null)
    }
    // Update the screen on UI thread: the deleted projects leave select mode
    mAdapter.setSelectionMode(false)
    mAdapter.deselectAll()
    vm.loadProjects()
}
