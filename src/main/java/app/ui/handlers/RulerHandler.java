/*
 * Callback object for a fragment, with kind choosing among six behaviours. Kind 0 handles the
 * returned image path from a fragment result, and kind 1 handles an integer-plus-flag value
 * change. Kinds 2 to 4 and any other kind take a ruler and a value and go through onRulerChanged.
 * These set opacity, hue, shape alpha or zoom. Each ruler kind first stores the truncated value as
 * the editor's ruler value, and most then ask the render view to redraw.
 */
package app.ui.handlers;

import app.images.data.AppUtilsKt;
import app.images.data.CachedPhoto;
import app.images.data.EditorViewModel;
import app.binding.FragmentBinding;
import runtime.Preconditions;
import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;
import com.pellania.addtexttophoto.vac.RenderView;
import com.pellania.addtexttophoto.views.RulerDecimal;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.shape.Shape;
import app.shape.TextShape;
import kotlin.Unit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;

import java.util.ArrayList;

public final class RulerHandler extends Lambda implements Function2 {
    public final int kind;
    public final MainFragment this$0;

    public RulerHandler(MainFragment mainFragment, int i2) {
        super(2);
        this.kind = i2;
        this.this$0 = mainFragment;
    }

    /**
     * Callers always pass the same fragment and kind given at construction. The ruler argument is
     * checked for null but not otherwise used.
     */
    public final void onRulerChanged(float fFloatValue, RulerDecimal rulerDecimal) {
        final MainFragment mainFragment = this.this$0;
        switch (this.kind) {
            case 2:
                Preconditions.checkNotNullParameter("<anonymous parameter 0>", rulerDecimal);
                // The assignment stores the truncated value, for example 42.9 becomes 42, and
                // passes that same int to setOpacity.
                MainFragment.setOpacity(mainFragment, mainFragment.getEditorState().rulerValue = (int) fFloatValue);
                return;
            case 3: {
                Preconditions.checkNotNullParameter("<anonymous parameter 0>", rulerDecimal);
                mainFragment.getEditorState().rulerValue = (int) fFloatValue;
                // Kind 1 on LayerScaler selects the hue shift, driven by the untruncated ruler
                // value.
                LayerScaler scaler = new LayerScaler(1, fFloatValue);
                for (Shape path : (ArrayList<Shape>) mainFragment.getEditorState().shapes) {
                    Shape shapeFind = MainFragment.unwrap(path);
                    // Locked shapes are skipped. A rotation preview gets colors derived from its
                    // owner's base values, not its own.
                    if (!shapeFind.locked) {
                        // A shape is passed as both target and source, so its colours are rebuilt
                        // from its own saved values.
                        scaler.invoke(shapeFind, shapeFind);
                        Shape rotation = shapeFind.rotationPreview;
                        if (rotation != null) {
                            scaler.invoke(rotation, shapeFind);
                        }
                    }
                }
                MainActivity.markSessionChanged((MainActivity) mainFragment.requireActivity());
                mainFragment.getRenderView().invalidate();
                return;
            }
            case 4: {
                Preconditions.checkNotNullParameter("<anonymous parameter 0>", rulerDecimal);
                mainFragment.getEditorState().rulerValue = (int) fFloatValue;
                // The percentage is mapped to the 0 to 255 alpha range. For example, 50 gives
                // 127.5, which Math.rint rounds to 128 because it rounds halves to the even
                // integer. Unlike the hue case, locked shapes are changed too.
                int iRint = (int) Math.rint((fFloatValue / 100.0f) * 255);
                for (Shape path : (ArrayList<Shape>) mainFragment.getEditorState().shapes) {
                    Shape shapeFind = MainFragment.unwrap(path);
                    shapeFind.alpha = iRint;
                    Shape rotation = shapeFind.rotationPreview;
                    if (rotation != null) {
                        rotation.alpha = iRint;
                    }
                }
                MainActivity.markSessionChanged((MainActivity) mainFragment.requireActivity());
                mainFragment.getRenderView().invalidate();
                return;
            }
            default: {
                Preconditions.checkNotNullParameter("<anonymous parameter 0>", rulerDecimal);
                mainFragment.getEditorState().rulerValue = (int) fFloatValue;
                TextShape pathOrNull = mainFragment.findTextPath();
                if (pathOrNull != null) {
                    // The zoom height is the scaled text size divided by the shorter canvas side,
                    // times the number of text lines. For example, a value of 20 with
                    // scaledDensity 2 gives 40 after the int cast. Divided by 1000 that is 0.04,
                    // and with 3 lines it becomes 0.12.
                    float fMin = Math.min(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight);
                    Context context = (MainActivity) mainFragment.requireActivity();
                    ValueAnimator valueAnimator = AppUtilsKt.fadeInAnimator;
                    float length = (int) (fFloatValue * context.getResources().getDisplayMetrics().scaledDensity) / fMin
                            * pathOrNull.textModel.lines.length;
                    RectF viewBounds = mainFragment.getEditorState().viewBounds;
                    // The width keeps the view's aspect ratio. With 1600 by 900 bounds, a height
                    // of 0.12 gives a width of about 0.213.
                    float f2 = viewBounds.width() / viewBounds.height() * length;
                    RectF rectF = mainFragment.viewportRect;
                    rectF.set(0.0f, 0.0f, f2, length);
                    AppUtilsKt.setRectCenter(pathOrNull.centerX, pathOrNull.centerY, rectF);
                    // The rectangle is reused fragment state, and it is centred on the text shape
                    // before being passed to the zoom call along with the shape's thickness.
                    mainFragment.getRenderView().getCa().zoomToRect(rectF, pathOrNull.thickness);
                }
                mainFragment.getRenderView().invalidate();
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                String str = (String) obj;
                Bundle bundle = (Bundle) obj2;

                Preconditions.checkNotNullParameter("<anonymous parameter 0>", str);
                Preconditions.checkNotNullParameter("bundle", bundle);
                final MainFragment mainFragment = this.this$0;
                // The listener is removed before the bundle is read, so this result is handled
                // only once.
                androidx.fragment.app.FragmentKt.clearFragmentResultListener(mainFragment, "result_bubble_image_path");
                String string = bundle.getString("result_bubble_image_path");
                CachedPhoto cachedPhoto = EditorViewModel.savedBgImage;
                // The returned path is compared with the saved background photo. A match promotes
                // that photo to the foreground image, and a mismatch discards it.
                if (Preconditions.areEqual(string, cachedPhoto != null ? cachedPhoto.path : null)) {
                    CachedPhoto cachedPhoto2 = EditorViewModel.savedBgImage;
                    Preconditions.checkNotNull(cachedPhoto2);
                    int i2 = MainFragment.NONE;
                    // Any existing foreground bitmap is recycled before it is replaced, because
                    // the new photo takes over its slot.
                    CachedPhoto cachedPhoto3 = ((MainActivity) mainFragment.requireActivity()).getViewModel().fgImage;
                    if (cachedPhoto3 != null) {
                        cachedPhoto3.bitmap.recycle();
                    }
                    ((MainActivity) mainFragment.requireActivity()).getViewModel().fgImage = cachedPhoto2;
                    ((MainActivity) mainFragment.requireActivity()).applyForegroundImage();
                    //Save this group id
                    ((MainActivity) mainFragment.requireActivity()).getViewModel().originalGroupId = ((Shape) mainFragment.getEditorState().shapes.get(0)).groupIndex;
                    RenderView renderView = mainFragment.getRenderView();
                    MainFragmentAction2 runnable = new MainFragmentAction2(mainFragment, 6);
                    // The follow-up action runs at once if the render view has finished layout.
                    // Otherwise it is queued on the view's pending tasks.
                    if (renderView.layoutDone) {
                        runnable.invoke();
                    } else {
                        renderView.pendingTasks.add(runnable);
                    }
                    // The saved photo is not recycled here, because the foreground image now holds
                    // it. Only the static reference is cleared.
                    EditorViewModel.savedBgImage = null;
                } else {
                    // On a mismatch the saved photo's bitmap is recycled, and in both branches the
                    // static slot ends up null.
                    CachedPhoto cachedPhoto4 = EditorViewModel.savedBgImage;
                    if (cachedPhoto4 != null) {
                        cachedPhoto4.bitmap.recycle();
                    }
                    EditorViewModel.savedBgImage = null;
                }
                return Unit.INSTANCE;
            }
            case 1: {
                int iIntValue = ((Number) obj).intValue();
                boolean zBooleanValue = ((Boolean) obj2).booleanValue();

                // When the flag is false, nothing happens. When it is true, the label shows the
                // formatted value and the fragment applies it.
                if (zBooleanValue) {
                    FragmentBinding fragmentBinding = this.this$0.binding;
                    Preconditions.checkNotNull(fragmentBinding);
                    fragmentBinding.valueLabel.setText(AppUtilsKt.formatValue(iIntValue));
                    MainFragment.applyValue(this.this$0, iIntValue);
                }
                return Unit.INSTANCE;
            }
            // The ruler kinds unbox the number as a float. The switch inside onRulerChanged then
            // picks the behaviour again by kind.
            case 2: {
                RulerDecimal rulerDecimal = (RulerDecimal) obj;
                onRulerChanged(((Number) obj2).floatValue(), rulerDecimal);
                return Unit.INSTANCE;
            }
            case 3: {
                RulerDecimal rulerDecimal = (RulerDecimal) obj;
                onRulerChanged(((Number) obj2).floatValue(), rulerDecimal);
                return Unit.INSTANCE;
            }
            case 4: {
                RulerDecimal rulerDecimal = (RulerDecimal) obj;
                onRulerChanged(((Number) obj2).floatValue(), rulerDecimal);
                return Unit.INSTANCE;
            }
            default: {
                RulerDecimal rulerDecimal = (RulerDecimal) obj;
                onRulerChanged(((Number) obj2).floatValue(), rulerDecimal);
                return Unit.INSTANCE;
            }
        }
    }
}
