/*
 * Asks for a name in a dialog whose field starts with defaultText, and passes the entered text to
 * submitAction when OK is pressed. onCreateView builds a BlurHelper binding from the cancel
 * button, OK button and text field. onViewCreated fills the field and routes both buttons through
 * one click listener. Neither defaultText nor submitAction is saved by this class, so after
 * recreation submitAction is null and OK only closes the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.views.BlurHelper;

import checks.NullChecks;

import androidx.appcompat.app.AppCompatDialogFragment;

import kotlin.jvm.functions.Function1;

import com.bumptech.glide.f_2;


public final class NameInputDialog extends AppCompatDialogFragment {

    /**
     * Starts empty, so a caller that never sets it gets an empty field.
     */
    public String defaultText = "";
    public Function1 submitAction;
    public BlurHelper binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NullChecks.checkNotNullParameter("inflater", inflater);
        View view = inflater.inflate(2131492920, container, false);
        // Holds the id of the first required child that fails lookup, for the error message.
        int missingId = 2131296450;
        Button cancelButton = (Button) f_2.e(2131296450, view);
        if (cancelButton != null) {
            ConstraintLayout inputLayout = (ConstraintLayout) view;
            Button okButton = (Button) f_2.e(2131296817, view);
            if (okButton != null) {
                EditText inputField = (EditText) f_2.e(2131296943, view);
                if (inputField != null) {
                    binding = new BlurHelper(inputLayout, cancelButton, inputLayout, okButton, inputField);
                    NullChecks.checkNotNullExpressionValue("mainLayout", inputLayout);
                    return inputLayout;
                }
                missingId = 2131296943;
            } else {
                missingId = 2131296817;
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
        BlurHelper inputBinding = binding;
        NullChecks.checkNotNull(inputBinding);
        ((EditText) inputBinding.inputField).setText(this.defaultText);
        View.OnClickListener clickListener = clicked -> {
            // OK hands the typed name to submitAction; either button closes the dialog.
            if (clicked.getId() == 2131296817 && submitAction != null) {
                // A null submitAction makes OK behave like cancel, so the dialog just closes.
                submitAction.invoke(((EditText) binding.inputField).getText().toString());
            }
            dismiss();
        };
        BlurHelper inputBinding2 = binding;
        NullChecks.checkNotNull(inputBinding2);
        ((Button) inputBinding2.cancelButton).setOnClickListener(clickListener);
        BlurHelper inputBinding3 = binding;
        NullChecks.checkNotNull(inputBinding3);
        ((Button) inputBinding3.okButton).setOnClickListener(clickListener);
        // The background is set only when both a dialog and its window exist.
        Dialog mDialog = getDialog();
        if (mDialog != null) {
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(2131231073);
            }
        }
    }

    public static final int DEFAULT_FLAG = 0;
}
