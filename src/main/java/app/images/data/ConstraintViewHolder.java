package app.images.data;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.recycler.ItemViewHolder;

/**
 * Holder for typeface rows. layout is not set by the constructor and starts as null.
 */
public final class ConstraintViewHolder extends ItemViewHolder {
    public ConstraintLayout layout;

    public ConstraintViewHolder(View view) {
        super(view);
    }
}
