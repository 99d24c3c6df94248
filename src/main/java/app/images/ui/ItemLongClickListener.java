package app.images.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Mode 0 handles image items and any other mode handles project items; both paths otherwise behave
 * the same.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {

    public final int mode;
    public final RecyclerView.Adapter owner;

    public ItemLongClickListener(RecyclerView.Adapter owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    // The first long click turns on selection mode and refreshes all items, then the item is toggled
    @Override
    final public boolean onLongClick(View onLongClick) {
        int mode = this.mode;
        // The owner must be a MediaAdapter or this cast throws ClassCastException.
        MediaAdapter adapter = (MediaAdapter)this.owner;
        switch (mode) {
            case 0:
                Integer position = adapter.getImagePosition(onLongClick);
                // A view with no position is ignored, but the long click is still consumed.
                if (position != null) {
                    if (!adapter.inSelectionMode) {
                        adapter.setSelectionMode(true);
                        adapter.notifyItemRangeChanged(0, adapter.getItems().size());
                        adapter.toggleImageSelection(onLongClick);
                    } else {
                        adapter.toggleImageSelection(onLongClick);
                    }
                }

                // Returning true consumes the long click, so no ordinary click follows it.
                return true;
            default:
                Integer projectPosition = adapter.getProjectPosition(onLongClick);
                if (projectPosition != null) {
                    if (!adapter.inSelectionMode) {
                        adapter.setSelectionMode(true);
                        adapter.notifyItemRangeChanged(0, adapter.getItems().size());
                        adapter.toggleProjectSelection(onLongClick);
                    } else {
                        adapter.toggleProjectSelection(onLongClick);
                    }
                }
                return true;
        }
    }
}
