/*
 * Holds the eight views of dialog_ad, each passed in by the caller and stored unchanged, with no
 * lookup or null check. The fields are final, so a binding keeps the views it was built with; root
 * and mainLayout arrive as separate arguments.
 */
package app.databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of AdDialogFragment's layout, dialog_ad. */
public final class AdDialogBinding {
    public final ConstraintLayout root;
    public final Button cancel;
    public final ConstraintLayout mainLayout;
    public final TextView message;
    public final CardView nativeAdCard;
    public final FrameLayout adContainer;
    public final Button ok;
    public final TextView title;

    public AdDialogBinding(ConstraintLayout root, Button cancel, ConstraintLayout mainLayout, TextView message, CardView nativeAdCard, FrameLayout adContainer, Button ok, TextView title) {
        this.root = root;
        this.cancel = cancel;
        this.mainLayout = mainLayout;
        this.message = message;
        this.nativeAdCard = nativeAdCard;
        this.adContainer = adContainer;
        this.ok = ok;
        this.title = title;
    }
}
