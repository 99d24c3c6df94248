/*
 * Bundles three three-argument callbacks chosen by kind, with target as the object each one works
 * on. Kind 0 remaps shape boxes from one rect to another, and kind 1 records a toolbar item on the
 * host activity. Any other kind adds a shape to the fragment's render view and refreshes the UI.
 */
package app.images.data;

import android.graphics.RectF;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;

import java.util.List;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import runtime.Preconditions;
import app.shape.Shape;
import app.ui.handlers.BaseFragment;
import kotlin.Unit;

public final class DispatchFunction extends Lambda implements Function3 {
    public final int kind;
    public final Object target;

    public DispatchFunction(int i, Object obj) {
        super(3);
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                List<Shape> list = (List) obj;
                RectF rectF3 = (RectF) obj2;
                RectF rectF4 = (RectF) obj3;
                Preconditions.checkNotNullParameter("list", list);
                Preconditions.checkNotNullParameter("fromR", rectF3);
                for (Shape shape : list) {
                    RectF rectF5 = (RectF) this.target;
                    // Linear remap from fromR to the third argument. With fromR (0, 0, 100, 100)
                    // and a destination of (0, 0, 200, 50), a left of 25 becomes 50 and a top of
                    // 40 becomes 20. A zero-sized fromR divides by zero.
                    rectF5.set(rectF4.width() * ((shape.box.left - rectF3.left) / rectF3.width()) + rectF4.left, rectF4.top + ((shape.box.top - rectF3.top) / rectF3.height() * rectF4.height()), rectF4.width() * ((shape.box.right - rectF3.left) / rectF3.width()) + rectF4.left, rectF4.top + ((shape.box.bottom - rectF3.top) / rectF3.height() * rectF4.height()));
                    Shape.mapToRect(shape, rectF5);
                }
                return Unit.INSTANCE;
            case 1:
                int iIntValue = ((Number) obj).intValue();
                int iIntValue2 = ((Number) obj2).intValue();
                int iIntValue3 = ((Number) obj3).intValue();
                Integer numValueOf = iIntValue;
                // requireActivity throws IllegalStateException when the fragment is not attached.
                MainActivity mainActivity = (MainActivity) ((BaseFragment) this.target).requireActivity();
                // Keyed by the first value, which is also the item's first argument.
                mainActivity.toolbarItems.put(numValueOf, new ActionItem(iIntValue, iIntValue2, iIntValue3));
                return Unit.INSTANCE;
            default:
                Shape shape2 = (Shape) obj;
                boolean zBooleanValue = ((Boolean) obj2).booleanValue();
                boolean zBooleanValue2 = ((Boolean) obj3).booleanValue();
                Preconditions.checkNotNullParameter("path", shape2);
                MainFragment mainFragment = (MainFragment) this.target;
                mainFragment.hidePathsPicker();
                // The first flag is passed negated; the second is passed unchanged and also
                // decides below whether the top input stays open.
                mainFragment.getRenderView().getCa().addShape(shape2, !zBooleanValue, zBooleanValue2);
                mainFragment.getRenderView().setModified(true);
                if (!zBooleanValue2) {
                    mainFragment.hideTopInput();
                }
                mainFragment.updateToolbar();
                // Invalidated last, after the shape, the modified flag and the toolbar are
                // updated, so the redraw sees all of them.
                mainFragment.getRenderView().invalidate();
                return Unit.INSTANCE;
        }
    }
}
