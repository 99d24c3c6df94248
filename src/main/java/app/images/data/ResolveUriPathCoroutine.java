/*
 * Turns a content URI into a file path and leaves it in a shared request box. Below API 29 it
 * first asks ContentUtils.getPath for a direct path. When there is none, or always from API 29 on,
 * it copies the content into an images folder under the app files directory. It then stores that
 * copy's absolute path, or null if any step fails. invoke creates a fresh instance and runs the
 * body straight through.
 */
package app.images.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.ObjectRef;
import runtime.Preconditions;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

public final class ResolveUriPathCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final ObjectRef request;
    public final Uri uri;

    public ResolveUriPathCoroutine(ObjectRef objectRef, Context context, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.request = objectRef;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResolveUriPathCoroutine(this.request, this.context, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ResolveUriPathCoroutine resolveUriPathCoroutine = (ResolveUriPathCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        resolveUriPathCoroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // SDK_INT above 28 means API 29 or later, where the direct path lookup is skipped
        // entirely.
        int i = Build.VERSION.SDK_INT > 28 ? 1 : 0;
        Uri uri = this.uri;
        Context context = this.context;
        String path;
        if (i != 0) {
            path = null;
        } else {
            path = com.bumptech.glide.ContentUtils.getPath(context, uri);
        }
        ObjectRef objectRef = this.request;
        // Set before the fallback, so a path found here is the final answer and the copy below is
        // skipped.
        objectRef.element = path;
        if (path == null) {
            // No direct file path: copy the content into the app's image cache.
            Preconditions.checkNotNullParameter("context", context);
            Preconditions.checkNotNullParameter("uri", uri);
            ContentResolver contentResolver = context.getContentResolver();
            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
            String absolutePath;
            // Labelled blocks route the outcome: break resolved keeps the copied path, while break
            // failed and reaching the end of the inner block both land on the assignment of null.
            resolved:
            {
                failed:
                {
                    Cursor cursorQuery;
                    try {
                        cursorQuery = contentResolver.query(uri, null, null, null, null);
                    } catch (Exception e) {
                        // A query that throws gives a null result, with no copy attempted.
                        break failed;
                    }
                    String baseName = "image";
                    String string;
                    if (cursorQuery != null) {
                        string = null;
                        try {
                            // Prepending a slash means lastIndexOf always finds one, so only the
                            // part after the last separator survives: IMG_01.jpg gives IMG_01, and
                            // a/b.jpg gives b. A null name throws at checkNotNull and is caught,
                            // leaving string null and the base name image.
                            int columnIndex = cursorQuery.getColumnIndex("_display_name");
                            cursorQuery.moveToFirst();
                            string = cursorQuery.getString(columnIndex);
                            Preconditions.checkNotNull(string);
                            String strPath = "/".concat(string);
                            Preconditions.checkNotNullParameter("path", strPath);
                            String strSubstring = strPath.substring(strPath.lastIndexOf("/") + 1);
                            Preconditions.checkNotNullExpressionValue("substring(...)", strSubstring);
                            int iDot = strSubstring.lastIndexOf(".");
                            String strSubstring2 = strSubstring.substring(0, iDot == -1 ? strSubstring.length() : iDot);
                            Preconditions.checkNotNullExpressionValue("substring(...)", strSubstring2);
                            baseName = strSubstring2;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        } finally {
                            // The cursor is closed on every path through the name lookup, failures
                            // included.
                            cursorQuery.close();
                        }
                    } else {
                        string = null;
                    }
                    // Without a MIME extension, a display name lends the text after its last dot,
                    // and no display name at all falls back to png.
                    if (extensionFromMimeType == null) {
                        if (string != null && string.length() > 0) {
                            int iP = string.lastIndexOf(".");
                            if (iP != -1) {
                                extensionFromMimeType = string.substring(iP + 1);
                                Preconditions.checkNotNullExpressionValue("substring(...)", extensionFromMimeType);
                            }
                        } else {
                            extensionFromMimeType = "png";
                        }
                    }
                    File file = new File(context.getFilesDir(), "images");
                    file.mkdir();
                    File[] fileArrListFiles = file.listFiles();
                    // More than five entries in the folder sends it to
                    // ImageHelper.deleteRecursively before this copy is added.
                    if (fileArrListFiles != null && fileArrListFiles.length > 5) {
                        ImageHelper.deleteRecursively(file);
                    }
                    // A source with no display name gets a name of its own (the time is added), so
                    // it never gets the copy of another one.
                    File file2 = new File(file, (baseName + (string == null ? "_" + System.currentTimeMillis() : "") + "." + extensionFromMimeType).replace("%", "_"));
                    // The extension may come from the display name and can hold separators or
                    // dots, so the resolved file must still lie inside the folder. If it does not,
                    // the result is null.
                    if (!isInsideDirectory(file, file2)) {
                        break failed;
                    }
                    // A name that is taken, by another source with the same display name or by an
                    // earlier copy that may have stopped partway, gets the time added as a
                    // nameless source does: no copy is reused or copied over.
                    if (file2.exists()) {
                        file2 = new File(file, (baseName + "_" + System.currentTimeMillis() + "." + extensionFromMimeType).replace("%", "_"));
                    }
                    try {
                        InputStream inputStreamOpenInputStream = contentResolver.openInputStream(uri);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file2);
                            try {
                                byte[] bArr = new byte[4096];
                                Preconditions.checkNotNull(inputStreamOpenInputStream);
                                // Copies in 4096-byte chunks until read returns -1 at the end of
                                // the stream. A null stream fails checkNotNull and goes to the
                                // catch below.
                                for (int read = inputStreamOpenInputStream.read(bArr, 0, 4096); read >= 0; read = inputStreamOpenInputStream.read(bArr, 0, 4096)) {
                                    fileOutputStream.write(bArr, 0, read);
                                }
                            } finally {
                                fileOutputStream.close();
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            // The output stream is already closed by the finally, so the partial
                            // copy can be deleted and is never reported as a result.
                            file2.delete();
                            if (inputStreamOpenInputStream != null) {
                                inputStreamOpenInputStream.close();
                            }
                            break failed;
                        }
                        if (inputStreamOpenInputStream != null) {
                            inputStreamOpenInputStream.close();
                        }
                        // Reached only when the copy finished and the input closed without error;
                        // a failure while closing goes to the outer catch and gives a null result.
                        absolutePath = file2.getAbsolutePath();
                        break resolved;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
                absolutePath = null;
            }
            objectRef.element = absolutePath;
        }
        return Unit.INSTANCE;
    }

    /**
     * Compares canonical paths, so .. and symbolic links are resolved first. The trailing
     * separator keeps a sibling such as /files/images2/x from passing as inside /files/images. An
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File candidate) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return candidate.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
