/*
 * Navigation arguments for the projects screen, holding one flag, fromLanding. fromBundle reads it
 * from a bundle, and equality, hashing and printing use that flag alone.
 */
package app.ui.handlers;

import android.os.Bundle;

public final class MyProjectsArgs implements androidx.navigation.NavArgs {
  public final boolean fromLanding;

  public MyProjectsArgs(boolean fromLanding) {
    this.fromLanding = fromLanding;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MyProjectsArgs)) {
      return false;
    }
    MyProjectsArgs other = (MyProjectsArgs) obj;
    if (fromLanding != other.fromLanding) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    boolean z = fromLanding;
    int i;
    // Consistent with equals, which compares only fromLanding: true gives 1 and false gives 0.
    i = z ? 1 : 0;
    return i;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("MyProjectsFragmentArgs(fromLanding=");
    sb.append(fromLanding);
    sb.append(")");
    return sb.toString();
  }

  public static final MyProjectsArgs fromBundle(Bundle bundle) {
    E2.a_2.h("bundle", bundle);
    bundle.setClassLoader(MyProjectsArgs.class.getClassLoader());
    boolean fromLanding;
    // The key is required: a bundle without "fromLanding" throws IllegalArgumentException.
    // ActionLandingToMyProjects always writes it as true.
    if (bundle.containsKey("fromLanding")) {
      fromLanding = bundle.getBoolean("fromLanding");
    } else {
      throw new IllegalArgumentException("Required argument \"fromLanding\" is missing and does not have an android:defaultValue");
    }
    MyProjectsArgs myProjectsArgs = new MyProjectsArgs(fromLanding);
    return myProjectsArgs;
  }
}
