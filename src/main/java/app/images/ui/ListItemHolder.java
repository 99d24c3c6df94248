/*
 * Holds a list row's title, subtitle, thumbnail, menu button, preview and icon views, looked up
 * once by id when the holder is made, so binding code reuses them instead of searching the row
 * again.
 */
package app.images.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellania.addtexttophoto.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ListItemHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public final TextView subtitleView;

    public final ImageView thumbView;
    public final ImageButton menuButton;

    public final ImageView previewView;

    public final ImageView iconView;

    public ListItemHolder(View view) {
        super(view);
        // findViewById returns null for an id the inflated layout lacks, so any of these fields
        // can be null for a layout without that view.
        titleView = (TextView) view.findViewById(R.id.titleText);
        subtitleView = (TextView) view.findViewById(R.id.subtitleText);
        thumbView = (ImageView) view.findViewById(R.id.thumbView);
        menuButton = (ImageButton) view.findViewById(R.id.menuButton);
        previewView = (ImageView) view.findViewById(R.id.previewView);
        iconView = (ImageView) view.findViewById(R.id.iconView);
    }

}
