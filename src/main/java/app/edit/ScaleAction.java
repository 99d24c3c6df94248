package app.edit;

import android.graphics.PointF;

import app.editor.SelectionController;
import app.shape.Shape;
import app.ui.handlers.BaseFragment;
import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.MyApp;
import com.pellania.addtexttophoto.fragments.MainFragment;
import runtime.Preconditions;

import java.util.Iterator;

/**
 * Kind 0 comes from the MyApp constructor, kind 1 from the PointF constructor. Apply and revert
 * branch on kind, and payload is cast to match.
 */
public final class ScaleAction extends UndoableAction {

    public final float delta;
    public final Object payload; // MyApp when kind is 0, otherwise the pivot PointF
    public final boolean constrain;
    public final int kind;

    public ScaleAction(MyApp myApp, Shape shape, float f, boolean z) {
        super(shape);
        this.kind = 0;
        // A null shape always ends construction with an exception. If the check returns, throw
        // null raises a NullPointerException.
        if (shape == null) {
            Preconditions.checkParameterNotNull("targetPath", shape);
            throw null;
        }
        this.payload = myApp;
        this.delta = f;
        this.constrain = z;
    }

    /**
     * This constructor has no null check. A null shape surfaces only when apply or revert reaches
     * checkNotNull.
     */
    public ScaleAction(Shape shape, float f, PointF pointF, boolean z) {
        super(shape);
        this.kind = 1;
        this.delta = f;
        this.payload = pointF;
        this.constrain = z;
    }

    @Override
    public final void apply() {
        switch (this.kind) {
            case 0:
                Shape shape = this.shape;
                Preconditions.checkNotNull(shape);
                // Kind 0 makes this identical call in revert, with the same delta and flag.
                Shape.mirrorWithDefault(shape, this.delta, this.constrain, null, 12);
                MainActivity mainActivity = ((MyApp) this.payload).mainActivity;
                BaseFragment mainFragment = mainActivity != null ? mainActivity.currentFragment : null;
                // A null currentFragment fails instanceof, so a missing activity or another
                // fragment skips the selection update without error.
                MainFragment mainFragment2 = mainFragment instanceof MainFragment ? (MainFragment) mainFragment : null;
                if (mainFragment2 != null) {
                    SelectionController controller = mainFragment2.getRenderView().getCa();
                    if (controller != null) {
                        // Clearing the selection runs only when the main fragment and its
                        // controller both exist. Otherwise the shape change stands alone.
                        SelectionController.setSelectionActiveWithDefaults(controller, false, 0.0f, 6);
                        return;
                    }
                    return;
                }
                return;
            default:
                Shape shape2 = this.shape;
                Preconditions.checkNotNull(shape2);
                // The parent and every child turn by the same delta around the same pivot. This
                // keeps the group's layout intact.
                Shape.rotateAroundPivot(shape2, this.delta, (PointF) this.payload, this.constrain, 24);
                Shape shape3 = this.shape;
                Preconditions.checkNotNull(shape3);
                Iterator it2 = shape3.children.iterator();
                while (it2.hasNext()) {
                    Shape child = (Shape) it2.next();
                    Shape.rotateAroundPivot(child, this.delta, (PointF) this.payload, this.constrain, 24);
                    // Only children get releaseCopy here; the parent does not.
                    child.releaseCopy();
                }
                return;
        }
    }

    @Override
    public final void revert() {
        switch (this.kind) {
            case 0:
                Shape shape = this.shape;
                Preconditions.checkNotNull(shape);
                Shape.mirrorWithDefault(shape, this.delta, this.constrain, null, 12);
                MainActivity mainActivity = ((MyApp) this.payload).mainActivity;
                BaseFragment mainFragment = mainActivity != null ? mainActivity.currentFragment : null;
                MainFragment mainFragment2 = mainFragment instanceof MainFragment ? (MainFragment) mainFragment : null;
                if (mainFragment2 != null) {
                    SelectionController controller = mainFragment2.getRenderView().getCa();
                    if (controller != null) {
                        SelectionController.setSelectionActiveWithDefaults(controller, false, 0.0f, 6);
                        return;
                    }
                    return;
                }
                return;
            default:
                Shape shape2 = this.shape;
                Preconditions.checkNotNull(shape2);
                // Revert uses the negated delta about the same pivot. For example, an apply of 30
                // is undone by -30, for the parent first and then for each child.
                Shape.rotateAroundPivot(shape2, -this.delta, (PointF) this.payload, this.constrain, 24);
                Shape shape3 = this.shape;
                Preconditions.checkNotNull(shape3);
                Iterator it2 = shape3.children.iterator();
                while (it2.hasNext()) {
                    Shape child = (Shape) it2.next();
                    Shape.rotateAroundPivot(child, -this.delta, (PointF) this.payload, this.constrain, 24);
                    child.releaseCopy();
                }
                return;
        }
    }
}
