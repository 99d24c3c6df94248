/*
 * Wraps the picker layout's inflated views so callers reach the root, the list and the empty-state
 * message through typed fields instead of repeated lookups. The private constructor is reached
 * only through inflate, so every instance comes from a freshly inflated picker layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addtexttophoto.R;

/** View binding of picker (the My images screen). */
public final class PickerBinding {
    public final ConstraintLayout mainLayout;
    public final RecyclerView recyclerView;
    public final TextView noItemsMessage;

    private PickerBinding(View view) {
        // The cast requires the picker layout's root view to be a ConstraintLayout; any other root
        // makes construction throw a ClassCastException.
        this.mainLayout = (ConstraintLayout) view;
        this.recyclerView = view.findViewById(R.id.recyclerView);
        // findViewById returns null when the layout has no view with this id, so these fields hold
        // null rather than failing here.
        this.noItemsMessage = view.findViewById(R.id.noItemsMessage);
    }

    /**
     * With attachToParent false, parent only supplies layout parameters, and the caller must add
     * the returned root to a container itself.
     */
    public static PickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new PickerBinding(inflater.inflate(R.layout.picker, parent, attachToParent));
    }
}
