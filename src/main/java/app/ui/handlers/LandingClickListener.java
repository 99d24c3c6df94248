/*
 * Click listener for the landing fragment with two modes chosen by kind. Kind 0 passes the clicked
 * view's id to requestImageSource. Any other kind handles two specific view ids: one opens a fixed
 * web address through a VIEW intent, the other dismisses the exit ad, and every other id does
 * nothing.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.state.AppFlags;
import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.LandingFragment;

public final class LandingClickListener implements View.OnClickListener {

  public final LandingFragment fragment;
  public final int kind;

  public LandingClickListener(LandingFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    int kind = this.kind;
    LandingFragment fragment = this.fragment;
    switch (kind) {
      case 0:
        int defaultCode = LandingFragment.DEFAULT_CODE;
        E2.a_2.h("this$0", fragment);
        fragment.requestImageSource(view.getId());
        return;
      default:
        int defaultCode2 = LandingFragment.DEFAULT_CODE;
        E2.a_2.h("this$0", fragment);
        E2.a_2.h("view", view);
        switch (view.getId()) {
          case 2131296968:
            // Before leaving the app, returnedFromExternalApp is cleared and leftForExternalApp is
            // raised. This is the same pair MainFragmentAction2 sets before opening the document
            // picker.
            AppFlags.returnedFromExternalApp = false;
            AppFlags.leftForExternalApp = true;
            MainActivity activity = (MainActivity) fragment.requireActivity();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/watch?v=TNxmAAP8GUs"));
            activity.startActivity(intent);
            return;
          case 2131296969:
            fragment.dismissExitAd();
            return;
          default:
            return;
        }
    }
  }
}
