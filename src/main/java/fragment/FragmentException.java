/*
 * A base unchecked exception that carries its fragment, which is rejected if null only after the
 * message is set.
 */
package fragment;

import runtime.Preconditions;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {

    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        Preconditions.checkNotNull("fragment", fragment);
        this.fragment = fragment;
    }
}
