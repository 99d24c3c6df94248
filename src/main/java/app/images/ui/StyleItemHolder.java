/*
 * Keeps a style row's StyleView, its container and a view named divider; StylePairAdapter resizes
 * the container on bind and takes clicks on divider.
 */
package app.images.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.views.StyleView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class StyleItemHolder extends ViewHolder {
    public final StyleView styleView;
    public final View divider;

    public final ConstraintLayout container;

    public StyleItemHolder(View view) {
        super(view);
        styleView = (StyleView) view.findViewById(R.id.styleStyleView);
        // divider is looked up under the clickArea id, so it is the row's click area.
        divider = view.findViewById(R.id.clickArea);
        container = (ConstraintLayout) view.findViewById(R.id.itemContainer);
    }

}
