package app.dialogs;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * The app's unit switch dialog. Of it, the sources keep only the constant that
 * ButtonClickListener reads.
 */
public final class UnitSwitchDialogFragment extends AppCompatDialogFragment {
    public static final int DEFAULT_INDEX = 0;
}
