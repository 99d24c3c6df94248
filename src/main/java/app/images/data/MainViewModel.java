/*
 * Holds screen state as LiveData: a photo state that starts at Loading and a counter that starts
 * at 0, along with the application.
 */
package app.images.data;

import android.app.Application;

import runtime.Preconditions;

public final class MainViewModel extends androidx.lifecycle.AndroidViewModel {
    /**
     * Static, so one flag is shared across all instances and outlives each of them.
     */
    public static boolean launched;
    public final Application app;
    public final androidx.lifecycle.MutableLiveData count;
    public final androidx.lifecycle.MutableLiveData photoState;

    public MainViewModel(Application application) {
        super(application);
        Preconditions.checkParameter("app", application);
        this.app = application;
        this.photoState = new androidx.lifecycle.MutableLiveData(PhotoState.Loading);
        this.count = new androidx.lifecycle.MutableLiveData(0);
    }
}
