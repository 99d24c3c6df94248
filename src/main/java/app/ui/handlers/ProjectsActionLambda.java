package app.ui.handlers;

import android.graphics.Bitmap;

import app.images.data.ImageHelper;
import app.images.data.ProjectListViewModel;

import core.UnitValue;
import functions.DismissCallback;
import lambdas.LambdaBase;
import app.projects.ProjectInfo;
import runtime.Preconditions;
import utils.ActivityLauncher;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.fragments.MyProjectsFragment;

import java.util.List;

/**
 * One dismiss callback serves many actions, chosen by kind. invoke calls run for every kind and
 * returns the unit value.
 */
public final class ProjectsActionLambda extends LambdaBase implements DismissCallback {
    public final int kind;
    public final MyProjectsFragment fragment;

    public ProjectsActionLambda(MyProjectsFragment fragment, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
    }

    public final void run() {
        MyProjectsFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                // Kinds 0, 3, 8, 10 and the default share this body. The page size is reset only
                // when w() returns true.
                if (fragment.w()) {
                    ProjectListViewModel projectListViewModel = fragment.viewModel;
                    if (projectListViewModel != null) {
                        projectListViewModel.resetPageSize();
                    } else {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                }
                return;
            case 1:
                // offset must be a valid position in the adapter items. The project there is
                // marked as selected, then the list reloads in a coroutine behind a wait dialog.
                List items = fragment.getAdapter().getItems();
                ProjectListViewModel projectListViewModel2 = fragment.viewModel;
                if (projectListViewModel2 == null) {
                    Preconditions.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                ((ProjectInfo) items.get(projectListViewModel2.offset)).selected = true;
                MainActivity mainActivity = (MainActivity) fragment.Q();
                Bitmap bitmap = MainActivity.cachedBitmap;
                mainActivity.showPleaseWait(null, null);
                Preconditions.launch(ActivityLauncher.getLifecycleScope(fragment), null, new ReloadProjectsCoroutine(fragment, null), 3);
                return;
            // Same reload as kind 1, but without changing the selection.
            case 2:
                int i = MyProjectsFragment.defaultMode;
                MainActivity mainActivity2 = (MainActivity) fragment.Q();
                Bitmap bitmap2 = MainActivity.cachedBitmap;
                mainActivity2.showPleaseWait(null, null);
                Preconditions.launch(ActivityLauncher.getLifecycleScope(fragment), null, new ReloadProjectsCoroutine(fragment, null), 3);
                return;
            case 3:
                if (fragment.w()) {
                    ProjectListViewModel projectListViewModel3 = fragment.viewModel;
                    if (projectListViewModel3 != null) {
                        projectListViewModel3.resetPageSize();
                    } else {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                }
                return;
            case 4:
                // Kinds 4 and 6 only post 101 and 102 to maxItems.
                ProjectListViewModel projectListViewModel4 = fragment.viewModel;
                if (projectListViewModel4 != null) {
                    projectListViewModel4.maxItems.setValue(101);
                    return;
                }
                Preconditions.throwUninitializedPropertyAccessException("vm");
                throw null;
            // projectLoaded is set before handleDeepLink, so the deep link runs with the project
            // counted as loaded. Kind 7 does the same after a no_image toast.
            case 5:
                ((MainActivity) fragment.Q()).projectLoaded = true;
                ((MainActivity) fragment.Q()).handleDeepLink();
                return;
            case 6:
                ProjectListViewModel projectListViewModel5 = fragment.viewModel;
                if (projectListViewModel5 != null) {
                    projectListViewModel5.maxItems.setValue(102);
                    return;
                }
                Preconditions.throwUninitializedPropertyAccessException("vm");
                throw null;
            case 7:
                ImageHelper.showToastRes((MainActivity) fragment.Q(), R.string.no_image);
                ((MainActivity) fragment.Q()).projectLoaded = true;
                ((MainActivity) fragment.Q()).handleDeepLink();
                return;
            case 8:
                if (fragment.w()) {
                    ProjectListViewModel projectListViewModel6 = fragment.viewModel;
                    if (projectListViewModel6 != null) {
                        projectListViewModel6.resetPageSize();
                    } else {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                }
                return;
            case 9:
                // Shows the no_image toast, then opens the project at offset.
                ImageHelper.showToastRes((MainActivity) fragment.Q(), R.string.no_image);
                ProjectListViewModel projectListViewModel7 = fragment.viewModel;
                if (projectListViewModel7 != null) {
                    fragment.openProject(projectListViewModel7.offset);
                    return;
                }
                Preconditions.throwUninitializedPropertyAccessException("vm");
                throw null;
            case 10:
                if (fragment.w()) {
                    ProjectListViewModel projectListViewModel8 = fragment.viewModel;
                    if (projectListViewModel8 != null) {
                        projectListViewModel8.resetPageSize();
                    } else {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                }
                return;
            default:
                if (fragment.w()) {
                    ProjectListViewModel projectListViewModel9 = fragment.viewModel;
                    if (projectListViewModel9 != null) {
                        projectListViewModel9.resetPageSize();
                    } else {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                }
                return;
        }
    }

    @Override
    public final Object invoke() {
        UnitValue unitValue = UnitValue.INSTANCE;
        switch (kind) {
            case 0:
                run();
                return unitValue;
            case 1:
                run();
                return unitValue;
            case 2:
                run();
                return unitValue;
            case 3:
                run();
                return unitValue;
            case 4:
                run();
                return unitValue;
            case 5:
                run();
                return unitValue;
            case 6:
                run();
                return unitValue;
            case 7:
                run();
                return unitValue;
            case 8:
                run();
                return unitValue;
            case 9:
                run();
                return unitValue;
            case 10:
                run();
                return unitValue;
            default:
                run();
                return unitValue;
        }
    }
}
