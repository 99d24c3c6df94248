/*
 * Bundles the resize dialog's nine views as final fields, each assigned once by the constructor.
 */
package bindings;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of ResizeDialogFragment's layout, resize_dialog. */
public final class ResizeDialogBinding {
    public final ConstraintLayout root;
    public final ImageButton cancelButton;
    public final EditText heightText;
    public final ImageButton unitButton;
    public final ConstraintLayout mainLayout;
    public final ImageButton okButton;
    public final Spinner spinner;
    public final EditText formatText;
    public final EditText widthText;

    /**
     * Height comes before width. The three ImageButtons, the three EditTexts and the two
     * ConstraintLayouts can each be swapped without a compile error, so keep callers in this
     * order.
     */
    public ResizeDialogBinding(ConstraintLayout root, ImageButton cancelButton, EditText heightText, ImageButton unitButton, ConstraintLayout mainLayout,
            ImageButton okButton, Spinner spinner, EditText formatText, EditText widthText) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.heightText = heightText;
        this.unitButton = unitButton;
        this.mainLayout = mainLayout;
        this.okButton = okButton;
        this.spinner = spinner;
        this.formatText = formatText;
        this.widthText = widthText;
    }
}
