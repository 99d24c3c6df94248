package databinding;

import android.widget.GridView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of picker_fragment (the image picker): first, second and third are the camera,
 * gallery and Google Photos buttons, fourth the grid.
 */
public final class PickerFragmentBinding {
    public final ConstraintLayout root;
    public final FloatingActionButton first;
    public final FloatingActionButton second;
    public final FloatingActionButton third;
    public final GridView fourth;
    public final ConstraintLayout mainLayout;
    public final TextView noItemsMessage;

    public PickerFragmentBinding(ConstraintLayout root, FloatingActionButton first, FloatingActionButton second,
            FloatingActionButton third, GridView fourth, ConstraintLayout mainLayout, TextView noItemsMessage) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.mainLayout = mainLayout;
        this.noItemsMessage = noItemsMessage;
    }
}
