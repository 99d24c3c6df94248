package app.ui.handlers

import app.projects.ProjectInfo
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.fragments.MyProjectsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Renames the project in the background, then refreshes its row in the list. */
suspend fun renameProjectCoroutine(fragment: MyProjectsFragment, project: ProjectInfo, projectName: String) {
    // The rename runs on IO. The busy count and row refresh follow only after it returns.
    withContext(Dispatchers.IO) {
        ProjectRenameCoroutine(fragment, project, projectName, null).invoke(this, null)
    }
    MainActivity.decrementBusy(fragment.requireActivity() as MainActivity)
    fragment.mAdapter.notifyItemChanged(fragment.vm.offset)
}
