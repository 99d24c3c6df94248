/*
 * View model for the project list. loadProjects runs a ProjectLoader on the default dispatcher
 * inside viewModelScope. The loader reads `query` and posts its results to `projects`.
 */
package app.images.data;

import android.app.Application;

import runtime.Preconditions;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.ViewModelKt;

public final class ProjectListViewModel extends androidx.lifecycle.AndroidViewModel {
    /**
     * Must be assigned before loadProjects runs, because the loader throws if it is still null.
     */
    public androidx.lifecycle.MutableLiveData projects;
    /**
     * The page size starts at 100, and resetPageSize restores it. setValue must be called on the
     * main thread.
     */
    public final androidx.lifecycle.MutableLiveData maxItems = new androidx.lifecycle.MutableLiveData(100);
    public String query = "";
    public int offset;

    public ProjectListViewModel(Application application) {
        super(application);
        Preconditions.checkParameter("application", application);
    }

    public void loadProjects() {
        Preconditions.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getDefault(), new ProjectLoader(this, null), 2);
    }

    public void resetPageSize() {
        this.maxItems.setValue(100);
    }
}
