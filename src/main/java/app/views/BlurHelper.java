package app.views;

import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of the two text-entry dialog layouts (TextInputDialog's dialog_text_input and
 * NameInputDialog's dialog_name_input), which hold the same views under the same ids except the
 * OK button. Their buttons are ImageButtons in one layout and Buttons in the other, so those two
 * fields are plain Views that the dialogs cast.
 */
public final class BlurHelper {
    public final ConstraintLayout root;
    public final View cancelButton;
    public final ConstraintLayout mainLayout;
    public final View okButton;
    public final EditText inputField;

    public BlurHelper(ConstraintLayout root, View cancelButton, ConstraintLayout mainLayout, View okButton, EditText inputField) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.mainLayout = mainLayout;
        this.okButton = okButton;
        this.inputField = inputField;
    }
}
