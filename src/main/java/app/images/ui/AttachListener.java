/*
 * Bridges an AsyncListDiffer back to the adapter that owns it. Each time the differ commits a new
 * list, the selector picks which adapter class to cast the owner to, and that adapter's
 * clickListener runs if one is set.
 */
package app.images.ui;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class AttachListener implements AsyncListDiffer.ListListener {
    public final int position;
    public final RecyclerView.Adapter owner;

    public AttachListener(RecyclerView.Adapter owner, int position) {
        this.position = position;
        this.owner = owner;
    }

    // A new list is showing: the owner's clickListener hears of it.
    @Override
    public final void onCurrentListChanged(List previousList, List currentList) {
        Function0 listener;
        // Selector 0 is StylePairAdapter, 1 is PathsAdapter, 2 is PathsListAdapter, and anything
        // else is PathsWithAreaAdapter; a selector that does not match the owner's class throws
        // ClassCastException here.
        switch (position) {
            case 0:
                listener = ((StylePairAdapter) owner).clickListener;
                break;
            case 1:
                listener = ((PathsAdapter) owner).clickListener;
                break;
            case 2:
                listener = ((PathsListAdapter) owner).clickListener;
                break;
            default:
                listener = ((PathsWithAreaAdapter) owner).clickListener;
                break;
        }
        if (listener != null) {
            listener.invoke();
        }
    }
}
