/*
 * Navigation direction with one boolean argument put under the key "fromLanding"; the no-argument
 * constructor sets it to false, so every instance built here carries false.
 */
package app.ui.handlers;

import android.os.Bundle;

import androidx.navigation.NavDirections;

public final class ActionHomeToMyProjects implements NavDirections {
    public final boolean fromLanding;

    public ActionHomeToMyProjects() {
        this.fromLanding = false;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLanding", this.fromLanding);
        return bundle;
    }

    @Override
    public final int getActionId() {
        // Constant id shared by all instances.
        return 2131296344;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionHomeToMyProjects)) {
            return false;
        }
        if (this.fromLanding != ((ActionHomeToMyProjects) obj).fromLanding) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both branches give 1 for true and 0 for false, so the hash is the flag as an int and
        // equal directions hash alike.
        boolean landing = this.fromLanding;
        if (landing) {
            return 1;
        }
        return landing ? 1 : 0;
    }

    @Override
    public final String toString() {
        return "ActionHomeToMyProjects(fromLanding=" + this.fromLanding + ")";
    }
}
