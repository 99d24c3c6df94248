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

    /**
     * Clicks the row's button for [id] and idles the main looper. As for a user, the row must be
     * shown and the button enabled.
     */
    static void click(MainActivity activity, int id) {
        button(activity, id, true).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row's button for [id] as it is drawn, scrolled into view; waits for the row's list to hold
     * it and, with [clickable], for it to be shown and enabled.
     */
    static ImageButton button(MainActivity activity, int id, boolean clickable) {
        RecyclerView row = activity.findViewById(R.id.rvToolbarHor);
        for (int tries = 0; tries < 100; tries++) {
            List<?> items = activity.getToolbarHorAdapter().getItems();
            for (int i = 0; i < items.size(); i++) {
                if (((ActionItem) items.get(i)).id == id) {
                    row.scrollToPosition(i);
                    row.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
                    row.layout(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
                    ImageButton button = ((ButtonViewHolder) row.findViewHolderForAdapterPosition(i)).button;
                    if (!clickable || (button.isShown() && button.isEnabled())) {
                        return button;
                    }
                }
            }
            try {
                Thread.sleep(20);    // the differ works off the main thread
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError(clickable ? "action " + id + " can't be clicked" : "no action " + id);
    }
}
