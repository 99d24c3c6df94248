/*
 * Runs ProjectLoadCoroutine with a null argument on the IO dispatcher. Back on the caller's
 * context, it then releases the activity's busy count and calls onComplete when one is given.
 */
package app.images.data

import com.pellania.addtexttophoto.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在后台运行任务，然后释放忙碌计数并回调 [onComplete]。
 */
 internal suspend fun clearProject(hostActivity: MainActivity, onComplete: (() -> Unit)?) {
    withContext(Dispatchers.IO) {
        ProjectLoadCoroutine(hostActivity, null).invokeSuspend(Unit)
    }
    MainActivity.decrementBusy(hostActivity)
    onComplete?.invoke()
}
