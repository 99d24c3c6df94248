package com.pellania.addtexttophoto.adapters

import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.images.data.EditorViewModel
import app.shape.Shape
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.views.PathsView

/**
 * The paths picker: when a tap hits shapes of more than one group, each candidate (a whole group
 * in [groupMode], else one hit shape) is shown as a thumbnail of the visible part of the frame,
 * and a click picks it.
 */
class PathsPickerAdapter : RecyclerView.Adapter<PathsPickerAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val pathsView: PathsView = view.findViewById<PathsView>(R.id.pickerPathsView)!!
    }

    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<ArrayList<Shape>>() {
        override fun areItemsTheSame(oldItem: ArrayList<Shape>, newItem: ArrayList<Shape>) = oldItem === newItem
        override fun areContentsTheSame(oldItem: ArrayList<Shape>, newItem: ArrayList<Shape>) = oldItem == newItem
    })

    var itemWidth = 50
    var itemHeight = 50

    /** Each entry is a whole group (true) or a single hit shape (false). */
    var groupMode = false

    /** False once an entry was picked, so a second click before the list goes does nothing. */
    var isActive = false

    /** Only texts were hit-tested (a long press); picking one opens its text editor. */
    var textOnly = false

    /** The part of the frame shown in each thumbnail, as fractions of the frame. */
    val visibleArea = RectF()

    /** The entry that was clicked last. */
    var selectedItem: List<Shape>? = null

    var onItemSelected: (() -> Unit)? = null

    var onItemsChanged: (() -> Unit)? = null

    init {
        differ.addListListener { _, _ -> onItemsChanged?.invoke() }
    }

    override fun getItemCount() = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.editor_item_picker, parent, false))
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (isActive && position != RecyclerView.NO_POSITION) {
                isActive = false
                selectedItem = differ.currentList[position]
                onItemSelected?.invoke()
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Holders are reused and the sizes may have changed since, so they are set on each bind.
        val params = holder.itemView.layoutParams
        params.width = itemWidth
        params.height = itemHeight
        holder.itemView.layoutParams = params
        holder.pathsView.visibleArea.set(visibleArea)
        holder.pathsView.setPaths(differ.currentList[position])
        holder.pathsView.setRatio(EditorViewModel.canvasWidth / EditorViewModel.canvasHeight)
    }
}
