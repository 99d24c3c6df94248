/*
 * Activity result callback for the landing fragment with two modes chosen by kind. Kind 0 takes a
 * picked Uri. Any other kind takes a boolean success flag and turns ImageHelper.pendingPath into a
 * Uri. Both pass the Uri on to processImageUri.
 */
package app.ui.handlers;

import android.net.Uri;

import app.images.data.ImageHelper;
import com.pellania.addtexttophoto.fragments.LandingFragment;

public final class LandingResultCallback implements androidx.activity.result.ActivityResultCallback {
  public final int kind;

  public final LandingFragment fragment;

  public LandingResultCallback(LandingFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onActivityResult(Object obj) {
    int kind = this.kind;
    LandingFragment fragment = this.fragment;
    switch (kind) {
      case 0:
        Uri uri = (Uri) obj;
        int localTag = LandingFragment.DEFAULT_CODE;
        E2.a_2.h("this$0", fragment);
        // A null Uri is ignored, so nothing is loaded.
        if (uri != null) {
          fragment.processImageUri(uri);
        }
        return;
      default:
        boolean success = ((Boolean) obj).booleanValue();
        int localTag2 = LandingFragment.DEFAULT_CODE;
        E2.a_2.h("this$0", fragment);
        // Nothing happens on failure, or when no pending path was stored.
        if (success) {
          String path = ImageHelper.pendingPath;
          if (path != null) {
            fragment.processImageUri(fragment.getUriForPath(path));
          }
        }
        return;
    }
  }
}
