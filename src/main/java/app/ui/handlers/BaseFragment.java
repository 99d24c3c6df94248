/*
 * Registers itself with the hosting MainActivity once its view exists. When the view is destroyed
 * it detaches and stops the static fade animators in AppUtilsKt. The other hooks are empty
 * defaults that subclasses override to get load, reset, menu, progress, page, text, selection and
 * intent events. onViewCreated and findFragmentByTag cast the host to MainActivity without a
 * check, so the host must be one; clearActivityCallbacks checks the type first.
 */
package app.ui.handlers;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.images.data.AppUtilsKt;
import app.images.data.DispatchFunction;

import runtime.Preconditions;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.pellania.addtexttophoto.MainActivity;

import java.util.LinkedHashMap;

public class BaseFragment extends Fragment {

    public final DispatchFunction dispatcher = new DispatchFunction(1, this);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animators are static fields, so fragment instances share them. Listeners are removed
        // before end() because end() moves to the final value and would call those listeners on a
        // view that is already gone.
        ValueAnimator fadeInAnimator = AppUtilsKt.fadeInAnimator;
        fadeInAnimator.removeAllUpdateListeners();
        ValueAnimator fadeOutAnimator = AppUtilsKt.fadeOutAnimator;
        fadeOutAnimator.removeAllUpdateListeners();
        fadeInAnimator.end();
        fadeOutAnimator.end();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Preconditions.checkNotNullParameter("view", view);
        MainActivity mainActivity = (MainActivity) requireActivity();
        // Stored on the activity so it keeps a reference to the fragment whose view was created
        // most recently.
        mainActivity.currentFragment = this;
    }

    /**
     * The tag is looked up in the activity's support fragment manager, not this fragment's child
     * manager.
     */
    public final AppCompatDialogFragment findFragmentByTag(String tag) {
        MainActivity mainActivity = (MainActivity) requireActivity();
        Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag or the one found is not an AppCompatDialogFragment.
        if (fragment instanceof AppCompatDialogFragment) {
            return (AppCompatDialogFragment) fragment;
        }
        return null;
    }

    public void onLoadComplete() {
    }

    public void onReset() {
    }

    /**
     * The default reports every item as handled by returning true, even though it does nothing
     * with it.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        Preconditions.checkNotNullParameter("item", item);
        return true;
    }

    public void onProgressChanged(int progress) {
    }

    public void onPageSelected(int position) {
    }

    public void onTextSubmitted(String title) {
    }

    public void onSelectionChanged(int count) {
    }

    public void onIntentReceived(Intent intent) {
        Preconditions.checkNotNullParameter("intent", intent);
    }

    public void clearActivityCallbacks() {
        // Uses getActivity rather than requireActivity. It does nothing when the fragment is
        // detached or the host is not a MainActivity, and it empties toolbarItems in place instead
        // of replacing the map.
        FragmentActivity activity = getActivity();
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity != null) {
            LinkedHashMap linkedHashMap = mainActivity.toolbarItems;
            if (linkedHashMap != null) {
                linkedHashMap.clear();
            }
        }
    }
}
