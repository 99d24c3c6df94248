/*
 * View model that lists device images and forwards delete requests for the picker screen.
 * loadImages registers a content observer on external images once; that observer's change callback
 * calls loadImages again. Each call then launches a MediaLoader on the IO dispatcher. The observer
 * is unregistered in onCleared. requestDelete turns image URIs into a system delete request and
 * posts its IntentSender through deleteRequest for the UI to launch.
 */
package app.images.data;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import runtime.Preconditions;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.ViewModelKt;

import com.pellania.addtexttophoto.MainActivity;

import java.util.ArrayList;

public final class ImagePickerViewModel extends androidx.lifecycle.AndroidViewModel {
    /**
     * MediaStore columns: row id, size in bytes, display name and file path.
     */
    public static final String[] PROJECTION = {"_id", "_size", MainActivity.displayNameKey, "_data"};
    public MediaObserver observer;
    public int pickedCount;
    public androidx.lifecycle.MutableLiveData items;
    public MediaItem repository;
    public String searchText;
    public int sortMode;
    public final androidx.lifecycle.MutableLiveData deleteRequest = new androidx.lifecycle.MutableLiveData();
    public final androidx.lifecycle.MutableLiveData permissionRequest = new androidx.lifecycle.MutableLiveData();
    public String lastQuery = "";

    public ImagePickerViewModel(Application application) {
        super(application);
        Preconditions.checkParameter("application", application);
    }

    @Override
    public final void onCleared() {
        // Unregisters only if loadImages ran. Without this, the resolver keeps holding the
        // observer, whose callback references this view model.
        if (this.observer != null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            MediaObserver mediaObserver = this.observer;
            Preconditions.checkNotNull(mediaObserver);
            contentResolver.unregisterContentObserver(mediaObserver);
        }
    }

    public final void requestDelete(ArrayList<Uri> arrayList) {
        // MediaStore.createDeleteRequest needs API 30 or later. The system shows its own
        // confirmation when the sender is launched.
        PendingIntent createDeleteRequest = MediaStore.createDeleteRequest(getApplication().getContentResolver(), arrayList);
        Preconditions.checkNotNullValue("createDeleteRequest(...)", createDeleteRequest);
        deleteRequest.postValue(createDeleteRequest.getIntentSender());
    }

    public final void loadImages() {
        // The observer is created once. Later calls, including the ones it triggers itself, only
        // relaunch the loader.
        if (this.observer == null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            Preconditions.checkNotNullValue("getContentResolver(...)", contentResolver);
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Preconditions.checkNotNullValue("EXTERNAL_CONTENT_URI", uri);
            kotlin.jvm.functions.Function1<Object, Object> changeCallback = selfChange -> { loadImages(); return kotlin.Unit.INSTANCE; };
            Handler handler = new Handler(Looper.getMainLooper());
            MediaObserver mediaObserver = new MediaObserver(changeCallback, handler, 0);
            // Passing true also reports changes to individual image URIs under the collection.
            // Callbacks arrive on the main thread through the handler.
            contentResolver.registerContentObserver(uri, true, mediaObserver);
            this.observer = mediaObserver;
        }
        // The load runs in viewModelScope, so it is cancelled when the view model is cleared.
        Preconditions.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), new MediaLoader(this, null), 2);
    }
}
