/*
 * Feeds a RecyclerView of font entries inside a MainFragment. The last position uses view type 1
 * and the add layout, and every other row shows a webp preview from the typefaces folder, loaded
 * through Glide. selectedIndex decides each row's colour and whether its remove controls show. Row
 * clicks go through HolderClickListener and remove clicks through ClickDispatcher, each built with
 * this adapter and the holder.
 */
package app.images.data

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.signature.ObjectKey
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.fragments.MainFragment
import java.io.File

 internal class TypefaceListAdapter(private val fragment2: MainFragment) :
    RecyclerView.Adapter<ConstraintViewHolder>() {
    /** The editor the list belongs to. */
    @JvmField
    val fragment: MainFragment = fragment2
    /**
     * getItemViewType treats the last element as the add entry, so the list must end with one.
     * setItems appends it on the first call.
     */
    @JvmField
    var items: List<FontItem> = emptyList()
    private val inflater: LayoutInflater
    /**
     * -1 means no row is selected. Binding compares this value with each holder's adapterPosition.
     */
    @JvmField
    var selectedIndex: Int = -1
    @JvmField
    var pendingIndex: Int = -1
    @JvmField
    var onItemClick: ((Int) -> Unit)? = null
    @JvmField
    var onAddClick: (() -> Unit)? = null
    @JvmField
    var onSelect: ((Int) -> Unit)? = null

    /** Typeface preview cache dir. */
    private val cacheDir: File

    /**
     * fragment2.activity must already be a MainActivity, so the adapter can only be built while
     * the fragment is attached. mkdir creates only the last folder, inside filesDir.
     */
    init {
        val activity = fragment2.activity as MainActivity
        inflater = activity.layoutInflater
        cacheDir = File(activity.filesDir, "typefaces").also {
            if (!it.exists()) it.mkdir()
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * With 5 items, positions 0 to 3 are type 0 and position 4 is type 1. An empty list has no
     * position, so size - 1 = -1 is never asked for.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == items.size - 1) 1 else 0
    }

    override fun onBindViewHolder(viewHolder: ConstraintViewHolder, position: Int) {
        // Type 1 rows are left exactly as inflated.
        if (viewHolder.itemViewType == 0) {
            val element = items[viewHolder.adapterPosition]
            val name = element.name
            // Strip the extension from the stored file name
            val index = name.lastIndexOf(".")
            // "Roboto.ttf" has its dot at 6 and gives "Roboto", then Roboto.webp. A name without a
            // dot is used whole, and "a.b.ttf" keeps "a.b".
            val baseName = name.substring(0, if (index != -1) index else name.length)
            val file = File(cacheDir, "$baseName.$CACHED_EXTENSION")
            val view = viewHolder.layout
            // ObjectKey(file) keys Glide's cache on the File, which compares by path. A preview
            // rewritten under the same name therefore keeps the same cache key.
            Glide.with(fragment2)
                .load(file)
                .signature(ObjectKey(file))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view.findViewById<ImageView>(R.id.typeface_image_view)!!)

            // The selected row gets the lighter deep orange 100 colour, and every other row gets
            // the 400 shade.
            if (viewHolder.adapterPosition == selectedIndex) {
                view.findViewById<View>(R.id.typeface_selected_view)!!.setBackgroundColor(ContextCompat.getColor(fragment2.requireContext(), R.color.md_deep_orange_100))
            } else {
                view.findViewById<View>(R.id.typeface_selected_view)!!.setBackgroundColor(ContextCompat.getColor(fragment2.requireContext(), R.color.md_deep_orange_400))
            }
            val removeButton = view.findViewById<ImageView>(R.id.typeface_desinstall_button)
            val removeBar = view.findViewById<View>(R.id.typeface_desinstall_bar)
            // Remove controls show only for custom fonts that are not the selected row, so the
            // active font offers no remove button on its own row.
            val show = items[viewHolder.adapterPosition].custom && viewHolder.adapterPosition != selectedIndex
            AppUtilsKt.setViewVisible(removeButton, show)
            AppUtilsKt.setViewVisible(removeBar, show)
        }
    }

    /**
     * Listeners are attached once, when the holder is created, and carry the view type. Only type
     * 0 rows also wire the remove button, with code 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConstraintViewHolder =
            (if (viewType == 0) {
                inflater.inflate(R.layout.fragment_main_typeface_item_view, parent, false) as ConstraintLayout
            } else {
                inflater.inflate(R.layout.fragment_main_typeface_item_add_view, parent, false) as ConstraintLayout
            }).let {
                ConstraintViewHolder(it).apply {
                    // onBindViewHolder looks up child views through layout, so it must be set
                    // here.
                    layout = it
                    it.setOnClickListener(HolderClickListener(viewType, this@TypefaceListAdapter, this))
                    if (viewType == 0) {
                        it.findViewById<ImageView>(R.id.typeface_desinstall_button)!!.setOnClickListener(
                            ClickDispatcher(this@TypefaceListAdapter, 0, this)
                        )
                    }
                }
            }

    /**
     * On the first call, while items is empty, newItems is copied and an add entry FontItem("",
     * true) is appended. Later calls store newItems as given, so that list must already end with
     * the add entry. No change notification is sent from here.
     */
    fun setItems(newItems: List<FontItem>) {
        this.items = if (items.isEmpty()) ArrayList(newItems).apply {
            add(
                FontItem("", true)
            )
        } else newItems
    }

    private companion object {
        /** Typeface preview file extension. */
        internal const val CACHED_EXTENSION = "webp"
    }
}
