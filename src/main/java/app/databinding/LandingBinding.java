/*
 * Holds the landing layout's views, passed in a fixed order: four buttons, then the Flow, then
 * landingLayout. Arguments are stored unchecked, and since four of them are Buttons, swapping two
 * in a call still compiles and goes unnoticed.
 */
package app.databinding;

import android.widget.Button;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

/** The view binding of the Landing screen's layout (landing). */
public final class LandingBinding {
    public final ConstraintLayout root;
    public final Button camera;
    public final Button gallery;
    public final Button butFromGooglePhotos;
    public final Button butFromOthers;
    public final Flow buttonsContainer;
    public final ConstraintLayout landingLayout;

    public LandingBinding(ConstraintLayout root, Button camera, Button gallery, Button butFromGooglePhotos,
            Button butFromOthers, Flow buttonsContainer, ConstraintLayout landingLayout) {
        this.root = root;
        this.camera = camera;
        this.gallery = gallery;
        this.butFromGooglePhotos = butFromGooglePhotos;
        this.butFromOthers = butFromOthers;
        this.buttonsContainer = buttonsContainer;
        this.landingLayout = landingLayout;
    }
}
