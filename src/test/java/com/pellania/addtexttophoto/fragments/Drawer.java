package com.pellania.addtexttophoto.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.time.Duration;

import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.widget.Toolbar;

import com.pellania.addtexttophoto.MainActivity;

/** The tests' hand on the toolbar's button and the drawer it opens. */
final class Drawer {
    private Drawer() {
    }

    /** Clicks the toolbar's button (the drawer icon or the back arrow) and idles the main looper. */
    static void clickToolbarButton(MainActivity activity) {
        Toolbar toolbar = activity.binding.toolbar;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no toolbar button");
    }

    /** Opens the drawer from the toolbar's button and clicks its item [id], which must be shown. */
    static void pick(MainActivity activity, int id) {
        clickToolbarButton(activity);
        // The drawer slides in (and out, once an item is picked) as the window is drawn, frame after frame.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20 && !activity.binding.drawerLayout.isDrawerOpen(Gravity.START); i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(activity.binding.drawerLayout.isDrawerOpen(Gravity.START));
        View item = find(activity.binding.navView, id);
        if (item == null) {
            throw new AssertionError("no drawer item " + id);
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 20 && activity.binding.drawerLayout.isDrawerVisible(Gravity.START); i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static View find(View view, int id) {
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
