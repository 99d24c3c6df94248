package app.dialogs

import androidx.recyclerview.widget.RecyclerView
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.adapters.TemplatesAdapter
import kotlinx.coroutines.withContext
import y3.B_2

suspend fun ImagePickerDialogFragment.loadTemplates(activity: MainActivity) {
    var templates: List<Pair<List<PkgPath>, String>>? = null
    // The list is read on B_2.b. If reading throws, the adapter is never updated.
    withContext(B_2.b){ templates = activity.readTemplates() }

    ((binding!!.recyclerView as RecyclerView).adapter as TemplatesAdapter).differ.b(templates!!)
}
