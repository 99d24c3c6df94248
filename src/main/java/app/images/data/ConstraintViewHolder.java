/*
 * Recycler view holder for font list rows, used by TypefaceListAdapter click handling; the
 * constructor leaves layout null.
 */
package app.images.data;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ConstraintViewHolder extends ViewHolder {
    public ConstraintLayout layout;

    public ConstraintViewHolder(View view) {
        super(view);
    }
}
