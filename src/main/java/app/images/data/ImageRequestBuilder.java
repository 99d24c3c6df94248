package app.images.data;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Overrides cast back to ImageRequestBuilder so a chain keeps this type. A cast throws
 * ClassCastException if the superclass returns another builder. In this code, only
 * ImageRequestManager.k creates one.
 */
public final class ImageRequestBuilder extends RequestBuilder {
   public final ImageRequestBuilder withPlaceholder() {
      // The drawable id is fixed, so every caller gets the same placeholder.
      return (ImageRequestBuilder)super.o(2131230981);
   }

   public final ImageRequestBuilder withoutTransition() {
      return (ImageRequestBuilder)super.g();
   }

   public final ImageRequestBuilder withoutThumbnail() {
      return (ImageRequestBuilder)super.J();
   }

   @Override
   public final RequestBuilder z_4(BaseRequestOptions other) {
      return (ImageRequestBuilder)super.z_4(other);
   }

   @Override
   public final BaseRequestOptions a(BaseRequestOptions other) {
      // a is routed to z_4, so both names share one path and one cast.
      return (ImageRequestBuilder)super.z_4(other);
   }

   @Override
   public final RequestBuilder B_4() {
      return (ImageRequestBuilder)super.B_4();
   }

   @Override
   public final BaseRequestOptions c_4() {
      // c_4 and clone both go through B_4.
      return (ImageRequestBuilder)super.B_4();
   }

   @Override
   public final Object clone() {
      return (ImageRequestBuilder)super.B_4();
   }

   @Override
   public final BaseRequestOptions d(Class resourceClass) {
      return (ImageRequestBuilder)super.d(resourceClass);
   }

   @Override
   public final BaseRequestOptions e(Y0.o_2 strategy) {
      return (ImageRequestBuilder)super.e(strategy);
   }

   @Override
   public final BaseRequestOptions f(f1.n_2 color) {
      // Goes through this.r rather than super, so the r override below also applies.
      return (ImageRequestBuilder)this.r(f1.o_2.f, color);
   }

   @Override
   public final BaseRequestOptions g() {
      return (ImageRequestBuilder)super.g();
   }

   @Override
   public final BaseRequestOptions i() {
      J = true;
      return this;
   }

   @Override
   public final BaseRequestOptions j() {
      return (ImageRequestBuilder)super.j();
   }

   @Override
   public final BaseRequestOptions k() {
      return (ImageRequestBuilder)super.k();
   }

   @Override
   public final BaseRequestOptions l() {
      return (ImageRequestBuilder)super.l();
   }

   @Override
   public final BaseRequestOptions n(int overrideWidth, int overrideHeight) {
      return (ImageRequestBuilder)super.n(overrideWidth, overrideHeight);
   }

   @Override
   public final BaseRequestOptions o(int resourceId) {
      return (ImageRequestBuilder)super.o(resourceId);
   }

   @Override
   public final BaseRequestOptions p() {
      return (ImageRequestBuilder)super.p();
   }

   @Override
   public final BaseRequestOptions r(W0.l_2 option, f1.n_2 value) {
      return (ImageRequestBuilder)super.r(option, value);
   }

   @Override
   public final ImageRequestBuilder s(o1.b_2 transformation) {
      return (ImageRequestBuilder)super.s(transformation);
   }

   @Override
   public final BaseRequestOptions t(float sizeMultiplier) {
      return (ImageRequestBuilder)super.t(sizeMultiplier);
   }

   @Override
   public final BaseRequestOptions u() {
      return (ImageRequestBuilder)super.u();
   }

   @Override
   public final BaseRequestOptions x() {
      return (ImageRequestBuilder)super.x();
   }

   @Override
   public final RequestBuilder y() {
      return (ImageRequestBuilder)super.y();
   }

   @Override
   public final RequestBuilder J() {
      return (ImageRequestBuilder)super.J();
   }

   @Override
   public final ImageRequestBuilder K(g1.c_2 factory) {
      return (ImageRequestBuilder)super.K(factory);
   }

   /**
    * The arguments pass straight to RequestBuilder. The manager supplies its own fields for the
    * Glide instance and Context.
    */
   public ImageRequestBuilder(Glide a, RequestManager b, Class c, Context context) {
      super(a, b, c, context);
   }

   @Override
   public final RequestBuilder F(V0.a_2 transitionOptions) {
      // F and G both go through H. The cast needs H to return this builder.
      return (ImageRequestBuilder)this.H(transitionOptions);
   }

   @Override
   public final RequestBuilder G(Uri uri) {
      return (ImageRequestBuilder)this.H(uri);
   }
}
