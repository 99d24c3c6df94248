/*
 * Undoable change of selection for a list of items: apply calls the controller's movePaths with
 * the stored flag, and revert calls it with the negation. The controller is found through the
 * current main fragment on every call, so nothing happens when that screen isn't showing.
 */
package app.edit;

import app.editor.SelectionController;
import app.ui.handlers.BaseFragment;
import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.MyApp;
import com.pellania.addtexttophoto.fragments.MainFragment;

import java.util.ArrayList;
import java.util.List;

public final class SelectionAction extends UndoableAction {

    public final MyApp app;

    public final List items;
    public final boolean selected;

    public SelectionAction(MyApp myApp, ArrayList selectionItems, boolean z) {
        // No single shape is the target. items holds the affected entries, and because it is the
        // caller's ArrayList, reset empties that list too.
        super(null);
        this.app = myApp;
        this.items = selectionItems;
        this.selected = z;
    }

    @Override
    public final void apply() {
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment mainFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment2 = mainFragment instanceof MainFragment ? (MainFragment) mainFragment : null;
        SelectionController controller = mainFragment2 != null ? mainFragment2.getRenderView().getCa() : null;
        if (controller != null) {
            List list = this.items;
            controller.movePaths(list, this.selected);
        }
    }

    @Override
    public final void reset() {
        this.shape = null;
        this.items.clear();
    }

    @Override
    public final void revert() {
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment mainFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment2 = mainFragment instanceof MainFragment ? (MainFragment) mainFragment : null;
        SelectionController controller = mainFragment2 != null ? mainFragment2.getRenderView().getCa() : null;
        if (controller != null) {
            List list = this.items;
            // revert passes the opposite flag rather than a saved earlier state.
            boolean z = !this.selected;
            controller.movePaths(list, z);
        }
    }
}
