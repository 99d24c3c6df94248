/*
 * Glide RequestManager subclass whose as() creates ImageRequestBuilder instances. Every builder it
 * hands out can therefore be cast to that type, including those from asDrawable, asBitmap and
 * load. setRequestOptions converts plain options into ImageOptions before the superclass stores
 * them.
 */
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
   /**
    * Like load(Uri), but declared with the subclass type so the shortcut methods can be chained
    * without a cast.
    */
   public final ImageRequestBuilder loadUri(Uri uri) {
      return (ImageRequestBuilder)super.load(uri);
   }

   @Override
   public final RequestBuilder asDrawable() {
      return (ImageRequestBuilder)this.as(Drawable.class);
   }

   @Override
   public final RequestBuilder as(Class transcodeClass) {
      // The casts in asDrawable, asBitmap, load and loadUri hold only while the superclass creates builders through
      // this method.
      return new ImageRequestBuilder(this.glide, this, transcodeClass, this.context);
   }

   @Override
   public final RequestBuilder asBitmap() {
      return (ImageRequestBuilder)super.asBitmap();
   }

   @Override
   public final RequestBuilder load(Uri uri) {
      return (ImageRequestBuilder)super.load(uri);
   }

   @Override
   public final void setRequestOptions(RequestOptions options) {
      if (options instanceof ImageOptions) {
         super.setRequestOptions(options);
      } else {
         // Copies the plain options into a new ImageOptions, so later changes to the caller's
         // object are not seen here.
         super.setRequestOptions(new ImageOptions().wrap(options));
      }
   }

   public ImageRequestManager(Glide a, Lifecycle b, RequestManagerTreeNode c, Context context) {
      super(a, b, c, context);
   }
}
