/*
 * Holds the two-button dialog's five views as final fields, set once by the constructor. The two
 * layouts share a type, as do the two buttons, so argument order matters.
 */
package bindings;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of TwoOptionDialogFragment's layout, two_button_dialog_fragment. */
public final class BlurHelper {
    public final ConstraintLayout root;
    public final ConstraintLayout mainLayout;
    public final Button firstButton;
    public final Button secondButton;
    public final TextView textLayout;

    public BlurHelper(ConstraintLayout root, ConstraintLayout mainLayout, Button firstButton, Button secondButton, TextView textLayout) {
        this.root = root;
        this.mainLayout = mainLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.textLayout = textLayout;
    }
}
