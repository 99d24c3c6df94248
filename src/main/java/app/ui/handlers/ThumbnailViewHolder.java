/*
 * Holder for two ImageView references, preview and thumbnail.
 */
package app.ui.handlers;

import android.widget.ImageView;

public final class ThumbnailViewHolder {

    public ImageView preview;

    public ImageView thumbnail;
}
