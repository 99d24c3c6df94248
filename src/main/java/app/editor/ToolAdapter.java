package app.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.images.data.ActionItem;
import app.images.data.ClickDispatcher;
import app.images.ui.ItemComparator;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import recycler.AsyncDiffer;
import recycler.ItemAdapter;
import recycler.ItemViewHolder;

import java.util.List;

/**
 * viewType 0 shows icon-only buttons and any other value shows icon-plus-label rows. viewType 1
 * gets its own comparator, and all other values share the other one.
 */
public final class ToolAdapter extends ItemAdapter {
   public final AsyncDiffer differ;
   public Function1 listener;
   public final MainActivity activity;
   public final int viewType;

   public ToolAdapter(MainActivity activity, int viewType) {
      this.viewType = viewType;
      if (viewType != 1) {
         this.activity = activity;
         this.differ = new AsyncDiffer(this, new ItemComparator(7));
      } else {
         this.activity = activity;
         this.differ = new AsyncDiffer(this, new ItemComparator(8));
      }

   }

   /**
    * Refreshes only the first item with this id. An unknown id does nothing.
    */
   public static void refreshItemById(ToolAdapter adapter, int id) {

      int index = 0;
      int size = adapter.getItems().size();

      while (true) {
         if (index >= size) {
            return;
         }

         if (((ActionItem) adapter.getItems().get(index)).id == id) {
            break;
         }

         ++index;
      }

      Unit payload = Unit.INSTANCE;
      adapter.observable.notifyChanged(index, payload, 1);
   }

   @Override
   public int getItemCount() {
      switch (this.viewType) {
         case 0:
            return this.getItems().size();
         default:
            return this.getItems().size();
      }
   }

   /**
    * The differ updates this list asynchronously, so its contents can change after a new list is
    * submitted.
    */
   public final List getItems() {
      AsyncDiffer itemDiffer;
      switch (this.viewType) {
         case 0:
            itemDiffer = this.differ;
            return itemDiffer.currentList;
         default:
            itemDiffer = this.differ;
            return itemDiffer.currentList;
      }
   }

   @Override
   public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
      ImageButton button;
      ActionItem item;
      int imageId;
      switch (this.viewType) {
         case 0:
            item = (ActionItem) this.getItems().get(position);
            button = ((ButtonViewHolder) viewHolder).button;
            imageId = item.imageId;
            // Disabled items are dimmed and unclickable. Both branches set all three properties
            // because holders are recycled.
            if (!item.enabled) {
               button.setImageResource(imageId);
               button.setAlpha(0.4F);
               button.setEnabled(false);
            } else {
               button.setImageResource(imageId);
               button.setAlpha(1.0F);
               button.setEnabled(true);
            }

            // Icon buttons have no visible text, so the label text becomes the accessibility
            // description.
            button.setContentDescription(this.activity.getString(item.textId));
            break;
         default:
            ToolViewHolder toolHolder = (ToolViewHolder) viewHolder;
            item = (ActionItem) this.getItems().get(position);
            imageId = item.imageId;
            toolHolder.icon.setImageResource(imageId);
            toolHolder.label.setText(item.textId);
      }

   }

   @Override
   public ItemViewHolder onCreateViewHolder(RecyclerView recyclerView, int viewType) {
      View view;
      switch (this.viewType) {
         case 0:
            view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_tool_button, recyclerView, false);
            ButtonViewHolder buttonHolder = new ButtonViewHolder(view);
            ClickDispatcher buttonClick = new ClickDispatcher(this, 5, buttonHolder);
            View button = buttonHolder.button;
            button.setOnClickListener(buttonClick);
            // The long-press type matches the holder class that ItemLongClickListener receives.
            button.setOnLongClickListener(new ItemLongClickListener(this, buttonHolder, 0));
            return buttonHolder;
         default:
            view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_tool, recyclerView, false);
            ToolViewHolder toolHolder = new ToolViewHolder(view);
            ClickDispatcher toolClick = new ClickDispatcher(this, 6, toolHolder);
            View container = toolHolder.container;
            container.setOnClickListener(toolClick);
            container.setOnLongClickListener(new ItemLongClickListener(this, toolHolder, 1));
            return toolHolder;
      }
   }
}
