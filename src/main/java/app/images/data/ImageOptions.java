/*
 * Glide RequestOptions subclass in which every override calls the superclass and casts the result
 * back to ImageOptions, so chained calls keep this type. The casts rely on the Glide methods
 * returning either this instance or a clone of it, and a clone keeps the runtime class.
 * ImageRequestManager stores options only in this type, and wrap converts plain RequestOptions
 * into it.
 */
package app.images.data;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageOptions extends RequestOptions {
   /**
    * ImageRequestManager.setRequestOptions uses this to turn plain RequestOptions into this type before storing
    * them.
    */
   public final ImageOptions wrap(RequestOptions options) {
      // Applies the given options onto this new instance and returns it, so the caller gets an
      // ImageOptions carrying the same settings.
      return (ImageOptions)super.apply(options);
   }

   @Override
   public final ImageOptions apply(BaseRequestOptions other) {
      return (ImageOptions)super.apply(other);
   }

   @Override
   public final ImageOptions autoClone() {
      // After autoClone, a change made to locked options works on a copy instead of throwing.
      return (ImageOptions)super.autoClone();
   }

   @Override
   public final ImageOptions clone() {
      return (ImageOptions)super.clone();
   }

   @Override
   public final ImageOptions decode(Class resourceClass) {
      return (ImageOptions)super.decode(resourceClass);
   }

   @Override
   public final ImageOptions diskCacheStrategy(DiskCacheStrategy strategy) {
      return (ImageOptions)super.diskCacheStrategy(strategy);
   }

   @Override
   public final ImageOptions format(DecodeFormat color) {
      // super.format goes through this.set, so the set override below also applies.
      return (ImageOptions)super.format(color);
   }

   @Override
   public final ImageOptions dontAnimate() {
      return (ImageOptions)super.dontAnimate();
   }

   @Override
   public final ImageOptions lock() {
      // Once locked, further changes throw unless autoClone was set.
      return (ImageOptions)super.lock();
   }

   @Override
   public final ImageOptions optionalCenterCrop() {
      return (ImageOptions)super.optionalCenterCrop();
   }

   @Override
   public final ImageOptions optionalCenterInside() {
      return (ImageOptions)super.optionalCenterInside();
   }

   @Override
   public final ImageOptions optionalFitCenter() {
      return (ImageOptions)super.optionalFitCenter();
   }

   @Override
   public final ImageOptions override(int overrideWidth, int overrideHeight) {
      return (ImageOptions)super.override(overrideWidth, overrideHeight);
   }

   @Override
   public final ImageOptions placeholder(int resourceId) {
      return (ImageOptions)super.placeholder(resourceId);
   }

   @Override
   public final ImageOptions centerCrop() {
      return (ImageOptions)super.centerCrop();
   }

   @Override
   public final ImageOptions set(Option option, Object value) {
      // Any other override that records an option through set also returns an ImageOptions.
      return (ImageOptions)super.set(option, value);
   }

   @Override
   public final ImageOptions transform(Transformation transformation) {
      return (ImageOptions)super.transform(transformation);
   }

   @Override
   public final ImageOptions sizeMultiplier(float sizeMultiplier) {
      return (ImageOptions)super.sizeMultiplier(sizeMultiplier);
   }

   @Override
   public final ImageOptions fitCenter() {
      return (ImageOptions)super.fitCenter();
   }

   @Override
   public final ImageOptions centerInside() {
      return (ImageOptions)super.centerInside();
   }
}
