/*
 * A no-argument action whose variant picks one of three jobs on target, each using index. Variant
 * 0 asks the activity for image read permission with index as the request code, and 1 deletes the
 * font at index from a typeface list adapter. Any other value opens the project at index from the
 * projects fragment. invoke runs perform for every variant and returns Unit.
 */
package app.images.data;

import android.content.Context;
import android.os.Build;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MyProjectsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DeferredAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final Object target;
    public final int index;

    public DeferredAction(Object target, int index, int variant) {
        super(0);
        this.variant = variant;
        this.target = target;
        this.index = index;
    }

    public final void perform() {
        switch (this.variant) {
            case 0:
                requestImagesPermission((MainActivity) this.target);
                return;
            case 1:
                deleteFont((TypefaceListAdapter) this.target, this.index);
                return;
            default:
                openSelectedProject((MyProjectsFragment) this.target);
                return;
        }
    }

    /**
     * Deletes the file named by the item at i from the app's files/fonts folder, creating the
     * folder first when it is absent. It then hands the adapter a copy of its list without that
     * item and reports the single removed row.
     */
    private void deleteFont(TypefaceListAdapter adapter, int i) {
        String string = adapter.items.get(i).name;
        Context requireContext = adapter.fragment.requireContext();
        E2.a_2.h("fontName", string);
        File externalCacheDir = requireContext.getFilesDir();
        File file = new File(externalCacheDir, "fonts");
        if (!file.exists()) {
            file.mkdir();
        }
        new File(file, string).delete();
        List<FontItem> remaining = new ArrayList<>(adapter.items);
        remaining.remove(i);
        adapter.setItems(remaining);
        adapter.notifyItemRemoved(i);
        // A pending position past the removed row shifts down by one: removing 2 moves 5 to 4,
        // while a pending 2 or lower stays as it is.
        if (adapter.pendingIndex > i) {
            adapter.pendingIndex = adapter.pendingIndex - 1;
        }
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                perform();
                return unit;
            case 1:
                perform();
                return unit;
            default:
                perform();
                return unit;
        }
    }

    private void requestImagesPermission(MainActivity mainActivity) {
        String permission;
        // API 33 and newer use the media-images permission, and older versions fall back to the
        // external-storage read permission.
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        }
        else {
            permission = "android.permission.READ_EXTERNAL_STORAGE";
        }
        mainActivity.requestPermission(permission, this.index);
    }

    private void openSelectedProject(MyProjectsFragment myProjectsFragment) {
        // The shared launchPending flag is cleared before openProject runs, so it is already false
        // during the open.
        EditorViewModel.launchPending = false;
        myProjectsFragment.openProject(this.index);
    }
}
