package app.images.data;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Chain methods re-cast the superclass result to ImageOptions, so a chain keeps this type. Each
 * cast throws ClassCastException if the superclass ever returns another options object.
 */
public final class ImageOptions extends RequestOptions {
   /**
    * ImageRequestManager.r uses this to turn plain RequestOptions into this type before storing
    * them.
    */
   public final ImageOptions wrap(RequestOptions options) {
      return (ImageOptions)super.a(options);
   }

   @Override
   public final BaseRequestOptions a(BaseRequestOptions other) {
      return (ImageOptions)super.a(other);
   }

   @Override
   public final BaseRequestOptions b() {
      return (ImageOptions)super.b();
   }

   @Override
   public final BaseRequestOptions c_4() {
      return (ImageOptions)super.c_4();
   }

   @Override
   public final Object clone() {
      // clone gives the same result as c_4, so both go through one override.
      return (ImageOptions)super.c_4();
   }

   @Override
   public final BaseRequestOptions d(Class resourceClass) {
      return (ImageOptions)super.d(resourceClass);
   }

   @Override
   public final BaseRequestOptions e(Y0.o_2 strategy) {
      return (ImageOptions)super.e(strategy);
   }

   @Override
   public final BaseRequestOptions f(f1.n_2 color) {
      // Goes through this.r rather than super, so the r override below also applies.
      return (ImageOptions)this.r(f1.o_2.f, color);
   }

   @Override
   public final BaseRequestOptions g() {
      return (ImageOptions)super.g();
   }

   @Override
   public final BaseRequestOptions i() {
      J = true;
      return this;
   }

   @Override
   public final BaseRequestOptions j() {
      return (ImageOptions)super.j();
   }

   @Override
   public final BaseRequestOptions k() {
      return (ImageOptions)super.k();
   }

   @Override
   public final BaseRequestOptions l() {
      return (ImageOptions)super.l();
   }

   @Override
   public final BaseRequestOptions n(int overrideWidth, int overrideHeight) {
      return (ImageOptions)super.n(overrideWidth, overrideHeight);
   }

   @Override
   public final BaseRequestOptions o(int resourceId) {
      return (ImageOptions)super.o(resourceId);
   }

   @Override
   public final BaseRequestOptions p() {
      return (ImageOptions)super.p();
   }

   @Override
   public final BaseRequestOptions r(W0.l_2 option, f1.n_2 value) {
      return (ImageOptions)super.r(option, value);
   }

   @Override
   public final BaseRequestOptions s(o1.b_2 transformation) {
      return (ImageOptions)super.s(transformation);
   }

   @Override
   public final BaseRequestOptions t(float sizeMultiplier) {
      return (ImageOptions)super.t(sizeMultiplier);
   }

   @Override
   public final BaseRequestOptions u() {
      return (ImageOptions)super.u();
   }

   @Override
   public final BaseRequestOptions x() {
      return (ImageOptions)super.x();
   }
}
