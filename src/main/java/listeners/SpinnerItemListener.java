/*
 * Stores each spinner selection on the dialog so the dialog can read the chosen format later.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import app.dialogs.ResizeDialogFragment;

/** Keeps ResizeDialogFragment's spinnerPosition on the image format picked in its spinner. */
public final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    public final ResizeDialogFragment dialog;

    public SpinnerItemListener(ResizeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position is the index in the spinner's adapter, so the value is meaningful only against
        // that adapter's order.
        dialog.spinnerPosition = position;
    }

    /**
     * Leaves spinnerPosition unchanged, so the last chosen index stays in effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
