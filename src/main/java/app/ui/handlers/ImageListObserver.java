/*
 * Observes the image list for MyImagesFragment. Each new list goes to the adapter's list differ,
 * and the empty-list message is shown or hidden to match. An empty list also turns the adapter's
 * selection mode off. Every delivery decrements the activity's busy counter once, and the menu
 * state is refreshed both at once and after the differ commits the list.
 */
package app.ui.handlers;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.images.data.AppUtilsKt;
import app.images.ui.MediaAdapter;

import databinding.PickerBinding;
import runtime.Preconditions;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.fragments.MyImagesFragment;

import java.util.ArrayList;

public final class ImageListObserver implements Observer {
    public final MyImagesFragment fragment;

    public ImageListObserver(MyImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The value must be an ArrayList; any other type throws ClassCastException before anything
        // else runs.
        ArrayList arrayList = (ArrayList) obj;
        int i = MyImagesFragment.SELECTION_NONE;
        MyImagesFragment fragment = this.fragment;
        Preconditions.checkNotNullParameter("this$0", fragment);
        Preconditions.checkNotNullParameter("arrayList", arrayList);
        // With no items left, selection mode is switched off only if it is on, so an already
        // inactive adapter is not touched.
        if (arrayList.isEmpty()) {
            MediaAdapter mediaAdapter = fragment.mAdapter;
            if (mediaAdapter == null) {
                Preconditions.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            if (mediaAdapter.isSelectionMode()) {
                MediaAdapter mediaAdapter2 = fragment.mAdapter;
                if (mediaAdapter2 == null) {
                    Preconditions.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                mediaAdapter2.setSelectionMode(false);
            }
        }
        MediaAdapter mediaAdapter3 = fragment.mAdapter;
        if (mediaAdapter3 == null) {
            Preconditions.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        // The menu state reads the adapter's list, which the differ changes later: it is refreshed
        // again once the list is in, while the screen still shows.
        Runnable menuUpdate = () -> {
            if (fragment.binding != null) fragment.updateMenuState(0);
        };
        // Both branches submit the same list with the same callback, whatever mode the adapter is
        // in.
        switch (mediaAdapter3.mode) {
            case 0:
                mediaAdapter3.differ.submitList(arrayList, menuUpdate);
                break;
            default:
                mediaAdapter3.differ.submitList(arrayList, menuUpdate);
                break;
        }
        // Runs on every delivery, empty or not, before the message is updated.
        MainActivity.decrementBusy((MainActivity) fragment.requireActivity());
        // Uses fragment.binding without a null check, so this observer must only receive values
        // while the view exists.
        if (arrayList.size() == 0) {
            PickerBinding pickerBinding = fragment.binding;
            Preconditions.checkNotNull(pickerBinding);
            TextView textView = (TextView) pickerBinding.noItemsMessage;
            Preconditions.checkNotNullExpressionValue("noItemsMessage", textView);
            AppUtilsKt.show(textView);
            // With search visible the message says the search found nothing; otherwise it says
            // there are no images at all.
            int searchTerm = ((MainActivity) fragment.requireActivity()).isSearchVisible() ? R.string.search_no_images : R.string.no_images;
            PickerBinding pickerBinding2 = fragment.binding;
            Preconditions.checkNotNull(pickerBinding2);
            ((TextView) pickerBinding2.noItemsMessage).setText(searchTerm);
        } else {
            PickerBinding pickerBinding3 = fragment.binding;
            Preconditions.checkNotNull(pickerBinding3);
            TextView textView2 = (TextView) pickerBinding3.noItemsMessage;
            Preconditions.checkNotNullExpressionValue("noItemsMessage", textView2);
            AppUtilsKt.hide(textView2);
        }
        // At this point the differ may not have applied the list yet, so this count reflects the
        // old list; the runnable above repeats the update afterwards.
        fragment.updateMenuState(0);
    }
}
