/*
 * Runs DeleteImagesTask on the IO dispatcher with a shared counter and the selected items, then
 * reacts on the caller's context. A zero counter shows the saved toast. Otherwise, when deleteAll
 * is set, an active MyImagesFragment reloads its images. The busy count is released afterwards in
 * both cases.
 */
package app.images.data

import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.fragments.MyImagesFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在后台运行任务，然后根据计数显示提示或刷新 [MyImagesFragment]，最后递减忙碌计数。 */
 internal suspend fun loadGallery(activity: MainActivity, deleteAll: Boolean, selectedPaths: ArrayList<*>?, ) {
    // The counter is handed to the task and read once withContext has returned.
    val counter = Ref.IntRef()
    withContext(Dispatchers.IO) {
        // The cast takes selectedPaths to be null or a list of MediaItem.
        DeleteImagesTask(counter, activity, selectedPaths as ArrayList<MediaItem>?, null).invokeSuspend(Unit)
    }
    if (counter.element == 0) {
        activity.showSavedToast()
    } else if (deleteAll) {
        val fragment = activity.getActiveFragment(true)
        if (fragment is MyImagesFragment) {
            fragment.vm.loadImages()
        }
    }
    MainActivity.decrementBusy(activity)
}
