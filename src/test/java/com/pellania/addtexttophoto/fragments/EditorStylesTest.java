/*
 * Robolectric UI tests that drive the editor's style tools on a typed text, and on a photo piece
 * trimmed to a bubble, checking shape fields, canvas pixels and the history. Every test first
 * calls openEditorWithText, which builds MainActivity, answers the source picker with a green
 * 400x300 PNG, waits for MainFragment and types "Hello" into a new TextShape kept in text. Tests
 * then open a tool with clickTool, work its panel with synthetic touches, read the shape and
 * compare canvasShot bitmaps, and press undo or redo through ActionRow to see values come back.
 * The static EditorViewModel.tmpRect is the frame that at() uses to turn box fractions into view
 * pixels. Photo trims need photoForTheBubble to run before applyTrim.
 */
package com.pellania.addtexttophoto.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.images.data.ActionItem;
import app.images.data.EditorViewModel;
import app.images.data.FontItem;
import app.images.data.PathStyle;
import app.shape.ImageShape;
import app.shape.Shape;
import app.shape.TextShape;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.views.ColorPicker;
import com.pellania.addtexttophoto.views.RulerDecimal;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The style tools of a text added in the editor, reached through the tools list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStylesTest {
    /**
     * Set by openEditorWithText at the start of each test; the tests read and assert through these
     * three fields.
     */
    private MainActivity activity;
    private MainFragment editor;
    private TextShape text;

    /** Landing, a photo, the editor, and a text "Hello" added and selected. */
    private void openEditorWithText() throws Exception {
        // tmpRect is static, so a frame left by an earlier test in the same JVM would otherwise
        // carry into this one; emptying it starts the canvas unzoomed.
        EditorViewModel.tmpRect.setEmpty();
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        activity.findViewById(R.id.btnIntroTips).performClick();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted up front: the next steps expect the click to start an activity for result, which
        // is then answered.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.butFromOthers).performClick();    // other apps: the picker answers with the file
        idle();
        // Answers the intent the click started with RESULT_OK and the file's URI, as if the
        // chooser had returned it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new android.content.Intent().setData(Uri.fromFile(file)));
        // The switch to the editor finishes asynchronously, so it is polled for rather than
        // expected after one idle.
        waitFor(() -> activity.currentFragment instanceof MainFragment);
        editor = (MainFragment) activity.currentFragment;
        idle();
        activity.findViewById(R.id.btn_toolbar_edit_text).performClick();
        idle();
        editor.binding.topInputText.setText("Hello");
        idle();
        // The text just typed is the active shape; the cast fails if anything else is active.
        text = (TextShape) editor.getActivePath(false, false);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so posted UI work is done before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of idle plus a 50 ms sleep, about five seconds, which also lets
        // background threads finish their work.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    private Bitmap canvasShot(String name) throws Exception {
        View canvas = editor.getRenderView();
        // A bitmap the size of the render view, drawn into directly rather than read from a
        // screen.
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        // The canvas is drawn twice 300 ms apart; the second draw, after a quarter-second zoom has
        // had time to end, is what gets saved and returned.
        Thread.sleep(300);
        canvas.draw(new Canvas(shot));
        // The path is relative to the working directory; the PNG is written for a person to look
        // at, and the tests only use the returned bitmap.
        try (FileOutputStream out = new FileOutputStream("target/styles-" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot;
    }

    /**
     * Counts pixels exactly equal to color, alpha included; anti-aliased edges don't match, so
     * callers test against loose bounds such as more than 1000.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    /** Clicks the row of tool [id] in the tools list, once its differ (off the main thread) has it. */
    private void clickTool(int id) throws InterruptedException {
        // The tools list fills through a differ off the main thread, so its items are polled for
        // up to 100 rounds of 50 ms.
        RecyclerView list = activity.findViewById(R.id.rvToolbarVer);
        for (int tries = 0; tries < 100; tries++) {
            List<?> items = activity.getToolbarVerAdapter().getItems();
            for (int i = 0; i < items.size(); i++) {
                // The tool is matched by its ActionItem id, not by its position; the position i
                // found here is then used for the view holder.
                if (((ActionItem) items.get(i)).id == id) {
                    // The list must already be shown; a hidden one means the tool set did not
                    // switch to this shape's tools.
                    assertEquals(View.VISIBLE, list.getVisibility());
                    // Measured up to 400 wide and 4000 high and laid out by hand so that every
                    // row, row i included, gets a view holder; without this
                    // findViewHolderForAdapterPosition can return null.
                    list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                    list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
                    list.findViewHolderForAdapterPosition(i).itemView.performClick();
                    idle();
                    return;
                }
            }
            idle();
            Thread.sleep(50);
        }
        // Reached only when no row with this id appeared in about five seconds.
        throw new AssertionError("no tool " + id);
    }

    /** A finger tap, or a drag when [x1] differs from [x0], on [view] in its own pixels. */
    private static void touch(View view, float x0, float x1, float y) {
        // All events share one down time t; the event times after it are what tell the view how
        // fast the finger moved.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // For a drag, five moves at 20 ms steps split the way evenly: from x0 = 80 to x1 = 20 they
        // land at 68, 56, 44, 32 and 20. For a tap (x1 == x0) there are no moves.
        for (int i = 1; x1 != x0 && i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        // The up comes 120 ms after the down, at x1, which for a tap is the same point as the
        // down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }

    @Test
    public void fillColourFromTheColourPanelShowsAndUndoRestoresIt() throws Exception {
        openEditorWithText();
        // The white pixels of the plain text on the green photo, the baseline for the drop checked
        // below.
        int white = count(canvasShot("before"), Color.WHITE);
        clickTool(9);
        View picker = editor.binding.colorPicker;
        assertEquals(View.VISIBLE, editor.binding.colorPickerContainer.getVisibility());
        // A draw into a throwaway bitmap runs the picker's drawing once before any touch reaches
        // it; each colour test does this first.
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(picker, picker.getWidth() * 0.6f, picker.getWidth() * 0.6f, picker.getHeight() / 4f);   // hue
        touch(picker, picker.getWidth() / 2f, picker.getWidth() / 2f, picker.getHeight() / 2f);       // full colour
        // The picked colour is read from the shape itself, so the pixel checks below do not depend
        // on where the taps land.
        int picked = text.fillColor;
        assertNotEquals(Color.WHITE, picked);
        Bitmap shot = canvasShot("fill");
        // The white letters turn into the picked colour: white falls by more than 1000 pixels and
        // the picked colour covers more than 1000.
        assertTrue(count(shot, Color.WHITE) < white - 1000);
        assertTrue(count(shot, picked) > 1000);
        ActionRow.click(activity, R.id.editor_undo);
        // The text's fill before the pick was white, so a single undo must take the whole colour
        // pick back.
        assertEquals(Color.WHITE, text.fillColor);
    }

    @Test
    public void strokeWidthAndOpacityRulersShowAndUndoRestoresThem() throws Exception {
        openEditorWithText();
        float width = text.strokeWidth;
        int alpha = text.alpha;
        Bitmap before = canvasShot("before-rulers");
        clickTool(1);
        View ruler = editor.binding.ruler;
        assertEquals(View.VISIBLE, editor.binding.rulerCont.getVisibility());
        // The ruler must start at the stroke width the shape already has, not at a value left over
        // from an earlier ruler.
        assertEquals(width, text.strokeWidth, 0.0001f);   // the ruler opens at the shape's value
        touch(ruler, ruler.getWidth() * 0.8f, ruler.getWidth() * 0.2f, ruler.getHeight() / 2f);
        assertNotEquals(width, text.strokeWidth, 0.0001f);
        // The ruler's value is in thousandths of the stroke width: a rulerValue of 2500 means a
        // width of 2.5.
        assertEquals(editor.getViewModel().rulerValue / 1000f, text.strokeWidth, 0.0001f);
        assertFalse(canvasShot("stroke-width").sameAs(before));
        clickTool(2);
        // Opening the second ruler leaves the opacity as it was until the finger moves.
        assertEquals(alpha, text.alpha);
        // A drag from 30 % to 70 % of the width lowers alpha, the opposite way to the stroke-width
        // drag above.
        touch(ruler, ruler.getWidth() * 0.3f, ruler.getWidth() * 0.7f, ruler.getHeight() / 2f);
        assertTrue(text.alpha < alpha);
        Bitmap faded = canvasShot("opacity");
        // Undo goes back in reverse order: first the opacity, then on the second press the stroke
        // width.
        ActionRow.click(activity, R.id.editor_undo);
        assertEquals(alpha, text.alpha);
        assertFalse(canvasShot("opacity-undone").sameAs(faded));
        ActionRow.click(activity, R.id.editor_undo);
        assertEquals(width, text.strokeWidth, 0.0001f);
        // With both steps undone the canvas matches the first shot pixel for pixel.
        assertTrue(canvasShot("rulers-undone").sameAs(before));
    }

    @Test
    public void glowSlidersSetTheShadowAndUndoRestoresIt() throws Exception {
        openEditorWithText();
        clickTool(13);
        assertEquals(View.VISIBLE, editor.binding.glowPanel.getVisibility());
        // The shadow's radius and x offset before the change, for the undo checks at the end.
        float radius = text.shadowRadius, dx = text.shadowDx;
        // Set in code rather than by touch; the test pins progress 24 to a shadow radius of 0.08.
        editor.binding.glowWidthSlider.setProgress(24);
        View x = editor.binding.glowXSlider;
        // A drag from the middle to 80 % of the x slider's width pushes the shadow's x offset past
        // 0.1.
        touch(x, x.getWidth() / 2f, x.getWidth() * 0.8f, x.getHeight() / 2f);
        assertEquals(0.08f, text.shadowRadius, 0.0001f);
        assertTrue(text.shadowDx > 0.1f);
        // The label shows the x offset times 100, rounded: an offset of 0.15 reads "15".
        assertEquals(Math.round(text.shadowDx * 100) + "", editor.binding.shadowDxLabel.getText().toString());
        canvasShot("glow");
        // One undo brings back both the radius and the x offset.
        ActionRow.click(activity, R.id.editor_undo);
        assertEquals(radius, text.shadowRadius, 0.0001f);
        assertEquals(dx, text.shadowDx, 0.0001f);
    }

    @Test
    public void fontListShowsTheBuiltInFontsAndAPickSetsTheTextsFontUntilUndo() throws Exception {
        openEditorWithText();
        clickTool(14);
        RecyclerView fonts = editor.binding.rvFonts;
        waitFor(() -> fonts.getVisibility() == View.VISIBLE && fonts.getAdapter() != null);
        // The adapter's items start with MainActivity.fontNames in the same order; extra rows may
        // follow them.
        List<?> items = ((app.images.data.TypefaceListAdapter) fonts.getAdapter()).items;
        for (int i = 0; i < MainActivity.fontNames.size(); i++) {
            assertEquals(MainActivity.fontNames.get(i), ((FontItem) items.get(i)).name);
        }
        // 1000 wide exactly and up to 2000 high, so the row at position 1 has a view holder to
        // click.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        fonts.layout(0, 0, fonts.getMeasuredWidth(), fonts.getMeasuredHeight());
        String font = text.textModel.fontName;
        Bitmap before = canvasShot("before-font");
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 is expected to be agency_fb.ttf, and picking it loads a typeface as well as
        // setting the name.
        assertEquals("agency_fb.ttf", text.textModel.fontName);
        assertNotNull(text.textModel.typeface);
        Bitmap picked = canvasShot("font");
        assertFalse(picked.sameAs(before));
        ActionRow.click(activity, R.id.editor_undo);
        assertEquals(font, text.textModel.fontName);
        // After undo the canvas is compared only with the picked shot, not with the one from
        // before the pick.
        assertFalse(canvasShot("font-undone").sameAs(picked));
    }

    @Test
    public void stylePresetFromStylesTxtAppliesItsFillAndStroke() throws Exception {
        openEditorWithText();
        // This tool's ActionItem id is the same as the resource id of the styles list.
        clickTool(R.id.rvPathStyles);
        RecyclerView styles = editor.binding.rvPathStyles;
        // The presets load asynchronously; more than one item is needed because row 1 is used.
        waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() > 1);
        styles.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        styles.layout(0, 0, styles.getMeasuredWidth(), styles.getMeasuredHeight());
        // Each list entry is a kotlin Pair, and its second value is the PathStyle that row
        // applies.
        PathStyle preset = (PathStyle) ((kotlin.Pair<?, ?>) ((app.images.ui.StylePairAdapter) styles.getAdapter())
                .getCurrentList().get(1)).getSecond();
        ((app.images.ui.StyleItemHolder) styles.findViewHolderForAdapterPosition(1)).divider.performClick();
        idle();
        assertEquals(preset.fillColor, text.fillColor);
        assertEquals(preset.strokeColor, text.strokeColor);
        // The preset's fill colour, stroke colour and stroke width are all copied onto the text.
        assertEquals(preset.strokeWidth, text.strokeWidth, 0.0001f);
        canvasShot("style");
    }

    @Test
    public void gradientToggleGivesTheFillAGradientWithItsStopsAndGrayTogglePicksAGray() throws Exception {
        openEditorWithText();
        clickTool(9);
        editor.binding.gradientToggle.performClick();
        idle();
        // A non-null fillStyle is what marks the fill as a gradient.
        assertNotNull(text.fillStyle);
        assertEquals(View.VISIBLE, editor.binding.gradientCont.getVisibility());
        // The stops list has two more rows than the gradient has colours.
        assertEquals(text.fillStyle.colors.length + 2, editor.binding.rvGradientStops.getAdapter().getItemCount());
        // The second toggle press turns the gradient off before gray mode is switched on.
        editor.binding.gradientToggle.performClick();    // back to a plain colour
        editor.binding.grayToggle.performClick();
        idle();
        // Gray mode leaves the fill a plain colour: no fillStyle, and a fill whose red, green and
        // blue are equal and which is no longer white.
        assertNull(text.fillStyle);
        assertTrue(editor.binding.colorPicker.grayMode);
        int gray = text.fillColor;
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray) && gray != Color.WHITE);
    }

    @Test
    public void aHueDragAsTheColourPanelOpensKeepsTheFillOpaque() throws Exception {
        openEditorWithText();
        clickTool(9);
        ColorPicker picker = editor.binding.colorPicker;
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
        float left = picker.horizontalPadding;    // the hue thumb of white, at hue 0
        // The drag starts on the hue thumb at the bar's left edge and ends a third of the width
        // further right.
        touch(picker, left, left + picker.getWidth() / 3f, picker.getHeight() / 4f);
        // Dragging the hue alone must keep the fill fully opaque (alpha 255).
        assertEquals(255, Color.alpha(text.fillColor));
        // Only an opaque fill gives canvas pixels exactly equal to fillColor, so more than 1000
        // matches also shows the colour was not blended.
        assertTrue(count(canvasShot("hue-drag"), text.fillColor) > 1000);
    }

    @Test
    public void eachRulerOpensAtItsOwnValue() throws Exception {
        openEditorWithText();
        clickTool(1);
        RulerDecimal ruler = editor.binding.ruler;
        // The stroke-width ruler is moved first so that its position differs from the opacity's.
        touch(ruler, ruler.getWidth() * 0.8f, ruler.getWidth() * 0.2f, ruler.getHeight() / 2f);
        clickTool(2);
        // The opacity ruler shows alpha as a percentage, rounded: alpha 255 reads 100 and alpha
        // 204 reads 80. A ruler still at the stroke width's value would fail this.
        assertEquals(Math.round(text.alpha / 2.55f), ruler.getVisibleValue());
    }

    @Test
    public void textSizeRulerResizesTheTextAndUndoRestoresIt() throws Exception {
        openEditorWithText();
        float scale = text.textSizeScale;
        Bitmap before = canvasShot("before-size");
        clickTool(7);
        View ruler = editor.binding.ruler;
        // A drag from 30 % to 70 % makes the text smaller.
        touch(ruler, ruler.getWidth() * 0.3f, ruler.getWidth() * 0.7f, ruler.getHeight() / 2f);
        assertTrue(text.textSizeScale < scale);
        assertFalse(canvasShot("text-size").sameAs(before));
        ActionRow.click(activity, R.id.editor_undo);
        // One undo brings back the scale exactly, within 0.0001.
        assertEquals(scale, text.textSizeScale, 0.0001f);
    }

    /** A finger tap at the middle of [view], given to the window it is in. */
    private static void tapInWindow(View view) {
        // The view's top-left corner in window coordinates; half its size added gives its centre.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // Unlike performClick, the touch goes through the whole view tree from the root, so it
        // reaches the row only if nothing laid over it takes the touch first.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Opens the font list and taps its last row, Import, on the screen; the file picker answers with [file]. */
    private void importFont(File file) throws Exception {
        RecyclerView fonts = editor.binding.rvFonts;
        // Opens the font tool only when the list is hidden, so a second import does not toggle it
        // shut.
        if (fonts.getVisibility() != View.VISIBLE) clickTool(14);
        waitFor(() -> fonts.getVisibility() == View.VISIBLE && fonts.getAdapter() != null);
        // The import row is the last item, after the built-in fonts and any imported ones.
        int last = fonts.getAdapter().getItemCount() - 1;
        // Scrolling first gives the last row a view holder to tap.
        fonts.scrollToPosition(last);
        idle();
        tapInWindow(fonts.findViewHolderForAdapterPosition(last).itemView);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The tap must start a document picker, which the test then answers with the shared URI.
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(shared(file)));
        idle();
    }

    /** [file] as another app hands it on: the app's file provider stands in for theirs. */
    private Uri shared(File file) throws Exception {
        // FileProvider keeps its roots per authority in this static cache; roots cached under an
        // earlier test's directories would not contain this test's files, and getUriForFile would
        // then fail for them.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();    // its roots are an earlier test's files
        return androidx.core.content.FileProvider.getUriForFile(activity, "com.pellania.addtexttophoto.provider", file);
    }

    /** A file the file picker hands on: [bytes] under [name] in the app's files. */
    private File pickedFile(String name, byte[] bytes) throws Exception {
        // Written under the app's files directory, replacing any file of the same name.
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void importRowAboveTheBottomBarOpensThePickerAndABadFileShowsInvalidFont() throws Exception {
        openEditorWithText();
        // Plain text is handed over as the font, so loading it must fail.
        importFont(pickedFile("notes.txt", "not a font".getBytes()));
        // The alert is a dialog fragment tagged FinalAlertDialog, looked for until it appears.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("FinalAlertDialog") != null);
        idle();
        app.dialogs.ConfirmDialog dialog = (app.dialogs.ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("FinalAlertDialog");
        assertTrue(dialog.getDialog().isShowing());
        // Its message must be the font_invalid_text string.
        assertEquals(activity.getString(R.string.font_invalid_text), dialog.binding.messageView.getText().toString());
    }

    @Test
    public void anImportedFontJoinsTheListBeforeImportAndCanBePicked() throws Exception {
        openEditorWithText();
        byte[] font;
        // The bundled agency_fb.ttf bytes serve as a valid font under a new name.
        try (java.io.InputStream in = activity.getAssets().open("fonts/agency_fb.ttf")) {
            font = in.readAllBytes();
        }
        importFont(pickedFile("mine.ttf", font));
        RecyclerView fonts = editor.binding.rvFonts;
        // The list grows by one: the built-in fonts, then mine.ttf, then the import row, so
        // fontNames.size() + 2 items.
        waitFor(() -> fonts.getVisibility() == View.VISIBLE && fonts.getAdapter() != null && fonts.getAdapter().getItemCount() == MainActivity.fontNames.size() + 2);
        List<?> items = ((app.images.data.TypefaceListAdapter) fonts.getAdapter()).items;
        assertEquals("mine.ttf", ((FontItem) items.get(items.size() - 2)).name);
        assertEquals("", ((FontItem) items.get(items.size() - 1)).name);    // Import stays last
        fonts.scrollToPosition(items.size() - 1);
        idle();
        // The imported row is tapped through the window like the import row, and scrolling to the
        // end keeps it laid out.
        tapInWindow(fonts.findViewHolderForAdapterPosition(items.size() - 2).itemView);
        assertEquals("mine.ttf", text.textModel.fontName);
        assertNotNull(text.textModel.typeface);
        // No new activity was started, so tapping an imported font picks it rather than opening
        // the file picker again.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * The second bubble of the paths pool joins the canvas selected; the tools list's Photo opens the
     * image grid, whose gallery button gets a blue 200x100 photo from the gallery app; the editor then
     * shows it for the trim.
     */
    private void photoForTheBubble() throws Exception {
        View canvas = editor.getRenderView();
        // The tap near the canvas's bottom-right corner lands off the text.
        touch(canvas, canvas.getWidth() - 5, canvas.getWidth() - 5, canvas.getHeight() - 5);    // the text's selection ends
        // Moves the looper clock half a second on, so handlers the tap posted with a delay run
        // before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // This button opens the dialog tagged PathsPoolDialog.
        activity.findViewById(R.id.btn_toolbar_undo).performClick();
        RecyclerView pool = null;
        // The dialog and its list are created asynchronously; the loop waits until the list shows
        // at least two rows, since row 1 is clicked.
        for (int i = 0; i < 100 && (pool == null || pool.getChildCount() < 2); i++) {
            idle();
            Thread.sleep(50);
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                    activity.getSupportFragmentManager().findFragmentByTag("PathsPoolDialog");
            pool = dialog.getDialog().findViewById(2131296599);
        }
        // The second pool row's container takes the click and adds that bubble to the canvas,
        // selected.
        pool.getChildAt(1).findViewById(R.id.itemContainer).performClick();
        idle();
        // With the bubble selected, this tool switches to ImagePickerFragment.
        clickTool(16);
        waitFor(() -> activity.currentFragment instanceof ImagePickerFragment);
        activity.findViewById(R.id.fabGallery).performClick();
        idle();
        // The gallery button started an activity for result; that request is answered with the
        // blue PNG.
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Answered through the file provider's URI, as another app would hand over a file.
        shadowOf(activity).receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(shared(pickedFile("blue.png", png.toByteArray()))));
        // The editor is back and ready for the trim only once its binding exists and the bottom
        // buttons show.
        waitFor(() -> activity.currentFragment == editor && editor.binding != null
                && editor.binding.bottomButtons.getVisibility() == View.VISIBLE);
    }

    /** Apply on the trim's bar; the photo's cut piece once it is on the canvas. */
    private ImageShape applyTrim() throws Exception {
        editor.binding.btnApplyEdit.performClick();
        // fgImage is cleared once the trim has been applied, which happens asynchronously.
        waitFor(() -> activity.getViewModel().fgImage == null);
        idle();
        canvasShot("applied");    // the zoom to the piece (a quarter second) ends before its points are read
        // Returns the first ImageShape that is not locked.
        for (Shape shape : activity.getViewModel().elements) {
            if (shape instanceof ImageShape && !shape.locked) return (ImageShape) shape;
        }
        // Thrown when the trim left no such piece on the canvas.
        throw new AssertionError("no cut photo");
    }

    /** A point of [shape] at fractions [fx], [fy] of its box, in canvas view pixels. */
    private static float[] at(Shape shape, float fx, float fy) {
        android.graphics.RectF frame = EditorViewModel.tmpRect;
        // Shape boxes are in units of the frame's shorter side. For a frame (10, 20, 410, 320) the
        // size is 300, and a box with left 0.2 and width 0.4 at fx 0.5 gives x = 10 + (0.2 + 0.2)
        // * 300 = 130.
        float size = Math.min(frame.width(), frame.height());
        return new float[] {frame.left + (shape.box.left + shape.box.width() * fx) * size,
                frame.top + (shape.box.top + shape.box.height() * fy) * size};
    }

    @Test
    public void aBubbleDraggedOffThePhotoTrimsNothingAndSaysSo() throws Exception {
        openEditorWithText();
        photoForTheBubble();
        View canvas = editor.getRenderView();
        // Each drag starts on the trim shape and ends at x = 2, near the canvas's left edge.
        for (float fx : new float[] {0.5f, 0.9f}) {    // two drags to the left take it wholly off the photo
            // The point is read again for each drag, from where the first drag left the shape.
            float[] from = at(activity.getViewModel().trimShape, fx, 0.5f);
            touch(canvas, from[0], 2, from[1]);
        }
        editor.binding.btnApplyEdit.performClick();
        waitFor(() -> activity.getViewModel().fgImage == null);
        idle();
        app.dialogs.ConfirmDialog told = (app.dialogs.ConfirmDialog)
                activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog");
        // The failure is reported through the dialog tagged ConfirmationDialog with the
        // trim_failed message.
        assertEquals(activity.getString(R.string.trim_failed), told.messageText);
        // No unlocked ImageShape may be left, so nothing was cut.
        for (Shape shape : activity.getViewModel().elements) assertFalse(shape instanceof ImageShape && !shape.locked);    // no cut piece
    }

    @Test
    public void aPhotoTrimmedToTheSelectedBubbleTakesItsPlace() throws Exception {
        openEditorWithText();
        photoForTheBubble();
        // Before the apply, the blue photo shows on the canvas for trimming.
        assertTrue(count(canvasShot("trim"), Color.BLUE) > 10000);    // the photo to trim
        ImageShape piece = applyTrim();
        // The bottom buttons hide once the trim is applied.
        assertEquals(View.GONE, editor.binding.bottomButtons.getVisibility());
        Bitmap shot = canvasShot("trimmed");
        float[] body = at(piece, 0.5f, 0.3f), corner = at(piece, 0.05f, 0.95f);
        // A point inside the bubble's outline shows the blue photo, while its bottom-left corner,
        // outside the outline, still shows the green photo under it.
        assertEquals(Color.BLUE, shot.getPixel((int) body[0], (int) body[1]));        // inside the bubble's shape
        assertEquals(Color.GREEN, shot.getPixel((int) corner[0], (int) corner[1]));  // outside it: the photo under
    }

    @Test
    public void theTrimmedPhotoTakesOpacityIntensityTintAndBlur() throws Exception {
        openEditorWithText();
        photoForTheBubble();
        ImageShape piece = applyTrim();
        float[] lower = at(piece, 0.5f, 0.9f);    // below the text
        // A tap at the piece's lower middle selects the piece rather than the text above it.
        touch(editor.getRenderView(), lower[0], lower[0], lower[1]);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View ruler = editor.binding.ruler;
        Bitmap before = canvasShot("before-image-tools");
        clickTool(5);
        touch(ruler, ruler.getWidth() * 0.3f, ruler.getWidth() * 0.7f, ruler.getHeight() / 2f);
        // The opacity ruler opens at 100 %, so a short drag leaves alpha between 200 and 255.
        assertTrue(piece.alpha < 255 && piece.alpha > 200);    // the ruler opens at 100 %
        Bitmap faded = canvasShot("image-opacity");
        assertFalse(faded.sameAs(before));
        int intensity = piece.shadowAlpha;
        clickTool(4);
        touch(ruler, ruler.getWidth() * 0.3f, ruler.getWidth() * 0.7f, ruler.getHeight() / 2f);
        // The intensity drag lowers shadowAlpha without taking it to 0.
        assertTrue(piece.shadowAlpha < intensity && piece.shadowAlpha > 0);
        clickTool(12);
        View picker = editor.binding.colorPicker;
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(picker, picker.getWidth() * 0.6f, picker.getWidth() * 0.6f, picker.getHeight() / 4f);
        // The tint must move off -1, the untinted value the undo test expects at the start.
        assertNotEquals(-1, piece.tintColor);
        assertFalse(canvasShot("image-tint").sameAs(faded));
        clickTool(3);
        // A drag from right to left makes the blur (shadowOffset) positive.
        touch(ruler, ruler.getWidth() * 0.8f, ruler.getWidth() * 0.2f, ruler.getHeight() / 2f);
        assertTrue(piece.shadowOffset > 0);
    }

    @Test
    public void undoTakesTheTrimmedPhotosTintIntensityBlurAndOpacityBackOneAtATime() throws Exception {
        openEditorWithText();
        photoForTheBubble();
        ImageShape piece = applyTrim();
        float[] lower = at(piece, 0.5f, 0.9f);
        touch(editor.getRenderView(), lower[0], lower[0], lower[1]);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Bitmap before = canvasShot("before-tint");
        // Tint, intensity, blur and opacity are changed in this order, each as one history step.
        clickTool(12);
        View picker = editor.binding.colorPicker;
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(picker, picker.getWidth() * 0.6f, picker.getWidth() * 0.6f, picker.getHeight() / 4f);
        assertFalse(canvasShot("tinted").sameAs(before));
        int tint = piece.tintColor;
        View ruler = editor.binding.ruler;
        clickTool(4);
        touch(ruler, ruler.getWidth() * 0.3f, ruler.getWidth() * 0.7f, ruler.getHeight() / 2f);
        int intensity = piece.shadowAlpha;
        clickTool(3);
        touch(ruler, ruler.getWidth() * 0.8f, ruler.getWidth() * 0.2f, ruler.getHeight() / 2f);
        int blur = piece.shadowOffset;
        clickTool(5);
        touch(ruler, ruler.getWidth() * 0.3f, ruler.getWidth() * 0.7f, ruler.getHeight() / 2f);
        int alpha = piece.alpha;
        // The step values are checked against the starting intensity 40, blur 0 and opacity 255,
        // so that each step differs from the one before.
        assertTrue(intensity < 40 && blur > 0 && alpha < 255);
        Bitmap all = canvasShot("image-tools");
        // Each row is the expected [tintColor, shadowAlpha, shadowOffset, alpha] after one more
        // step; row 0 has only the tint applied.
        int[][] steps = {{tint, 40, 0, 255}, {tint, intensity, 0, 255}, {tint, intensity, blur, 255}, {tint, intensity, blur, alpha}};
        // Undo from the last step back: after undoing step i the values must equal row i - 1, and
        // after undoing the first they must equal the untinted start {-1, 40, 0, 255}. The first
        // undo, for example, must give {tint, intensity, blur, 255}.
        for (int i = 3; i >= 0; i--) {
            ActionRow.click(activity, R.id.editor_undo);
            int[] back = i > 0 ? steps[i - 1] : new int[] {-1, 40, 0, 255};
            assertArrayEquals(back, new int[] {piece.tintColor, piece.shadowAlpha, piece.shadowOffset, piece.alpha});
        }
        assertTrue(canvasShot("tint-undone").sameAs(before));
        // Redo replays the rows in order, and after the last one the canvas matches the shot of
        // all four steps.
        for (int[] step : steps) {
            ActionRow.click(activity, R.id.editor_redo);
            assertArrayEquals(step, new int[] {piece.tintColor, piece.shadowAlpha, piece.shadowOffset, piece.alpha});
        }
        assertTrue(canvasShot("image-tools-redone").sameAs(all));
    }
}
