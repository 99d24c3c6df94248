package app.images.data;

import android.app.Application;
import android.graphics.RectF;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import kotlin.Pair;
import app.editor.DrawState;
import app.editor.GradientModel;
import app.editor.SelectorState;
import app.shape.Shape;

/**
 * Editor state held in a view model. stepState holds the current stage, and sliderValue starts at
 * 100.
 */
public final class EditorViewModel2 extends AndroidViewModel {
    public final Application app;
    public final MutableLiveData<Integer> stepState;
    public final MutableLiveData<Integer> sliderValue;
    public final ArrayList items;
    public boolean locked;
    public boolean processing;
    public DrawState session;
    public final SelectorState cropState;
    public final RectF bounds;
    public final RectF previewBounds;
    public GradientModel transform;
    public Pair selectedItem;
    public Shape startItem;
    public Shape endItem;
    public float scaleX;
    public float scaleY;
    public float scale;
    public boolean editing;
    public boolean dirty;
    public boolean moving;
    public boolean stageDone;
    public int count;
    public int index;
    // ---- editor selection ----
    /** The one selected shape, or null; selectedPathCopy is its state when it was selected. */
    public Shape selectedPath;
    public Shape selectedPathCopy;
    /** The shapes under the selection box (a group or an area selection). */
    public final ArrayList<Shape> selectedPaths = new ArrayList<>();
    /** True while the selection box and its handles are shown. */
    public boolean selectionActive;
    /** True when the selected shapes are one group. */
    public boolean groupSelected;
    /** True while a handle edit hides the other shapes. */
    public boolean editInProgress;
    public boolean pendingEdit;
    public boolean isAreaSelectMode;
    public boolean isEditingGradient;
    public boolean showHandles;
    /** The gradient stop being edited, and the colour of the gradient being picked. */
    public int gradientStop;
    public int selectedColorIndex;
    /** Copy and paste take every selected shape, not just the group's first. */
    public boolean multiSelect;
    public int selectionMode;
    /** The value the ruler was last moved to. */
    public int rulerValue;
    /** The shapes the panels and rulers act on: the shapes under the selection box. */
    public final ArrayList<Shape> shapes = selectedPaths;
    /** The shapes the style list previews its styles on: the same selected shapes. */
    public final ArrayList<Shape> groups = selectedPaths;
    /** True when the selection may be made a group (set after each transform). */
    public boolean canGroup;
    /** True while the gradient panel edits a gradient. */
    public boolean gradientEditing;
    /** The canvas view's size in pixels (0, 0, width, height); the text ruler zooms to its aspect. */
    public final RectF viewBounds = new RectF();
    /** The template whose shapes are on the canvas, or null. */
    public Template template;
    /** The stage under the name the panels use. */
    public final MutableLiveData<Integer> modeState;

    /** The style pair of the selection before the style list changed it (selectedItem). */
    public final Pair getPair() {
        return selectedItem;
    }

    public final void setPair(Pair pair) {
        this.selectedItem = pair;
    }

    public final boolean hasMode(int mode) {
        return isStage(mode);
    }

    public final boolean isMode(int mode) {
        return isStage(mode);
    }

    /** Runs action [number] again, e.g. 14 to show the font list anew. */
    public final void update(int number) {
        setStage(number);
    }

    /** Toolbar commands go to the editor through the stage (101 undo, 102 redo). */
    public final void dispatch(int command) {
        setStage(command);
    }

    public EditorViewModel2(Application application) {
        super(application);
        this.app = application;
        // Starts at stage 0, with both scale factors at 1.
        this.stepState = new MutableLiveData<>(0);
        this.modeState = this.stepState;
        this.sliderValue = new MutableLiveData<>(100);
        this.items = this.selectedPaths;    // the selection: the paths pool inserts through it
        this.cropState = new SelectorState(0.0f, new RectF(), new RectF());
        this.bounds = new RectF();
        this.previewBounds = new RectF();
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
    }

    @Override
    public final void onCleared() {
        // Drops the session when the view model is cleared.
        this.session = null;
    }

    public final void resetMax() {
        this.sliderValue.setValue(100);
    }

    public final void resetStage() {
        this.stepState.setValue(0);
        // Returns to stage 0 and marks the stage as done.
        this.stageDone = true;
    }

    public final void finishStage() {
        this.processing = false;
        // processing is cleared before the stage moves to 9.
        setStage(9);
    }

    public final boolean isStage(int i) {
        // Returns false when no value has been set yet, or when the value differs from i.
        Integer num = this.stepState.getValue();
        return num != null && num.intValue() == i;
    }

    public final void setSliderValue(int i) {
        this.sliderValue.setValue(i);
    }

    public final void setStage(int i) {
        this.stepState.setValue(i);
    }
}
