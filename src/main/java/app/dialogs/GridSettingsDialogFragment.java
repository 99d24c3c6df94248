/*
 * Dialog that edits grid options and hands them back through two optional functions. onCreateView
 * inflates the layout and gathers its views into the binding. onViewCreated restores saved values,
 * attaches one shared click action to the buttons and checkboxes, pushes the values into the views
 * and then recomputes which controls look enabled. Values saved on rotation and values sent when
 * OK is pressed both come from onSaveInstanceState, which reads the views rather than the fields.
 * updateGridControls calls updateSizeControls and updateLinesColorControls, so the show-grid
 * checkbox gates the others.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import kotlin.jvm.functions.Function1;

import com.bumptech.glide.f_2;
import com.google.android.gms.internal.ads.el;
import com.pellania.addtexttophoto.R;

import androidx.appcompat.app.AppCompatDialogFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function6;

import checks.NullChecks;

import kotlin.text.StringsKt;

/**
 * Grid options dialog: show grid, fixed size with width and height, cell-by-cell movement and line
 * color. State survives recreation through the keys saved and read back in onViewCreated.
 */
public final class GridSettingsDialogFragment extends AppCompatDialogFragment {
    /**
     * Read only by ButtonClickListener, in its branches for flags 5 to 8, which this dialog uses.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Null before onCreateView returns and after onDestroyView; everything in between reads views
     * through it.
     */
    public el binding;

    /**
     * Seed value for its checkbox, as are the two flags below. It is set from the bundle on
     * restore, copied into the view once in onViewCreated and not updated on later clicks.
     */
    public boolean showGrid;

    public boolean fixedSize;

    public boolean moveCellByCell;

    /**
     * The default line color. Both state methods use this value for black, and onViewCreated shows
     * any unrecognized value as black.
     */
    public int linesColor = 856756497;

    /**
     * Shown as plain text in the size fields, so 0 appears as "0" rather than an empty field.
     */
    public int currentWidth;

    public int currentHeight;

    /**
     * Optional; onDismiss runs it after each dismissal when it is not null.
     */
    public Function0 callback;

    /**
     * Must be set before OK is pressed, since the click action invokes it with no null check. Its
     * arguments arrive as showGrid, fixedSize, moveCellByCell, linesColor, width, height.
     */
    public Function6 controller;

    /** Only the alpha reflects the state; the view itself stays enabled. */
    public static void applyEnabledState(View view, boolean enabled) {

        // A dimmed view stays clickable at alpha 0.125. Callers that must block input also call
        // setEnabled on the view, as the size fields and the color group do.
        if (enabled) {
            view.setEnabled(true);
            view.setAlpha(1.0f);
        } else {
            view.setEnabled(true);
            view.setAlpha(0.125f);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        NullChecks.checkNotNullParameter("inflater", inflater);
        View view = inflater.inflate(R.layout.grid_settings_dialog, container, false);
        // id always names the view looked up last, so when a lookup comes back null the exception
        // below reports that view's resource name.
        int id = R.id.button_cancel;
        ImageButton cancelButton = (ImageButton) f_2.e(R.id.button_cancel, view);
        if (cancelButton != null) {
            id = R.id.checkBox_fixed_size;
            CheckBox fixedSizeCheckBox = (CheckBox) f_2.e(R.id.checkBox_fixed_size, view);
            if (fixedSizeCheckBox != null) {
                id = R.id.edit_text_height;
                EditText gridHeightEditText = (EditText) f_2.e(R.id.edit_text_height, view);
                if (gridHeightEditText != null) {
                    id = R.id.radioButton_gridBlack;
                    RadioButton radioButtonBlack = (RadioButton) f_2.e(R.id.radioButton_gridBlack, view);
                    if (radioButtonBlack != null) {
                        id = R.id.radioGroup_grid_lines_color;
                        RadioGroup gridLinesColorRadioGroup = (RadioGroup) f_2.e(R.id.radioGroup_grid_lines_color, view);
                        if (gridLinesColorRadioGroup != null) {
                            id = R.id.radioButton_gridRed;
                            RadioButton radioButtonRed = (RadioButton) f_2.e(R.id.radioButton_gridRed, view);
                            if (radioButtonRed != null) {
                                id = R.id.radioButton_gridWhite;
                                RadioButton radioButtonWhite = (RadioButton) f_2.e(R.id.radioButton_gridWhite, view);
                                if (radioButtonWhite != null) {
                                    id = R.id.textView_grid_lines_colors;
                                    TextView gridLinesColorTextView = (TextView) f_2.e(R.id.textView_grid_lines_colors, view);
                                    if (gridLinesColorTextView != null) {
                                        ConstraintLayout layout = (ConstraintLayout) view;
                                        id = R.id.enable_grid;
                                        CheckBox enableCheckBox = (CheckBox) f_2.e(R.id.enable_grid, view);
                                        if (enableCheckBox != null) {
                                            id = R.id.button_settings_ok;
                                            ImageButton okButton = (ImageButton) f_2.e(R.id.button_settings_ok, view);
                                            if (okButton != null) {
                                                id = R.id.move_cell_by_cell;
                                                CheckBox moveCellByCellCheckBox = (CheckBox) f_2.e(R.id.move_cell_by_cell, view);
                                                if (moveCellByCellCheckBox != null) {
                                                    id = R.id.sizeContainer;
                                                    LinearLayout sizeContainerLinearLayout = (LinearLayout) f_2.e(R.id.sizeContainer, view);
                                                    if (sizeContainerLinearLayout != null) {
                                                        id = R.id.textWidth;
                                                        EditText textFormatEditText = (EditText) f_2.e(R.id.textWidth, view);
                                                        if (textFormatEditText != null) {
                                                            binding = new el(layout, cancelButton, fixedSizeCheckBox, gridHeightEditText, radioButtonBlack, gridLinesColorRadioGroup, radioButtonRed, radioButtonWhite, gridLinesColorTextView, layout, enableCheckBox, okButton, moveCellByCellCheckBox, sizeContainerLinearLayout, textFormatEditText);
                                                            NullChecks.checkNotNullExpressionValue("mainLayout", layout);
                                                            return layout;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first missing view; the dialog cannot be built without all of them.
        String resource = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resource));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here; every other use goes through checkNotNull first, so the state methods and the
        // update methods need a live view.
        binding = null;
    }

    /**
     * The OK handler also calls this directly with a local bundle, so it should do nothing beyond
     * writing the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        el c = binding;
        NullChecks.checkNotNull(c);
        // A blank field is saved as 0. Other text is parsed as it is, and text that does not
        // parse as an int is also saved as 0.
        int width = 0;
        Editable text = ((EditText) c.o).getText();
        NullChecks.checkNotNullExpressionValue("getText(...)", text);
        if (!StringsKt.isBlank(text)) {
            el c2 = binding;
            NullChecks.checkNotNull(c2);
            width = parseSize(((EditText) c2.o).getText().toString());
        }

        el c3 = binding;
        NullChecks.checkNotNull(c3);
        Editable text2 = ((EditText) c3.d).getText();
        NullChecks.checkNotNullExpressionValue("getText(...)", text2);
        // Same rule as the width: blank text saves 0, and any other text goes to parseSize.
        int height = StringsKt.isBlank(text2) ? 0 : parseSize(((EditText) c3.d).getText().toString());

        el c4 = binding;
        NullChecks.checkNotNull(c4);
        // These key names must match the ones read back in onViewCreated, or restored dialogs fall
        // back to false and 0.
        outState.putBoolean("showGrid", ((CheckBox) c4.m).isChecked());

        el c5 = binding;
        NullChecks.checkNotNull(c5);
        outState.putBoolean("fixedSize", ((CheckBox) c5.c).isChecked());

        el c6 = binding;
        NullChecks.checkNotNull(c6);
        outState.putBoolean("moveCellByCell", ((CheckBox) c6.k).isChecked());

        el c7 = binding; NullChecks.checkNotNull(c7);
        int linesColor;
        // getCheckedRadioButtonId gives -1 when nothing is checked, which falls to default along
        // with black, so the saved color is always one of three constants.
        switch (((RadioGroup) c7.f).getCheckedRadioButtonId()) {
            case R.id.radioButton_gridRed:
                linesColor = 872349696;
                break;
            case R.id.radioButton_gridWhite:
                linesColor = 1728053247;
                break;
            default:
                linesColor = 856756497;
                break;
        }

        outState.putInt("linesColor", linesColor);

        // Examples: "040" saves 40, "-5" saves -5, and " 40" is not blank but fails to parse, so
        // it saves 0.
        outState.putInt("currWidth", width);

        outState.putInt("currHeight", height);
    }

    /**
     * Returns 0 for anything Integer.parseInt rejects, including values past the int range such as
     * "3000000000". A bad entry therefore reaches controller as 0 rather than as an exception.
     */
    private static int parseSize(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        NullChecks.checkNotNullParameter("view", view);
        // Without a bundle the fields keep their current values, initially false, 0 and the black
        // constant. A bundle missing a key yields false or 0 for it.
        if (savedInstanceState != null) {
            showGrid = savedInstanceState.getBoolean("showGrid");
            fixedSize = savedInstanceState.getBoolean("fixedSize");
            moveCellByCell = savedInstanceState.getBoolean("moveCellByCell");
            linesColor = savedInstanceState.getInt("linesColor");
            currentWidth = savedInstanceState.getInt("currWidth");
            currentHeight = savedInstanceState.getInt("currHeight");
        }

        // One action serves all four listeners and routes by the clicked view's id, so the flag
        // given to each ButtonClickListener plays no part.
        Function1 action = clicked -> {
            int clickedId = ((View) clicked).getId();
            // A checkbox has already toggled when its click listener runs, so the update methods
            // read the new state.
            if (clickedId == R.id.enable_grid) {
                updateGridControls();
            } else if (clickedId == R.id.checkBox_fixed_size) {
                updateSizeControls();
            } else {
                // OK hands the settings to controller, read by the same rules that save them;
                // cancel only closes the dialog.
                if (clickedId == R.id.button_settings_ok) {
                    Bundle settings = new Bundle();
                    // Filling a fresh bundle collects the current view values, so OK and rotation
                    // share one parsing path. The bundle is local and discarded after controller
                    // runs.
                    onSaveInstanceState(settings);
                    controller.invoke(settings.getBoolean("showGrid"), settings.getBoolean("fixedSize"), settings.getBoolean("moveCellByCell"),
                            settings.getInt("linesColor"), settings.getInt("currWidth"), settings.getInt("currHeight"));
                }
                // dismiss leads to onDismiss, so callback runs after controller on OK, and alone
                // on cancel.
                dismiss();
            }
            return kotlin.Unit.INSTANCE;
        };

        el c = binding; NullChecks.checkNotNull(c);
        ((ImageButton) c.l).setOnClickListener(new ButtonClickListener(5, action));

        el c2 = binding; NullChecks.checkNotNull(c2);
        ((ImageButton) c2.b).setOnClickListener(new ButtonClickListener(6, action));

        el c3 = binding; NullChecks.checkNotNull(c3);
        ((CheckBox) c3.m).setOnClickListener(new ButtonClickListener(7, action));

        // setChecked does not fire the click listener, so these assignments skip action. The
        // update calls at the end do what action would have done.
        el c4 = binding; NullChecks.checkNotNull(c4);
        ((CheckBox) c4.m).setChecked(showGrid);

        el c5 = binding; NullChecks.checkNotNull(c5);
        ((CheckBox) c5.c).setOnClickListener(new ButtonClickListener(8, action));

        el c6 = binding; NullChecks.checkNotNull(c6);
        ((CheckBox) c6.c).setChecked(fixedSize);

        el c7 = binding; NullChecks.checkNotNull(c7);
        CheckBox fixedSize = (CheckBox) c7.c;
        NullChecks.checkNotNullExpressionValue("fixedSize", fixedSize);
        // This early dimming uses the field. updateGridControls at the end recomputes it from the
        // checkbox, which holds the same value by then.
        applyEnabledState(fixedSize, showGrid);

        el c8 = binding; NullChecks.checkNotNull(c8);
        ((EditText) c8.o).setText(String.valueOf(currentWidth));

        el c9 = binding; NullChecks.checkNotNull(c9);
        ((EditText) c9.d).setText(String.valueOf(currentHeight));

        el c10 = binding; NullChecks.checkNotNull(c10);
        CheckBox moveCellByCell = (CheckBox) c10.k;
        NullChecks.checkNotNullExpressionValue("moveCellByCell", moveCellByCell);
        applyEnabledState(moveCellByCell, showGrid);

        el c11 = binding; NullChecks.checkNotNull(c11);
        ((CheckBox) c11.k).setChecked(this.moveCellByCell);

        // Maps the saved constant back to its radio button, the reverse of the switch in
        // onSaveInstanceState. A 0 from a missing key takes the default.
        switch (linesColor) {
            case 856756497: {
                el c12 = binding; NullChecks.checkNotNull(c12);
                ((RadioGroup) c12.f).check(R.id.radioButton_gridBlack); break;
            }
            case 872349696: {
                el c13 = binding; NullChecks.checkNotNull(c13);
                ((RadioGroup) c13.f).check(R.id.radioButton_gridRed); break;
            }
            case 1728053247: {
                el c14 = binding; NullChecks.checkNotNull(c14);
                ((RadioGroup) c14.f).check(R.id.radioButton_gridWhite); break;
            }
            default: {
                el c12 = binding; NullChecks.checkNotNull(c12);
                ((RadioGroup) c12.f).check(R.id.radioButton_gridBlack); break;
            }
        }
        // updateGridControls repeats the other two calls, so after these three lines the enabled
        // look depends only on the checkbox states just set.
        updateSizeControls();
        updateLinesColorControls();
        updateGridControls();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        // Unlike ResizeDialogFragment, which skips the background when there is no dialog or
        // window, this path requires both.
        NullChecks.checkNotNull(window);
        window.setBackgroundDrawableResource(R.drawable.dialog_background);
    }

    public final void updateLinesColorControls() {
        el c = binding; NullChecks.checkNotNull(c);
        // The label and the color group follow the show-grid checkbox alone; fixed-size does not
        // affect them.
        boolean isChecked = ((CheckBox) c.m).isChecked();
        el c2 = binding; NullChecks.checkNotNull(c2);
        TextView linesColorsLabel = (TextView) c2.i;
        NullChecks.checkNotNullExpressionValue("linesColorsLabel", linesColorsLabel);
        applyEnabledState(linesColorsLabel, isChecked);
        el c3 = binding; NullChecks.checkNotNull(c3);
        RadioGroup linesColorGroup = (RadioGroup) c3.f;
        NullChecks.checkNotNullExpressionValue("linesColorGroup", linesColorGroup);
        applyEnabledState(linesColorGroup, isChecked);
        // The group also gets setEnabled, while the label only changes alpha.
        el c4 = binding; NullChecks.checkNotNull(c4);
        ((RadioGroup) c4.f).setEnabled(isChecked);
    }

    public final void updateSizeControls() {
        el c = binding; NullChecks.checkNotNull(c);
        boolean isEnabled = ((CheckBox) c.c).isChecked();

        el c2 = binding; NullChecks.checkNotNull(c2);
        // Example: fixed-size checked but show-grid unchecked gives false, so the container is
        // dimmed and both size fields are disabled. Their text is kept and still saved.
        boolean enabled = isEnabled && ((CheckBox) c2.m).isChecked();
        el c3 = binding; NullChecks.checkNotNull(c3);
        LinearLayout sizeContainer = (LinearLayout) c3.n;
        NullChecks.checkNotNullExpressionValue("sizeContainer", sizeContainer);
        applyEnabledState(sizeContainer, enabled);

        // The container's alpha alone does not stop typing, so each size field is also enabled or
        // disabled.
        el c4 = binding; NullChecks.checkNotNull(c4);
        ((EditText) c4.o).setEnabled(enabled);
        el c5 = binding; NullChecks.checkNotNull(c5);
        ((EditText) c5.d).setEnabled(enabled);
    }

    public final void updateGridControls() {
        el c = binding; NullChecks.checkNotNull(c);
        // The two branches differ only in the flag passed. The dependent checkboxes keep their
        // checked state while dimmed, so those choices are still saved and sent on OK.
        if (((CheckBox) c.m).isChecked()) {
            el c2 = binding; NullChecks.checkNotNull(c2);
            CheckBox fixedSize = (CheckBox) c2.c;
            NullChecks.checkNotNullExpressionValue("fixedSize", fixedSize);
            applyEnabledState(fixedSize, true);
            el c3 = binding; NullChecks.checkNotNull(c3);
            CheckBox moveCellByCell = (CheckBox) c3.k;
            NullChecks.checkNotNullExpressionValue("moveCellByCell", moveCellByCell);
            applyEnabledState(moveCellByCell, true);
            updateSizeControls();
        } else {
            el c4 = binding; NullChecks.checkNotNull(c4);

            CheckBox fixedSize2 = (CheckBox) c4.c;
            NullChecks.checkNotNullExpressionValue("fixedSize", fixedSize2);
            applyEnabledState(fixedSize2, false);

            el c5 = binding; NullChecks.checkNotNull(c5);

            CheckBox moveCellByCell2 = (CheckBox) c5.k;
            NullChecks.checkNotNullExpressionValue("moveCellByCell", moveCellByCell2);

            applyEnabledState(moveCellByCell2, false);
            updateSizeControls();
        }
        // Runs in both cases, after updateSizeControls, so one call refreshes every dependent
        // control.
        updateLinesColorControls();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        NullChecks.checkNotNullParameter("dialog", dialog);
        super.onDismiss(dialog);
        Function0 action = this.callback;
        if (action != null) {
            action.invoke();
        }
    }
}
