/*
 * Navigation direction whose only argument is a Bundle stored under the key "data". getArguments
 * wraps that Bundle in a fresh one on each call, while equals, hashCode and toString all go by the
 * held Bundle alone.
 */
package app.ui.handlers;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import androidx.navigation.NavDirections;
import runtime.Preconditions;

public final class ActionHomeToImagePicker implements NavDirections {

    public final Bundle data;

    public ActionHomeToImagePicker(Bundle bundle) {
        this.data = bundle;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        // Bundle is Parcelable, so the value, null included, goes in through putParcelable.
        if (Parcelable.class.isAssignableFrom(Bundle.class)) {
            bundle.putParcelable("data", this.data);
        } else if (Serializable.class.isAssignableFrom(Bundle.class)) {
            bundle.putSerializable("data", (Serializable) (Object) this.data);
        }
        return bundle;
    }

    @Override
    public final int getActionId() {
        // Constant id, the same for every instance whatever data holds.
        return 2131296342;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionHomeToImagePicker)) {
            return false;
        }
        ActionHomeToImagePicker actionHomeToImagePicker = (ActionHomeToImagePicker) obj;
        if (!Preconditions.areEqual(this.data, actionHomeToImagePicker.data)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Bundle bundle = this.data;
        // A null bundle hashes to 0.
        return bundle == null ? 0 : bundle.hashCode();
    }

    @Override
    public final String toString() {
        return "ActionHomeToImagePicker(data=" + this.data + ")";
    }
}
