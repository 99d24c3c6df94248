/*
 * Turns search mode off in MainActivity when the search view closes, passing false and true to
 * setSearchMode.
 */
package app.images.data;

import android.graphics.Bitmap;
import android.widget.SearchView;

import com.pellania.addtexttophoto.MainActivity;

import runtime.Preconditions;

/**
 * Notifies the activity when the search view is closed.
 */
public final class SearchCloseListener implements SearchView.OnCloseListener {
    public final MainActivity activity;

    public SearchCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onClose() {
        Bitmap bitmap = MainActivity.lastPreviewBitmap;
        MainActivity activity = this.activity;
        Preconditions.checkNotNullParameter("this$0", activity);
        activity.setSearchMode(false, true);
        // Returning true tells SearchView the close was handled, so its default of clearing the
        // query and collapsing is skipped.
        return true;
    }
}
