/*
 * Handles a long press on a tool row by showing that item's text resource as a toast. It reads the
 * holder's current bound position and checks it against ToolAdapter's current list before
 * indexing. Type 0 is for button rows and 1 for labelled rows, but both branches do the same
 * lookup. It always returns true, so the long press is consumed.
 */
package app.editor;

import android.view.View;

import app.images.data.ActionItem;
import app.images.data.ImageHelper;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ItemLongClickListener implements View.OnLongClickListener {
   public final Adapter adapter;
   public final ViewHolder holder;
   public final int type;

   public ItemLongClickListener(Adapter adapter, ViewHolder holder, int type) {
      this.type = type;
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public final boolean onLongClick(View view) {
      int kind = this.type;
      ViewHolder itemHolder = this.holder;
      // The cast means this listener only works with a ToolAdapter.
      ToolAdapter toolAdapter = (ToolAdapter) this.adapter;

      // shows the item's label as a toast
      switch (kind) {
         case 0: {
            int position = itemHolder.getBindingAdapterPosition();
            // The position is -1 when the holder is unbound, and the list may have been replaced
            // since binding, so out-of-range positions show nothing.
            Integer validPosition = position >= 0 && position < toolAdapter.getItems().size() ? position : null;

            if (validPosition != null) {
               ImageHelper.showToastRes(toolAdapter.activity, ((ActionItem) toolAdapter.getItems().get(validPosition.intValue())).textId);
            }
            break;
         }
         default: {
            int position = itemHolder.getBindingAdapterPosition();
            boolean inRange;
            if (position >= 0 && position < toolAdapter.getItems().size()) {
               inRange = true;
            } else {
               inRange = false;
            }

            Integer validPosition = inRange ? position : null;
            if (validPosition != null) {
               int index = validPosition;
               ImageHelper.showToastRes(toolAdapter.activity, ((ActionItem) toolAdapter.getItems().get(index)).textId);
            }
            break;
         }
      }

      return true;
   }
}
