/*
 * Undoable switch between two templates through the current MainFragment. apply passes
 * currentTemplate and revert passes originalTemplate to applyTemplate, each with false. Both
 * methods do nothing when no MainFragment is current.
 */
package app.edit;

import app.images.data.Template;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.MyApp;
import com.pellania.addtexttophoto.fragments.MainFragment;
import app.ui.handlers.BaseFragment;

import runtime.Preconditions;

public final class TemplateCommand extends UndoableAction {
    public final MyApp app;
    /**
     * Not final, so the template that apply uses can be replaced after construction, while
     * originalTemplate stays fixed.
     */
    public Template currentTemplate;
    public final Template originalTemplate;

    @Override
    public final void apply() {
        Template template = this.currentTemplate;
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment currentFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment = currentFragment instanceof MainFragment ? (MainFragment) currentFragment : null;
        if (mainFragment != null) {
            mainFragment.applyTemplate(template, false);
        }
    }

    @Override
    public final void revert() {
        Template template = this.originalTemplate;
        MainActivity mainActivity = this.app.mainActivity;
        BaseFragment currentFragment = mainActivity != null ? mainActivity.currentFragment : null;
        MainFragment mainFragment = currentFragment instanceof MainFragment ? (MainFragment) currentFragment : null;
        if (mainFragment != null) {
            mainFragment.applyTemplate(template, false);
        }
    }

    public TemplateCommand(MyApp myApp, Template template, Template template2) {
        super(null);
        // Only the new template is checked; the original one is stored without a null check.
        Preconditions.checkNotNullParameter("currTemplate", template2);
        this.app = myApp;
        this.originalTemplate = template;
        this.currentTemplate = template2;
    }
}
