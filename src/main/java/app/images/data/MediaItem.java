/*
 * Image entry holding a display name, formatted size text, file path, MediaStore id (-1 when there
 * is none) and a selection flag. It resolves a URI for viewing or sharing.
 */
package app.images.data;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.pellania.addtexttophoto.MainActivity;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItem {
   public String displayName;
   public String sizeText;
   public String path;
   public long mediaId;
   public boolean selected;

   /**
    * An item with a MediaStore id always gets the content URI. A file inside app storage gets a
    * file URI on API 23 and below, or a FileProvider URI above that, and falls back to getUri if
    * FileProvider throws. Any other file gets the getUri result.
    */
   public final Uri getShareUri(MainActivity activity) {
      Uri uri;
      if (this.mediaId != -1L) {
         uri = this.getUri();
      } else if (ImageHelper.isAppStorageFile(activity, new File(this.path))) {
         if (ImageHelper.isAppStorageFile(activity, new File(this.path))) {
            if (Build.VERSION.SDK_INT <= 23) {
               uri = Uri.fromFile(new File(this.path));
            } else {
               try {
                  uri = FileProvider.getUriForFile(activity, "androidx.multidex.provider", new File(this.path));
               } catch (Exception e) {
                  uri = this.getUri();
               }
            }

            Intrinsics.checkNotNull(uri);
         } else {
            uri = this.getUri();
         }
      } else {
         uri = this.getUri();
      }

      return uri;
   }

   /**
    * Returns the images content URI with mediaId appended, or a file URI built from path when
    * mediaId is -1.
    */
   public final Uri getUri() {
      long mediaId = this.mediaId;
      if (mediaId != -1L) {
         Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
         Intrinsics.checkNotNull(uri);
         return uri;
      }

      Uri uri = Uri.fromFile(new File(this.path));
      Intrinsics.checkNotNullExpressionValue(uri, "fromFile(...)");
      return uri;
   }
}
