/*
 * No-argument action for MyImagesFragment. Kind 0 deletes the selected images when the storage
 * permission check passes. Any other kind marks the item at the view model's pickedCount as
 * selected and then makes sure storage permission is held. invoke calls run for every kind and
 * returns Unit.
 */
package app.ui.handlers;

import android.os.Build;

import app.images.data.ImagePickerViewModel;
import app.images.data.MediaItem;
import app.images.ui.MediaAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import runtime.Preconditions;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MyImagesFragment;

public final class ImagesActionLambda extends Lambda implements Function0 {
    public final int kind;
    public final MyImagesFragment fragment;

    public ImagesActionLambda(MyImagesFragment fragment, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
    }

    public final void run() {
        MyImagesFragment fragment = this.fragment;
        switch (kind) {
            case 0: {
                int i = MyImagesFragment.SELECTION_NONE;
                // The permission depends on the API level: READ_MEDIA_IMAGES from 33 on,
                // WRITE_EXTERNAL_STORAGE below. Request code 10 goes with it. Deletion starts only
                // when requestPermission returns true; on false nothing more happens here.
                if (((MainActivity) fragment.requireActivity()).requestPermission(10, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    fragment.deleteSelectedImages();
                }
                return;
            }
            default: {
                MediaAdapter mediaAdapter = fragment.mAdapter;
                if (mediaAdapter == null) {
                    Preconditions.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                ImagePickerViewModel imagePickerViewModel = fragment.vm;
                if (imagePickerViewModel == null) {
                    Preconditions.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                ((MediaItem) mediaAdapter.getItems().get(imagePickerViewModel.pickedCount)).selected = true;
                fragment.ensureStoragePermission();
                return;
            }
        }
    }

    @Override
    public final Object invoke() {
        Unit unitValue = Unit.INSTANCE;
        switch (kind) {
            case 0:
                run();
                return unitValue;
            default:
                run();
                return unitValue;
        }
    }
}
