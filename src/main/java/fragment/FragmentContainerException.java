/*
 * An exception raised when a fragment is added to an unsuitable container. It keeps the container
 * and picks its message from a kind code.
 */
package fragment;

import runtime.Preconditions;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentContainerException extends FragmentException {

    public ViewGroup container;

    public FragmentContainerException(Fragment fragment, ViewGroup container, int kind) {
        // The message comes from a static helper because the super call must come first.
        super(fragment, containerMessage(fragment, container, kind));
        this.container = container;
    }

    /**
     * This form leaves container null.
     */
    public FragmentContainerException(Fragment fragment, String s) {
        super(fragment, s);
    }

    // Kind 1 reports a container that is not a FragmentContainerView; any other kind reports <fragment> tag usage.
    private static String containerMessage(Fragment fragment, ViewGroup container, int kind) {
        if (kind != 1) {
            return "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + container;
        }
        // The null check runs only on the kind 1 path; other kinds print a null container as
        // "null".
        Preconditions.checkNotNull("container", container);
        return "Attempting to add fragment " + fragment + " to container " + container + " which is not a FragmentContainerView";
    }
}
