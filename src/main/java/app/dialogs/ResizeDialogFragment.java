/*
 * Dialog that asks for a file name, a width, a height and a spinner choice, then passes them to
 * controller when OK is pressed. onCreateView gathers the views into the binding. onViewCreated
 * wires the buttons through one shared click action, fills the fields from the public fields and
 * attaches GridTextWatcher instances that keep width and height in proportion. onViewStateRestored
 * then clears initializing, which lets those watchers start syncing. Dismissal by any route runs
 * the optional callback.
 */
package app.dialogs;

import app.images.data.EditorViewModel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import kotlin.jvm.functions.Function1;

import androidx.appcompat.app.AppCompatDialogFragment;

import bindings.ResizeDialogBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import checks.NullChecks;

import com.bumptech.glide.f_2;
import com.pellania.addtexttophoto.R;

import listeners.SpinnerItemListener;

import kotlin.text.StringsKt;

public final class ResizeDialogFragment extends AppCompatDialogFragment {
    /**
     * Read only by ButtonClickListener, in the branches for flags 2 to 4, which this dialog uses.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Must be set before OK succeeds, since the action calls it without a null check. It gets
     * name, width, height and spinnerPosition in that order.
     */
    public Function4 controller;

    /**
     * Null outside the view's lifetime. The click action reads it directly, so it relies on clicks
     * arriving only while the view exists.
     */
    public ResizeDialogBinding binding;

    /**
     * Cleared in onViewStateRestored. Until then the width and height watchers change nothing.
     */
    public boolean initializing = true;

    /**
     * Toggled by the unit button; while false, each size field can be edited on its own.
     */
    public boolean linked = true;

    /**
     * Replaced in onViewCreated. Width divided by this gives height, and height times it gives
     * width.
     */
    public float aspectRatio = 1.0f;

    /**
     * Initial text of the size fields, written as plain numbers, so 0 shows as "0".
     */
    public int width;

    public int height;

    public String initialText = "";

    public Function0 callback;

    /**
     * Selected in the spinner in onViewCreated and sent to controller with OK.
     */
    public int spinnerPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        NullChecks.checkNotNullParameter("inflater", inflater);
        View view = inflater.inflate(R.layout.resize_dialog, container, false);
        // id tracks the last lookup, so the exception names the first view that is missing.
        int id = R.id.button_cancel;
        ImageButton cancelButton = (ImageButton) f_2.e(R.id.button_cancel, view);
        if (cancelButton != null) {
            id = R.id.edit_text_height;
            EditText heightText = (EditText) f_2.e(R.id.edit_text_height, view);
            if (heightText != null) {
                id = R.id.button_selectUnit;
                ImageButton unitButton = (ImageButton) f_2.e(R.id.button_selectUnit, view);
                if (unitButton != null) {
                    ConstraintLayout parent = (ConstraintLayout) view;
                    id = R.id.button_settings_ok;
                    ImageButton unlinkButton = (ImageButton) f_2.e(R.id.button_settings_ok, view);
                    if (unlinkButton != null) {
                        id = R.id.spinner;
                        Spinner sdkSpinner = (Spinner) f_2.e(R.id.spinner, view);
                        if (sdkSpinner != null) {
                            id = R.id.textFormat;
                            EditText fileFormatText = (EditText) f_2.e(R.id.textFormat, view);
                            if (fileFormatText != null) {
                                id = R.id.textWidth;
                                EditText widthText = (EditText) f_2.e(R.id.textWidth, view);
                                if (widthText != null) {
                                    binding = new ResizeDialogBinding(parent, cancelButton, heightText, unitButton, parent, unlinkButton, sdkSpinner, fileFormatText, widthText);
                                    NullChecks.checkNotNullExpressionValue("mainLayout", parent);
                                    return parent;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resource = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resource));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        NullChecks.checkNotNullParameter("view", view);
        Function1 action = clicked -> {
            int clickedId = ((View) clicked).getId();
            if (clickedId == R.id.button_selectUnit) {
                // Links or unlinks width and height.
                linked = !linked;
            } else if (clickedId == R.id.button_settings_ok) {
                // OK needs a file name and both sizes; then the name, the sizes and the format
                // position go to controller and the dialog closes.
                String name = binding.formatText.getText().toString();
                // toIntOrNull gives null for blank, non-numeric or out-of-range text, such as ""
                // or "3000000000", so those count as missing sizes.
                Integer newWidth = StringsKt.toIntOrNull(binding.widthText.getText().toString());
                Integer newHeight = StringsKt.toIntOrNull(binding.heightText.getText().toString());
                // Checks run in order, so one press shows at most one error: name first, then
                // width, then height. If both sizes are missing, only width is flagged.
                if (StringsKt.isBlank(name)) {
                    binding.formatText.setError(getString(R.string.dialogs_file_name_required));
                } else if (newWidth == null || newHeight == null) {
                    (newWidth == null ? binding.widthText : binding.heightText).setError(getString(R.string.dialogs_size_required));
                } else {
                    controller.invoke(name, newWidth, newHeight, spinnerPosition);
                    dismiss();
                }
            } else {
                // Any other clicked view, here the cancel button, closes the dialog without
                // calling controller.
                dismiss();
            }
            return kotlin.Unit.INSTANCE;
        };
        ResizeDialogBinding bind = binding;
        NullChecks.checkNotNull(bind);
        ((ImageButton) bind.okButton).setOnClickListener(new ButtonClickListener(2, action));
        ResizeDialogBinding c = binding; NullChecks.checkNotNull(c);
        ((ImageButton) c.cancelButton).setOnClickListener(new ButtonClickListener(3, action));
        ResizeDialogBinding c2 = binding;
        NullChecks.checkNotNull(c2);
        ((ImageButton) c2.unitButton).setOnClickListener(new ButtonClickListener(4, action));
        ResizeDialogBinding c3 = binding;
        NullChecks.checkNotNull(c3);
        ((Spinner) c3.spinner).setSelection(spinnerPosition);
        ResizeDialogBinding c4 = binding;
        NullChecks.checkNotNull(c4);
        ((EditText) c4.formatText).addTextChangedListener(new GridTextWatcher(this, 0));
        ResizeDialogBinding c5 = binding;
        NullChecks.checkNotNull(c5);
        ((Spinner) c5.spinner).setOnItemSelectedListener(new SpinnerItemListener(this));
        ResizeDialogBinding c6 = binding;
        NullChecks.checkNotNull(c6);
        ((EditText) c6.formatText).setText(initialText);
        ResizeDialogBinding c7 = binding; NullChecks.checkNotNull(c7);
        ((EditText) c7.widthText).setText(String.valueOf(width));
        ResizeDialogBinding c8 = binding;
        NullChecks.checkNotNull(c8);
        ((EditText) c8.heightText).setText(String.valueOf(height));
        // Computed from editor-wide canvas sizes, not from the width and height given to this
        // dialog.
        aspectRatio = EditorViewModel.canvasWidth / EditorViewModel.canvasHeight;
        ResizeDialogBinding c9 = binding; NullChecks.checkNotNull(c9);
        ((EditText) c9.widthText).addTextChangedListener(new GridTextWatcher(this, 1));
        ResizeDialogBinding c10 = binding;
        NullChecks.checkNotNull(c10);
        ((EditText) c10.heightText).addTextChangedListener(new GridTextWatcher(this, 2));
        Dialog dialog = getDialog();
        // With no dialog or window, the background is left unchanged.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.dialog_background);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Cleared only after super, so text the framework restores into the fields during super
        // does not trigger syncing.
        initializing = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        NullChecks.checkNotNullParameter("dialog", dialog);
        super.onDismiss(dialog);
        Function0 callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
