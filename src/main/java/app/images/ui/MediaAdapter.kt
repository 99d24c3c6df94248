/*
 * Drives a RecyclerView grid of either media items (mode 0, built from a MyImagesFragment) or
 * project entries (mode 1, built from a MyProjectsFragment), with the mode fixed by whichever
 * public constructor is used. Both modes keep their list in one AsyncListDiffer, so every count,
 * bind and position lookup reads differ.currentList. One shared click listener sends menu-button
 * taps to scope and thumbnail taps either to onItemsChanged or, in selection mode, to a toggle of
 * the item's selected flag. Selection state lives on the items themselves while selectedCount
 * tracks the total, and each change is redrawn through explicit notify calls.
 */
package app.images.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.images.data.ImageHelper
import app.images.data.MediaItem
import app.images.data.hide
import app.images.data.show
import app.projects.ProjectInfo
import app.ui.handlers.BaseFragment
import com.bumptech.glide.Glide
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.fragments.MyImagesFragment
import com.pellania.addtexttophoto.fragments.MyProjectsFragment
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Adapter shared by the images grid (mode 0) and the projects grid (mode 1).
 */
class MediaAdapter private constructor(
    @JvmField val mode: Int,
    private val fragment: BaseFragment,
    private val recyclerView: RecyclerView,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Diffs submitted lists off the main thread using the ItemComparator for this mode and
     * dispatches the updates to this adapter; currentList is the only list the adapter reads.
     */
    @JvmField val differ = AsyncListDiffer(this, ItemComparator(mode))
    /**
     * Called with the tapped menu button and the item's position; while null, menu taps do
     * nothing.
     */
    @JvmField var scope: ((View, Int) -> Unit)? = null
    /**
     * While true, thumbnail taps toggle selection instead of opening the item, and binds show the
     * selection icons over dimmed thumbnails.
     */
    @JvmField var inSelectionMode = false
    /**
     * Running count of items whose selected flag is set, moved by one per toggle and reset by
     * setSelectionMode, deselectAll and selectAll.
     */
    @JvmField var selectedCount = 0
    /**
     * Receives the position of a thumbnail tapped outside selection mode.
     */
    @JvmField var onItemsChanged: ((Int) -> Unit)? = null
    /**
     * Receives the new selectedCount after each single toggle.
     */
    @JvmField var onSelectionChanged: ((Int) -> Unit)? = null
    /**
     * A position that cannot be resolved makes the click a no-op.
     */
    private val clickListener = View.OnClickListener { v ->
        val position = (if (mode == 0) getImagePosition(v) else getProjectPosition(v)) ?: return@OnClickListener
        // The menu button opens the item's menu; a thumbnail click toggles it in selection mode
        // and otherwise opens it.
        if (v.id == R.id.menuButton) scope?.invoke(v, position)
        else if (inSelectionMode) { if (mode == 0) toggleImageSelection(v) else toggleProjectSelection(v) }
        else onItemsChanged?.invoke(position)
    }

    /**
     * The mode follows the fragment type, which keeps the fragment casts in onBindViewHolder in
     * step with the mode.
     */
    constructor(fragment: MyImagesFragment, recyclerView: RecyclerView) : this(0, fragment, recyclerView)
    constructor(fragment: MyProjectsFragment, recyclerView: RecyclerView) : this(1, fragment, recyclerView)

    /**
     * Both branches count the differ's current list, since items returns that list in either mode.
     */
    override fun getItemCount(): Int = when (mode) {
        0 -> this.differ.currentList.size
        else -> items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val pairVh = holder as PairViewHolder
                try {
                    val mediaItem = differ.currentList[position] as MediaItem
                    pairVh.titleView.text = mediaItem.displayName
                    pairVh.subtitleView.text = mediaItem.sizeText
                    // Shows the text after the last dot, so "/pics/cat.png" gives "png"; a path
                    // with no dot at all falls back to ".jpg".
                    pairVh.detailView.text = mediaItem.path.let { path ->
                        val lastIndexOf = path.lastIndexOf(".")
                        if (lastIndexOf != -1) path.substring(lastIndexOf + 1) else ".jpg"
                    }
                    // In selection mode the delete button is hidden, previewView shows for a
                    // selected item and iconView for an unselected one, and the thumbnail drops to
                    // 0.3 alpha; both branches set every view so a recycled holder keeps nothing
                    // from its previous item.
                    if (inSelectionMode) {
                        pairVh.deleteButton.hide()
                        if (mediaItem.selected) {
                            pairVh.previewView.show()
                            pairVh.iconView.hide()
                        } else {
                            pairVh.iconView.show()
                            pairVh.previewView.hide()
                        }
                        pairVh.thumbView.alpha = 0.3f
                    } else {
                        pairVh.deleteButton.show()
                        pairVh.iconView.hide()
                        pairVh.previewView.hide()
                        pairVh.thumbView.alpha = 1.0f
                    }
                    // Glide, tied to the fragment's lifecycle, loads the item's URI with a
                    // cross-fade and shows the placeholder until the image arrives.
                    Glide.with(fragment as MyImagesFragment)
                        .load(mediaItem.uri)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.prime_background)
                        .into(pairVh.thumbView)
                } catch (e: Exception) {
                    // Any failure, such as a position outside the current list or a failed cast,
                    // is logged and the holder stays as far as binding got.
                    e.printStackTrace()
                }
            }
            else -> {
                val listVh = holder as ListItemHolder
                try {
                    val projectInfo = items[position] as ProjectInfo
                    listVh.titleView.text = projectInfo.title
                    // Same selection rules as the media grid, with the menu button hidden instead
                    // of a delete button.
                    if (inSelectionMode) {
                        listVh.menuButton.hide()
                        if (projectInfo.selected) {
                            listVh.previewView.show()
                            listVh.iconView.hide()
                        } else {
                            listVh.iconView.show()
                            listVh.previewView.hide()
                        }
                        listVh.thumbView.alpha = 0.3f
                    } else {
                        listVh.menuButton.show()
                        listVh.iconView.hide()
                        listVh.previewView.hide()
                        listVh.thumbView.alpha = 1.0f
                    }
                    listVh.subtitleView.text = ImageHelper.formatFileSize(projectInfo.size)
                    // A project with a file path loads a thumbnail whose path ImageHelper derives
                    // from that file; without one the view's Glide load is cleared so a recycled
                    // holder drops the previous project's image.
                    if (projectInfo.filePath != null) {
                        val activity = (fragment as MyProjectsFragment).requireActivity() as MainActivity
                        val filePath = projectInfo.filePath!!
                        val thumbnailPath = ImageHelper.getThumbnailPath(activity, filePath)
                        Glide.with(fragment).asDrawable()
                            .load(thumbnailPath)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(listVh.thumbView)
                    } else {
                        Glide.with(fragment as MyProjectsFragment).clear(listVh.thumbView)
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
        }
    }

    /**
     * Each holder's menu button and thumbnail share clickListener, and the thumbnail also gets a
     * long-click listener built from this adapter and the mode; only the inflated layout and
     * holder type differ between modes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_media, parent, false)
                view.findViewById<ImageButton>(R.id.menuButton)!!.setOnClickListener(clickListener)
                view.findViewById<CardView>(R.id.thumbnail)!!.setOnClickListener(clickListener)
                view.findViewById<CardView>(R.id.thumbnail)!!.setOnLongClickListener(
                    ItemLongClickListener(this, 0)
                )
                return PairViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_file, parent, false)
                view.findViewById<ImageButton>(R.id.menuButton)!!.setOnClickListener(clickListener)
                view.findViewById<CardView>(R.id.thumbnail)!!.setOnClickListener(clickListener)
                view.findViewById<CardView>(R.id.thumbnail)!!.setOnLongClickListener(
                    ItemLongClickListener(this, 1)
                )
                return ListItemHolder(view)
            }
        }
    }

    /**
     * Both modes expose differ.currentList, so items and differ always refer to the same list.
     */
    val items: List<Any>
        get() = when (mode) {
            0 -> differ.currentList
            else -> differ.currentList
        }

    /**
     * bindingAdapterPosition is -1 when the holder has no position, for example during a list
     * update, and the range check also covers a list that has since shrunk; either case returns
     * null. The cast assumes a mode 0 holder.
     */
    fun getImagePosition(view: View): Int? {
        val position = (recyclerView.findContainingViewHolder(view) as PairViewHolder).bindingAdapterPosition
        return if (position >= 0 && position < differ.currentList.size) position else null
    }

    /**
     * Project counterpart of getImagePosition, casting to ListItemHolder.
     */
    fun getProjectPosition(view: View): Int? {
        val position = (recyclerView.findContainingViewHolder(view) as ListItemHolder).bindingAdapterPosition
        return if (position >= 0 && position < items.size) position else null
    }

    /**
     * Both modes give the same answer.
     */
    fun isSelectionMode(): Boolean = when (mode) {
        0 -> inSelectionMode
        else -> inSelectionMode
    }

    /**
     * Entering or leaving selection mode resets the count to zero; it changes no item flags and
     * issues no notify call.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        when (mode) {
            0 -> {
                selectedCount = 0
                inSelectionMode = selectionMode
            }
            else -> {
                selectedCount = 0
                inSelectionMode = selectionMode
            }
        }
    }

    /**
     * Flips the tapped media item's selected flag and moves selectedCount by one to match. The
     * flag is changed in place, which the differ never sees as a list change, so notifyItemChanged
     * has to rebind that row.
     */
    fun toggleImageSelection(view: View) {
        getImagePosition(view)?.let { position ->
            if ((items[position] as MediaItem).selected) {
                (items[position] as MediaItem).selected = false
                selectedCount--
            } else {
                selectedCount++
                (items[position] as MediaItem).selected = true
            }
            notifyItemChanged(position)
            onSelectionChanged?.invoke(selectedCount)
        }
    }

    /**
     * Project counterpart of toggleImageSelection, with the same counting and rebind.
     */
    fun toggleProjectSelection(view: View) {
        getProjectPosition(view)?.let { position ->
            if ((items[position] as ProjectInfo).selected) {
                (items[position] as ProjectInfo).selected = false
                selectedCount--
            } else {
                selectedCount++
                (items[position] as ProjectInfo).selected = true
            }
            notifyItemChanged(position)
            onSelectionChanged?.invoke(selectedCount)
        }
    }

    /**
     * Clears every item's flag, zeroes the count, then rebinds the whole range; onSelectionChanged
     * is not called here.
     */
    fun deselectAll() {
        when (mode) {
            0 -> {
                for (item in items) {
                    (item as MediaItem).selected = false
                }
                selectedCount = 0
                notifyItemRangeChanged(0, items.size)
            }
            else -> {
                for (item in items) {
                    (item as ProjectInfo).selected = false
                }
                selectedCount = 0
                notifyItemRangeChanged(0, items.size)
            }
        }
    }

    /**
     * Sets every flag and makes selectedCount equal the list size, so 12 items give a count of 12,
     * then rebinds all rows; onSelectionChanged is not called here.
     */
    fun selectAll() {
        when (mode) {
            0 -> {
                for (item in items) {
                    (item as MediaItem).selected = true
                }
                selectedCount = items.size
                notifyItemRangeChanged(0, items.size)
            }
            else -> {
                for (item in items) {
                    (item as ProjectInfo).selected = true
                }
                selectedCount = items.size
                notifyItemRangeChanged(0, items.size)
            }
        }
    }
}
