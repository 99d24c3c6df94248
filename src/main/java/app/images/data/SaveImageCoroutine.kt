/*
 * Runs LoadLatestProjectTask with the file name, extension and quality on the IO dispatcher. It
 * then releases the activity's busy count and passes that same file name to onComplete.
 */
package app.images.data

import com.pellania.addtexttophoto.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在后台执行任务，然后递减活动忙碌计数并回调 [onComplete]。 */
 internal suspend fun saveImage(activity: MainActivity, onComplete: ((String) -> Unit)?, filename: String, extension: String, quality: Int, ) {
    withContext(Dispatchers.IO) {
        LoadLatestProjectTask(activity, filename, extension, quality, null).invokeSuspend(Unit)
    }
    MainActivity.decrementBusy(activity)
    onComplete?.invoke(filename)
}
