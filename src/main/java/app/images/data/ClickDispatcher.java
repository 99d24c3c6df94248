/*
 * One click listener shared by several recycler adapters. The action chooses how the two stored
 * objects are cast, one being the adapter and the other the view holder, with the order differing
 * by case. Each case reads the clicked holder's position, checks it and then calls the adapter's
 * listener if one is set. Action 0 serves the font list, 1 style pairs, 2 grouped shape lists, 3
 * and 4 two path lists, and 5 and higher tool buttons.
 */
package app.images.data;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import app.images.ui.PathsWithAreaAdapter;
import app.images.ui.PathsSimpleHolder;
import app.images.ui.PathsListAdapter;
import app.images.ui.PathsListHolder;
import app.images.ui.PathsAdapter;
import app.images.ui.PathsItemHolder;
import app.images.ui.StylePairAdapter;
import app.images.ui.StyleItemHolder;
import kotlin.Pair;
import kotlin.Unit;
import runtime.Preconditions;
import app.editor.ButtonViewHolder;
import app.editor.ToolAdapter;
import app.editor.ToolViewHolder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import app.shape.Shape;

public final class ClickDispatcher implements View.OnClickListener {

    public final int action;
    /**
     * The adapter or holder, depending on the action; the case that reads it casts it back.
     */
    public final Object first;
    public final Object second;

    public ClickDispatcher(Object obj, int i, Object obj2) {
        this.action = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Shared by the tool cases, where it stays null when the position is out of range, so the
        // listener is skipped.
        Number number = null;
        Unit unitValue = Unit.INSTANCE;
        switch (this.action) {
            case 0: {
                TypefaceListAdapter typefaceListAdapter = (TypefaceListAdapter) this.first;
                ViewHolder constraintViewHolder = (ConstraintViewHolder) this.second;
                // Only fonts flagged custom call onSelect, and the layout position is passed
                // rather than the adapter position.
                if (((FontItem) typefaceListAdapter.items.get(constraintViewHolder.getLayoutPosition())).custom) {
                    Function1 clickAction = typefaceListAdapter.onSelect;
                    if (clickAction != null) {
                        clickAction.invoke(constraintViewHolder.getLayoutPosition());
                    }
                }
                break;
            }
            case 1: {
                ViewHolder holder = (StyleItemHolder) this.first;
                StylePairAdapter adapter = (StylePairAdapter) this.second;
                int position = holder.getAdapterPosition();
                // getAdapterPosition returns -1 for a detached holder, so the bounds check also
                // covers a click during removal.
                if (position >= 0 && position < adapter.getCurrentList().size()) {
                    // Passing Unit as the payload asks for a partial rebind of that row instead of
                    // a full one.
                    adapter.notifyItemChanged(position, unitValue);
                    Pair stylePair = (Pair) adapter.getCurrentList().get(position);
                    Function1 clickAction = adapter.selectionListener;
                    if (clickAction != null) {
                        clickAction.invoke(stylePair);
                    }
                }
                break;
            }
            case 2: {
                ViewHolder holder = (PathsItemHolder) this.first;
                PathsAdapter adapter = (PathsAdapter) this.second;
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < adapter.getCurrentList().size()) {
                    adapter.notifyItemChanged(position, unitValue);
                    List list = (List) adapter.getCurrentList().get(position);
                    // Each entry is a list of shapes, and its first shape is the one reported, so
                    // an empty entry would throw here.
                    Shape shape = (Shape) list.get(0);
                    // A single grouped shape whose group also appears in another list gets false instead of the adapter's flag
                    boolean sharesGroup = false;
                    // Only single-shape entries with a group id other than -1 are checked. For
                    // example, entries [a] and [b] with a.groupIndex == b.groupIndex == 5 both report
                    // false.
                    if (list.size() == 1 && ((Shape) list.get(0)).groupIndex != -1) {
                        Iterator iterator = ((Iterable) adapter.getCurrentList()).iterator();
                        while (iterator.hasNext()) {
                            List other = (List) iterator.next();
                            if (((Shape) other.get(0)).groupIndex == ((Shape) list.get(0)).groupIndex
                                    && !Preconditions.areEqual(other, list)) {
                                sharesGroup = true;
                                break;
                            }
                        }
                    }
                    // The flag passed on is true only when the adapter is in selecting mode and
                    // the clicked single shape shares no group with another entry.
                    boolean flag = !sharesGroup && adapter.selecting;
                    Function3 callback = adapter.selectionListener;
                    if (callback != null) {
                        callback.invoke(shape, flag, adapter.pending);
                    }
                }
                break;
            }
            case 3: {
                ViewHolder holder = (PathsListHolder) this.first;
                PathsListAdapter adapter = (PathsListAdapter) this.second;
                int position = holder.getAdapterPosition();
                // Only the -1 case is rejected here; there is no upper bound check against the
                // list size.
                if (position != -1) {
                    Function1 clickAction = adapter.selectionListener;
                    if (clickAction != null) {
                        clickAction.invoke(position);
                    }
                }
                break;
            }
            case 4: {
                ViewHolder holder = (PathsSimpleHolder) this.first;
                PathsWithAreaAdapter adapter = (PathsWithAreaAdapter) this.second;
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    Function1 clickAction = adapter.selectionListener;
                    if (clickAction != null) {
                        clickAction.invoke(position);
                    }
                }
                break;
            }
            case 5: {
                ToolAdapter adapter = (ToolAdapter) this.first;
                ViewHolder holder = (ButtonViewHolder) this.second;
                int position = holder.getAdapterPosition();
                // For example, with 4 tool items, position 4 or -1 leaves number null and no
                // callback runs.
                if (position >= 0 && position < adapter.getItems().size()) {
                    number = position;
                }
                if (number != null) {
                    int intValue = number.intValue();
                    Function1 clickAction = adapter.listener;
                    if (clickAction != null) {
                        clickAction.invoke(intValue);
                    }
                }
                break;
            }
            // Every action above 5 uses this branch, which casts the second object to
            // ToolViewHolder instead of ButtonViewHolder.
            default: {
                ToolAdapter adapter = (ToolAdapter) this.first;
                ViewHolder holder = (ToolViewHolder) this.second;
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < adapter.getItems().size()) {
                    number = position;
                }
                if (number != null) {
                    int intValue = number.intValue();
                    Function1 clickAction = adapter.listener;
                    if (clickAction != null) {
                        clickAction.invoke(intValue);
                    }
                }
                break;
            }
        }
    }
}
