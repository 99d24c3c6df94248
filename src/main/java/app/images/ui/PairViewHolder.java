/*
 * Caches the views of a row with title, subtitle and detail text plus a thumbnail, preview, icon
 * and a button, found by id once in the constructor for reuse on every bind.
 */
package app.images.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellania.addtexttophoto.R;

import androidx.recyclerview.widget.RecyclerView;

public final class PairViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public final TextView subtitleView;

    public final TextView detailView;

    public final ImageView thumbView;

    public final ImageButton deleteButton;

    public final ImageView previewView;

    public final ImageView iconView;

    public PairViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.titleText);
        subtitleView = (TextView) view.findViewById(R.id.subtitleText);
        detailView = (TextView) view.findViewById(R.id.detailText);
        thumbView = (ImageView) view.findViewById(R.id.thumbView);
        // The button is kept as deleteButton but looked up under the menuButton id, the same id
        // ListItemHolder uses for its menuButton.
        deleteButton = (ImageButton) view.findViewById(R.id.menuButton);
        previewView = (ImageView) view.findViewById(R.id.previewView);
        iconView = (ImageView) view.findViewById(R.id.iconView);
    }

}
