/*
 * Shows a dialog with two buttons and reports which one was clicked. Each button's id, text and
 * top icon come from the six-slot options array, so the caller must fill options before the view
 * is created. A click passes the clicked button's id to photoLoader and dismisses the dialog, and
 * onDismiss then runs dismissCallback. options is written to the saved state and read back in
 * onViewCreated before the buttons are built, so a recreated dialog shows the same buttons.
 * selectedId picks the button that gets the highlight background.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.pellania.addtexttophoto.R;

import bindings.BlurHelper;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import runtime.Preconditions;
import androidx.appcompat.app.AppCompatDialogFragment;

public final class TwoOptionDialogFragment extends AppCompatDialogFragment {
    public static final int NONE = 0;

    /**
     * Optional hook; onDismiss runs it only when it is non-null.
     */
    public Function0 dismissCallback;
    /**
     * Slots 0-2 hold the first button's id, text resource and drawable resource, and slots 3-5
     * hold the same for the second button.
     */
    public int[] options = new int[6];
    /**
     * Compared against R.id.option1 and R.id.option2; the default -1 matches neither, so no button
     * is highlighted.
     */
    public int selectedId = -1;
    /**
     * Receives the clicked button's id, which is options[0] or options[3] after onViewCreated
     * reassigns the ids.
     */
    public Function1 photoLoader;
    /**
     * Holds the root twice, both buttons and the text view; it is non-null only between
     * onCreateView and onDestroyView.
     */
    public BlurHelper _binding;
    private final BlurHelper binding() {
        BlurHelper blurHelper = this._binding;
        Preconditions.checkNotNull(blurHelper);
        return blurHelper;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkParameterNotNull("inflater", inflater);
        View inflate = inflater.inflate(R.layout.two_button_dialog_fragment, container, false);
        ConstraintLayout constraintLayout = (ConstraintLayout)inflate;
        // i8 follows the id being looked up, so the error below names the first view whose lookup
        // returned null.
        int i8 = R.id.option1;
        Button firstButton = (Button) com.bumptech.glide.f_2.e(R.id.option1, inflate);
        if (firstButton != null) {
            i8 = R.id.option2;
            Button secondButton = (Button) com.bumptech.glide.f_2.e(R.id.option2, inflate);
            if (secondButton != null) {
                i8 = R.id.text_layout;
                TextView secondText = (TextView) com.bumptech.glide.f_2.e(R.id.text_layout, inflate);
                if (secondText != null) {
                    this._binding = new BlurHelper(constraintLayout, constraintLayout, firstButton, secondButton, secondText);
                    Preconditions.checkExpressionNotNull("mainLayout", constraintLayout);
                    return constraintLayout;
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        String resourceName = inflate.getResources().getResourceName(i8);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Releases the views; binding() fails after this.
        this._binding = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only options is saved; selectedId and both callbacks keep their defaults in a recreated
        // fragment unless the host sets them again.
        outState.putIntArray("options", this.options);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedBundle) {
        Preconditions.checkParameterNotNull("view", view);
        // A single callback serves both buttons; the clicked view's id tells them apart.
        Function1 callback = clicked -> {
            // The clicked button's id (options[0] or options[3]) goes to photoLoader, and the
            // dialog closes.
            photoLoader.invoke(((View) clicked).getId());
            dismiss();
            return kotlin.Unit.INSTANCE;
        };
        ((Button) this.binding().firstButton).setOnClickListener(new ButtonClickListener(13, callback));
        ((Button) this.binding().secondButton).setOnClickListener(new ButtonClickListener(14, callback));
        // Restoring before the buttons are configured means saved values replace the field's
        // initial array.
        if (savedBundle != null) {
            int[] ints = savedBundle.getIntArray("options");
            // A saved bundle without an "options" entry fails this check.
            Preconditions.checkNotNull(ints);
            this.options = ints;
        }
        ((Button) this.binding().firstButton).setId(this.options[0]);
        ((Button) this.binding().firstButton).setText(this.options[1]);
        // The setId call above replaces the layout id, so a click reports options[0] and not
        // R.id.option1.
        Button firstButton = (Button) this.binding().firstButton;
        Resources resources = getResources();
        Preconditions.checkExpressionNotNull("getResources(...)", resources);
        // A null theme loads the plain resource; the check fails if the lookup returns null.
        Drawable bitmapDrawable = ResourcesCompat.getDrawable(resources, this.options[2], null);
        Preconditions.checkNotNull(bitmapDrawable);
        // Only the top slot is set, so the icon sits above the text at its intrinsic size.
        firstButton.setCompoundDrawablesWithIntrinsicBounds(null, bitmapDrawable, null, null);
        ((Button) this.binding().secondButton).setId(this.options[3]);
        ((Button) this.binding().secondButton).setText(this.options[4]);
        Button secondButton = (Button) this.binding().secondButton;
        Resources resources2 = getResources();
        Preconditions.checkExpressionNotNull("getResources(...)", resources2);
        Drawable bitmapDrawable2 = ResourcesCompat.getDrawable(resources2, this.options[5], null);
        Preconditions.checkNotNull(bitmapDrawable2);
        secondButton.setCompoundDrawablesWithIntrinsicBounds(null, bitmapDrawable2, null, null);
        // selectedId is matched against layout ids, not against options[0] or options[3]; for
        // example selectedId = R.id.option2 highlights the second button.
        int id = this.selectedId;
        if (id == R.id.option1) {
            ((Button) this.binding().firstButton).setBackgroundResource(R.drawable.selcted_item_background);
        } else if (id == R.id.option2) {
            ((Button) this.binding().secondButton).setBackgroundResource(R.drawable.selcted_item_background);
        }
        // getDialog is null when the fragment is not shown as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.image_background);
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Preconditions.checkParameterNotNull("dialog", dialog);
        super.onDismiss(dialog);
        // Runs after the framework's dismiss handling.
        Function0 dismissCallback = this.dismissCallback;
        if (dismissCallback != null) {
            dismissCallback.invoke();
        }
    }
}
