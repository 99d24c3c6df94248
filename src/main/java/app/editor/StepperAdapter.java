/*
 * Lists numbered rows 1..baseCount followed by a "-" row and a "+" row, and highlights the row at
 * selectedIndex. Every row's click sends its raw adapter position to the StepCallback, including
 * the positions of the two control rows, baseCount and baseCount+1. Nothing happens on click while
 * callback is null.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addtexttophoto.R;

import kotlin.jvm.functions.Function0;
import handlers.StepCallback;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class StepperAdapter extends Adapter {
   /**
    * Number of numbered rows, starting at 2; the item count is always this plus the two control
    * rows.
    */
   public int baseCount;
   public StepCallback callback;
   public final RecyclerView recyclerView;
   public int selectedIndex;
   public final View.OnClickListener clickListener;
   public Function0 minFactory;
   public Function0 maxFactory;

   public StepperAdapter(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
      this.baseCount = 2;
      recyclerView.setItemAnimator(new StepperItemAnimator(this));
      // getChildAdapterPosition can return -1 during layout changes, and that value is passed on
      // unchanged.
      this.clickListener = view -> { if (this.callback != null) this.callback.onStep(recyclerView.getChildAdapterPosition(view)); };
   }

   @Override
   public int getItemCount() {
      // For example, baseCount 3 gives five rows: 1, 2, 3, "-", "+".
      return this.baseCount + 2;
   }

   @Override
   public void onBindViewHolder(ViewHolder viewHolder, int position) {
      StepperViewHolder stepperViewHolder = (StepperViewHolder) viewHolder;

      try {
         int count = this.baseCount;
         TextView textView = stepperViewHolder.text;

         try {
            // the two rows after the numbered ones are the "-" and "+" controls
            if (position == count) {
               textView.setText("-");
               // "-" is drawn red only when there are more than two numbered rows, and in a
               // different colour otherwise.
               if (this.baseCount > 2) {
                  textView.setTextColor(-65536);
               } else {
                  textView.setTextColor(-5592406);
               }

               // Each branch sets the background explicitly because recycled views may still carry
               // the selection drawable.
               textView.setBackgroundColor(0);
            } else if (position == count + 1) {
               textView.setText("+");
               textView.setTextColor(-16711936);
               textView.setBackgroundColor(0);
            } else {
               // Labels are 1-based, so position 0 shows "1".
               textView.setText(String.valueOf(position + 1));
               textView.setTextColor(-1118482);
               if (position == this.selectedIndex) {
                  textView.setBackgroundResource(R.drawable.textview_background_onselector);
               } else {
                  textView.setBackgroundColor(0);
               }
            }
         } catch (Exception exception) {
            exception.printStackTrace();
         }
      } catch (Exception outerException) {
         outerException.printStackTrace();
      }

   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
      Context context = recyclerView.getContext();
      View view = LayoutInflater.from(context).inflate(R.layout.item_text, recyclerView, false);
      ((LinearLayout) view.findViewById(R.id.linear)).setOnClickListener(this.clickListener);
      return new StepperViewHolder(view);
   }
}
