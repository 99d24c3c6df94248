package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * The image picker's model: imagesState carries the device's images (a list of MediaItem),
 * photoState the picked photo once it is decoded (a CachedPhoto).
 */
public final class ImagePickerViewModel extends AndroidViewModel {
    public final MutableLiveData<LoadState> imagesState = new MutableLiveData<>(LoadState.IDLE);
    public final MutableLiveData<LoadState> photoState = new MutableLiveData<>(LoadState.IDLE);

    public ImagePickerViewModel(Application application) {
        super(application);
    }
}
