/*
 * Static helpers grouped by concern: PointF and RectF geometry, color and string encoding, default
 * SharedPreferences access, confirmation dialogs and view show/hide animations. Rect normalization
 * expresses a rect relative to a reference rect, and mapRect scales such values back by the
 * reference's smaller side. fadeIn and fadeOut build a fresh AlphaAnimation per call, and
 * HideOnEndListener sets the view to GONE when a fade-out ends. collapseView and fadeInGroup share
 * the two static ValueAnimators built in the static block. Each of them ends the other animator
 * and replaces the update listeners on its own, so only the latest call's listener receives
 * frames.
 */
package app.images.data;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pellania.addtexttophoto.MainActivity;

import app.dialogs.ConfirmDialog;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class AppUtilsKt {
   /**
    * Shared 0→1 animator over 200 ms. Each fadeInGroup call drops the previous listener, so it
    * serves one view at a time.
    */
   public static final ValueAnimator fadeInAnimator;
   public static final ValueAnimator fadeOutAnimator;

   /**
    * Compares only the red, green and blue channels and ignores alpha, so 0x80808080 and
    * 0xFF808080 are both gray.
    */
   public static final boolean isGray(int $this$isGray) {
      int red = Color.red($this$isGray);
      return red == Color.green($this$isGray) && red == Color.blue($this$isGray);
   }

   /**
    * Angle in radians of the vector from `from` to this point, in the range (-π, π]. For example,
    * this (0, 1) and from (0, 0) give π/2.
    */
   public static final float angleBetween(PointF $this$angleBetween, PointF from) {
      Intrinsics.checkNotNullParameter($this$angleBetween, "<this>");
      Intrinsics.checkNotNullParameter(from, "from");
      return (float)Math.atan2((float)($this$angleBetween.y - from.y), (float)($this$angleBetween.x - from.x));
   }

   /**
    * Euclidean distance computed in double precision and narrowed to float, so (3, 4) from (0, 0)
    * gives 5.
    */
   public static final float distance(PointF $this$distance, PointF from) {
      Intrinsics.checkNotNullParameter($this$distance, "<this>");
      Intrinsics.checkNotNullParameter(from, "from");
      return (float)Math.hypot((double)($this$distance.x - from.x), (double)($this$distance.y - from.y));
   }

   /**
    * Component-wise minimum as a new point, so (1, 5) and (3, 2) give (1, 2). maxPoint below is
    * the matching maximum.
    */
   public static final PointF minPoint(PointF $this$minPoint, PointF pointF) {
      Intrinsics.checkNotNullParameter($this$minPoint, "<this>");
      Intrinsics.checkNotNullParameter(pointF, "pointF");
      return new PointF(Math.min($this$minPoint.x, pointF.x), Math.min($this$minPoint.y, pointF.y));
   }

   public static final PointF maxPoint(PointF $this$maxPoint, PointF pointF) {
      return new PointF(Math.max($this$maxPoint.x, pointF.x), Math.max($this$maxPoint.y, pointF.y));
   }

   /**
    * Mutates the point in place. It converts to polar form around (cx, cy), subtracts angleRad
    * from the angle and converts back, so the radius is kept. Rotating (1, 0) about (0, 0) by π/2
    * gives about (0, -1).
    */
   public static final void rotatePoint(PointF $this$rotatePoint, float cx, float cy, float angleRad) {
      Intrinsics.checkNotNullParameter($this$rotatePoint, "<this>");
      float angle = (float)Math.atan2((double)($this$rotatePoint.y - cy), (double)($this$rotatePoint.x - cx)) - angleRad;
      float r = (float)Math.hypot((double)($this$rotatePoint.x - cx), (double)($this$rotatePoint.y - cy));
      float newPointX = r * (float)Math.cos(angle) + cx;
      float newPointY = r * (float)Math.sin(angle) + cy;
      $this$rotatePoint.x = newPointX;
      $this$rotatePoint.y = newPointY;
   }

   public static final PointF addPoints(PointF $this$addPoints, PointF pointF) {
      return new PointF($this$addPoints.x + pointF.x, $this$addPoints.y + pointF.y);
   }

   public static final PointF subtractPoints(PointF $this$subtractPoints, PointF pointF) {
      return new PointF($this$subtractPoints.x - pointF.x, $this$subtractPoints.y - pointF.y);
   }

   /**
    * Scales each axis separately rather than forming a dot product: (2, 3) times (4, 5) gives (8,
    * 15).
    */
   public static final PointF multiplyPoints(PointF $this$multiplyPoints, PointF pointF) {
      return new PointF($this$multiplyPoints.x * pointF.x, $this$multiplyPoints.y * pointF.y);
   }

   /**
    * Writes "x;y" using Float's default text, so (1.5, 2.0) becomes "1.5;2.0". parsePoint reads
    * this format back.
    */
   public static final String pointToString(PointF $this$pointToString) {
      Intrinsics.checkNotNullParameter($this$pointToString, "<this>");
      return $this$pointToString.x + ";" + $this$pointToString.y;
   }

   /**
    * Uses only the first two ';'-separated parts and ignores any further ones. It throws
    * IndexOutOfBoundsException when there is no ';' and NumberFormatException when a part is not a
    * float.
    */
   public static final PointF parsePoint(String $this$parsePoint) {
      Intrinsics.checkNotNullParameter($this$parsePoint, "<this>");
      List parts = StringsKt.split($this$parsePoint, new String[]{";"}, false, 0);
      return new PointF(Float.parseFloat((String)parts.get(0)), Float.parseFloat((String)parts.get(1)));
   }

   /**
    * %08X prints the int as eight uppercase hex digits in AARRGGBB order, treating negative ints
    * as unsigned, and the surrounding spaces are trimmed. Color.RED gives "FFFF0000".
    */
   public static final String colorToHex(int $this$colorToHex) {
      return StringsKt.trim(String.format(" %08X ", Arrays.copyOf(new Object[]{Integer.valueOf($this$colorToHex)}, 1))).toString();
   }

   /** The ruler value as the label shows it. */
   public static final String formatValue(int value) {
      return String.valueOf(value);
   }

   public static final float degreesToRadians(float $this$degreesToRadians) {
      // 90 degrees gives 90 / 180 × 3.1415927 ≈ 1.5707964.
      return $this$degreesToRadians / 180.0F * 3.1415927F;
   }

   public static final float radiansToDegrees(float $this$radiansToDegrees) {
      // Negative angles are shifted by a full turn first
      return ($this$radiansToDegrees < 0.0F
            ? (float)(($this$radiansToDegrees + 6.283185307179586) / 3.141592653589793)
            : (float)($this$radiansToDegrees / 3.141592653589793)) * 180.0F;
   }

   /**
    * Inverse of normalizeRectInPlace with length true. It scales by the smaller side of rectF and
    * offsets by rectF's left and top. For example, (0, 0, 0.5, 0.5) in (10, 20, 110, 220) uses
    * minSize 100 and gives (10, 20, 60, 70).
    */
   public static RectF mapRect(RectF $this$mapRect, RectF rectF) {
      Intrinsics.checkNotNullParameter($this$mapRect, "<this>");
      float minSize = Math.min(rectF.width(), rectF.height());
      float newLeft = $this$mapRect.left * minSize + rectF.left;
      float newTop = $this$mapRect.top * minSize + rectF.top;
      float newRight = $this$mapRect.right * minSize + rectF.left;
      float newBottom = $this$mapRect.bottom * minSize + rectF.top;
      return new RectF(newLeft, newTop, newRight, newBottom);
   }

   /**
    * Normalizes a new copy, so the receiver is left unchanged, and always uses the square
    * (smaller-side) scale.
    */
   public static RectF normalizeRect(RectF $this$normalizeRect, RectF respectTo) {
      Intrinsics.checkNotNullParameter(respectTo, "respectTo");
      RectF normalized = new RectF($this$normalizeRect.left, $this$normalizeRect.top, $this$normalizeRect.right, $this$normalizeRect.bottom);
      normalizeRectInPlace(normalized, respectTo, true);
      return normalized;
   }

   // Uses the smaller side of respectTo for both axes when length is true
   public static final void normalizeRectInPlace(RectF $this$normalizeRectInPlace, RectF respectTo, boolean length) {
      Intrinsics.checkNotNullParameter(respectTo, "respectTo");
      float width;
      float height;
      if (length) {
         width = Math.min(respectTo.width(), respectTo.height());
         height = width;
      } else {
         width = respectTo.width();
         height = respectTo.height();
      }

      // Coordinates become fractions of the reference size measured from its top-left, so
      // respectTo needs a nonzero size. For example, (60, 70, 110, 120) against (10, 20, 110, 220)
      // with length true divides by 100 and gives (0.5, 0.5, 1.0, 1.0).
      $this$normalizeRectInPlace.left = ($this$normalizeRectInPlace.left - respectTo.left) / width;
      $this$normalizeRectInPlace.top = ($this$normalizeRectInPlace.top - respectTo.top) / height;
      $this$normalizeRectInPlace.right = ($this$normalizeRectInPlace.right - respectTo.left) / width;
      $this$normalizeRectInPlace.bottom = ($this$normalizeRectInPlace.bottom - respectTo.top) / height;
   }

   public static final RectF copyRect(RectF $this$copyRect) {
      Intrinsics.checkNotNullParameter($this$copyRect, "<this>");
      return new RectF($this$copyRect.left, $this$copyRect.top, $this$copyRect.right, $this$copyRect.bottom);
   }

   /**
    * size is half the side length, so the result is a 2·size square centered on center.
    */
   public static final void setRectAround(RectF $this$setRectAround, PointF center, float size) {
      Intrinsics.checkNotNullParameter($this$setRectAround, "<this>");
      Intrinsics.checkNotNullParameter(center, "center");
      $this$setRectAround.left = center.x - size;
      $this$setRectAround.top = center.y - size;
      $this$setRectAround.right = center.x + size;
      $this$setRectAround.bottom = center.y + size;
   }

   public static final void setRectCenter(float newX, float newY, RectF $this$setRectCenter) {
      Intrinsics.checkNotNullParameter($this$setRectCenter, "<this>");
      // Offsets by the distance between the centers, so the width and height are kept.
      $this$setRectCenter.offset(newX - $this$setRectCenter.centerX(), newY - $this$setRectCenter.centerY());
   }

   public static final void resetRect(RectF $this$resetRect) {
      Intrinsics.checkNotNullParameter($this$resetRect, "<this>");
      // Inverted infinite bounds give an empty rect. Any min taken against left/top, or max
      // against right/bottom, with a finite value replaces these sides.
      $this$resetRect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
   }

   /**
    * Copies the source into outPointF before rotating, so the receiver is not modified.
    */
   public static final void copyRotatedPoint(PointF $this$copyRotatedPoint, PointF outPointF, float cx, float cy, float angleRad) {
      Intrinsics.checkNotNullParameter($this$copyRotatedPoint, "<this>");
      Intrinsics.checkNotNullParameter(outPointF, "outPointF");
      outPointF.set($this$copyRotatedPoint);
      rotatePoint(outPointF, cx, cy, angleRad);
   }

   public static final void setPointToCenter(PointF $this$setPointToCenter, RectF rect) {
      Intrinsics.checkNotNullParameter(rect, "<this>");
      Intrinsics.checkNotNullParameter($this$setPointToCenter, "outPointF");
      // Only the point is written; the rect is read.
      $this$setPointToCenter.set(rect.centerX(), rect.centerY());
   }

   public static final PointF centerOf(RectF $this$centerOf) {
      Intrinsics.checkNotNullParameter($this$centerOf, "<this>");
      return new PointF($this$centerOf.centerX(), $this$centerOf.centerY());
   }

   // Percent signs become %37 first, then ch becomes % followed by its char code
   public static final String escapeChar(String $this$escapeChar, char ch) {
      Intrinsics.checkNotNullParameter($this$escapeChar, "<this>");
      // Percent signs are escaped first so that the %NN codes added in the second step are not
      // escaped again. With ';' (code 59), "a;b%" becomes "a%59b%37".
      return StringsKt.replace(StringsKt.replace($this$escapeChar, "%", "%37", false), String.valueOf(ch), "%" + (int)ch, false);
   }

   public static final String unescapeChar(String $this$unescapeChar, char ch) {
      Intrinsics.checkNotNullParameter($this$unescapeChar, "<this>");
      // Undoes escapeChar in reverse order: the char code goes back to ch first, then %37 goes
      // back to '%'.
      return StringsKt.replace(StringsKt.replace($this$unescapeChar, "%" + (int)ch, String.valueOf(ch), false), "%37", "%", false);
   }

   public static final int dpToPx(Context context, int $this$dpToPx) {
      Intrinsics.checkNotNullParameter(context, "context");
      // The product is truncated toward zero, so 10 dp at density 2.625 gives 26 px.
      return (int)((float)$this$dpToPx * context.getResources().getDisplayMetrics().density);
   }

   /**
    * Activity.getDisplay throws UnsupportedOperationException when the context has no associated
    * display. That case is reported as false.
    */
   private static boolean isDisplayAssociated(Activity activity) {
      try {
         activity.getDisplay();
         return true;
      } catch (UnsupportedOperationException e) {
         return false;
      }
   }

   public static final Display getDisplayCompat(Activity $this$displayCompat) {
      Intrinsics.checkNotNullParameter($this$displayCompat, "<this>");
      Display display;
      // Activity.getDisplay exists from API 30 on; older versions use the WindowManager default
      // display.
      // A context with no display of its own (as under Robolectric) also uses the default display.
      if (Build.VERSION.SDK_INT >= 30 && isDisplayAssociated($this$displayCompat)) {
         display = $this$displayCompat.getDisplay();
         Intrinsics.checkNotNull(display);
      } else {
         display = $this$displayCompat.getWindowManager().getDefaultDisplay();
         Intrinsics.checkNotNullExpressionValue(display, "getDefaultDisplay(...)");
      }

      return display;
   }

   /**
    * Writes to the application's default SharedPreferences. apply commits asynchronously, but
    * later reads in the same process already see the new value.
    */
   public static final void setBooleanPref(androidx.appcompat.app.AppCompatActivity $this$setBooleanPref, String name, boolean value) {
      Intrinsics.checkNotNullParameter($this$setBooleanPref, "<this>");
      SharedPreferences.Editor editor = androidx.preference.PreferenceManager.getDefaultSharedPreferences($this$setBooleanPref.getApplicationContext()).edit();
      editor.putBoolean(name, value);
      editor.apply();
   }

   /**
    * Returns defaultValue when the key is absent. A value stored under the same key with a
    * different type makes SharedPreferences throw ClassCastException.
    */
   public static final boolean getBooleanPref(androidx.appcompat.app.AppCompatActivity $this$getBooleanPref, String name, boolean defaultValue) {
      Intrinsics.checkNotNullParameter($this$getBooleanPref, "<this>");
      return androidx.preference.PreferenceManager.getDefaultSharedPreferences($this$getBooleanPref.getApplicationContext()).getBoolean(name, defaultValue);
   }

   public static final void setStringPref(MainActivity $this$setStringPref, String name, String value) {
      SharedPreferences.Editor editor = androidx.preference.PreferenceManager.getDefaultSharedPreferences($this$setStringPref.getApplicationContext()).edit();
      editor.putString(name, value);
      editor.apply();
   }

   public static final String getStringPref(androidx.appcompat.app.AppCompatActivity $this$getStringPref, String name, String defaultValue) {
      Intrinsics.checkNotNullParameter($this$getStringPref, "<this>");
      return androidx.preference.PreferenceManager.getDefaultSharedPreferences($this$getStringPref.getApplicationContext()).getString(name, defaultValue);
   }

   public static final void setIntPref(androidx.appcompat.app.AppCompatActivity $this$setIntPref, String name, int value) {
      Intrinsics.checkNotNullParameter($this$setIntPref, "<this>");
      Intrinsics.checkNotNullParameter(name, "name");
      SharedPreferences.Editor editor = androidx.preference.PreferenceManager.getDefaultSharedPreferences($this$setIntPref.getApplicationContext()).edit();
      editor.putInt(name, value);
      editor.apply();
   }

   public static final int getIntPref(androidx.appcompat.app.AppCompatActivity $this$getIntPref, String name, int defaultValue) {
      Intrinsics.checkNotNullParameter($this$getIntPref, "<this>");
      return androidx.preference.PreferenceManager.getDefaultSharedPreferences($this$getIntPref.getApplicationContext()).getInt(name, defaultValue);
   }

   public static final void showDialog(androidx.fragment.app.FragmentActivity $this$showDialog, androidx.appcompat.app.AppCompatDialogFragment dialog, String tag) {
      Intrinsics.checkNotNullParameter($this$showDialog, "<this>");
      dialog.show($this$showDialog.getSupportFragmentManager(), tag);
   }

   /**
    * Copies each argument onto a new ConfirmDialog and shows it under the fixed tag
    * "ConfirmationDialog". backPressToCancel controls whether back press or an outside tap can
    * cancel it. Any callback may be null.
    */
   public static final void showConfirmationDialog(androidx.fragment.app.FragmentActivity $this$showConfirmationDialog, String title, String message, String okButtonText, String cancelButtonText, boolean backPressToCancel, Function0 onOkClickCallback, Function0 onCancelClickCallback, Function0 onDismissCallback) {
      Intrinsics.checkNotNullParameter($this$showConfirmationDialog, "<this>");
      Intrinsics.checkNotNullParameter(okButtonText, "okButtonText");
      Intrinsics.checkNotNullParameter(cancelButtonText, "cancelButtonText");
      ConfirmDialog dialog = new ConfirmDialog();
      dialog.setCancelable(backPressToCancel);
      dialog.okText = okButtonText;
      dialog.cancelText = cancelButtonText;
      dialog.titleText = title;
      dialog.messageText = message;
      dialog.okAction = onOkClickCallback;
      dialog.cancelAction = onCancelClickCallback;
      dialog.dismissAction = onDismissCallback;
      dialog.show($this$showConfirmationDialog.getSupportFragmentManager(), "ConfirmationDialog");
   }

   // Bit 1 of defaultsMask drops the title
   public static void showConfirmationDialogByRes(androidx.fragment.app.FragmentActivity $this$showConfirmationDialogByRes, Integer titleResId, Integer messageResId, int callbackButtonResId, Function0 onOkClickCallback, int defaultsMask) {
      if ((defaultsMask & 1) != 0) {
         titleResId = null;
      }

      Intrinsics.checkNotNullParameter($this$showConfirmationDialogByRes, "<this>");
      String title;
      if (titleResId != null) {
         title = $this$showConfirmationDialogByRes.getString(titleResId.intValue());
      } else {
         title = null;
      }

      // messageResId is unboxed here, so it must be non-null, unlike titleResId.
      String message = $this$showConfirmationDialogByRes.getString(messageResId.intValue());
      String callbackButtonText = $this$showConfirmationDialogByRes.getString(callbackButtonResId);
      Intrinsics.checkNotNullExpressionValue(callbackButtonText, "getString(...)");
      // The cancel button text always comes from one fixed string resource.
      String dismissCallbackButtonText = $this$showConfirmationDialogByRes.getString(2131886144);
      Intrinsics.checkNotNullExpressionValue(dismissCallbackButtonText, "getString(...)");
      // Back press cancels the dialog. No cancel or dismiss callback is passed, so only the OK
      // button runs code.
      showConfirmationDialog($this$showConfirmationDialogByRes, title, message, callbackButtonText, dismissCallbackButtonText, true, onOkClickCallback, null, null);
   }

   /**
    * A GONE view starts from alpha 0, and any other view starts from its current alpha. The
    * duration covers only the remaining part: alpha 0.5 gives (1 − 0.5) × 200 = 100 ms. The view
    * is made VISIBLE and enabled before the animation is attached.
    */
   public static final void fadeIn(View $this$fadeIn) {
      Intrinsics.checkNotNullParameter($this$fadeIn, "<this>");
      $this$fadeIn.clearAnimation();
      float fromX;
      if ($this$fadeIn.getVisibility() == 8) {
         fromX = 0.0F;
      } else {
         fromX = $this$fadeIn.getAlpha();
      }

      $this$fadeIn.setVisibility(0);
      $this$fadeIn.setEnabled(true);
      Animation animation = new AlphaAnimation(fromX, 1.0F);
      animation.setInterpolator(new AccelerateDecelerateInterpolator());
      animation.setDuration((long)((1.0F - fromX) * 200));
      $this$fadeIn.setAnimation(animation);
   }

   /**
    * The view is disabled at once. If it is already transparent or GONE it is simply set to GONE.
    * Otherwise it fades from its alpha to 0 in alpha × 200 ms, for example 0.5 gives 100 ms, and
    * HideOnEndListener sets GONE at the end.
    */
   public static final void fadeOut(View $this$fadeOut) {
      $this$fadeOut.clearAnimation();
      $this$fadeOut.setEnabled(false);
      if ($this$fadeOut.getAlpha() == 0.0F || $this$fadeOut.getVisibility() == 8) {
         $this$fadeOut.setVisibility(8);
      } else {
         Animation animation = new AlphaAnimation($this$fadeOut.getAlpha(), 0.0F);
         animation.setInterpolator(new AccelerateDecelerateInterpolator());
         animation.setDuration((long)($this$fadeOut.getAlpha() * 200));
         animation.setAnimationListener(new HideOnEndListener($this$fadeOut));
         $this$fadeOut.setAnimation(animation);
      }
   }

   public static final void hide(View $this$hide) {
      Intrinsics.checkNotNullParameter($this$hide, "<this>");
      // Visibility is only written when it changes, but the view is always disabled.
      if ($this$hide.getVisibility() != 8) {
         $this$hide.setVisibility(8);
      }

      $this$hide.setEnabled(false);
   }

   public static final void show(View $this$show) {
      Intrinsics.checkNotNullParameter($this$show, "<this>");
      if ($this$show.getVisibility() != 0) {
         $this$show.setVisibility(0);
      }

      $this$show.setEnabled(true);
   }

   public static final void setViewVisible(View $this$setViewVisible, boolean visible) {
      if (visible) {
         show($this$setViewVisible);
      } else {
         hide($this$setViewVisible);
      }
   }

   /**
    * The layout height is read before the animation starts and handed to HideCollapsingListener
    * together with onFinished. Ending fadeInAnimator first jumps any running expand to its end, so
    * the two shared animators never run together.
    */
   public static final void collapseView(View $this$collapseView, Function0 onFinished) {
      int cachedHeight = $this$collapseView.getLayoutParams().height;
      $this$collapseView.setEnabled(false);
      fadeInAnimator.end();
      ValueAnimator animator = fadeOutAnimator;
      animator.removeAllUpdateListeners();
      animator.addUpdateListener(new HideCollapsingListener($this$collapseView, cachedHeight, onFinished));
      animator.start();
   }

   /**
    * Ends fadeOutAnimator first, which jumps a running collapse to its end value, then replaces
    * fadeInAnimator's listener with one for this group. Visibility is set to VISIBLE after start()
    * is called.
    */
   public static final void fadeInGroup(int cachedHeight, ViewGroup $this$fadeInGroup) {
      $this$fadeInGroup.setEnabled(true);
      fadeOutAnimator.end();
      ValueAnimator animator = fadeInAnimator;
      animator.removeAllUpdateListeners();
      animator.addUpdateListener(new ShowExpandingListener(cachedHeight, $this$fadeInGroup));
      animator.start();
      $this$fadeInGroup.setVisibility(0);
   }

   static {
      // Both animators last 200 ms with accelerate-decelerate easing. The fade-in runs 0→1 and the
      // fade-out runs 1→0.
      ValueAnimator inAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
      inAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
      inAnimator.setDuration(200L);
      fadeInAnimator = inAnimator;
      ValueAnimator outAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
      outAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
      outAnimator.setDuration(200L);
      fadeOutAnimator = outAnimator;
   }
}
