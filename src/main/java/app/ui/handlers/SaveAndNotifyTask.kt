/*
 * Runs SaveBitmapJob on the IO dispatcher with a shared flag, then lowers the activity's busy
 * count and reports the outcome.
 */
package app.ui.handlers

import app.images.data.ImageHelper
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.fragments.MainFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SaveAndNotifyTask(fragment: MainFragment,target: Int, path: String, saveProcess: Int, extension: Int) {
    val success = Ref.BooleanRef()
    withContext(Dispatchers.IO) {
        // The job sets success.element only when it fails. It is read after withContext returns to the caller's
        // dispatcher.
        SaveBitmapJob(target, fragment, path, success, saveProcess, extension, null).invokeSuspend(Unit)
    }

    val activity = fragment.requireActivity() as MainActivity
    MainActivity.decrementBusy(activity)
    // A flag left false shows the saved toast; a set flag hands over to the save-as action through
    // handlePermissionAction.
    if (!success.element) {
        ImageHelper.showToastRes(activity, R.string.image_saved)
    } else {
        fragment.handlePermissionAction(R.id.action_saveas, null)
    }
}
