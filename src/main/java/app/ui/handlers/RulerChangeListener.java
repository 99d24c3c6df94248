/*
 * Turns a ruler change into editor state: the view model keeps the value as an int, shapes get it
 * scaled down as stroke width, and then the session is marked changed and the render view
 * invalidated so the new widths are drawn.
 */
package app.ui.handlers;

import app.shape.Shape;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;
import com.pellania.addtexttophoto.views.RulerDecimal;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import runtime.Preconditions;

/**
 * Ruler callback. It stores the raw reading and applies reading/1000 as the stroke width of every
 * shape not locked.
 */
public final class RulerChangeListener extends Lambda implements Function2 {
    public final MainFragment $this_init;

    public RulerChangeListener(MainFragment mainFragment) {
        super(2);
        this.$this_init = mainFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RulerDecimal rulerDecimal = (RulerDecimal) obj;
        float floatValue = ((Number) obj2).floatValue();
        Preconditions.checkNotNullParameter("<anonymous parameter 0>", rulerDecimal);
        MainFragment mainFragment = this.$this_init;
        // Truncated toward zero: 1500.7 is stored as 1500.
        mainFragment.getViewModel().rulerValue = (int) floatValue;
        // The stroke width keeps the fraction: 1500.7 gives 1.5007.
        float scaledValue = floatValue / 1000;
        for (Shape next : (ArrayList<Shape>) mainFragment.getViewModel().shapes) {
            if (!next.locked) {
                // Each unlocked entry's width goes to the shape resolveGroup returns for it, and
                // also to that shape's rotationPreview when it has one.
                Shape resolveGroup = MainFragment.resolveGroup(next);
                resolveGroup.strokeWidth = scaledValue;
                Shape shape = resolveGroup.rotationPreview;
                if (shape != null) {
                    shape.strokeWidth = scaledValue;
                }
            }
        }
        MainActivity.markSessionChanged((MainActivity) mainFragment.requireActivity());
        mainFragment.getRenderView().invalidate();
        return Unit.INSTANCE;
    }
}
