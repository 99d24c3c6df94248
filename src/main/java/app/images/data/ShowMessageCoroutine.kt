/*
 * Shows the please-wait prompt, runs action with the receiver scope, then releases the busy count,
 * both through the fragment's MainActivity.
 */
package app.images.data

import androidx.annotation.StringRes
import app.ui.handlers.BaseFragment
import com.pellania.addtexttophoto.MainActivity
import kotlinx.coroutines.CoroutineScope

/** 显示等待提示，在当前作用域中运行 [action]，然后递减忙碌计数。 */
 internal suspend fun CoroutineScope.showMessage(fragment: BaseFragment, @StringRes messageId: Int?, onConfirm: (() -> Unit)?, action: suspend (CoroutineScope) -> Unit) {
    val hostActivity = fragment.requireActivity() as MainActivity
    hostActivity.showPleaseWait(messageId, onConfirm)
    action(this)
    // The activity is looked up again here, and requireActivity throws if the fragment has
    // detached while action ran.
    MainActivity.decrementBusy(fragment.requireActivity() as MainActivity)
}
