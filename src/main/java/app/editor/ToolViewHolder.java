/*
 * Caches a tool row's icon, label and LinearLayout container. ToolAdapter binds the icon and text
 * and attaches the click and long-press listeners to the container, so the whole row responds.
 */
package app.editor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellania.addtexttophoto.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ToolViewHolder extends ViewHolder {
   public final ImageView icon;
   public final TextView label;
   public final LinearLayout container;

   public ToolViewHolder(View view) {
      super(view);
      View found = view.findViewById(R.id.image);
      this.icon = (ImageView) found;
      found = view.findViewById(R.id.text);
      this.label = (TextView) found;
      found = view.findViewById(R.id.linear);
      this.container = (LinearLayout) found;
   }
}
