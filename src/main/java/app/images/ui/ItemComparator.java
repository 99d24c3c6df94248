package app.images.ui;

import app.images.data.ActionItem;
import app.images.data.MediaItem;
import app.projects.ProjectInfo;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Compares ActionItem pairs: identity by id, contents by the enabled flag. Modes 0 and 1 compare
 * MediaAdapter's images (by media id and path) and projects (by id).
 */
public final class ItemComparator extends DiffUtil.ItemCallback<Object> {

    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    // Same contents
    @Override
    public final boolean areContentsTheSame(Object oldObj, Object newObj) {
        int mode = this.mode;
        boolean result = false;
        switch (mode) {
            case 0:
                return ((MediaItem) oldObj).displayName.equals(((MediaItem) newObj).displayName);
            case 1:
                return java.util.Objects.equals(((ProjectInfo) oldObj).title, ((ProjectInfo) newObj).title);
            case 7:
                if (((ActionItem) oldObj).enabled == ((ActionItem) newObj).enabled) {
                    result = true;
                }
                return result;
            default:
                if (((ActionItem) oldObj).enabled == ((ActionItem) newObj).enabled) {
                    result = true;
                }
                return result;
        }
    }

    // Same item
    @Override
    public final boolean areItemsTheSame(Object oldObj, Object newObj) {
        // Identity rests on id alone, so equal ids count as one item even when other fields
        // differ.
        int mode = this.mode;
        boolean result = false;
        switch (mode) {
            case 0:
                return ((MediaItem) oldObj).mediaId == ((MediaItem) newObj).mediaId && ((MediaItem) oldObj).path.equals(((MediaItem) newObj).path);
            case 1:
                return ((ProjectInfo) oldObj).id == ((ProjectInfo) newObj).id;
        }
        int oldId = ((ActionItem) oldObj).id;
        int newId = ((ActionItem) newObj).id;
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
