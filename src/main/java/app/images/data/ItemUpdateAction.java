/*
 * A one-argument callback applied to each Shape, whose variant chooses the job and whose color
 * field holds either a group index or a color. Variant 0 adds shapes whose groupIndex equals color
 * to the target list. Variant 2 adds such shapes to a selection controller's paths after clearing
 * dirty. Variant 1 writes color into the part of the shape picked by the current editor mode of a
 * MainFragment. invoke casts its argument to Shape and calls apply for every variant.
 */
package app.images.data;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;

import app.binding.FragmentBinding;
import app.editor.GradientModel;
import app.editor.SelectionController;
import app.projects.ProjectInfo;
import app.shape.ImageShape;
import app.shape.Shape;

import java.util.List;

public final class ItemUpdateAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int variant;
    public final int color;
    public final Object target;

    public ItemUpdateAction(int value, Object target, int variant) {
        super(1);
        this.variant = variant;
        this.color = value;
        this.target = target;
    }

    /**
     * Shortcut constructor for the color-applying job, which fixes variant 1.
     */
    public ItemUpdateAction(MainFragment fragment, int value) {
        super(1);
        this.variant = 1;
        this.target = fragment;
        this.color = value;
    }

    public final void apply(Shape shape) {
        switch (this.variant) {
            case 0:
                this.collectMatching((List) this.target, shape);
                return;
            case 1:
                this.applyColor(shape, (MainFragment) this.target);
                return;
            default:
                this.addToSelection((SelectionController) this.target, shape);
                return;
        }
    }

    private void collectMatching(List list, Shape shape) {
        E2.a_2.h("it", shape);
        if (shape.groupIndex == this.color) {
            list.add(shape);
        }
    }

    private void addToSelection(SelectionController selectionController, Shape shape) {
        E2.a_2.h("it", shape);
        if (shape.groupIndex == this.color) {
            // Only shapes of the matching group are touched, and dirty is cleared before the shape
            // joins the selection.
            shape.dirty = false;
            selectionController.getPaths().add(shape);
        }
    }

    private void applyColor(Shape shape, MainFragment mainFragment) {
        E2.a_2.h("it", shape);
        // While a gradient is being edited, the color goes into one stop: mode 10 targets the
        // stroke gradient and any other mode the fill gradient. A stop index at or beyond the
        // length of the colors array is skipped, but the shader is still rebuilt.
        if (mainFragment.getViewModel().gradientEditing) {
            int stop = mainFragment.getViewModel().gradientStop;
            GradientModel gradient;
            if (mainFragment.getViewModel().hasMode(10)) {
                gradient = shape.strokeStyle;
            }
            else {
                gradient = shape.fillStyle;
            }
            E2.a_2.e(gradient);
            int[] iArr = gradient.colors;
            if (stop < iArr.length) {
                iArr[stop] = this.color;
            }
            gradient.updateShader();
        }
        else {
            // Outside gradient editing, the mode picks the target: 10 is stroke, 9 is fill, 11 is
            // shadow and 12 is image tint. A null or any other mode recolors the background box
            // and, when one is set, the current project's bgColor.
            Integer mode = (Integer) mainFragment.getViewModel().modeState.getValue();
            if (mode != null && mode == 10) {
                shape.strokeColor = this.color;
            }
            else if (mode != null && mode == 9) {
                shape.fillColor = this.color;
            }
            else if (mode != null && mode == 11) {
                shape.shadowColor = this.color;
            }
            else if (mode != null && mode == 12) {
                // Mode 12 changes only image shapes, and any other shape is left as it is.
                if (shape instanceof ImageShape) {
                    if (mainFragment.getViewModel().hasMode(12)) {
                        // Maps the alpha byte from 0–255 onto 0–80 with rounding. For example,
                        // alpha 128 gives 128/255*80 = 40.16, so 40.
                        MainFragment.setOpacity(mainFragment, (int) (((float) Math.rint(((float) ((this.color >> 24) & 255)) / ((float) 255) * ((float) 80)))));
                    }
                    ImageShape imageShape = (ImageShape) shape;
                    // Keeps the RGB bits and forces alpha to 255, so 0x80FF0000 becomes
                    // 0xFFFF0000. The transparency stays only in the opacity value set above.
                    imageShape.tintColor = (this.color & 16777215) | -16777216;
                    FragmentBinding binding = mainFragment.binding;
                    E2.a_2.e(binding);
                    imageShape.shadowEnabled = binding.colorPicker.getGrayMode();
                    ((MainActivity) mainFragment.requireActivity()).getViewModel().drawImageElement(imageShape);
                }
            }
            else {
                ((MainActivity) mainFragment.requireActivity()).getViewModel().getBgBox().fillColor = this.color;
                ProjectInfo project = ((MainActivity) mainFragment.requireActivity()).getViewModel().currentProject;
                if (project != null) {
                    project.bgColor = this.color;
                }
            }
        }
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                this.apply((Shape) obj);
                return unit;
            case 1:
                this.apply((Shape) obj);
                return unit;
            default:
                this.apply((Shape) obj);
                return unit;
        }
    }
}
