/*
 * Undoable resize of a list of selected items. apply transforms their paths from rectFrom to
 * rectTo at fromScale, then sets the resize frame from rectFrom and rectAlt with toScale. revert
 * transforms toward rectAlt at toScale and sets the frame from rectFrom and rectTo with fromScale.
 * Both then recompute whether the list can be grouped and refresh the toolbar, and both do nothing
 * unless the current fragment is the main one.
 */
package app.edit;

import android.graphics.RectF;

import app.editor.SelectionController;
import app.ui.handlers.BaseFragment;
import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.MyApp;
import com.pellania.addtexttophoto.fragments.MainFragment;

import java.util.ArrayList;
import java.util.List;

public final class RectTransformAction extends UndoableAction {

    public final MyApp app;

    public final List items;
    public final RectF rectFrom;
    public final RectF rectTo;
    public final RectF rectAlt;
    public final float fromScale;
    public final float toScale;

    public RectTransformAction(MyApp myApp, ArrayList selectionItems, RectF rectF, RectF rectF2, RectF rectF3, float f, float f2) {
        // No single shape is the target; the items list carries everything that is moved.
        super(null);
        this.app = myApp;
        this.items = selectionItems;
        this.rectFrom = rectF;
        this.rectTo = rectF2;
        this.rectAlt = rectF3;
        this.fromScale = f;
        this.toScale = f2;
    }

    @Override
    public final void apply() {
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment mainFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment2 = mainFragment instanceof MainFragment ? (MainFragment) mainFragment : null;
        if (mainFragment2 != null) {
            SelectionController controller = mainFragment2.getRenderView().getCa();
            List list = this.items;
            RectF rectF = this.rectFrom;
            RectF rectF2 = this.rectTo;
            SelectionController.transformPaths(list, rectF, rectF2, this.fromScale);
            controller.setResizeRect(list, rectF, this.rectAlt, this.toScale);
            // canGroup is recomputed after the transform so that the toolbar refresh on the next
            // line reads the new value.
            mainFragment2.getViewModel().canGroup = controller.canGroup(list);
            mainFragment2.updateToolbar();
        }
    }

    @Override
    public final void reset() {
        this.shape = null;
        // items is the same ArrayList the constructor received, so clearing it also empties the
        // caller's list.
        this.items.clear();
    }

    @Override
    public final void revert() {
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment mainFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment2 = mainFragment instanceof MainFragment ? (MainFragment) mainFragment : null;
        if (mainFragment2 != null) {
            SelectionController controller = mainFragment2.getRenderView().getCa();
            List list = this.items;
            SelectionController.transformPaths(list, this.rectFrom, this.rectAlt, this.toScale);
            controller.setResizeRect(list, this.rectFrom, this.rectTo, this.fromScale);
            mainFragment2.getViewModel().canGroup = controller.canGroup(list);
            mainFragment2.updateToolbar();
        }
    }
}
