/*
 * On every global layout pass, measures how much of the screen the window can show and sets
 * MainActivity.keyboardVisible from the shortfall. The result is written into the activity's own
 * visibleFrame rect rather than a new one.
 */
package app.images.data;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.MainBinding;
import com.pellania.addtexttophoto.MainActivity;

import runtime.Preconditions;

/**
 * Tracks soft-keyboard visibility by comparing the visible display frame
 * of the root layout with the screen height.
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final Point screenSize;

    public KeyboardVisibilityListener(MainActivity activity, Point screenSize) {
        this.activity = activity;
        this.screenSize = screenSize;
    }

    @Override
    public final void onGlobalLayout() {
        Bitmap bitmap = MainActivity.lastPreviewBitmap;
        MainActivity activity = this.activity;
        Preconditions.checkNotNullParameter("this$0", activity);
        Point screenSize = this.screenSize;
        Preconditions.checkNotNullParameter("$screenSize", screenSize);
        MainBinding binding = activity.binding;
        // The binding must be set before layouts arrive; otherwise this throws.
        if (binding == null) {
            Preconditions.throwUninitializedPropertyAccess("binding");
            throw null;
        }
        View rootLayout = (LinearLayout) binding.rootLayout;
        Rect visibleFrame = activity.visibleFrame;
        rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
        // More than 256 pixels lost at the bottom counts as a keyboard. A screen height of 2000
        // with a frame bottom of 1200 gives 800, which is true; a bottom of 1900 gives 100, which
        // is false.
        activity.keyboardVisible = Math.abs(screenSize.y - visibleFrame.bottom) > 256;
    }
}
