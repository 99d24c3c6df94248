/*
 * Keeps a simple path row's PathsView and its click area for PathsWithAreaAdapter.
 */
package app.images.ui;

import android.view.View;

import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.views.PathsView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class PathsSimpleHolder extends ViewHolder {
    public final PathsView pathsView;

    /**
     * This field hides ViewHolder.itemView: read through this class it is the click area, and read
     * through ViewHolder it is the row root.
     */
    public final View itemView;

    public PathsSimpleHolder(View view) {
        super(view);
        pathsView = (PathsView) view.findViewById(R.id.pathsView);
        itemView = view.findViewById(R.id.clickArea);
    }

}
