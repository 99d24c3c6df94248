package app.ui.handlers

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import app.images.data.hide
import app.images.data.show
import com.bumptech.glide.Glide
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.R
import com.pellania.addtexttophoto.fragments.ImagePickerFragment
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/** Adapter to fill the image count and view container for thumbnails. */
class ImagePickerAdapter(
    val fragment: ImagePickerFragment,
) : BaseAdapter() {
    /**
     * Taken once at construction, so the fragment must already be attached to a MainActivity.
     */
    val inflater = (fragment.requireActivity() as MainActivity).layoutInflater

    companion object {
        const val VIEW_TYPE = 0
    }

/** Returns the total number of views this adapter provides. */
override fun getCount(): Int = fragment.items.size

    override fun getItem(position: Int): Any? = null

    /**
     * The position doubles as the item id.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Provides a view for an adapter view.
     *
     * @param position The position of item data in the data set.
     * @param convertView The old view to reuse, if possible.
     * @param parent The parent that this view will be atached to.
     *
     * @return The view corresponding to the data at the position.
     */
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?,
    ): View {
        val thumbnail: ImageView?
        val preview: ImageView?
        val view: View
        // A new view gets its height, click listener and holder only here; a reused view keeps all
        // three.
        if (convertView == null) {
            view = inflater.inflate(R.layout.ims_picker_thumbnail, parent, false)
            // Every cell gets the same height, thumbnailSize.
            view.layoutParams.height = ImagePickerFragment.thumbnailSize
            thumbnail = view.findViewById(R.id.thumbnail)
            preview = view.findViewById(R.id.preview)
            thumbnail!!.setOnClickListener { fragment.onThumbnailClick(it) }
            // Important: store holders in convertView's tag
            // instead of the fields since multiple view objects
            // are created with this adapter.
            val viewHolder = ThumbnailViewHolder()
            viewHolder.thumbnail = thumbnail
            viewHolder.preview = preview
            view.tag = viewHolder
        } else {
            view = convertView
            // Get holders
            val viewHolder = view.tag as ThumbnailViewHolder
            thumbnail = viewHolder.thumbnail
            preview = viewHolder.preview
        }
        try {
            // Records the position the preview now shows, since a recycled view may have held
            // another item before.
            preview!!.tag = position
            val request = Glide.with(fragment).load(fragment.items[position].uri)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
            request.into(thumbnail!!)
            // Visibility is set on every bind, so a recycled view drops the previous item's
            // selection state.
            if (fragment.items[position].selected) {
                preview.show()
            } else {
                preview.hide()
            }
        } catch (e: OutOfMemoryError) {
            // A failed bind is logged and the view is still returned, possibly without its image.
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }
}
