/*
 * Keeps the row's text view, found once by R.id.text when the holder is made, so binding a row
 * needs no lookup.
 */
package app.editor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addtexttophoto.R;

/** A StepperAdapter row: its one label. */
final class StepperViewHolder extends RecyclerView.ViewHolder {
    final TextView text;

    StepperViewHolder(View view) {
        super(view);
        this.text = view.findViewById(R.id.text);
    }
}
