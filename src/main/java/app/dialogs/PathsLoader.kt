package app.dialogs

import androidx.recyclerview.widget.RecyclerView
import com.pellania.addtexttophoto.MainActivity
import app.images.ui.PathsListAdapter
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref

suspend fun ImagePickerDialog.loadPaths(activity: MainActivity) {

    val paths = Ref.ObjectRef<List<Any?>?>()
    // Loading (BubbleLoader) runs on the IO dispatcher. A null result leaves the adapter list unchanged.
    withContext(Dispatchers.IO, BubbleLoader(this, paths, activity, null) as suspend CoroutineScope.() -> Unit)

    paths.element?.let {
        ((this@loadPaths.binding!!.recyclerView as RecyclerView).adapter as PathsListAdapter).differ.submitList(it)
    }
}
