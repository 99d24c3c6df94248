/*
 * Text watcher for ResizeDialogFragment whose flag picks a field: 0 clears the error on the name
 * field, 1 derives height from typed width, and any other flag derives width from typed height.
 * Syncing happens only after the owner has finished initializing and while it is linked. A derived
 * value is written only into a field without focus. That keeps the text being typed from being
 * overwritten, and stops the echo from the other field's watcher.
 */
package app.dialogs;

import bindings.ResizeDialogBinding;

import checks.NullChecks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class GridTextWatcher implements TextWatcher {

    /**
     * 0, 1 or 2 as passed by ResizeDialogFragment; any other value acts like 2.
     */
    public final int flag;
    public final ResizeDialogFragment owner;

    public GridTextWatcher(ResizeDialogFragment owner, int flag) {
        this.flag = flag;
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (flag) {
            case 0:
                if (charSequence != null) {
                    // Only a non-empty change clears the error, so deleting all the text leaves
                    // any existing error in place.
                    if (charSequence.length() > 0) {
                        ResizeDialogBinding c = owner.binding; NullChecks.checkNotNull(c);
                        ((EditText) c.formatText).setError(null);
                    }
                }
                return;
            case 1:
                if (!owner.initializing && owner.linked) {
                    try {
                        // Example: with aspectRatio 1.5, typing 301 gives 200.67, which the int
                        // cast cuts to 200.
                        int width = (int) (Integer.parseInt(String.valueOf(charSequence)) / owner.aspectRatio);
                        ResizeDialogBinding h = owner.binding; NullChecks.checkNotNull(h);
                        if (!((EditText) h.heightText).hasFocus()) {
                            String string = String.valueOf(width);
                            ResizeDialogBinding h2 = owner.binding; NullChecks.checkNotNull(h2);
                            ((EditText) h2.heightText).setText(string);
                        }
                    } catch (Exception e) {
                        ResizeDialogBinding c = owner.binding; NullChecks.checkNotNull(c);
                        if (!((EditText) c.heightText).hasFocus()) {
                            ResizeDialogBinding c2 = owner.binding;
                            NullChecks.checkNotNull(c2);
                            ((EditText) c2.heightText).setText("");
                        }
                    }
                    return;
                }
                return;
            default:
                if (!owner.initializing && owner.linked) {
                    try {
                        // The reverse: height 200 times aspectRatio 1.5 gives 300.
                        int width = (int) (Integer.parseInt(String.valueOf(charSequence)) * owner.aspectRatio);
                        ResizeDialogBinding c4 = owner.binding;
                        NullChecks.checkNotNull(c4);
                        if (!((EditText) c4.widthText).hasFocus()) {
                            String string2 = String.valueOf(width);
                            ResizeDialogBinding c5 = owner.binding;
                            NullChecks.checkNotNull(c5);
                            ((EditText) c5.widthText).setText(string2);
                        }
                    } catch (Exception e2) {
                        ResizeDialogBinding c6 = owner.binding;
                        NullChecks.checkNotNull(c6);
                        if (!((EditText) c6.widthText).hasFocus()) {
                            ResizeDialogBinding c7 = owner.binding;
                            NullChecks.checkNotNull(c7);
                            ((EditText) c7.widthText).setText("");
                        }
                    }
                    return;
                }
                return;
        }
    }
}
