/*
 * Edits a text in a dialog and passes it to textChangedAction when OK is pressed. onCreateView
 * builds a BlurHelper binding from two image buttons and a text field. onViewCreated wires both
 * buttons to one callback, attaches a TextWatcher that copies each edit into initialText, and only
 * then fills the field from initialText. Because initialText mirrors the field, OK hands on the
 * latest typing. onDismiss runs dismissAction on dismissal.
 */
package app.dialogs;

import android.text.Editable;

import app.views.BlurHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextWatcher;

import checks.NullChecks;

import androidx.appcompat.app.AppCompatDialogFragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function0;

import com.bumptech.glide.f_2;

public final class TextInputDialog extends AppCompatDialogFragment {

    /**
     * Receives the current text, and only when OK is pressed.
     */
    public Function1 textChangedAction;
    /**
     * Holds the starting text until the view is created, then a live copy of the field.
     */
    public String initialText;
    public Function0 dismissAction;
    /**
     * Usable only between onCreateView and onDestroyView.
     */
    public BlurHelper binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NullChecks.checkNotNullParameter("inflater", inflater);
        View view = inflater.inflate(2131492919, container, false);
        // Holds the id of the first required child that fails lookup, for the error message.
        int missingId = 2131296450;
        ImageButton cancelButton = (ImageButton) f_2.e(2131296450, view);
        if (cancelButton != null) {
            ConstraintLayout inputLayout = (ConstraintLayout) view;
            ImageButton okButton = (ImageButton) f_2.e(2131296758, view);
            if (okButton != null) {
                EditText inputField = (EditText) f_2.e(2131296943, view);
                if (inputField != null) {
                    binding = new BlurHelper(inputLayout, cancelButton, inputLayout, okButton, inputField);
                    NullChecks.checkNotNullExpressionValue("mainLayout", inputLayout);
                    return inputLayout;
                }
                missingId = 2131296943;
            } else {
                missingId = 2131296758;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The views are released here, so binding must not be used again until the next
        // onCreateView.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        NullChecks.checkNotNullParameter("view", view);
        // One callback object serves both buttons, and each ButtonClickListener gets its own first
        // argument.
        Function1 dismissCallback = clicked -> {
            // OK hands the text to textChangedAction; either button then closes the dialog.
            if (((View) clicked).getId() == 2131296758 && textChangedAction != null) {
                textChangedAction.invoke(initialText);
            }
            dismiss();
            return kotlin.Unit.INSTANCE;
        };
        // Both buttons wrap the same callback, which tells them apart by the clicked view's id.
        BlurHelper inputBinding = binding;
        NullChecks.checkNotNull(inputBinding);
        ((ImageButton) inputBinding.okButton).setOnClickListener(new ButtonClickListener(11, dismissCallback));
        BlurHelper inputBinding2 = binding;
        NullChecks.checkNotNull(inputBinding2);
        ((ImageButton) inputBinding2.cancelButton).setOnClickListener(new ButtonClickListener(12, dismissCallback));
        BlurHelper inputBinding3 = binding;
        NullChecks.checkNotNull(inputBinding3);
        ((EditText) inputBinding3.inputField).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            // Keeps initialText in step with the field, so OK hands on what was typed.
            @Override
            public void afterTextChanged(Editable text) {
                initialText = text.toString();
            }
        });
        BlurHelper inputBinding4 = binding;
        NullChecks.checkNotNull(inputBinding4);
        ((EditText) inputBinding4.inputField).setText(this.initialText);
        // The background is set only when both a dialog and its window exist.
        Dialog mDialog = getDialog();
        if (mDialog != null) {
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(2131231073);
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface textInputDialog) {
        NullChecks.checkNotNullParameter("dialog", textInputDialog);
        // super runs first, then dismissAction. It also runs when a button has already closed the
        // dialog.
        super.onDismiss(textInputDialog);
        Function0 dismissAction = this.dismissAction;
        if (dismissAction != null) {
            dismissAction.invoke();
        }
    }

    public static final int DEFAULT_FLAG = 0;
}
