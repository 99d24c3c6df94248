/*
 * Shows a dialog with a two-column grid of templates and reports the one the user picks.
 * onCreateView inflates the layout and builds the binding, and onViewCreated wires a
 * PathsWithAreaAdapter to the grid. When the host is a MainActivity, onViewCreated also shows a
 * progress bar and starts loadTemplates in the fragment's lifecycle scope. The adapter's
 * clickListener hides that bar again. Picking a position passes that list element to photoLoader
 * and dismisses the dialog, and onDismiss then runs dismissCallback.
 */
package app.dialogs;

import app.images.data.AppUtilsKt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;

import app.images.ui.PathsWithAreaAdapter;
import bindings.GridFragmentBinding;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import runtime.Preconditions;
import androidx.appcompat.app.AppCompatDialogFragment;
import kotlin.coroutines.Continuation;

public final class ImagePickerDialogFragment extends AppCompatDialogFragment {
    /**
     * Optional hook; onDismiss runs it only when it is non-null.
     */
    public Function0 dismissCallback;
    /**
     * Receives the picked element of the adapter's current list; it is invoked without a null
     * check, so it must be assigned before a selection can happen.
     */
    public Function1 photoLoader;
    /**
     * Non-null only between onCreateView and onDestroyView; read it through binding().
     */
    public GridFragmentBinding _binding;
    /**
     * _binding is set only in onCreateView and cleared in onDestroyView(), so calling this outside that window
     * fails the null check.
     */
    private final GridFragmentBinding binding() {
        GridFragmentBinding gridFragmentBinding = _binding;
        Preconditions.checkNotNull(gridFragmentBinding);
        return gridFragmentBinding;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkParameterNotNull("inflater", inflater);
        // attachToRoot is false because the fragment attaches the returned view itself.
        View inflate = inflater.inflate(R.layout.grid_fragment, container, false);
        // i8 follows the id being looked up, so the error below names the first missing view; if
        // the grid is found but the progress bar is not, i8 is R.id.progress_bar.
        int i8 = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView) com.bumptech.glide.f_2.e(R.id.recycler_view, inflate);
        if (recyclerView != null) {
            i8 = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) com.bumptech.glide.f_2.e(R.id.progress_bar, inflate);
            if (progressBar != null) {
                // The root layout fills both the first and the last slot of the binding.
                FrameLayout root = (FrameLayout) inflate;
                this._binding = new GridFragmentBinding(root, recyclerView, progressBar, root);
                Preconditions.checkExpressionNotNull("mainLayout", root);
                return root;
            }
        }
        // Reached only when a lookup returned null.
        String resourceName = inflate.getResources().getResourceName(i8);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is gone; binding() fails from here on.
        this._binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedBundle) {
        Preconditions.checkParameterNotNull("view", view);
        PathsWithAreaAdapter adapter = new PathsWithAreaAdapter();
        ((RecyclerView) binding().recyclerView).setAdapter(adapter);
        ((RecyclerView) binding().recyclerView).setHasFixedSize(false);
        RecyclerView recyclerView = (RecyclerView) binding().recyclerView;
        // A span count of 2 gives two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        ((RecyclerView) binding().recyclerView).setItemAnimator(null);
        // The templates are showing: the progress bar goes.
        adapter.clickListener = () -> {
            AppUtilsKt.hide((ProgressBar) binding().progressBar);
            return kotlin.Unit.INSTANCE;
        };
        // A picked position hands its template to photoLoader, and the dialog closes.
        adapter.selectionListener = position -> {
            // The boxed position indexes the differ's current list, which is the list the adapter
            // displays.
            photoLoader.invoke(adapter.differ.getCurrentList().get((Integer) position));
            // dismiss leads to onDismiss, so dismissCallback runs after photoLoader.
            dismiss();
            return kotlin.Unit.INSTANCE;
        };
        // requireActivity throws when the fragment is detached; any other host type leaves the
        // cast null, and then no progress bar or loading starts.
        FragmentActivity activity = requireActivity();
        MainActivity activityAsMainActivity;
        if (activity instanceof MainActivity) {
            activityAsMainActivity = (MainActivity)activity;
        } else {
            activityAsMainActivity = null;
        }
        if (activityAsMainActivity != null) {
            ProgressBar progressBar = (ProgressBar) binding().progressBar;
            Preconditions.checkExpressionNotNull("loadingProgress", progressBar);
            ProgressBar progressBar1 = progressBar;
            // The bar fades in before loading starts so it is visible during the load;
            // clickListener hides it.
            AppUtilsKt.fadeIn(progressBar1);
            // Launched in the lifecycle scope, so the loading coroutine is cancelled when the
            // fragment's lifecycle ends.
            Preconditions.launch(LifecycleOwnerKt.getLifecycleScope(this), null, (scope, continuation) -> TemplatesLoaderKt.loadTemplates(this, (MainActivity) activity, (Continuation) continuation), 3);
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // getDialog is null when the fragment is not shown as a dialog, so the window
                // background is only set for a real dialog.
                window.setBackgroundDrawableResource(R.drawable.image_background);
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Preconditions.checkParameterNotNull("dialog", dialog);
        // The framework's dismiss handling runs first, then the caller's hook.
        super.onDismiss(dialog);
        Function0 dismissCallback = this.dismissCallback;
        if (dismissCallback != null) {
            dismissCallback.invoke();
        }
    }
}
