/*
 * Undoable change of a shape's lock state, carried out by the selection controller of the current
 * main screen. apply passes the stored flag to reorderPath, and revert passes its negation.
 */
package app.edit;

import app.editor.SelectionController;
import app.shape.Shape;
import app.ui.handlers.BaseFragment;
import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.MyApp;
import com.pellania.addtexttophoto.fragments.MainFragment;
import runtime.Preconditions;

public final class LockAction extends UndoableAction {
    public final MyApp app;
    /**
     * revert uses the negation of this flag, not a saved earlier state.
     */
    public final boolean locked;

    public LockAction(MyApp app, Shape shape, boolean z) {
        super(shape);
        this.app = app;
        this.locked = z;
    }

    @Override
    public final void apply() {
        MainActivity mainActivity = this.app.mainActivity;
        // The fragment is looked up on every call rather than kept, so the action reaches
        // whichever screen is current. With no activity, a fragment of another type or no
        // controller, the call does nothing.
        BaseFragment mainFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment2 = mainFragment instanceof MainFragment ? (MainFragment) mainFragment : null;
        SelectionController controller = mainFragment2 != null ? mainFragment2.getRenderView().getCa() : null;
        if (controller != null) {
            Shape shape = this.shape;
            Preconditions.checkNotNull(shape);
            controller.reorderPath(shape, this.locked);
        }
    }

    @Override
    public final void revert() {
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment mainFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment2 = mainFragment instanceof MainFragment ? (MainFragment) mainFragment : null;
        SelectionController controller = mainFragment2 != null ? mainFragment2.getRenderView().getCa() : null;
        if (controller != null) {
            Shape shape = this.shape;
            Preconditions.checkNotNull(shape);
            controller.reorderPath(shape, !this.locked);
        }
    }
}
