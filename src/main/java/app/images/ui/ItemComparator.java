package app.images.ui;

import app.images.data.ActionItem;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Compares ActionItem pairs: identity by id, contents by the enabled flag.
 */
public final class ItemComparator extends DiffUtil.ItemCallback<Object> {

    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    // Same contents
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Toolbar items (modes 7 and 8) compare by the enabled flag; the other lists' items
        // (style pairs, path lists, templates, media) by equals.
        if (!(oldItem instanceof ActionItem) || !(newItem instanceof ActionItem)) return oldItem.equals(newItem);
        int mode = this.mode;
        boolean result = false;
        switch (mode) {
            case 7:
                if (((ActionItem) oldItem).enabled == ((ActionItem) newItem).enabled) {
                    result = true;
                }
                return result;
            default:
                if (((ActionItem) oldItem).enabled == ((ActionItem) newItem).enabled) {
                    result = true;
                }
                return result;
        }
    }

    // Same item
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Identity rests on id alone, so equal ids count as one item even when other fields
        // differ. Items of the other lists are the same item only as the same object.
        if (!(oldItem instanceof ActionItem) || !(newItem instanceof ActionItem)) return oldItem == newItem;
        int oldId = ((ActionItem) oldItem).id;
        int newId = ((ActionItem) newItem).id;
        int mode = this.mode;
        boolean result = false;
        switch (mode) {
            case 7:
                if (oldId == newId) {
                    result = true;
                }
                return result;
            default:
                if (oldId == newId) {
                    result = true;
                }
                return result;
        }
    }
}
