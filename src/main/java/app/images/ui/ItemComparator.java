package app.images.ui;

import app.images.data.ActionItem;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Compares ActionItem pairs: identity by id, contents by the enabled flag.
 */
public final class ItemComparator extends DiffUtil.ItemCallback<ActionItem> {

    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    // Same contents
    public final boolean areContentsTheSame(ActionItem oldItem, ActionItem newItem) {
        // Every mode gives the same answer, so the mode passed in does not change diff results.
        int mode = this.mode;
        boolean result = false;
        switch (mode) {
            case 7:
                if (oldItem.enabled == newItem.enabled) {
                    result = true;
                }
                return result;
            default:
                if (oldItem.enabled == newItem.enabled) {
                    result = true;
                }
                return result;
        }
    }

    // Same item
    public final boolean areItemsTheSame(ActionItem oldItem, ActionItem newItem) {
        // Identity rests on id alone, so equal ids count as one item even when other fields
        // differ.
        int oldId = oldItem.id;
        int newId = newItem.id;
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
