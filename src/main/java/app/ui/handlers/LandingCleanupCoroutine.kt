/*
 * Runs LockedRefreshCoroutine against the activity's view model on the IO dispatcher. Only after
 * that work returns does it call decrementBusy, reset the fragment's photoState to Loading and
 * fire the cancel action.
 */
package app.ui.handlers

import app.images.data.LockedRefreshCoroutine
import app.images.data.PhotoState
import kotlinx.coroutines.CoroutineScope
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.fragments.LandingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Refreshes the editor state in the background, then resets the photo state and handles the cancel action. */
suspend fun cleanupLanding(fragment: LandingFragment) {
    val editorViewModel = (fragment.requireActivity() as MainActivity).viewModel
    withContext(Dispatchers.IO) {
        (LockedRefreshCoroutine(editorViewModel, null) as suspend CoroutineScope.() -> Unit).invoke(this)
    }
    MainActivity.decrementBusy(fragment.requireActivity() as MainActivity)
    // The observers are removed before the value changes, so those owned by this view lifecycle
    // never receive the Loading state.
    fragment.viewModel!!.photoState.removeObservers(fragment.viewLifecycleOwner)
    fragment.viewModel!!.photoState.value = PhotoState.Loading
    fragment.handleAction(R.id.btnCancel, null)
}
