/*
 * Navigation directions for a single action. They carry one bundle, which getArguments nests under
 * the key "data" of a new bundle. Equality, hashing and printing all depend on that bundle alone.
 */
package app.ui.handlers;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public final class ActionLandingToImageGrid implements androidx.navigation.NavDirections {
  public final Bundle data;

  public ActionLandingToImageGrid(Bundle bundle) {
    this.data = bundle;
  }

  @Override
  public final Bundle getArguments() {
    Bundle bundle = new Bundle();
    // Bundle implements Parcelable, so the stored bundle goes into a fresh outer bundle through
    // putParcelable. A new outer bundle is built on every call.
    boolean assignableFrom = Parcelable.class.isAssignableFrom(Bundle.class);
    Bundle data = this.data;
    if (assignableFrom) {
      bundle.putParcelable("data", data);
    } else if (Serializable.class.isAssignableFrom(Bundle.class)) {
      bundle.putSerializable("data", (Serializable) (Object) data);
    }
    return bundle;
  }

  @Override
  public final int getActionId() {
    // A fixed constant that the navigation library reads as this action's id. It does not depend
    // on the data.
    return 2131296351;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ActionLandingToImageGrid)) {
      return false;
    }
    ActionLandingToImageGrid other = (ActionLandingToImageGrid) obj;
    boolean areEqual = E2.a_2.b(data, other.data);
    return areEqual;
  }

  @Override
  public final int hashCode() {
    Bundle data = this.data;
    // A null bundle hashes to 0, so a direction built with null data can still be hashed.
    int i = data == null ? 0 : data.hashCode();
    return i;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ActionLandingToImageGrid(data=");
    sb.append(data);
    sb.append(")");
    return sb.toString();
  }
}
