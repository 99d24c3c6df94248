package app.dialogs

import androidx.recyclerview.widget.RecyclerView
import com.pellania.addtexttophoto.MainActivity
import app.images.data.Template
import app.images.ui.PathsWithAreaAdapter
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref

suspend fun ImagePickerDialogFragment.loadTemplates(activity: MainActivity) {
    val templates = Ref.ObjectRef<List<Template>?>()
    // The list is read (TemplateLoader) on the IO dispatcher. If reading throws, the adapter is never
    // updated.
    withContext(Dispatchers.IO, TemplateLoader(templates, activity, null) as suspend CoroutineScope.() -> Unit)

    ((_binding!!.recyclerView as RecyclerView).adapter as PathsWithAreaAdapter).differ.submitList(templates.element!!)
}
