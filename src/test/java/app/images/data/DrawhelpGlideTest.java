/*
 * Writes a real PNG, loads it through the Glide request manager the app provides, and checks the
 * pixels that end up in an ImageView.
 */
package app.images.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawhelpGlideTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The load DrawingFragment makes: a saved file through the app's request manager into a view. */
    @Test
    public void savedImageLoadsThroughImageRequestManager() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = tmp.newFile("saved.png");
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A solid red bitmap means any pixel of the decoded result can be checked against
        // Color.RED.
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RequestManager manager = Glide.with(context);
        // The cast further down depends on this check that Glide.with returns the app's
        // ImageRequestManager.
        assertTrue(manager instanceof ImageRequestManager);

        ImageView view = new ImageView(context);
        // Giving the view a 100x100 size lets Glide settle the target size instead of waiting for
        // a layout pass.
        view.layout(0, 0, 100, 100);
        ((ImageRequestManager) manager).loadUri(Uri.fromFile(file))
                .signature(new ObjectKey(file.lastModified()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
        // Polls for up to 250 times 20 ms (about 5 s), idling the main looper on each pass so
        // Glide's main-thread completion can set the drawable.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable shown = view.getDrawable();
        // The crossfade wraps the result in a TransitionDrawable; layer 1 is the newly loaded
        // image and layer 0 the placeholder it fades from.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        // The view's default fitCenter scales 40x20 up to 100x50.
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        assertEquals(100, bitmap.getWidth());
        // (50, 25) is the centre of the 100x50 result.
        assertEquals(Color.RED, bitmap.getPixel(50, 25));
    }
}
