package app.edit;

import android.graphics.RectF;

import app.shape.Shape;
import app.shape.TextShape;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.MyApp;
import com.pellania.addtexttophoto.fragments.MainFragment;
import app.ui.handlers.BaseFragment;
import app.editor.SelectionController;

import runtime.Preconditions;

/**
 * Swaps a text shape's lines, box and size between the original and current values. Shapes that
 * are not TextShape are ignored.
 */
public final class TemplateRestoreCommand extends UndoableAction {
    public final MyApp app;
    public final RectF currentRect;
    public final float currentSize;
    public final String[] currentTexts;
    public final RectF originalRect;
    public final float originalSize;
    public final String[] originalTexts;

    @Override
    public final void apply() {
        Shape shape = this.shape;
        TextShape textShape = (TextShape) (shape instanceof TextShape ? shape : null);
        if (textShape != null) {
            String[] texts = this.currentTexts;
            // A null text array keeps the shape's present lines, so the box and size can change
            // without the text.
            if (texts != null) {
                textShape.textModel.lines = texts;
            }
            MainActivity mainActivity = this.app.mainActivity;
            BaseFragment currentFragment = mainActivity != null ? mainActivity.currentFragment : null;
            MainFragment mainFragment = currentFragment instanceof MainFragment ? (MainFragment) currentFragment : null;
            // The lines change even without a MainFragment. The box, size and selection are
            // updated only when it is current.
            if (mainFragment != null) {
                RectF rect = this.currentRect;
                textShape.initialBox.set(rect);
                float size = this.currentSize;
                // The same size value goes into both rotation and thickness before resetToBox.
                textShape.rotation = size;
                textShape.thickness = size;
                textShape.resetToBox();
                SelectionController selectionController = mainFragment.getRenderView().getCa();
                Shape shape2 = this.shape;
                Preconditions.checkNotNull(shape2);
                // The shape's whole group is selected before the resize rect is set on the
                // controller.
                selectionController.selectGroup(shape2.groupIndex, true);
                mainFragment.getRenderView().getCa().setResizeRect(rect, size);
            }
        }
    }

    @Override
    public final void revert() {
        Shape shape = this.shape;
        TextShape textShape = (TextShape) (shape instanceof TextShape ? shape : null);
        if (textShape != null) {
            String[] texts = this.originalTexts;
            if (texts != null) {
                textShape.textModel.lines = texts;
            }
            MainActivity mainActivity = this.app.mainActivity;
            BaseFragment currentFragment = mainActivity != null ? mainActivity.currentFragment : null;
            MainFragment mainFragment = currentFragment instanceof MainFragment ? (MainFragment) currentFragment : null;
            if (mainFragment != null) {
                RectF rect = this.originalRect;
                textShape.initialBox.set(rect);
                float size = this.originalSize;
                textShape.rotation = size;
                textShape.thickness = size;
                textShape.resetToBox();
                SelectionController selectionController = mainFragment.getRenderView().getCa();
                Shape shape2 = this.shape;
                Preconditions.checkNotNull(shape2);
                selectionController.selectGroup(shape2.groupIndex, true);
                mainFragment.getRenderView().getCa().setResizeRect(rect, size);
            }
        }
    }

    /**
     * Argument order is: original texts, current texts, original rect and size, then current rect
     * and size.
     */
    public TemplateRestoreCommand(MyApp myApp, TextShape textShape, String[] strArr, String[] strArr2, RectF rectF, float f, RectF rectF2, float f2) {
        super(textShape);
        this.app = myApp;
        this.originalTexts = strArr;
        this.currentTexts = strArr2;
        this.originalRect = rectF;
        this.originalSize = f;
        this.currentRect = rectF2;
        this.currentSize = f2;
    }
}
