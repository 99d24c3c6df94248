/*
 * Renders one 320 by 64 preview image per font, showing the font's name drawn in that font. Each
 * image is saved through MainActivity.saveFileToGallery into a typefaces folder under the app
 * files directory. invoke builds a fresh instance and runs the whole body at once, since nothing
 * in it suspends. One Paint, Canvas, Bitmap and Rect are reused for every font, so each pass
 * clears the bitmap before drawing.
 */
package app.images.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.pellania.addtexttophoto.MainActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import runtime.Preconditions;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;
import kotlin.Unit;

public final class FontThumbnailCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final List fonts;

    public FontThumbnailCoroutine(MainActivity mainActivity, List list, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.fonts = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FontThumbnailCoroutine(this.activity, this.fonts, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FontThumbnailCoroutine fontThumbnailCoroutine = (FontThumbnailCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        fontThumbnailCoroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // -1 is opaque white as an ARGB int.
        paint.setColor(-1);
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(320, 64, Bitmap.Config.ARGB_8888);
        Preconditions.checkNotNullExpressionValue("createBitmap(...)", bitmapCreateBitmap);
        Canvas canvas = new Canvas(bitmapCreateBitmap);
        Rect rect = new Rect();
        MainActivity mainActivity = this.activity;
        Preconditions.checkNotNullParameter("context", mainActivity);
        File file = new File(mainActivity.getFilesDir(), "typefaces");
        if (!file.exists()) {
            file.mkdir();
        }
        // The folder is created first and then passed to ImageHelper.deleteRecursively, all before
        // the first thumbnail is written.
        ImageHelper.deleteRecursively(file);
        for (FontItem fontItem : (List<FontItem>) this.fonts) {
            Typeface typefaceCreateFromAsset = null;
            // default.ttf keeps a null typeface, so Paint falls back to the system default. Custom
            // fonts load from the fonts folder under files, and others from the fonts/ assets. A
            // load failure is only printed and also leaves the default, so a thumbnail is still
            // drawn.
            if (!Preconditions.areEqual(fontItem.name, "default.ttf")) {
                try {
                    if (fontItem.custom) {
                        Preconditions.checkNotNullParameter("context", mainActivity);
                        File file2 = new File(mainActivity.getFilesDir(), "fonts");
                        if (!file2.exists()) {
                            file2.mkdir();
                        }
                        typefaceCreateFromAsset = Typeface.createFromFile(new File(file2, fontItem.name));
                    } else {
                        typefaceCreateFromAsset = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/" + fontItem.name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            paint.setTypeface(typefaceCreateFromAsset);
            String str = fontItem.name;
            Preconditions.checkNotNullParameter("nameWithExt", str);
            // Drops the extension: Roboto.ttf becomes Roboto, and a name without a dot is kept
            // whole. A name that is empty before its dot, such as .ttf, leaves an empty string,
            // and substring(0, 1) below throws.
            int iP = str.lastIndexOf(".");
            if (iP == -1) {
                iP = str.length();
            }
            String strSubstring = str.substring(0, iP);
            Preconditions.checkNotNullExpressionValue("substring(...)", strSubstring);
            float taaTextSize = 64.0f;
            // Shrinks from 64 by 1 until the text fits within 56 high and 310 wide, leaving a few
            // pixels of margin in the 320 by 64 bitmap.
            while (true) {
                paint.setTextSize(taaTextSize);
                paint.getTextBounds(strSubstring, 0, strSubstring.length(), rect);
                if (rect.height() <= 56 && rect.width() <= 310) {
                    break;
                } else {
                    taaTextSize += -1.0f;
                }
            }
            // Clears to transparent, since the same bitmap still holds the previous font's text.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            String strSubstring2 = strSubstring.substring(0, 1);
            Preconditions.checkNotNullExpressionValue("substring(...)", strSubstring2);
            Locale locale = Locale.ROOT;
            Preconditions.checkNotNullExpressionValue("ROOT", locale);
            String upperCase = strSubstring2.toUpperCase(locale);
            Preconditions.checkNotNullExpressionValue("toUpperCase(...)", upperCase);
            String strSubstring3 = strSubstring.substring(1);
            Preconditions.checkNotNullExpressionValue("substring(...)", strSubstring3);
            // Centred horizontally at x 160 by the CENTER alignment. The baseline sits below the
            // middle row 32 by about a third of the text height, so a 40-pixel-high name gets a
            // baseline of 13 plus 32, which is 45.
            canvas.drawText(upperCase.concat(strSubstring3), 160.0f, (int) (0.34f * rect.height()) + 32, paint);
            // The file name keeps the original case, while the drawn text has its first letter
            // upper-cased.
            String strConcat = strSubstring.concat(".webp");
            mainActivity.saveFileToGallery(new File(file, strConcat), null, bitmapCreateBitmap, false);
        }
        return Unit.INSTANCE;
    }
}
