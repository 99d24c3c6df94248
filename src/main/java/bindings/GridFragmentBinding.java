/*
 * Keeps the grid layout's four views as final fields, set once by the constructor. root and
 * mainLayout are both FrameLayouts, so the compiler won't catch them passed in the wrong order.
 */
package bindings;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/** View binding of ImagePickerDialogFragment's layout, grid_fragment. */
public final class GridFragmentBinding {
    public final FrameLayout root;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final FrameLayout mainLayout;

    public GridFragmentBinding(FrameLayout root, RecyclerView recyclerView, ProgressBar progressBar, FrameLayout mainLayout) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.mainLayout = mainLayout;
    }
}
