package app.images.data;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import app.adapters.EntryAdapter;
import app.adapters.EntryViewHolder;
import app.adapters.OptionAdapter;
import app.adapters.OptionViewHolder;
import app.adapters.ShapeGroupAdapter;
import app.adapters.ShapeGroupViewHolder;
import app.adapters.StyleListAdapter;
import app.adapters.StyleViewHolder;
import app.base.StylePair;
import app.base.UnitValue;
import app.checks.Preconditions;
import app.editor.SecondaryToolViewHolder;
import app.editor.ToolAdapter;
import app.editor.ToolViewHolder;
import app.functions.ClickAction;
import app.functions.TripleAction;
import app.recycler.ItemViewHolder;
import app.shape.Shape;

/**
 * One click listener shared by several adapters, chosen by action. first and second hold the
 * adapter and the holder, but their order differs. Actions 0, 5 and default put the adapter first.
 * Actions 1 to 4 put the holder first.
 */
public final class ClickDispatcher implements View.OnClickListener {

    public final int action;
    public final Object first;
    public final Object second;

    public ClickDispatcher(Object obj, int i, Object obj2) {
        this.action = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Number number = null;
        UnitValue unitValue = UnitValue.INSTANCE;
        switch (this.action) {
            case 0: {
                TypefaceListAdapter typefaceListAdapter = (TypefaceListAdapter) this.first;
                ItemViewHolder constraintViewHolder = (ConstraintViewHolder) this.second;
                // Only custom font rows react. This action uses the layout position, while the
                // others use the adapter position.
                if (((FontItem) typefaceListAdapter.items.get(constraintViewHolder.getLayoutPosition())).custom) {
                    ClickAction clickAction = typefaceListAdapter.onCustomItemClick;
                    if (clickAction != null) {
                        clickAction.invoke(constraintViewHolder.getLayoutPosition());
                    }
                }
                break;
            }
            case 1: {
                ItemViewHolder holder = (StyleViewHolder) this.first;
                StyleListAdapter adapter = (StyleListAdapter) this.second;
                int position = holder.getAdapterPosition();
                // Positions outside the item list are ignored, including -1 from an unbound
                // holder.
                if (position >= 0 && position < adapter.getItems().size()) {
                    // The single row is notified with a unit payload before the callback runs.
                    adapter.observable.notifyRangeChanged(position, unitValue, 1);
                    StylePair stylePair = (StylePair) adapter.getItems().get(position);
                    ClickAction clickAction = adapter.onItemClick;
                    if (clickAction != null) {
                        clickAction.invoke(stylePair);
                    }
                }
                break;
            }
            case 2: {
                ItemViewHolder holder = (ShapeGroupViewHolder) this.first;
                ShapeGroupAdapter adapter = (ShapeGroupAdapter) this.second;
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < adapter.getItems().size()) {
                    adapter.observable.notifyRangeChanged(position, unitValue, 1);
                    // Each item is a non-empty list of shapes, and its first shape is the one
                    // reported.
                    List list = (List) adapter.getItems().get(position);
                    Shape shape = (Shape) list.get(0);
                    // A single grouped shape whose group also appears in another list gets false instead of the adapter's flag
                    boolean sharesGroup = false;
                    // Only single-shape entries with a group id other than -1 are checked. For
                    // example, entries [a] and [b] with a.groupId == b.groupId == 5 both report
                    // false.
                    if (list.size() == 1 && ((Shape) list.get(0)).groupId != -1) {
                        Iterator iterator = ((Iterable) adapter.getItems()).iterator();
                        while (iterator.hasNext()) {
                            List other = (List) iterator.next();
                            if (((Shape) other.get(0)).groupId == ((Shape) list.get(0)).groupId
                                    && !Preconditions.areEqual(other, list)) {
                                sharesGroup = true;
                                break;
                            }
                        }
                    }
                    // The flag is false when the group is shared, and otherwise the adapter's
                    // editable setting.
                    boolean flag = !sharesGroup && adapter.editable;
                    TripleAction callback = adapter.onShapeClick;
                    if (callback != null) {
                        callback.invoke(shape, flag, adapter.source);
                    }
                }
                break;
            }
            case 3: {
                ItemViewHolder holder = (OptionViewHolder) this.first;
                OptionAdapter adapter = (OptionAdapter) this.second;
                int position = holder.getAdapterPosition();
                // Actions 3 and 4 reject only -1, not positions past the end of the item list.
                if (position != -1) {
                    ClickAction clickAction = adapter.onItemClick;
                    if (clickAction != null) {
                        clickAction.invoke(position);
                    }
                }
                break;
            }
            case 4: {
                ItemViewHolder holder = (EntryViewHolder) this.first;
                EntryAdapter adapter = (EntryAdapter) this.second;
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    ClickAction clickAction = adapter.onItemClick;
                    if (clickAction != null) {
                        clickAction.invoke(position);
                    }
                }
                break;
            }
            case 5: {
                ToolAdapter adapter = (ToolAdapter) this.first;
                ItemViewHolder holder = (ToolViewHolder) this.second;
                int position = holder.getAdapterPosition();
                // The position is passed on only when it lies inside the item list. Otherwise
                // number stays null and nothing is invoked.
                if (position >= 0 && position < adapter.getItems().size()) {
                    number = position;
                }
                if (number != null) {
                    int intValue = number.intValue();
                    ClickAction clickAction = adapter.onToolClick;
                    if (clickAction != null) {
                        clickAction.invoke(intValue);
                    }
                }
                break;
            }
            default: {
                ToolAdapter adapter = (ToolAdapter) this.first;
                ItemViewHolder holder = (SecondaryToolViewHolder) this.second;
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < adapter.getItems().size()) {
                    number = position;
                }
                if (number != null) {
                    int intValue = number.intValue();
                    ClickAction clickAction = adapter.onToolClick;
                    if (clickAction != null) {
                        clickAction.invoke(intValue);
                    }
                }
                break;
            }
        }
    }
}
