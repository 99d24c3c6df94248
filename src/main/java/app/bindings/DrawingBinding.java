package app.bindings;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of DrawingFragment's layout, fragment_drawing: first is the open button, second
 * the open icon button, third the preview of the last saved image.
 */
public final class DrawingBinding {
    public final ConstraintLayout root;
    public final Button first;
    public final ImageButton second;
    public final ImageView third;
    public final ConstraintLayout mainLayout;

    public DrawingBinding(ConstraintLayout root, Button first, ImageButton second, ImageView third, ConstraintLayout mainLayout) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.mainLayout = mainLayout;
    }
}
