/*
 * Holds the six views of dialog_confirm as the caller passes them; it looks nothing up and checks
 * nothing, so the caller decides which view fills each field and a null is stored as is.
 */
package app.bindings;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of ConfirmDialog's layout, dialog_confirm. */
public final class ConfirmBinding {
    public final ConstraintLayout root;
    public final Button cancelButton;
    public final ConstraintLayout mainLayout;
    public final TextView messageView;
    public final Button okButton;
    public final TextView titleView;

    public ConfirmBinding(ConstraintLayout root, Button cancelButton, ConstraintLayout mainLayout, TextView messageView, Button okButton, TextView titleView) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.mainLayout = mainLayout;
        this.messageView = messageView;
        this.okButton = okButton;
        this.titleView = titleView;
    }
}
