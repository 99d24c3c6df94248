/*
 * Shows a confirmation dialog with an optional title, message, icon and two buttons, all driven by
 * fields the caller sets before showing it. onCreateView inflates the layout into a
 * ConfirmBinding, and onViewCreated fills or hides each view from the fields and wires both
 * buttons. onDismiss then runs dismissAction. Only the four texts are saved in onSaveInstanceState
 * and restored in onViewCreated, so a recreated dialog has no okAction and closes itself at once.
 * binding is usable only between onCreateView and onDestroyView.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import kotlin.jvm.functions.Function1;

import app.images.data.AppUtilsKt;

import checks.NullChecks;

import androidx.appcompat.app.AppCompatDialogFragment;

import kotlin.jvm.functions.Function0;

import app.bindings.ConfirmBinding;

import com.bumptech.glide.f_2;

public final class ConfirmDialog extends AppCompatDialogFragment {

    /**
     * A null text hides its view instead of showing it empty: null titleText hides the title, null
     * okText hides the OK button, and so on for message and cancel.
     */
    public String titleText;
    public String messageText;
    public String okText;
    public String cancelText;
    /**
     * Drawable resource drawn at the start of the message. It is applied only when messageText is
     * non-null, and it is not saved across recreation.
     */
    public Integer iconRes;

    /**
     * Required: if this is null when the view is created, the dialog dismisses itself without
     * showing content.
     */
    public Function0 okAction;
    public Function0 cancelAction;
    /**
     * Called from onDismiss, so it runs after okAction or cancelAction when a button closed the
     * dialog.
     */
    public Function0 dismissAction;

    public ConfirmBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NullChecks.checkNotNullParameter("inflater", inflater);
        View view = inflater.inflate(2131492917, container, false);
        // Holds the id of the first required child that fails lookup, so the error message names
        // that child.
        int missingId = 2131296450;
        Button cancelButton = (Button) f_2.e(2131296450, view);
        if (cancelButton != null) {
            ConstraintLayout confirmLayout = (ConstraintLayout) view;
            TextView messageView = (TextView) f_2.e(2131296686, view);
            if (messageView != null) {
                Button okButton = (Button) f_2.e(2131296758, view);
                if (okButton != null) {
                    TextView titleView = (TextView) f_2.e(2131296943, view);
                    if (titleView != null) {
                        // The root ConstraintLayout is passed twice, once as the root and once as
                        // the main layout.
                        binding = new ConfirmBinding(confirmLayout, cancelButton, confirmLayout, messageView, okButton, titleView);
                        NullChecks.checkNotNullExpressionValue("mainLayout", confirmLayout);
                        return confirmLayout;
                    }
                    missingId = 2131296943;
                } else {
                    missingId = 2131296758;
                }
            } else {
                missingId = 2131296686;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // A missing child fails here with its resource name instead of returning a partial layout.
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
    public final void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // Only the strings survive recreation; the three actions and iconRes are lost.
        outBundle.putString("titleText", titleText);
        outBundle.putString("messageText", messageText);
        outBundle.putString("okText", okText);
        outBundle.putString("cancelText", cancelText);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        NullChecks.checkNotNullParameter("view", view);
        // okAction is not saved, so after recreation this branch closes the restored dialog before
        // any view is filled.
        if (okAction == null) {
            dismiss();
            return;
        }
        // One callback object is shared by both buttons, and each ButtonClickListener gets its own first
        // argument.
        Function1 dismissCallback = clicked -> {
            // OK runs okAction and cancel runs cancelAction; either button then closes the dialog.
            Function0 action = ((View) clicked).getId() == 2131296758 ? okAction : cancelAction;
            if (action != null) {
                action.invoke();
            }
            dismiss();
            return kotlin.Unit.INSTANCE;
        };
        ConfirmBinding confirmBinding = binding;
        NullChecks.checkNotNull(confirmBinding);
        ((Button) confirmBinding.okButton).setOnClickListener(clicked -> dismissCallback.invoke(clicked));
        ConfirmBinding confirmBinding2 = binding;
        NullChecks.checkNotNull(confirmBinding2);
        ((Button) confirmBinding2.cancelButton).setOnClickListener(clicked -> dismissCallback.invoke(clicked));
        // Saved values replace the fields, including with null for a text that was null when
        // saved, which hides that view again.
        if (savedInstanceState != null) {
            titleText = savedInstanceState.getString("titleText");
            messageText = savedInstanceState.getString("messageText");
            okText = savedInstanceState.getString("okText");
            cancelText = savedInstanceState.getString("cancelText");
        }
        if (titleText == null) {
            ConfirmBinding confirmBinding3 = binding;
            NullChecks.checkNotNull(confirmBinding3);
            TextView confirmTitle = (TextView) confirmBinding3.titleView;
            NullChecks.checkNotNullExpressionValue("title", confirmTitle);
            AppUtilsKt.hide(confirmTitle);
        } else {
            ConfirmBinding confirmBinding3 = binding;
            NullChecks.checkNotNull(confirmBinding3);
            TextView confirmTitle = (TextView) confirmBinding3.titleView;
            NullChecks.checkNotNullExpressionValue("title", confirmTitle);
            AppUtilsKt.show(confirmTitle);
            ConfirmBinding confirmBinding4 = binding;
            NullChecks.checkNotNull(confirmBinding4);
            ((TextView) confirmBinding4.titleView).setText(titleText);
        }
        if (messageText == null) {
            ConfirmBinding confirmBinding3 = binding;
            NullChecks.checkNotNull(confirmBinding3);
            TextView confirmMessage = (TextView) confirmBinding3.messageView;
            NullChecks.checkNotNullExpressionValue("message", confirmMessage);
            AppUtilsKt.hide(confirmMessage);
        } else {
            ConfirmBinding confirmBinding3 = binding;
            NullChecks.checkNotNull(confirmBinding3);
            ((TextView) confirmBinding3.messageView).setText(messageText);
            // The icon appears only with a message. A null messageText hides the message view, and
            // the icon is skipped.
            if (iconRes != null) {
                ConfirmBinding confirmBinding4 = binding;
                NullChecks.checkNotNull(confirmBinding4);
                TextView confirmMessage = (TextView) confirmBinding4.messageView;
                Integer mIconRes = iconRes;
                NullChecks.checkNotNull(mIconRes);
                confirmMessage.setCompoundDrawablesWithIntrinsicBounds(mIconRes.intValue(), 0, 0, 0);
            }
        }
        if (okText != null) {
            ConfirmBinding confirmBinding3 = binding;
            NullChecks.checkNotNull(confirmBinding3);
            ((Button) confirmBinding3.okButton).setText(okText);
        } else {
            ConfirmBinding confirmBinding3 = binding;
            NullChecks.checkNotNull(confirmBinding3);
            Button confirmOk = (Button) confirmBinding3.okButton;
            NullChecks.checkNotNullExpressionValue("ok", confirmOk);
            AppUtilsKt.hide(confirmOk);
        }
        if (cancelText != null) {
            ConfirmBinding confirmBinding3 = binding;
            NullChecks.checkNotNull(confirmBinding3);
            ((Button) confirmBinding3.cancelButton).setText(cancelText);
        } else {
            ConfirmBinding confirmBinding3 = binding;
            NullChecks.checkNotNull(confirmBinding3);
            Button confirmCancel = (Button) confirmBinding3.cancelButton;
            NullChecks.checkNotNullExpressionValue("cancel", confirmCancel);
            AppUtilsKt.hide(confirmCancel);
        }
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
    public final void onDismiss(DialogInterface confirmDialog) {
        NullChecks.checkNotNullParameter("dialog", confirmDialog);
        // super runs first, then dismissAction. Both run for every dismissal reported to this
        // fragment, whether or not it came from a button.
        super.onDismiss(confirmDialog);
        Function0 dismissAction = this.dismissAction;
        if (dismissAction != null) {
            dismissAction.invoke();
        }
    }

    public static final int DEFAULT_FLAG = 0;
}
