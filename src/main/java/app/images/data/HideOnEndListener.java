/*
 * Animation listener that sets its view to GONE when the animation ends; fadeOut attaches it to
 * fade-out animations.
 */
package app.images.data;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnEndListener implements Animation.AnimationListener {
   public final View view;

   public HideOnEndListener(View view) {
      this.view = view;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.view.setVisibility(8);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
