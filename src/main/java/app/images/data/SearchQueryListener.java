/*
 * Forwards SearchView text to the activity's current fragment through onTextSubmitted. This
 * happens on every change and on submit, with null turned into an empty string. Both return true,
 * so the listener counts the event as handled even when no fragment is set.
 */
package app.images.data;

import android.widget.SearchView;

import com.pellania.addtexttophoto.MainActivity;

import app.ui.handlers.BaseFragment;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final MainActivity activity;

    public SearchQueryListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextChange(String str) {
        BaseFragment baseFragment = this.activity.currentFragment;
        if (baseFragment != null) {
            // A null query becomes "", so fragments never receive null.
            if (str == null) {
                str = "";
            }
            baseFragment.onTextSubmitted(str);
        }
        return true;
    }

    @Override // android.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextSubmit(String str) {
        BaseFragment baseFragment = this.activity.currentFragment;
        if (baseFragment != null) {
            if (str == null) {
                str = "";
            }
            // Submit passes the text the same way as a change does, so a fragment cannot tell the
            // two apart.
            baseFragment.onTextSubmitted(str);
        }
        return true;
    }
}
