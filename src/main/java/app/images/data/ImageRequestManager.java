package app.images.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestManager extends RequestManager {
   public final ImageRequestBuilder loadUri(Uri uri) {
      return (ImageRequestBuilder)super.o(uri);
   }

   @Override
   public final RequestBuilder m() {
      return (ImageRequestBuilder)this.k(Drawable.class);
   }

   @Override
   public final RequestBuilder k(Class transcodeClass) {
      // The casts in m, l, o and loadUri hold only while the superclass creates builders through
      // this method.
      return new ImageRequestBuilder(this.q, this, transcodeClass, this.r);
   }

   @Override
   public final RequestBuilder l() {
      return (ImageRequestBuilder)super.l();
   }

   @Override
   public final RequestBuilder o(Uri uri) {
      return (ImageRequestBuilder)super.o(uri);
   }

   @Override
   public final void r(RequestOptions options) {
      // Options that are not ImageOptions are wrapped first, so the superclass only ever gets an
      // ImageOptions from here.
      if (options instanceof ImageOptions) {
         super.r(options);
      } else {
         super.r(new ImageOptions().wrap(options));
      }
   }

   public ImageRequestManager(Glide a, Lifecycle b, RequestManagerTreeNode c, Context context) {
      super(a, b, c, context);
   }
}
