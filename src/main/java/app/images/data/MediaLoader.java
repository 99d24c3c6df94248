/*
 * Coroutine body that queries MediaStore for images in the app's pictures folder, optionally
 * filtered by the view model's search text. It builds a MediaItem for each row, newest first, and
 * posts the list to the view model's items LiveData. invoke makes a fresh instance and runs
 * invokeSuspend to completion on the calling thread, since nothing in it suspends. It reads
 * lastQuery and also writes it back.
 */
package app.images.data;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.pellania.addtexttophoto.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MediaLoader extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ImagePickerViewModel viewModel;

   public MediaLoader(ImagePickerViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Each run gets its own instance bound to the same view model.
      return new MediaLoader(this.viewModel, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      MediaLoader loader = (MediaLoader)this.create(scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      loader.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      ArrayList items = new ArrayList<>();
      String[] projection = ImagePickerViewModel.PROJECTION;
      ImagePickerViewModel model = this.viewModel;
      Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      ArrayList selectionArgs = new ArrayList<>();
      String bucket;
      String folderSelection;
      // Newer Android versions filter by relative path, older ones by the description tag
      if (Build.VERSION.SDK_INT > 28) {
         Context context = model.getApplication();
         // The relative_path value has the form Pictures/<folder from a string resource>/, with
         // the trailing slash, as MediaStore stores it.
         bucket = Environment.DIRECTORY_PICTURES + "/" + context.getResources().getString(2131886119) + "/";
         folderSelection = "relative_path = ?";
      } else {
         // On API 28 and below, images are matched through a fixed tag in the description column.
         folderSelection = "description LIKE ?";
         bucket = "AddTextToPhoto";
      }

      String selection;
      if (model.lastQuery.length() > 0) {
         String lastQuery = model.lastQuery;
         Locale locale = Locale.getDefault();
         Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
         String lowerQuery = lastQuery.toLowerCase(locale);
         Intrinsics.checkNotNullExpressionValue(lowerQuery, "toLowerCase(...)");
         // The pattern is stored back into lastQuery: a query "Cat" becomes "%cat%". The
         // display-name filter is combined with AND, so both conditions must hold.
         model.lastQuery = "%" + lowerQuery + "%";
         selection = "((" + folderSelection + ") AND (" + MainActivity.displayNameKey + " LIKE ?))";
         selectionArgs.add(bucket);
         selectionArgs.add(model.lastQuery);
      } else {
         selection = "(" + folderSelection + ")";
         selectionArgs.add(bucket);
      }

      String[] args = (String[])selectionArgs.toArray(new String[0]);
      // Newest rows come first because they are sorted by _id descending. A null cursor skips the
      // loop and posts an empty list.
      Cursor cursor = model.getApplication().getContentResolver().query(uri, projection, selection, args, "_id DESC");
      if (cursor != null) {
         while (cursor.moveToNext()) {
            Application application = model.getApplication();
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            String sizeText = Formatter.formatShortFileSize(application, cursor.getLong(cursor.getColumnIndex("_size")));
            String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MainActivity.displayNameKey));
            Intrinsics.checkNotNullExpressionValue(fileName, "getString(...)");
            // Strip the extension
            int idx = fileName.lastIndexOf(".");
            // A name with no dot is kept whole. "photo.jpg" becomes "photo", and "a.b.png" becomes
            // "a.b".
            if (idx == -1) {
               idx = fileName.length();
            }

            String displayName = fileName.substring(0, idx);
            Intrinsics.checkNotNullExpressionValue(displayName, "substring(...)");
            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            // A null _data column is stored as an empty path.
            if (path == null) {
               path = "";
            }

            Intrinsics.checkNotNull(sizeText);
            MediaItem mediaItem = new MediaItem();
            mediaItem.displayName = displayName;
            mediaItem.sizeText = sizeText;
            mediaItem.path = path;
            mediaItem.mediaId = id;
            items.add(mediaItem);
         }
         cursor.close();
      }

      androidx.lifecycle.MutableLiveData liveItems = model.items;
      Intrinsics.checkNotNull(liveItems);
      // postValue may be called from a background thread. Observers receive the list on the main
      // thread.
      liveItems.postValue(items);
      return Unit.INSTANCE;
   }
}
