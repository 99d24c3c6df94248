/*
 * Adapts a Kotlin one-argument function to an Android click listener. The creating dialog's flag
 * picks a switch branch, but every branch, default included, does the same work: it checks action
 * and calls it with the clicked view. Routing by which control was clicked therefore happens
 * inside action itself, as the dialogs' lambdas do by comparing view ids.
 */
package app.dialogs;

import android.view.View;

import kotlin.jvm.functions.Function1;

import checks.NullChecks;

import com.pellania.addtexttophoto.fragments.MainFragment;

/** Every flag forwards the clicked view to the action. */
public final class ButtonClickListener implements View.OnClickListener {

    /**
     * ResizeDialogFragment passes 2 to 4 and GridSettingsDialogFragment passes 5 to 8. Any other
     * int, negative or above 15, reaches the default branch with the same result.
     */
    public final int flag;
    /**
     * Gets the clicked View as its only argument, and whatever it returns is ignored.
     */
    public final Function1 action;

    public ButtonClickListener(int flag, Function1 action) {
        this.flag = flag;
        this.action = action;
    }

    /**
     * Runs for each click with no debouncing, so a fast double tap calls action twice.
     */
    @Override
    public final void onClick(View view) {

        switch (flag) {
            case 0:  { int i = RatingDialogFragment.NONE; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 1:  { int i = RatingDialogFragment.NONE; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 2:  { int i = ResizeDialogFragment.DEFAULT_INDEX; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 3:  { int i = ResizeDialogFragment.DEFAULT_INDEX; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 4:  { int i = ResizeDialogFragment.DEFAULT_INDEX; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 5:  { int i = GridSettingsDialogFragment.DEFAULT_INDEX; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 6:  { int i = GridSettingsDialogFragment.DEFAULT_INDEX; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 7:  { int i = GridSettingsDialogFragment.DEFAULT_INDEX; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 8:  { int i = GridSettingsDialogFragment.DEFAULT_INDEX; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 9:  { int i = UnitSwitchDialogFragment.DEFAULT_INDEX; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 10: { int i = UnitSwitchDialogFragment.DEFAULT_INDEX; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 11: { int i = ConfirmDialog.DEFAULT_FLAG; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 12: { int i = ConfirmDialog.DEFAULT_FLAG; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 13: { int i = TextInputDialog.DEFAULT_FLAG; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 14: { int i = TextInputDialog.DEFAULT_FLAG; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            case 15: { int i = MainFragment.NONE; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }

            default: { int i = MainFragment.NONE; NullChecks.checkNotNullParameter("$tmp0", action); action.invoke(view); return; }
        }
    }
}
