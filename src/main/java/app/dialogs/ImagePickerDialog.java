/*
 * Shows a four-column grid of bubble path sets that loads in the background and returns the picked
 * set to the caller. onCreateView builds a PickerBinding from a recycler view and a progress bar.
 * onViewCreated attaches a PathsListAdapter, wires its two listeners, fades the progress bar in,
 * and launches loadPaths in this fragment's lifecycle scope. The adapter's clickListener hides the
 * progress bar, and selectionListener passes the chosen item to selectAction and closes the
 * dialog. onDismiss then runs dismissAction.
 */
package app.dialogs;

import app.images.data.AppUtilsKt;
import app.images.ui.PathsListAdapter;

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

import com.bumptech.glide.f_2;

import checks.NullChecks;

import androidx.appcompat.app.AppCompatDialogFragment;

import kotlin.coroutines.Continuation;


import app.layouts.PickerBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function0;

public final class ImagePickerDialog extends AppCompatDialogFragment {

    /**
     * Receives one item of the adapter's current list. It is invoked without a null check, so it
     * must be set before any item can be picked.
     */
    public Function1 selectAction;
    /**
     * Runs on every dismissal reported to this fragment, including the one that follows a pick.
     */
    public Function0 dismissAction;

    public PickerBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NullChecks.checkNotNullParameter("inflater", inflater);
        View view = inflater.inflate(2131492918, container, false);
        // Starts at the recycler view id and switches to the progress bar id once the recycler
        // view is found, so the error names the first missing child.
        int missingId = 2131296599;
        RecyclerView recyclerView = (RecyclerView) f_2.e(2131296599, view);
        if (recyclerView != null) {
            missingId = 2131296651;
            ProgressBar progressBar = (ProgressBar) f_2.e(2131296651, view);
            if (progressBar != null) {
                FrameLayout pickerLayout = (FrameLayout) view;
                binding = new PickerBinding(pickerLayout, recyclerView, progressBar, pickerLayout);
                NullChecks.checkNotNullExpressionValue("mainLayout", pickerLayout);
                return pickerLayout;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Released with the views; the listeners read binding when they fire, so they rely on the
        // view still existing.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        NullChecks.checkNotNullParameter("view", view);
        final PathsListAdapter pathsAdapter = new PathsListAdapter();
        PickerBinding pickerBinding = binding;
        NullChecks.checkNotNull(pickerBinding);
        ((RecyclerView) pickerBinding.recyclerView).setAdapter(pathsAdapter);
        PickerBinding pickerBinding2 = binding;
        NullChecks.checkNotNull(pickerBinding2);
        ((RecyclerView) pickerBinding2.recyclerView).setHasFixedSize(false);
        PickerBinding pickerBinding3 = binding;
        NullChecks.checkNotNull(pickerBinding3);
        ((RecyclerView) pickerBinding3.recyclerView).setLayoutManager(new GridLayoutManager(getContext(), 4));
        PickerBinding pickerBinding4 = binding;
        NullChecks.checkNotNull(pickerBinding4);
        ((RecyclerView) pickerBinding4.recyclerView).setItemAnimator(null);
        // Both listeners are attached before loading starts, so items delivered later are already
        // clickable.
        // The bubbles are showing: the progress bar goes.
        pathsAdapter.clickListener = () -> {
            AppUtilsKt.hide((ProgressBar) binding.progressBar);
            return kotlin.Unit.INSTANCE;
        };
        // A picked position hands its path set to selectAction, and the dialog closes.
        pathsAdapter.selectionListener = position -> {
            // position arrives boxed as an Integer and indexes the differ's current list, so it
            // must be within that list's size at click time.
            selectAction.invoke(pathsAdapter.differ.getCurrentList().get((Integer) position));
            dismiss();
            return kotlin.Unit.INSTANCE;
        };

        FragmentActivity activity = requireActivity();
        PickerBinding pickerBinding7;
        ProgressBar pickerProgress;
        MainActivity mainActivity;
        // Loading needs a MainActivity. In any other host activity the grid stays empty and the
        // progress bar is never faded in.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        } else {
            mainActivity = null;
        }
        if (mainActivity != null) {
            pickerBinding7 = binding;
            NullChecks.checkNotNull(pickerBinding7);
            pickerProgress = (ProgressBar) pickerBinding7.progressBar;
            NullChecks.checkNotNullExpressionValue("loadingProgress", pickerProgress);
            AppUtilsKt.fadeIn(pickerProgress);
            // loadPaths (PathsLoader.kt) receives this dialog and the activity. It is launched in
            // the lifecycle scope of this fragment.
            NullChecks.launch(LifecycleOwnerKt.getLifecycleScope(this), null, (scope, continuation) -> PathsLoaderKt.loadPaths(this, (MainActivity) activity, (Continuation) continuation), 3);
        }

        // The background is set only when both a dialog and its window exist.
        Dialog mDialog = getDialog();
        if (mDialog != null) {
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(2131231073);
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface imagePicker) {
        NullChecks.checkNotNullParameter("dialog", imagePicker);
        // super runs first, then dismissAction, if one is set.
        super.onDismiss(imagePicker);
        Function0 dismissAction = this.dismissAction;
        if (dismissAction != null) {
            dismissAction.invoke();
        }
    }
}
