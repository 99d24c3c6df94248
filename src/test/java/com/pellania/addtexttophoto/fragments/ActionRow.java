package com.pellania.addtexttophoto.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.ButtonViewHolder;
import app.images.data.ActionItem;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;

import java.util.List;

/** The tests' hand on the activity's action row (rvToolbarHor). */
final class ActionRow {
    private ActionRow() {
    }

    /** Clicks the row's button for [id], scrolled into view, and idles the main looper. */
    static void click(MainActivity activity, int id) {
        button(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row's button for [id], scrolled into view. */
    static ImageButton button(MainActivity activity, int id) {
        RecyclerView row = activity.findViewById(R.id.rvToolbarHor);
        List<?> items = activity.getToolbarHorAdapter().getItems();
        for (int i = 0; i < items.size(); i++) {
            if (((ActionItem) items.get(i)).id == id) {
                row.scrollToPosition(i);
                row.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
                row.layout(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
                return ((ButtonViewHolder) row.findViewHolderForAdapterPosition(i)).button;
            }
        }
        throw new AssertionError("no action " + id);
    }
}
