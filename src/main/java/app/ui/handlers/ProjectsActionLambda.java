/*
 * Zero-argument actions for MyProjectsFragment, chosen by kind. Kinds 0, 3, 8, 10 and the default
 * reset the view model's page size. Kinds 1 and 2 show the wait dialog and start reloadProjects in
 * the fragment's lifecycle scope; kind 1 first marks the project at the view model's offset as
 * selected. Kinds 4 and 6 set maxItems to 101 and 102. Kinds 5 and 7 mark the project as loaded
 * and resume deep-link handling, and kind 7 shows a no_image toast first. Kind 9 shows that toast
 * and then opens the project at offset.
 */
package app.ui.handlers;

import android.graphics.Bitmap;

import app.images.data.ImageHelper;
import app.images.data.ProjectListViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.LifecycleOwnerKt;
import app.projects.ProjectInfo;
import runtime.Preconditions;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.fragments.MyProjectsFragment;

import java.util.List;

public final class ProjectsActionLambda extends Lambda implements Function0 {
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
                // while the fragment is added.
                if (fragment.isAdded()) {
                    ProjectListViewModel projectListViewModel = fragment.vm;
                    if (projectListViewModel != null) {
                        // A missing view model throws only when the fragment is added; a detached
                        // fragment does nothing at all.
                        projectListViewModel.resetPageSize();
                    } else {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                }
                return;
            case 1:
                // offset is used as a list position and must be in range. The flag is set on the
                // adapter's item before the reload starts.
                List items = fragment.mAdapter.getItems();
                ProjectListViewModel projectListViewModel2 = fragment.vm;
                if (projectListViewModel2 == null) {
                    Preconditions.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                ((ProjectInfo) items.get(projectListViewModel2.offset)).selected = true;
                MainActivity mainActivity = (MainActivity) fragment.requireActivity();
                Bitmap bitmap = MainActivity.cachedBitmap;
                mainActivity.showPleaseWait(null, null);
                // The wait dialog is shown before launching. lifecycleScope cancels the reload
                // coroutine when the fragment's lifecycle is destroyed.
                Preconditions.launch(LifecycleOwnerKt.getLifecycleScope(fragment), null, (scope, cont) -> ReloadProjectsCoroutineKt.reloadProjects(fragment, (Continuation) cont), 3);
                return;
            case 2:
                int i = MyProjectsFragment.DEFAULT_MODE;
                MainActivity mainActivity2 = (MainActivity) fragment.requireActivity();
                Bitmap bitmap2 = MainActivity.cachedBitmap;
                mainActivity2.showPleaseWait(null, null);
                // Same as kind 1 but without marking any project as selected.
                Preconditions.launch(LifecycleOwnerKt.getLifecycleScope(fragment), null, (scope, cont) -> ReloadProjectsCoroutineKt.reloadProjects(fragment, (Continuation) cont), 3);
                return;
            case 3:
                if (fragment.isAdded()) {
                    ProjectListViewModel projectListViewModel3 = fragment.vm;
                    if (projectListViewModel3 != null) {
                        projectListViewModel3.resetPageSize();
                    } else {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                }
                return;
            case 4:
                ProjectListViewModel projectListViewModel4 = fragment.vm;
                if (projectListViewModel4 != null) {
                    // LiveData.setValue must be called on the main thread and delivers to active
                    // observers at once.
                    projectListViewModel4.maxItems.setValue(101);
                    return;
                }
                Preconditions.throwUninitializedPropertyAccessException("vm");
                throw null;
            case 5:
                ((MainActivity) fragment.requireActivity()).projectLoaded = true;
                ((MainActivity) fragment.requireActivity()).handleDeepLink();
                return;
            case 6:
                ProjectListViewModel projectListViewModel5 = fragment.vm;
                if (projectListViewModel5 != null) {
                    projectListViewModel5.maxItems.setValue(102);
                    return;
                }
                Preconditions.throwUninitializedPropertyAccessException("vm");
                throw null;
            case 7:
                // Same steps as kind 5, with a toast shown first.
                ImageHelper.showToastRes((MainActivity) fragment.requireActivity(), R.string.no_image);
                ((MainActivity) fragment.requireActivity()).projectLoaded = true;
                ((MainActivity) fragment.requireActivity()).handleDeepLink();
                return;
            case 8:
                if (fragment.isAdded()) {
                    ProjectListViewModel projectListViewModel6 = fragment.vm;
                    if (projectListViewModel6 != null) {
                        projectListViewModel6.resetPageSize();
                    } else {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                }
                return;
            case 9:
                ImageHelper.showToastRes((MainActivity) fragment.requireActivity(), R.string.no_image);
                ProjectListViewModel projectListViewModel7 = fragment.vm;
                if (projectListViewModel7 != null) {
                    // The project at offset is still opened after the no_image toast; offset must
                    // be a valid position for openProject.
                    fragment.openProject(projectListViewModel7.offset);
                    return;
                }
                Preconditions.throwUninitializedPropertyAccessException("vm");
                throw null;
            case 10:
                if (fragment.isAdded()) {
                    ProjectListViewModel projectListViewModel8 = fragment.vm;
                    if (projectListViewModel8 != null) {
                        projectListViewModel8.resetPageSize();
                    } else {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                }
                return;
            default:
                if (fragment.isAdded()) {
                    ProjectListViewModel projectListViewModel9 = fragment.vm;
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
        Unit unitValue = Unit.INSTANCE;
        // Every kind runs the same run method and returns Unit; run does the branching.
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
