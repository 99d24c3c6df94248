/*
 * Tests the shape text format and text-shape geometry. CoroutineUtils.serializeShapes and
 * parseShapes must be exact inverses: parsing then serializing the bundled template, or a list
 * containing every known shape type, must reproduce the text character for character. The last
 * test traces a text shape's bounds through a move and a resize.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import app.coroutine.CoroutineUtils;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShapesParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The bundled template reads back through the app's parser and is written out unchanged. */
    @Test
    public void templateRoundTrip() throws Exception {
        String text;
        // The template is bundled in the app's assets, so this test fails if it is moved or
        // renamed.
        try (InputStream in = context.getAssets().open("paths/templates.txt")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ArrayList<Shape> shapes = new ArrayList<>();
        CoroutineUtils.parseShapes(context, text, shapes);
        // Shape 0 is expected to parse as a RoundedRectPath and shape 1 as a TextShape whose
        // second line is "here".
        assertEquals(RoundedRectPath.class, shapes.get(0).getClass());
        assertEquals("here", ((TextShape) shapes.get(1)).textModel.lines[1]);
        // The comparison is exact, so a change in number formatting, whitespace or field order
        // fails it.
        assertEquals(text, CoroutineUtils.serializeShapes(shapes));
    }

    /** Every type code the parser knows comes back as the class that wrote it, with its own fields. */
    @Test
    public void everyTypeComesBackAsItself() {
        // The 21 shapes include the four SegmentPath variants 0 to 3 and the three StyledShape
        // variants 0 to 2, so the variant number survives the round trip too.
        ArrayList<Shape> shapes = new ArrayList<>(Arrays.asList(new SegmentPath(0), new SegmentPath(1),
                new SegmentPath(2), new SegmentPath(3), new TiledRectShape(), new OvalShape(), new ImageShape(),
                new CurveShape(), new DualPath(), new TextShape(context), new RoundedBezierShape(), new ArcShape(),
                new CurvedTabShape(), new RoundedRectPath(), new BlobShape(), new BezierShape(), new StyledShape(0),
                new StyledShape(1), new StyledShape(2), new ScallopShape(), new BezierPathShape()));
        for (Shape shape : shapes) {
            // Quarters and eighths are exact in binary floating point, so they serialize and parse
            // without rounding and the text comparison can be exact.
            shape.addPoints(new PointF(0.25f, 0.25f), new PointF(0.75f, 0.5f), new PointF(0.5f, 0.75f),
                    new PointF(0.625f, 0.625f));
        }
        String text = CoroutineUtils.serializeShapes(shapes);
        ArrayList<Shape> back = new ArrayList<>();
        CoroutineUtils.parseShapes(context, text, back);
        for (int i = 0; i < shapes.size(); i++) {
            // assertSame on the classes requires each type to come back exactly, not as a
            // superclass.
            assertSame(shapes.get(i).getClass(), back.get(i).getClass());
        }
        // A second serialization that matches the first shows that every field was read back as
        // well as the class.
        assertEquals(text, CoroutineUtils.serializeShapes(back));
    }

    /** A text shape's bounds follow its box when it is moved and then resized from its corner. */
    @Test
    public void textBoundsFollowMoveAndResize() {
        TextShape text = new TextShape(context);
        text.textModel.lines = new String[]{"Hi"};
        text.addPoints(new PointF(0.25f, 0.25f), new PointF(0.75f, 0.5f));
        // Moving by (0.125, 0.25) takes the box (0.25, 0.25)-(0.75, 0.5) to (0.375, 0.5)-(0.875,
        // 0.75).
        text.translate(0.125f, 0.25f, true);
        RectF bounds = new RectF();
        text.computeBounds2(bounds);
        assertRect(0.375f, 0.5f, 0.875f, 0.75f, bounds);
        // Doubling from the top-left corner takes the width from 0.5 to 1.0 and the height from
        // 0.25 to 0.5, giving right 1.375 and bottom 1.0.
        text.resizeWithin(2f, 2f, new RectF(bounds), true);
        text.computeBounds2(bounds);
        assertRect(0.375f, 0.5f, 1.375f, 1f, bounds);
    }

    private static void assertRect(float left, float top, float right, float bottom, RectF rect) {
        // The 1e-5 tolerance absorbs float rounding in translate and resize.
        assertEquals(left, rect.left, 1e-5f);
        assertEquals(top, rect.top, 1e-5f);
        assertEquals(right, rect.right, 1e-5f);
        assertEquals(bottom, rect.bottom, 1e-5f);
    }
}
