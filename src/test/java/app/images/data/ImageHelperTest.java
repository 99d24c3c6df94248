/*
 * Tests three ImageHelper behaviours: turning pick results into uris, decoding a file with
 * downsampling and EXIF rotation, and restoring parent links on shapes after they have been
 * serialized and parsed.
 */
package app.images.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import app.coroutine.CoroutineUtils;
import app.shape.CurveShape;
import app.shape.OvalShape;
import app.shape.Shape;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickResultComesFromPendingPathOrData() {
        // pendingPath is static, so this value persists across calls and is what a result without
        // data falls back on.
        ImageHelper.pendingPath = "/data/camera/photo.jpg";
        // With null data and RESULT_OK, the result is a file uri built from pendingPath.
        assertEquals(Uri.fromFile(new File("/data/camera/photo.jpg")),
                ImageHelper.parsePickResult(20, Activity.RESULT_OK, null));
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Intent data = new Intent().setData(picked);
        // When the intent carries data, its uri is returned as it is.
        assertEquals(picked, ImageHelper.parsePickResult(40, Activity.RESULT_OK, data));
        // RESULT_CANCELED yields null even when data is present.
        assertNull(ImageHelper.parsePickResult(30, Activity.RESULT_CANCELED, data));
    }

    @Test
    public void decodeFileSamplesAndTurnsUpright() throws Exception {
        // 400x200, left half red and right half blue, stored turned: EXIF says rotate 90 clockwise.
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        canvas.drawColor(Color.BLUE);
        // Clipping to x 0 to 200 limits the red fill to the left half, leaving the right half
        // blue.
        canvas.clipRect(0, 0, 200, 200);
        canvas.drawColor(Color.RED);
        File file = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, which is why the colour checks below use thresholds and not exact
            // values.
            source.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // runBlocking lets Java call the suspend function, passing the continuation through as its
        // last argument.
        CachedPhoto photo = (CachedPhoto) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> ImageHelper.decodeFileAsync("file://" + file.getPath(), new Point(100, 100), cont));

        // Shown as 200x400, so sample size 4 brings it within 100x100: 50x100, red on top.
        assertEquals(50, photo.bitmap.getWidth());
        // Rotating 90 degrees clockwise moves the former left (red) half to the top, which the
        // pixel checks below verify.
        assertEquals(100, photo.bitmap.getHeight());
        assertEquals("image/jpeg", photo.type);
        assertEquals(file.getPath(), photo.path);
        int top = photo.bitmap.getPixel(25, 10);
        int bottom = photo.bitmap.getPixel(25, 90);
        // Above 200 in one channel and below 60 in the other allows for JPEG colour drift while
        // still telling red from blue.
        assertEquals(true, Color.red(top) > 200 && Color.blue(top) < 60);
        assertEquals(true, Color.blue(bottom) > 200 && Color.red(bottom) < 60);
    }

    @Test
    public void preparedShapesGetTheirChildrenBack() {
        CurveShape outer = new CurveShape();
        OvalShape hole = new OvalShape();
        outer.addPoints(new PointF(0.1f, 0.1f), new PointF(0.9f, 0.1f), new PointF(0.9f, 0.9f), new PointF(0.1f, 0.9f));
        hole.addPoints(new PointF(0.4f, 0.4f), new PointF(0.6f, 0.6f));
        outer.children.add(hole);
        hole.parent = outer;
        // The child is linked to its parent by hand here; the checks further on show how that link
        // comes back after serializing.
        hole.index = 1;
        ArrayList<Shape> saved = new ArrayList<>();
        saved.add(outer);
        ArrayList<Shape> back = new ArrayList<>();
        // Serializes the saved shapes and parses them back, so the result is a set of new objects.
        CoroutineUtils.parseShapes(RuntimeEnvironment.getApplication(), CoroutineUtils.serializeShapes(saved), back);

        // Runs after parsing, and is what reattaches each child to its parent.
        ImageHelper.prepareShapes(back);

        // The hole is nested under its parent rather than listed as a second top-level shape.
        assertEquals(1, back.size());
        Shape child = back.get(0).children.get(0);
        assertSame(OvalShape.class, child.getClass());
        // assertSame checks identity: the child points to the restored outer shape, not to the
        // original.
        assertSame(back.get(0), child.parent);
    }
}
