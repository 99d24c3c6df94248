/*
 * Navigation directions for the action to the projects screen. Every instance carries fromLanding
 * as true under the key "fromLanding", which MyProjectsArgs.fromBundle reads back.
 */
package app.ui.handlers;

import android.os.Bundle;

public final class ActionLandingToMyProjects implements androidx.navigation.NavDirections {
  public final boolean fromLanding;

  public ActionLandingToMyProjects() {
    // The no-argument constructor is the only one, so every instance holds true and any two
    // instances are equal.
    this.fromLanding = true;
  }

  @Override
  public final Bundle getArguments() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("fromLanding", fromLanding);
    return bundle;
  }

  @Override
  public final int getActionId() {
    return 2131296353;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ActionLandingToMyProjects)) {
      return false;
    }
    ActionLandingToMyProjects other = (ActionLandingToMyProjects) obj;
    if (fromLanding != other.fromLanding) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    boolean z = fromLanding;
    int i;
    // Maps true to 1 and false to 0, matching equals, which looks only at fromLanding.
    i = z ? 1 : 0;
    return i;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ActionLandingToMyProjects(fromLanding=");
    sb.append(fromLanding);
    sb.append(")");
    return sb.toString();
  }
}
