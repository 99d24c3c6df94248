/*
 * Gives typed fields for the views of fragment_main, each looked up once by id when the binding is
 * made, so callers reach them without calling findViewById. inflate is the only way in: it
 * inflates the layout and passes the resulting view to the private constructor, which casts the
 * root and fills every field from it. Each inflate makes a new tree and a new set of references;
 * nothing is shared between bindings.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.vac.RenderView;
import com.pellania.addtexttophoto.views.ColorPicker;
import com.pellania.addtexttophoto.views.RulerDecimal;

/** View binding of the editor's layout, fragment_main. */
public final class FragmentBinding {
    /**
     * Cast from whatever inflate returned, so that view must be a FrameLayout; any other class
     * fails with ClassCastException while the binding is built.
     */
    public final FrameLayout root;
    /**
     * findViewById searches the whole tree below root, so a view may sit at any depth; an id
     * missing from the layout leaves its field null with no error here.
     */
    public final RenderView renderView;
    public final RecyclerView rvPaths;
    public final RecyclerView rvPathStyles;
    public final ConstraintLayout topInputTextCont;
    public final EditText topInputText;
    public final EditText textInput;
    public final ConstraintLayout colorPickerContainer;
    public final ColorPicker colorPicker;
    public final EditText colorHexText;
    public final ConstraintLayout gradientCont;
    public final ConstraintLayout glowPanel;
    /**
     * These sliders are used as the layout defines them; this class sets no range or listener on
     * them.
     */
    public final SeekBar glowXSlider;
    public final SeekBar glowYSlider;
    public final SeekBar glowWidthSlider;
    public final SeekBar glowStrengthSlider;
    public final TextView shadowDxLabel;
    public final TextView shadowDyLabel;
    public final TextView shadowRadiusLabel;
    public final TextView shadowAlphaLabel;
    public final ConstraintLayout rulerCont;
    public final RulerDecimal ruler;
    public final TextView valueLabel;
    public final RecyclerView rvGradientStops;
    public final android.widget.ToggleButton gradientToggle;
    public final android.widget.ToggleButton grayToggle;
    public final RecyclerView rvFonts;
    public final android.widget.LinearLayout bottomButtons;
    /**
     * The buttons are only looked up; the binding adds no click listeners, so callers wire them.
     */
    public final android.widget.Button btnCancelEdit;
    public final android.widget.Button btnApplyEdit;

    /**
     * Each lookup is cast to its field's type on assignment, so a layout view whose class does not
     * match, such as a TextView under glowXSlider's id, throws here rather than at first use.
     */
    private FragmentBinding(View root) {
        this.root = (FrameLayout) root;
        this.renderView = root.findViewById(R.id.renderView);
        this.rvPaths = root.findViewById(R.id.rvPaths);
        this.rvPathStyles = root.findViewById(R.id.rvPathStyles);
        this.topInputTextCont = root.findViewById(R.id.topInputTextCont);
        this.topInputText = root.findViewById(R.id.topInputText);
        this.textInput = root.findViewById(R.id.textInput);
        this.colorPickerContainer = root.findViewById(R.id.colorPickerContainer);
        this.colorPicker = root.findViewById(R.id.colorPicker);
        this.colorHexText = root.findViewById(R.id.colorHexText);
        this.gradientCont = root.findViewById(R.id.gradientCont);
        this.glowPanel = root.findViewById(R.id.glowPanel);
        this.glowXSlider = root.findViewById(R.id.glowXSlider);
        this.glowYSlider = root.findViewById(R.id.glowYSlider);
        this.glowWidthSlider = root.findViewById(R.id.glowWidthSlider);
        this.glowStrengthSlider = root.findViewById(R.id.glowStrengthSlider);
        this.shadowDxLabel = root.findViewById(R.id.shadowDxLabel);
        this.shadowDyLabel = root.findViewById(R.id.shadowDyLabel);
        this.shadowRadiusLabel = root.findViewById(R.id.shadowRadiusLabel);
        this.shadowAlphaLabel = root.findViewById(R.id.shadowAlphaLabel);
        this.rulerCont = root.findViewById(R.id.rulerCont);
        this.ruler = root.findViewById(R.id.ruler);
        this.valueLabel = root.findViewById(R.id.valueLabel);
        this.rvGradientStops = root.findViewById(R.id.rvGradientStops);
        this.gradientToggle = root.findViewById(R.id.gradientToggle);
        this.grayToggle = root.findViewById(R.id.grayToggle);
        this.rvFonts = root.findViewById(R.id.rvFonts);
        this.bottomButtons = root.findViewById(R.id.bottomButtons);
        this.btnCancelEdit = root.findViewById(R.id.btnCancelEdit);
        this.btnApplyEdit = root.findViewById(R.id.btnApplyEdit);
    }

    /**
     * When attaching, LayoutInflater.inflate returns parent instead of the inflated view, so
     * parent becomes root and must then be the FrameLayout; when not attaching, parent only
     * supplies layout params and may be null.
     */
    public static FragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentBinding(inflater.inflate(R.layout.fragment_main, parent, attachToParent));
    }
}
