/*
 * Holds the picker layout's four views as final fields, set once by the constructor in argument
 * order. The root and the main layout are both FrameLayouts, so passing them swapped still
 * compiles.
 */
package app.layouts;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/** View binding of ImagePickerDialog's layout, dialog_image_picker. */
public final class PickerBinding {
    public final FrameLayout root;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final FrameLayout mainLayout;

    public PickerBinding(FrameLayout root, RecyclerView recyclerView, ProgressBar progressBar, FrameLayout mainLayout) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.mainLayout = mainLayout;
    }
}
