/*
 * Callback for ImagePickerFragment whose behaviour is fixed by kind at construction. Kind 0 takes
 * a picked Uri and passes it to handleImageUri. Kind 1 takes the LoadState of the image list and
 * refills the fragment's items and grid. Any other kind takes a LoadState that holds one
 * CachedPhoto: it stores that photo as the saved background image, returns its path as a fragment
 * result and resumes deep-link handling. For both LoadState kinds, LOADING shows the wait dialog,
 * ERROR shows the no-images error, and IDLE or any other state does nothing.
 */
package app.ui.handlers;

import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.images.data.AppUtilsKt;
import app.images.data.BitmapCache;
import app.images.data.CachedPhoto;
import app.images.data.EditorViewModel;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentKt;
import databinding.PickerFragmentBinding;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import runtime.Preconditions;
import viewmodel.LoadState;
import viewmodel.LoadSuccess;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.ImagePickerFragment;

import java.util.ArrayList;
import java.util.Collection;

public final class ImagePickerLambda extends Lambda implements Function1 {
    public final int kind;
    public final ImagePickerFragment fragment;

    public ImagePickerLambda(ImagePickerFragment fragment, int kind) {
        super(1);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unitValue = Unit.INSTANCE;
        // Every branch returns Unit. Cases 1 and default both go through onPickerResult, which
        // branches on kind again.
        switch (kind) {
            case 0:
                Uri uri = (Uri) obj;
                Preconditions.checkNotNullParameter("uri", uri);
                int i = ImagePickerFragment.thumbnailSize;
                ImagePickerFragment fragment = this.fragment;
                fragment.handleImageUri(uri);
                return unitValue;
            case 1:
                onPickerResult((LoadState) obj);
                return unitValue;
            default:
                onPickerResult((LoadState) obj);
                return unitValue;
        }
    }

    public final void onPickerResult(LoadState state) {
        LoadState error = LoadState.ERROR;
        LoadState loading = LoadState.LOADING;
        LoadState idle = LoadState.IDLE;
        int i = kind;
        ImagePickerFragment fragment = this.fragment;
        switch (i) {
            case 1:
                // The busy counter is decremented for every state, including IDLE and LOADING,
                // before the state is examined.
                MainActivity.decrementBusy((MainActivity) fragment.requireActivity());
                if (state instanceof LoadSuccess) {
                    ArrayList items = fragment.items;
                    // The list is cleared before refilling, so it holds only the latest result.
                    // This branch shows the empty message when empty and hides it otherwise.
                    items.clear();
                    // The success data must be a Collection for this branch and a CachedPhoto for
                    // the other; a mismatch throws ClassCastException.
                    items.addAll((Collection) ((LoadSuccess) state).data);
                    PickerFragmentBinding binding = fragment.binding;
                    Preconditions.checkNotNull(binding);
                    TextView textView = (TextView) binding.noItemsMessage;
                    Preconditions.checkNotNullExpressionValue("noItemsMessage", textView);
                    if (items.isEmpty()) {
                        AppUtilsKt.show(textView);
                    } else {
                        // GONE rather than invisible, so the hidden message takes no space in the
                        // layout.
                        textView.setVisibility(View.GONE);
                    }
                    BaseAdapter baseAdapter = fragment.adapter;
                    if (baseAdapter == null) {
                        Preconditions.throwUninitializedPropertyAccessException("mAdapter");
                        throw null;
                    }
                    // Items were changed in place, so the whole adapter is told to redraw.
                    baseAdapter.notifyDataSetChanged();
                    return;
                }
                // States are compared by equality with the shared LoadState constants, and the
                // success check comes first because a LoadSuccess never equals any of them.
                if (Preconditions.areEqual(state, idle)) {
                    return;
                }
                if (Preconditions.areEqual(state, loading)) {
                    ((MainActivity) fragment.requireActivity()).showPleaseWait(null, null);
                    return;
                } else if (Preconditions.areEqual(state, error)) {
                    ((MainActivity) fragment.requireActivity()).showNoImagesError();
                    return;
                } else {
                    return;
                }
            default:
                MainActivity.decrementBusy((MainActivity) fragment.requireActivity());
                if (state instanceof LoadSuccess) {
                    BitmapCache bitmapCache = EditorViewModel.defaults;
                    // The photo is kept in the static EditorViewModel.savedBgImage as well as
                    // sent. The result key and the bundle key are the same string, and a null path
                    // is sent unchanged.
                    String str = (EditorViewModel.savedBgImage = (CachedPhoto) ((LoadSuccess) state).data).path;
                    FragmentKt.setFragmentResult(fragment, "result_bubble_image_path", BundleKt.bundleOf(new Pair("result_bubble_image_path", str)));
                    ((MainActivity) fragment.requireActivity()).handleDeepLink();
                    return;
                }
                if (Preconditions.areEqual(state, idle)) {
                    return;
                }
                if (Preconditions.areEqual(state, loading)) {
                    ((MainActivity) fragment.requireActivity()).showPleaseWait(null, null);
                    return;
                } else if (Preconditions.areEqual(state, error)) {
                    ((MainActivity) fragment.requireActivity()).showNoImagesError();
                    return;
                } else {
                    return;
                }
        }
    }
}
