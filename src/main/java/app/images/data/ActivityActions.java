/*
 * One Function1 callback whose integer action picks its behaviour. Actions 0 to 3 take a list
 * position and pass it to the activity's fragment. Actions 0 and 1 go to the active fragment as a
 * page or selection change. Actions 2 and 3 look up the toolbar item at that position and send its
 * id as a progress change. Any other action treats its argument as a status code from 1 to 3 that
 * drives busy counting, the wait dialog and the view model's group id.
 */
package app.images.data;

import android.graphics.Bitmap;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.LifecycleOwnerKt;
import runtime.Preconditions;
import app.ui.handlers.BaseFragment;

public final class ActivityActions extends Lambda implements Function1 {
    /**
     * Read by both invoke and onItemSelected. In invoke, values 0 to 3 mean list-position handling
     * and every other value means status-code handling.
     */
    public final int action;
    public final MainActivity activity;

    public ActivityActions(MainActivity mainActivity, int n) {
        // The arity passed to Lambda is 1, matching the single argument of invoke.
        super(1);
        this.action = n;
        this.activity = mainActivity;
    }

    public final void onItemSelected(int position) {
        MainActivity activity = this.activity;
        switch (this.action) {
            case 0:
                BaseFragment fragment = activity.getActiveFragment(false);
                if (fragment != null) {
                    fragment.onPageSelected(position);
                }
                break;
            case 1:
                BaseFragment fragment2 = activity.getActiveFragment(false);
                if (fragment2 != null) {
                    fragment2.onSelectionChanged(position);
                }
                break;
            case 2:
                BaseFragment currentFragment = activity.currentFragment;
                if (currentFragment != null) {
                    // The position indexes the horizontal toolbar adapter, and the item's id is
                    // sent rather than the position. For example, position 2 holding ActionItem id
                    // 17 sends 17.
                    int id_ = ((ActionItem) activity.getToolbarHorAdapter().getItems().get(position)).id;
                    currentFragment.onProgressChanged(id_);
                }
                break;
            // This branch is action 3, or any other value when onItemSelected is called directly;
            // it reads the vertical toolbar adapter.
            default:
                BaseFragment currentFragment2 = activity.currentFragment;
                if (currentFragment2 != null) {
                    int id2 = ((ActionItem) activity.getToolbarVerAdapter().getItems().get(position)).id;
                    currentFragment2.onProgressChanged(id2);
                }
                break;
        }
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object position) {
        Unit unitValue = Unit.INSTANCE;
        switch (this.action) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The argument is cast through Number, so a non-numeric argument throws
                // ClassCastException here.
                onItemSelected(((Number) position).intValue());
                break;
            default:
                // A null argument, or any value other than 1, 2 or 3, falls through every branch
                // and does nothing.
                Integer num = (Integer) position;
                MainActivity activity = this.activity;
                // Code 1 shows the wait dialog. Code 2 releases a busy count, refreshes the main
                // fragment and resets the group id to 0. Code 3 drops the pending photo, writes
                // false to the "ars" preference, releases a busy count and resets the group id to
                // 0.
                if (num == null || num.intValue() != 1) {
                    if (num == null || num.intValue() != 2) {
                        if (num != null && num.intValue() == 3) {
                            activity.getViewModel().pendingPhoto = null;
                            AppUtilsKt.setBooleanPref(activity, "ars", false);
                            MainActivity.decrementBusy(activity);
                            activity.getViewModel().groupIdState.setValue(0);
                        }
                    } else {
                        MainActivity.decrementBusy(activity);
                        BaseFragment currentFragment3 = activity.currentFragment;
                        MainFragment mainFragment = currentFragment3 instanceof MainFragment ? (MainFragment) currentFragment3 : null;
                        if (mainFragment != null) {
                            // The refresh runs as a coroutine in the fragment's lifecycle scope,
                            // so the toolbar update and the render view invalidation happen inside
                            // that scope rather than in this call.
                            Preconditions.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment), null, (scope, continuation) -> { mainFragment.updateToolbar(); mainFragment.getRenderView().invalidate(); return Unit.INSTANCE; }, 3);
                        }
                        activity.getViewModel().groupIdState.setValue(0);
                    }
                } else {
                    Bitmap bitmap = MainActivity.lastPreviewBitmap;
                    activity.showPleaseWait(null, null);
                }
                break;
        }
        // Unit is returned for every action and code.
        return unitValue;
    }
}
