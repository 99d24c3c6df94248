package app.dialogs;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * The app's rating dialog. Of it, the sources keep only the constant that ButtonClickListener
 * reads.
 */
public final class RatingDialogFragment extends AppCompatDialogFragment {
    public static final int NONE = 0;
}
