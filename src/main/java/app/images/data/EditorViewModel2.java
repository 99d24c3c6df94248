package app.images.data;

import android.app.Application;
import android.graphics.RectF;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.H_2;

import java.util.ArrayList;

import app.base.StylePair;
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
    public final H_2 stepState;
    public final H_2 sliderValue;
    public final ArrayList items;
    public boolean locked;
    public boolean processing;
    public DrawState session;
    public final SelectorState cropState;
    public final RectF bounds;
    public final RectF previewBounds;
    public GradientModel transform;
    public StylePair selectedItem;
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

    public EditorViewModel2(Application application) {
        super(application);
        this.app = application;
        // Starts at stage 0, with both scale factors at 1.
        this.stepState = new H_2(0);
        this.sliderValue = new H_2(100);
        this.items = new ArrayList();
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
        this.sliderValue.i(100);
    }

    public final void resetStage() {
        this.stepState.i(0);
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
        Integer num = (Integer) this.stepState.d();
        return num != null && num.intValue() == i;
    }

    public final void setSliderValue(int i) {
        this.sliderValue.i(i);
    }

    public final void setStage(int i) {
        this.stepState.i(i);
    }
}
