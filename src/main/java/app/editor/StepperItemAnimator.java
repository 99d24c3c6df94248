package app.editor;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The stepper's rows change in place: a changed row is rebound, not cross-faded with a copy. */
final class StepperItemAnimator extends DefaultItemAnimator {
    private final StepperAdapter adapter;

    StepperItemAnimator(StepperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        return true;
    }
}
