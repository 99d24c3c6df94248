/*
 * Glide RequestBuilder subclass with three shortcuts: a placeholder from a fixed drawable
 * resource, no transition animation and no thumbnail. Several overrides are declared to return
 * RequestBuilder or BaseRequestOptions, but the object returned is still this type. Callers who
 * need the shortcuts after such a call must cast.
 */
package app.images.data;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Overrides cast back to ImageRequestBuilder so a chain keeps this type. A cast throws
 * ClassCastException if the superclass returns another builder. In this code, only
 * ImageRequestManager.as creates one.
 */
public final class ImageRequestBuilder extends RequestBuilder {
   /**
    * Uses one fixed drawable resource as the placeholder for every request built this way.
    */
   public final ImageRequestBuilder withPlaceholder() {
      return (ImageRequestBuilder)super.placeholder(2131230981);
   }

   public final ImageRequestBuilder withoutTransition() {
      // Turns off the transition animation when the image is shown.
      return (ImageRequestBuilder)super.dontAnimate();
   }

   public final ImageRequestBuilder withoutThumbnail() {
      // Passing null clears any thumbnail request set earlier on this builder.
      return (ImageRequestBuilder)super.thumbnail((RequestBuilder)null);
   }

   @Override
   public final RequestBuilder apply(BaseRequestOptions other) {
      return (ImageRequestBuilder)super.apply(other);
   }

   @Override
   public final RequestBuilder clone() {
      return (ImageRequestBuilder)super.clone();
   }

   /**
    * Declared as BaseRequestOptions, so a caller chaining withPlaceholder afterwards needs a cast
    * even though this object is returned.
    */
   @Override
   public final BaseRequestOptions decode(Class resourceClass) {
      return (ImageRequestBuilder)super.decode(resourceClass);
   }

   @Override
   public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
      return (ImageRequestBuilder)super.diskCacheStrategy(strategy);
   }

   @Override
   public final BaseRequestOptions format(DecodeFormat color) {
      // super.format goes through this.set, so the set override below also applies.
      return (ImageRequestBuilder)super.format(color);
   }

   @Override
   public final BaseRequestOptions dontAnimate() {
      return (ImageRequestBuilder)super.dontAnimate();
   }

   @Override
   public final BaseRequestOptions lock() {
      return (ImageRequestBuilder)super.lock();
   }

   @Override
   public final BaseRequestOptions optionalCenterCrop() {
      return (ImageRequestBuilder)super.optionalCenterCrop();
   }

   @Override
   public final BaseRequestOptions optionalCenterInside() {
      return (ImageRequestBuilder)super.optionalCenterInside();
   }

   @Override
   public final BaseRequestOptions optionalFitCenter() {
      return (ImageRequestBuilder)super.optionalFitCenter();
   }

   /**
    * Requests the given decode size instead of the target's measured size.
    */
   @Override
   public final BaseRequestOptions override(int overrideWidth, int overrideHeight) {
      return (ImageRequestBuilder)super.override(overrideWidth, overrideHeight);
   }

   @Override
   public final BaseRequestOptions placeholder(int resourceId) {
      return (ImageRequestBuilder)super.placeholder(resourceId);
   }

   @Override
   public final BaseRequestOptions centerCrop() {
      return (ImageRequestBuilder)super.centerCrop();
   }

   @Override
   public final BaseRequestOptions set(Option option, Object value) {
      return (ImageRequestBuilder)super.set(option, value);
   }

   @Override
   public final ImageRequestBuilder transform(Transformation transformation) {
      return (ImageRequestBuilder)super.transform(transformation);
   }

   @Override
   public final BaseRequestOptions sizeMultiplier(float sizeMultiplier) {
      return (ImageRequestBuilder)super.sizeMultiplier(sizeMultiplier);
   }

   @Override
   public final BaseRequestOptions fitCenter() {
      return (ImageRequestBuilder)super.fitCenter();
   }

   @Override
   public final BaseRequestOptions centerInside() {
      return (ImageRequestBuilder)super.centerInside();
   }

   @Override
   public final RequestBuilder circleCrop() {
      return (ImageRequestBuilder)super.circleCrop();
   }

   /**
    * Removes every transformation, including any set by fitCenter, centerCrop or centerInside.
    */
   @Override
   public final RequestBuilder dontTransform() {
      return (ImageRequestBuilder)super.dontTransform();
   }

   @Override
   public final ImageRequestBuilder transition(TransitionOptions factory) {
      return (ImageRequestBuilder)super.transition(factory);
   }

   @Override
   public final ImageRequestBuilder signature(Key key) {
      return (ImageRequestBuilder)super.signature(key);
   }

   public ImageRequestBuilder(Glide a, RequestManager b, Class c, Context context) {
      // Passes its arguments straight to RequestBuilder's constructor in the same order.
      super(a, b, c, context);
   }

   @Override
   public final RequestBuilder load(Object model) {
      // Both loads go through loadGeneric. The cast needs it to return this builder.
      return (ImageRequestBuilder)super.load(model);
   }

   @Override
   public final RequestBuilder load(Uri uri) {
      return (ImageRequestBuilder)super.load(uri);
   }
}
