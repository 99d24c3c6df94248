/*
 * Caches the ImageButton found under R.id.button in an inflated row, so ToolAdapter can bind the
 * icon and attach listeners without repeated lookups.
 */
package app.editor;

import android.view.View;
import android.widget.ImageButton;

import com.pellania.addtexttophoto.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ButtonViewHolder extends ViewHolder {
   public final ImageButton button;

   public ButtonViewHolder(View view) {
      super(view);
      View found = view.findViewById(R.id.button);
      this.button = (ImageButton) found;
   }
}
