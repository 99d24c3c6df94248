package app.dialogs

import androidx.recyclerview.widget.RecyclerView
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.adapters.PathsPoolAdapter
import kotlinx.coroutines.withContext
import y3.B_2

suspend fun ImagePickerDialog.loadPaths(activity: MainActivity) {

    var paths: List<PkgPath>? = null
    // Loading runs on the B_2.b context. A null result leaves the adapter list unchanged.
    withContext(B_2.b){ paths = loadPathsPool(activity) }

    paths?.let {
        ((this@loadPaths.binding!!.recyclerView as RecyclerView).adapter as PathsPoolAdapter).differ.b(it)
    }
}
