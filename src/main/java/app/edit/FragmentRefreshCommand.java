/*
 * Undoable action that switches a style state on the current MainFragment. apply passes redoState
 * and revert passes undoState to applyStylePair, together with the same mode. Both methods do
 * nothing when no MainFragment is current.
 */
package app.edit;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.MyApp;
import com.pellania.addtexttophoto.fragments.MainFragment;
import app.ui.handlers.BaseFragment;

import kotlin.Pair;

public final class FragmentRefreshCommand extends UndoableAction {
    public final MyApp app;
    public final int mode;
    /**
     * Not final, unlike undoState, so the redo side can be replaced after construction.
     */
    public Pair redoState;
    public final Pair undoState;

    @Override
    public final void apply() {
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment currentFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment = currentFragment instanceof MainFragment ? (MainFragment) currentFragment : null;
        if (mainFragment != null) {
            mainFragment.applyStylePair(this.redoState, this.mode);
        }
    }

    @Override
    public final void revert() {
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment currentFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment = currentFragment instanceof MainFragment ? (MainFragment) currentFragment : null;
        if (mainFragment != null) {
            mainFragment.applyStylePair(this.undoState, this.mode);
        }
    }

    /**
     * The undo state comes before the redo state in the argument list.
     */
    public FragmentRefreshCommand(MyApp myApp, int i, Pair stylePair, Pair stylePair2) {
        super(null);
        this.app = myApp;
        this.mode = i;
        this.undoState = stylePair;
        this.redoState = stylePair2;
    }
}
