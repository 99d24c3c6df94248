package app.edit;

import android.graphics.RectF;

import app.shape.Shape;
import app.editor.SelectionController;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.MyApp;
import com.pellania.addtexttophoto.fragments.MainFragment;
import app.ui.handlers.BaseFragment;

import java.util.ArrayList;

import runtime.Preconditions;

/**
 * Apply re-inserts a set of paths and redoes a resize from initialRect to currentRect by amount.
 * Revert removes the paths again in reverse order.
 */
public final class CompositeResizeCommand extends UndoableAction {
    public final float amount;
    public final RectF currentRect;
    public final MyApp app;
    public final RectF initialRect;
    public final InsertPathAction[] tasks;

    @Override
    public final void reset() {
        this.shape = null;
        // Reset clears the shape on every task as well as on this command.
        for (InsertPathAction insertPathAction : this.tasks) {
            insertPathAction.shape = null;
        }
    }

    @Override
    public final void apply() {
        // Tasks run before the fragment check, so the paths return even when no MainFragment is
        // current. Only the selection and toolbar updates depend on it.
        for (InsertPathAction insertPathAction : this.tasks) {
            insertPathAction.apply();
        }
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment currentFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment = currentFragment instanceof MainFragment ? (MainFragment) currentFragment : null;
        if (mainFragment != null) {
            SelectionController selectionController = mainFragment.getRenderView().getCa();
            ArrayList arrayList = new ArrayList();
            for (InsertPathAction insertPathAction2 : this.tasks) {
                Shape shape = insertPathAction2.shape;
                Preconditions.checkNotNull(shape);
                arrayList.add(shape);
            }
            // The paths are transformed first, then the controller's resize starts with the same
            // rects and amount.
            SelectionController.transformPaths(arrayList, this.initialRect, this.currentRect, this.amount);
            selectionController.beginResize(arrayList, this.initialRect, this.currentRect, this.amount);
            int length = this.tasks.length;
            for (int i = 0; i < length; i++) {
                Shape shape2 = this.tasks[i].shape;
                Preconditions.checkNotNull(shape2);
                selectionController.detachChildren(shape2);
            }
            // canGroup is recomputed from the re-inserted paths before the toolbar refreshes.
            mainFragment.getViewModel().canGroup = selectionController.canGroup(arrayList);
            mainFragment.updateToolbar();
        }
    }

    @Override
    public final void revert() {
        InsertPathAction[] insertPathActionArr = this.tasks;
        // Reverse order undoes the last insert first. An empty array skips the loop.
        int length = insertPathActionArr.length - 1;
        if (length >= 0) {
            while (true) {
                int next = length - 1;
                insertPathActionArr[length].revert();
                if (next < 0) {
                    break;
                }
                length = next;
            }
        }
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment currentFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment = currentFragment instanceof MainFragment ? (MainFragment) currentFragment : null;
        if (mainFragment != null) {
            SelectionController selectionController = mainFragment.getRenderView().getCa();
            if (selectionController != null) {
                // Selection is turned off after the paths are removed.
                SelectionController.setSelectionActiveWithDefaults(selectionController, false, 0.0f, 6);
            }
        }
    }

    public CompositeResizeCommand(MyApp myApp, InsertPathAction[] insertPathActionArr, RectF rectF, RectF rectF2, float f) {
        super(null);
        Preconditions.checkNotNullParameter("tasks", insertPathActionArr);
        Preconditions.checkNotNullParameter("iniResizeRectF", rectF);
        Preconditions.checkNotNullParameter("currResizeRectF", rectF2);
        this.app = myApp;
        this.tasks = insertPathActionArr;
        this.initialRect = rectF;
        this.currentRect = rectF2;
        this.amount = f;
    }
}
