/*
 * Keeps a row's PathsView and its ConstraintLayout container; PathsAdapter resizes the container
 * on each bind and makes it the row's click target.
 */
package app.images.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.views.PathsView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class PathsItemHolder extends ViewHolder {
    public final PathsView pathsView;

    public final ConstraintLayout container;

    public PathsItemHolder(View view) {
        super(view);
        pathsView = (PathsView) view.findViewById(R.id.pathsView);
        container = (ConstraintLayout) view.findViewById(R.id.itemContainer);
    }

}
