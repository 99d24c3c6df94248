/*
 * Routes MyProjectsFragment callbacks by kind. Kinds 0 and 1 report a saved file and continue, 2
 * and 3 take a project index, and 4 takes the refreshed project list; any other kind treats its
 * argument as a menu action code. Several branches depend on vm.offset, which is set by
 * selectProject and the project popup and read for rename, delete and the open after a save.
 * Confirmations, saving and renaming hand work on to numbered ProjectsActionLambda instances, to
 * new handlers of kind 0 or 1, or to renameProjectCoroutine.
 */
package app.ui.handlers

import app.images.data.DeferredAction
import app.projects.ProjectInfo
import app.dialogs.TextInputDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.fragments.MyProjectsFragment
import app.images.data.EditorViewModel
import app.images.data.AppUtilsKt
import app.images.data.hide
import app.images.data.show

/** Dispatcher for MyProjectsFragment callbacks, routed by [kind]. */
class ProjectsActionHandler(val fragment: MyProjectsFragment, val kind: Int) : (Any?) -> Unit {

    /** Opens the project at [index] (kind 2) or updates the toolbar buttons for it. */
    fun selectProject(index: Int) {
        val s = fragment
        when (kind) {
            2 -> {
                // The index is stored even when nothing opens, so later actions can still use it.
                s.vm.offset = index
                val activity = s.requireActivity() as MainActivity
                // With the search view showing, only the back button is hidden and no project
                // opens.
                if (activity.binding.searchView.visibility == View.VISIBLE) {
                    activity.setBackButtonVisible(false)
                } else {
                    // The soft keyboard is toggled only once the activity reports full
                    // initialisation.
                    if (activity.isAppFullyInitialized) {
                        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                    }
                    // While a launch is pending, opening waits for confirmation. DeferredAction
                    // carries the index so the open can still run after the dialog closes.
                    if (EditorViewModel.launchPending) {
                        (s.requireActivity() as MainActivity).showConfirmDialogByIds(
                            R.string.open_project,
                            R.string.open_project_body,
                            ProjectsActionLambda(s, 6),
                            DeferredAction(s, index, 2),
                            null
                        )
                    } else {
                        s.openProject(index)
                    }
                }
            }
            else -> {
                // Every kind other than 2 only refreshes the menu for this index.
                s.updateMenu(index)
            }
        }
    }

    /** Shows a toast with the project name, then continues by [kind]. */
    fun showMessage(message: String) {
        val s = fragment
        when (kind) {
            // Kind 0 is the handler that code 101 hands to requestStoragePermission. After the
            // toast, it marks a project as loaded and processes the deep link.
            0 -> {
                val toastText = s.getString(R.string.file_saved) + " \"" + message + "\""
                val toast = Toast.makeText(
                    s.requireActivity() as MainActivity,
                    toastText, android.widget.Toast.LENGTH_SHORT
                )
                // The toast sits at the top of the screen, pushed down by 56 dp converted to
                // pixels.
                toast.setGravity(
                    Gravity.TOP,
                    0,
                    AppUtilsKt.dpToPx(s.requireActivity() as MainActivity, 56)
                )
                toast.show()
                (s.requireActivity() as MainActivity).projectLoaded = true
                (s.requireActivity() as MainActivity).handleDeepLink()
            }
            else -> {
                // Kind 1 comes from code 102. After the same toast, it opens the project at
                // vm.offset, the position stored when that project was chosen.
                val toastText = s.getString(R.string.file_saved) + " \"" + message + "\""
                val toast = Toast.makeText(
                    s.requireActivity() as MainActivity,
                    toastText, android.widget.Toast.LENGTH_SHORT
                )
                toast.setGravity(
                    Gravity.TOP,
                    0,
                    AppUtilsKt.dpToPx(s.requireActivity() as MainActivity, 56)
                )
                toast.show()
                s.openProject(s.vm.offset)
            }
        }
    }

    /** Dispatcher for MyProjectsFragment callbacks, routed by [kind]. */
    override fun invoke(arg: Any?) {
        val s = fragment
        when (kind) {
            // Kinds 0 and 1 expect a String and kinds 2 and 3 a Number, so any other argument type
            // fails the cast.
            0 -> showMessage(arg as String)

            1 -> showMessage(arg as String)

            2 -> selectProject((arg as Number).toInt())

            3 -> selectProject((arg as Number).toInt())

            4 -> {
                val projects = arg as List<ProjectInfo>
                // An empty list leaves nothing to select, so selection mode is switched off first.
                if (projects.isEmpty() && s.mAdapter.isSelectionMode()) {
                    s.mAdapter.setSelectionMode(false)
                }
                val adapter = s.mAdapter
                // The menu reads the adapter's list, which the differ changes later: it is
                // refreshed again once the list is in, while the screen still shows.
                val menuUpdate = Runnable { if (s.binding != null) s.updateMenu(0) }
                when (adapter.mode) {
                    0 -> adapter.differ.submitList(projects, menuUpdate)
                    else -> adapter.differ.submitList(projects, menuUpdate)
                }
                MainActivity.decrementBusy(s.requireActivity() as MainActivity)
                val noItems: Boolean = projects.size == 0
                // With no projects, the message uses R.string.match while the search is visible
                // and R.string.empty otherwise.
                if (noItems) {
                    s.binding!!.noItemsMessage.show()
                    val messageId = if ((s.requireActivity() as MainActivity).isSearchVisible())
                        R.string.match else R.string.empty
                    s.binding!!.noItemsMessage.setText(messageId)
                } else {
                    s.binding!!.noItemsMessage.hide()
                }
                s.updateMenu(0)
            }

            else -> {
                // A null code, or one not listed below, matches no branch and does nothing.
                val code = arg as Int?
                when (code) {
                    101 -> {
                        // Codes 101 and 102 differ only in their lambda numbers and in the handler
                        // kind, 0 or 1, passed to requestStoragePermission. When a project is
                        // present, a lambda runs under the loader instead.
                        if ((s.requireActivity() as MainActivity).hasProject()) {
                            (s.requireActivity() as MainActivity).runWithLoader(ProjectsActionLambda(s, 7))
                        } else {
                            (s.requireActivity() as MainActivity).requestStoragePermission(
                                ProjectsActionLambda(s, 8),
                                ProjectsActionHandler(s, 0)
                            )
                        }
                    }

                    102 -> {
                        if ((s.requireActivity() as MainActivity).hasProject()) {
                            (s.requireActivity() as MainActivity).runWithLoader(ProjectsActionLambda(s, 9))
                        } else {
                            (s.requireActivity() as MainActivity).requestStoragePermission(
                                ProjectsActionLambda(s, 10),
                                ProjectsActionHandler(s, 1)
                            )
                        }
                    }

                    105 -> {
                        val adapter = s.mAdapter
                        // Both rename and delete act on the item at vm.offset, so it must be a
                        // valid index into the adapter's items.
                        val name = (adapter.items[s.vm.offset] as ProjectInfo).name
                        val arabic =
                            (s.requireActivity() as MainActivity).getString(
                                R.string.lang
                            )
                        // The question mark follows R.string.lang: the Arabic mark when it reads
                        // arabic, otherwise "?".
                        val interrogation = if (arabic == "arabic") "؟" else "?"
                        val comma = (s.requireActivity() as MainActivity).getString(
                            R.string.delete_message_comma
                        )
                        // When delete_message_comma is "a", the message is delete_message, then
                        // the quoted name, then the mark; otherwise that resource's text goes in
                        // front. For a project named Trip, this gives: delete_message "Trip" ?
                        val deleteMessage =
                            if (comma == "a") (s.requireActivity() as MainActivity).getString(
                                R.string.delete_message
                            ) +
                                    " \"" + name + "\" " + interrogation else
                                comma +
                                        (s.requireActivity() as MainActivity).getString(R.string.delete_message) +
                                        " \"" + name + "\" " + interrogation
                        val onConfirm = ProjectsActionLambda(s, 1)
                        AppUtilsKt.showConfirmationDialog(
                            s.requireActivity() as MainActivity, null, deleteMessage, s.getString(2131886514), s.getString(2131886406),
                            true, onConfirm, null, ProjectsActionLambda(s, 0)
                        )
                    }

                    // Deleting several projects needs no name, only the fixed message, with lambda
                    // 2 on confirm and lambda 3 as the last callback.
                    104 -> {
                        (s.requireActivity() as MainActivity).showConfirmDialogByIds(
                            null,
                            R.string.delete_multiple_message,
                            ProjectsActionLambda(s, 2),
                            null,
                            ProjectsActionLambda(s, 3)
                        )
                    }

                    103 -> {
                        val adapter = s.mAdapter
                        val project = adapter.items[s.vm.offset] as ProjectInfo
                        // A dialog already present under the tag ProjectName is reused and updated
                        // rather than stacked. It is shown only when it is new.
                        val existing = s.findFragmentByTag("ProjectName") as? TextInputDialog
                        val dialog = existing ?: TextInputDialog()
                        dialog.isCancelable = true
                        dialog.initialText = project.name!!
                        dialog.dismissAction = ProjectsActionLambda(s, 11)
                        // Each text change sets project.title and launches renameProjectCoroutine.
                        // That coroutine renames on the IO dispatcher, then calls decrementBusy
                        // and rebinds the row at vm.offset.
                        dialog.textChangedAction = { name: Any? -> project.title = name as String; s.lifecycleScope.launch { renameProjectCoroutine(s, project, name) } }
                        if (existing == null) {
                            AppUtilsKt.showDialog(
                                s.requireActivity() as MainActivity, dialog,
                                "ProjectName"
                            )
                        }
                    }
                }
            }
        }
    }
}
