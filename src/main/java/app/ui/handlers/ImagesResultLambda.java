/*
 * Callbacks for MyImagesFragment, chosen by kind. Kind 0 opens the image at a position in an
 * external viewer. Kind 1 refreshes the menu state for a count. Kinds 2 and 3 launch a system
 * write-permission request after setting the view model's sortMode to 2 and 1. Any other kind
 * takes a new file name for the image at pickedCount. On API 30 and up it posts a MediaStore write
 * request instead of renaming; below 30 it renames at once.
 */
package app.ui.handlers;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.images.data.ImagePickerViewModel;
import app.images.data.MediaItem;
import app.images.ui.MediaAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import runtime.Preconditions;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MyImagesFragment;

import java.util.ArrayList;

public final class ImagesResultLambda extends Lambda implements Function1 {
    public final int kind;
    public final MyImagesFragment fragment;

    public ImagesResultLambda(MyImagesFragment fragment, int kind) {
        super(1);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unitValue = Unit.INSTANCE;
        switch (kind) {
            case 0:
                // Accepts any boxed Number and uses its int value, so a Long or Integer both work.
                onItemAction(((Number) obj).intValue());
                return unitValue;
            case 1:
                onItemAction(((Number) obj).intValue());
                return unitValue;
            case 2:
                requestWritePermission((IntentSender) obj);
                return unitValue;
            case 3:
                requestWritePermission((IntentSender) obj);
                return unitValue;
            default:
                String str = (String) obj;
                Preconditions.checkNotNullParameter("it", str);
                MyImagesFragment fragment = this.fragment;
                ImagePickerViewModel imagePickerViewModel = fragment.vm;
                if (imagePickerViewModel == null) {
                    Preconditions.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // The new name is stored on the view model first; the pre-30 branch reads it back
                // from there, and checkNotNull holds because it was just set.
                imagePickerViewModel.searchText = str;
                MediaAdapter mediaAdapter = fragment.mAdapter;
                if (mediaAdapter == null) {
                    Preconditions.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                int pickedCount = imagePickerViewModel.pickedCount;
                // pickedCount picks the target item, which must be a valid adapter position; the
                // item is kept in repository for the steps that follow.
                imagePickerViewModel.repository = (MediaItem) mediaAdapter.getItems().get(pickedCount);
                if (Build.VERSION.SDK_INT >= 30) {
                    ImagePickerViewModel imagePickerViewModel3 = fragment.vm;
                    if (imagePickerViewModel3 == null) {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                    MediaItem repository = imagePickerViewModel3.repository;
                    Preconditions.checkNotNull(repository);
                    Uri uri = repository.getUri();
                    ContentResolver contentResolver = imagePickerViewModel3.getApplication().getContentResolver();
                    ArrayList<Uri> arrayList = new ArrayList<>(1);
                    arrayList.add(uri);
                    // One write request is made for this single image. Its sender is posted, not
                    // launched here. postValue hands it to observers later on the main thread, so
                    // this method returns before any consent dialog appears.
                    PendingIntent createWriteRequest = MediaStore.createWriteRequest(contentResolver, arrayList);
                    Preconditions.checkNotNullExpressionValue("createWriteRequest(...)", createWriteRequest);
                    imagePickerViewModel3.permissionRequest.postValue(createWriteRequest.getIntentSender());
                } else {
                    ImagePickerViewModel imagePickerViewModel4 = fragment.vm;
                    if (imagePickerViewModel4 == null) {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                    String str2 = imagePickerViewModel4.searchText;
                    Preconditions.checkNotNull(str2);
                    ImagePickerViewModel imagePickerViewModel5 = fragment.vm;
                    if (imagePickerViewModel5 == null) {
                        Preconditions.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                    MediaItem repository = imagePickerViewModel5.repository;
                    Preconditions.checkNotNull(repository);
                    // Below API 30 there is no per-item MediaStore consent, so the rename starts
                    // directly with the stored name and item.
                    fragment.renameImage(str2, repository);
                }
                return unitValue;
        }
    }

    public final void onItemAction(int i) {
        MyImagesFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) fragment.requireActivity();
                MediaAdapter mediaAdapter = fragment.mAdapter;
                if (mediaAdapter == null) {
                    Preconditions.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                MediaItem mediaItem = (MediaItem) mediaAdapter.getItems().get(i);
                Preconditions.checkNotNullParameter("image", mediaItem);
                Uri shareUri = mediaItem.getShareUri(mainActivity);
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the viewing app read the
                // shared URI. setDataAndType sets the URI and the image type together, because
                // setType on its own would clear the data.
                Intent intent = new Intent("android.intent.action.VIEW", shareUri);
                intent.setDataAndType(shareUri, "image/*");
                intent.addFlags(1);
                mainActivity.startActivity(intent);
                return;
            default:
                int i2 = MyImagesFragment.SELECTION_NONE;
                // Here the argument is a count for the menu, not a position.
                fragment.updateMenuState(i);
                return;
        }
    }

    public final void requestWritePermission(IntentSender intentSender) {
        MyImagesFragment fragment = this.fragment;
        switch (kind) {
            case 2: {
                Preconditions.checkNotNull(intentSender);
                IntentSenderRequest request = new IntentSenderRequest.Builder(intentSender).build();
                ImagePickerViewModel imagePickerViewModel = fragment.vm;
                if (imagePickerViewModel == null) {
                    Preconditions.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // sortMode is set before the launch, so it already holds its value when the
                // activity result comes back.
                imagePickerViewModel.sortMode = 2;
                // resultLauncher must be registered before this runs; if it is null an
                // uninitialized-property exception is thrown instead of a launch.
                ActivityResultLauncher launcher = fragment.resultLauncher;
                if (launcher != null) {
                    launcher.launch(request);
                    return;
                } else {
                    Preconditions.throwUninitializedPropertyAccessException("permissionAR");
                    throw null;
                }
            }
            default: {
                Preconditions.checkNotNull(intentSender);
                IntentSenderRequest request = new IntentSenderRequest.Builder(intentSender).build();
                ImagePickerViewModel imagePickerViewModel = fragment.vm;
                if (imagePickerViewModel == null) {
                    Preconditions.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                imagePickerViewModel.sortMode = 1;
                ActivityResultLauncher launcher = fragment.resultLauncher;
                if (launcher != null) {
                    launcher.launch(request);
                    return;
                } else {
                    Preconditions.throwUninitializedPropertyAccessException("permissionAR");
                    throw null;
                }
            }
        }
    }
}
