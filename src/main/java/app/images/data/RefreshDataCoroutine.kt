/*
 * Runs DatabaseReset's invokeSuspend for this view model and forceRefresh on the IO dispatcher,
 * suspending the caller until it returns.
 */
package app.images.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs database refresh on IO dispatcher.
 */
suspend fun EditorViewModel.refreshDataCoroutine(forceRefresh: Boolean) {
    withContext(Dispatchers.IO) {
        DatabaseReset(this@refreshDataCoroutine, forceRefresh, null).invokeSuspend(Unit)
    }
}
