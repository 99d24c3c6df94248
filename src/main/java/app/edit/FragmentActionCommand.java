package app.edit;

import android.graphics.RectF;

import app.shape.Shape;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.MyApp;
import com.pellania.addtexttophoto.fragments.MainFragment;
import app.ui.handlers.BaseFragment;
import app.editor.SelectionController;

import java.util.ArrayList;
import java.util.List;

import runtime.Preconditions;

/**
 * Works on whichever MainFragment is current at run time. If the activity is gone or another
 * fragment is showing, apply and revert do nothing. target holds the undo side and value the redo
 * side, except in mode 2.
 */
public final class FragmentActionCommand extends UndoableAction {
    // 0: view rect change, 1: shape replacement, 2: list of path actions
    public final int mode;
    public final MyApp app;
    public final Object target;
    public final Object value;

    @Override
    public final void apply() {
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment currentFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment = currentFragment instanceof MainFragment ? (MainFragment) currentFragment : null;
        switch (this.mode) {
            case 0:
                if (mainFragment != null) {
                    mainFragment.getRenderView().setViewRect((RectF) this.value);
                }
                return;
            case 1:
                if (mainFragment != null) {
                    mainFragment.setActivePath((Shape) this.value, false, false);
                }
                return;
            default:
                if (mainFragment != null) {
                    SelectionController selectionController = mainFragment.getRenderView().getCa();
                    // With no selection controller, the path actions are skipped entirely.
                    if (selectionController != null) {
                        // In mode 2, target is the list each action's shape is restored into, and
                        // value is the array of actions. Each shape is restored before its action
                        // is applied.
                        PathListAction[] pathListActions = (PathListAction[]) this.value;
                        int length = pathListActions.length;
                        for (int i = 0; i < length; i++) {
                            PathListAction pathListAction = pathListActions[i];
                            List list = (List) this.target;
                            Shape shape = pathListAction.shape;
                            Preconditions.checkNotNull(shape);
                            selectionController.restoreChildren(list, shape);
                            pathListAction.apply();
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final void revert() {
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment currentFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment = currentFragment instanceof MainFragment ? (MainFragment) currentFragment : null;
        switch (this.mode) {
            case 0:
                if (mainFragment != null) {
                    mainFragment.getRenderView().setViewRect((RectF) this.target);
                }
                return;
            case 1:
                if (mainFragment != null) {
                    mainFragment.setActivePath((Shape) this.target, false, false);
                }
                return;
            default:
                if (mainFragment != null) {
                    SelectionController selectionController = mainFragment.getRenderView().getCa();
                    if (selectionController != null) {
                        // Revert walks the actions in the same forward order as apply. Each action
                        // is reverted first and its shape detached afterwards, the mirror of
                        // apply's restore-then-apply.
                        PathListAction[] pathListActions = (PathListAction[]) this.value;
                        int length = pathListActions.length;
                        for (int i = 0; i < length; i++) {
                            PathListAction pathListAction = pathListActions[i];
                            pathListAction.revert();
                            Shape shape = pathListAction.shape;
                            Preconditions.checkNotNull(shape);
                            selectionController.detachChildren(shape);
                        }
                    }
                }
                return;
        }
    }

    /**
     * In mode 0, the first rect is restored on revert and the second is set on apply.
     */
    public FragmentActionCommand(MyApp myApp, RectF rectF, RectF rectF2) {
        super(null);
        this.mode = 0;
        this.app = myApp;
        this.target = rectF;
        this.value = rectF2;
    }

    public FragmentActionCommand(MyApp myApp, Shape shape, Shape shape2) {
        super(null);
        // Only the new shape is checked. The old shape may be null, and revert then hands null to
        // setActivePath.
        Preconditions.checkNotNullParameter("newShape", shape2);
        this.mode = 1;
        this.app = myApp;
        this.target = shape;
        this.value = shape2;
    }

    public FragmentActionCommand(MyApp myApp, ArrayList arrayList, PathListAction[] pathListActionArr) {
        super(null);
        this.mode = 2;
        this.app = myApp;
        this.target = arrayList;
        this.value = pathListActionArr;
    }
}
