package app.images.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.views.PathsView;

import s0.s0_2;

/**
 * Holds a paths preview and the container that is sized per bind and takes clicks.
 */
public final class PathsItemHolder extends s0_2 {
    public final PathsView pathsView;

    public final ConstraintLayout container;

    public PathsItemHolder(View view) {
        super(view);
        pathsView = (PathsView) view.findViewById(R.id.pathsView);
        container = (ConstraintLayout) view.findViewById(R.id.itemContainer);
    }

}
