/*
 * Click listener for a font list row. Action 1 is the add button and calls onAddClick. Any other
 * action selects the row, redraws the old and new selections, and then reports the position
 * through onItemClick.
 */
package app.images.data;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class HolderClickListener implements View.OnClickListener {

    public final int action;
    public final TypefaceListAdapter adapter;
    public final ConstraintViewHolder holder;

    public HolderClickListener(int i, TypefaceListAdapter typefaceListAdapter, ConstraintViewHolder constraintViewHolder) {
        this.action = i;
        this.adapter = typefaceListAdapter;
        this.holder = constraintViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TypefaceListAdapter typefaceListAdapter = this.adapter;
        ViewHolder itemViewHolder = this.holder;
        // The add entry returns early, leaving the selection and both index fields untouched.
        if (this.action == 1) {
            Function0 dismissCallback = typefaceListAdapter.onAddClick;
            if (dismissCallback != null) {
                dismissCallback.invoke();
                return;
            }
            return;
        }
        // The position is not checked, so a detached holder's -1 is stored and notified as is.
        int position = itemViewHolder.getAdapterPosition();
        typefaceListAdapter.selectedIndex = position;
        // Redraw the previously selected row and the newly selected one
        typefaceListAdapter.notifyItemChanged(typefaceListAdapter.pendingIndex);
        typefaceListAdapter.notifyItemChanged(position);
        // pendingIndex remembers this row so the next click can redraw it. For example, with
        // pendingIndex 2 and a click on row 5, rows 2 and 5 are rebound and pendingIndex becomes
        // 5.
        typefaceListAdapter.pendingIndex = position;
        Function1 clickAction = typefaceListAdapter.onItemClick;
        if (clickAction != null) {
            clickAction.invoke(position);
        }
    }
}
