/*
 * Robolectric end-to-end tests of the editor: a photo picked on Landing, a typed text and its
 * handles, lock and delete, export, saving on back, the menu dialogs, templates and the paths
 * pool, session restore, starting anew, reopening a project, pan and zoom, the grid and a drawn
 * bubble. openEditorWithPhoto resets static state (the frame and the view-model factory), starts
 * the activity and runs pickPhoto. Helpers turn shape coordinates into view pixels through the
 * static EditorViewModel.tmpRect and send synthetic touches. Assertions read the view-model's
 * elements, selectedPath and taskQueue, the canvas pixels, toasts, and the project table of the
 * AppDb database.
 */
package com.pellania.addtexttophoto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.images.data.ActionItem;
import app.images.data.EditorViewModel;
import app.shape.Shape;
import app.shape.TextShape;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The editor, reached from Landing with a photo: the canvas, a text, its handles and the history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Kept so the restart test can take the activity through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainFragment editor;

    /** Starts the app, picks a green 400x300 photo on Landing and waits for the editor. */
    private void openEditorWithPhoto() throws Exception {
        EditorViewModel.tmpRect.setEmpty();    // the frame is static: each test starts unzoomed
        // The view-model factory keeps the first test's application: each test is a new process.
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        // Nulling the static singleton makes the next factory lookup build a factory for this
        // test's application.
        factory.setAccessible(true);
        factory.set(null, null);
        // visible() attaches the window, so views are laid out, can be drawn and can take clicks.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        idle();
        activity.findViewById(R.id.btnIntroTips).performClick();
        pickPhoto();
    }

    /** Picks a green 400x300 photo on Landing and waits for the editor. */
    private void pickPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted so the click below can start the picker activity that is then answered.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.butFromOthers).performClick();    // other apps: the picker answers with the file
        idle();
        // Answers the started request with RESULT_OK and a file URI, as if another app had handed
        // the photo over.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new android.content.Intent().setData(Uri.fromFile(file)));
        // Polled up to 100 rounds of 50 ms, as the switch to the editor finishes asynchronously.
        for (int i = 0; i < 100 && !(activity.currentFragment instanceof MainFragment); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(activity.currentFragment instanceof MainFragment);
        editor = (MainFragment) activity.currentFragment;
        idle();
    }

    /** The canvas holds a text of [words]. */
    private void assertHoldsText(String words) {
        boolean text = false;
        for (Shape shape : activity.getViewModel().elements) {
            // Only each text's first line is compared, and any one match is enough.
            text |= shape instanceof TextShape && words.equals(((TextShape) shape).textModel.lines[0]);
        }
        assertTrue(text);
    }

    /** The text tool adds a text; the top input types [words] into it. */
    private TextShape addText(String words) {
        activity.findViewById(R.id.btn_toolbar_edit_text).performClick();
        idle();
        editor.binding.topInputText.setText(words);
        idle();
        // The new text is the active shape; the cast fails if anything else is active.
        return (TextShape) editor.getActivePath(false, false);
    }

    /** OK on the save prompt; the project is named [name]. */
    private void saveAs(String name) {
        // The dialog tagged ConfirmationDialog must already be showing; OK leads to the one tagged
        // ProjectName.
        androidx.fragment.app.DialogFragment ask = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog");
        ask.getDialog().findViewById(R.id.ok).performClick();
        idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ProjectName");
        ((android.widget.EditText) dialog.getDialog().findViewById(R.id.title)).setText(name);
        // Returns without waiting; callers wait for the screen or toast that follows.
        dialog.getDialog().findViewById(R.id.rename).performClick();
    }

    /** Waits until [screen] is the current one. */
    private void waitFor(Class<?> screen) throws InterruptedException {
        // The same polling as the other waits: about five seconds, then an assertion.
        for (int i = 0; i < 100 && !screen.isInstance(activity.currentFragment); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(screen.isInstance(activity.currentFragment));
    }

    /** From Landing, My projects in the drawer (as MyProjectsTest goes there). */
    private void openMyProjects() throws InterruptedException {
        Drawer.pick(activity, R.id.nav_my_projects);
        waitFor(MyProjectsFragment.class);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The canvas once a zoom under way (a quarter of a second) has ended. */
    private Bitmap canvasShot() throws InterruptedException {
        View canvas = editor.getRenderView();
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        // The render view is drawn twice 300 ms apart, which outlasts the quarter-second zoom; the
        // second draw is the one returned.
        canvas.draw(new Canvas(shot));
        Thread.sleep(300);
        canvas.draw(new Canvas(shot));
        return shot;
    }

    private static int count(Bitmap bitmap, int color) {
        // Exact ARGB matches only, so anti-aliased edges are left out of the count.
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    /** A finger drag on the canvas, in view pixels. */
    private void drag(float x0, float y0, float x1, float y1) {
        View canvas = editor.getRenderView();
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Five moves split the drag evenly: from (5, 5) to (45, 45) they land at 13, 21, 29, 37
        // and 45 on each axis.
        for (int i = 1; i <= 5; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** A single tap on the canvas, in view pixels. */
    private void tap(float x, float y) {
        View canvas = editor.getRenderView();
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the looper clock half a second, so handlers the tap posted with a delay run
        // before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }


    /** A handle of [shape] in view pixels: its points, -2 the centre, -3 the rotator. */
    private static float[] handle(Shape shape, int index) {
        RectF frame = EditorViewModel.tmpRect;
        // Shape points are in units of the frame's shorter side. With a frame (0, 50, 400, 350)
        // the size is 300, and a point (0.5, 0.2) lands at (150, 110).
        float size = Math.min(frame.width(), frame.height());
        android.graphics.PointF point = new android.graphics.PointF();
        // Handle numbers are as the comment above gives them: shape points, -2 the centre and -3
        // the rotator.
        shape.getPointInto(index, point);
        return new float[] {frame.left + point.x * size, frame.top + point.y * size};
    }

    private static void assertSameBox(RectF expected, RectF actual) {
        // A tolerance of 0.001 in frame units is well under a pixel.
        assertEquals(expected.left, actual.left, 0.001f);
        assertEquals(expected.top, actual.top, 0.001f);
        assertEquals(expected.right, actual.right, 0.001f);
        assertEquals(expected.bottom, actual.bottom, 0.001f);
    }

    /** [button] as its row draws it, its alpha included. */
    private static Bitmap drawn(View button) {
        // The button sits in an item, which sits in a row; drawing the whole row applies the alpha
        // the button and the item are drawn with.
        View item = (View) button.getParent(), row = (View) item.getParent();
        Bitmap shot = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(shot));
        // Crops the button out of the row's bitmap at the item's offset plus the button's offset.
        return Bitmap.createBitmap(shot, item.getLeft() + button.getLeft(), item.getTop() + button.getTop(),
                button.getWidth(), button.getHeight());
    }

    /** The action row's icons carry their words; undo shows if there is anything to undo (-Dapp.editor.png=FILE). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w600dp-h720dp")    // the whole row in view
    public void actionRowIconsShowTheirWordsAndUndoLooksDisabledWithNothingToUndo() throws Exception {
        openEditorWithPhoto();
        // The undo button as drawn while there is nothing to undo; after a text is added it must
        // draw differently.
        Bitmap nothingToUndo = drawn(ActionRow.button(activity, R.id.editor_undo, false));
        addText("Hi");
        assertFalse(drawn(ActionRow.button(activity, R.id.editor_undo, true)).sameAs(nothingToUndo));
        // Each icon of the horizontal toolbar needs more than 10 white pixels and less than a
        // third of its pixels white.
        for (Object item : activity.getToolbarHorAdapter().getItems()) {    // a solid shape, its word in white
            Bitmap icon = ((BitmapDrawable) activity.getDrawable(((ActionItem) item).imageId)).getBitmap();
            int white = count(icon, Color.WHITE);
            assertTrue(white > 10 && white < icon.getWidth() * icon.getHeight() / 3);
        }
        // Only when the property is set is the whole window saved as a PNG at that path.
        String path = System.getProperty("app.editor.png");
        if (path != null) {
            View decor = activity.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream(path)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void pickedPhotoShowsOnTheCanvas() throws Exception {
        openEditorWithPhoto();
        // bgImage is static, so the picked photo is held outside the fragment.
        assertTrue(EditorViewModel.bgImage != null);
        // The green photo covers more than 10000 canvas pixels.
        assertTrue(count(canvasShot(), Color.GREEN) > 10000);
    }

    @Test
    public void typedTextShowsAndItsHandlesMoveRotateResizeWithUndoRedo() throws Exception {
        openEditorWithPhoto();
        int whiteBefore = count(canvasShot(), Color.WHITE);
        activity.findViewById(R.id.btn_toolbar_edit_text).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.binding.topInputTextCont.getVisibility());
        editor.binding.topInputText.setText("Hello");
        idle();
        TextShape text = (TextShape) editor.getActivePath(false, false);
        assertEquals("Hello", text.textModel.lines[0]);
        Bitmap shot = canvasShot();
        // The typed letters add more than 2000 white pixels to the canvas.
        assertTrue(count(shot, Color.WHITE) > whiteBefore + 2000);
        try (FileOutputStream out = new FileOutputStream("target/editor-text.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RectF start = new RectF(text.box);
        RectF frame = EditorViewModel.tmpRect;
        float size = Math.min(frame.width(), frame.height());
        // The drag starts 0.1 frame units inside the box's left edge, at its vertical centre, so
        // it lands on the text.
        float x = frame.left + (start.left + 0.1f) * size, y = frame.top + start.centerY() * size;
        // A drag of +30, +40 pixels moves the text right and down.
        drag(x, y, x + 30, y + 40);
        RectF moved = new RectF(text.box);
        assertTrue(moved.left > start.left && moved.top > start.top);
        // Undo and redo restore each box exactly.
        ActionRow.click(activity, R.id.editor_undo);
        assertSameBox(start, text.box);
        ActionRow.click(activity, R.id.editor_redo);
        assertSameBox(moved, text.box);

        float[] rotator = handle(text, -3);
        // The rotator handle dragged left and down gives a non-zero rotation, which one undo takes
        // back to 0.
        drag(rotator[0], rotator[1], rotator[0] - 60, rotator[1] + 80);
        assertNotEquals(0f, text.rotation, 0.01f);
        ActionRow.click(activity, R.id.editor_undo);
        assertEquals(0f, text.rotation, 0.001f);

        float width = text.box.width();
        float[] corner = handle(text, 1);
        // Dragging corner handle 1 up and to the left shrinks the box by more than 0.05 frame
        // units.
        drag(corner[0], corner[1], corner[0] - 60, corner[1] - 30);
        assertTrue(text.box.width() < width - 0.05f);
    }

    @Test
    public void lockAndDeleteActOnTheSelectionAndUndo() throws Exception {
        openEditorWithPhoto();
        TextShape text = addText("Hi");
        canvasShot();
        ActionRow.click(activity, R.id.editor_lock);
        // Locking leaves the text selected; the tap at (5, 5) is what ends the selection.
        assertTrue(text.locked);
        float[] centre = handle(text, -2);
        tap(5, 5);                       // off the text: the selection ends
        assertEquals(null, editor.getViewModel().selectedPath);
        // A locked text cannot be selected by a tap on its centre.
        tap(centre[0], centre[1]);       // a locked shape can't be picked
        assertEquals(null, editor.getViewModel().selectedPath);
        ActionRow.click(activity, R.id.editor_undo);
        assertFalse(text.locked);
        // Once unlocked by undo, the same tap selects it again.
        tap(centre[0], centre[1]);
        assertEquals(text, editor.getViewModel().selectedPath);
        ActionRow.click(activity, R.id.editor_delete);
        assertFalse(activity.getViewModel().elements.contains(text));
        ActionRow.click(activity, R.id.editor_undo);
        // Undoing the delete brings the same TextShape object back into elements.
        assertTrue(activity.getViewModel().elements.contains(text));
    }

    /** Export from the bottom bar as [name], stored as [file]: the picture that MediaStore receives. */
    private Bitmap export(String name, String file) throws Exception {
        org.robolectric.shadows.ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
        // The test's buffer is registered as the output stream of the MediaStore image URI with id
        // 1, the URI the saved picture is expected to be written to.
        resolver.registerOutputStream(android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        activity.findViewById(R.id.btn_toolbar_export).performClick();
        idle();
        app.dialogs.ResizeDialogFragment dialog = (app.dialogs.ResizeDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ExportDialog");
        ((android.widget.EditText) dialog.getDialog().findViewById(R.id.textFormat)).setText(name);
        // The export finishes off the main thread; the loop waits for its toast.
        dialog.getDialog().findViewById(R.id.button_settings_ok).performClick();
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(activity.getString(R.string.image_saved), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The first insert's values hold the display name, with its extension, and the folder
        // under Pictures named after the app.
        android.content.ContentValues row = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(file, row.getAsString(android.provider.MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("Pictures/" + activity.getString(R.string.app_name),
                row.getAsString(android.provider.MediaStore.Images.Media.RELATIVE_PATH));
        // The written bytes are decoded back into the picture the test checks.
        return android.graphics.BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
    }

    /** The pixels of [image] that are the photo's green. */
    private static int green(Bitmap image) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int pixel = image.getPixel(x, y);
                // Loose bounds (green over 240, red under 16) count the photo's green even after
                // lossy compression.
                if (Color.green(pixel) > 240 && Color.red(pixel) < 16) n++;
            }
        }
        return n;
    }

    @Test
    public void exportWritesThePictureAndTellsSo() throws Exception {
        // Granted on the application before the editor opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        openEditorWithPhoto();
        addText("Hi");
        Bitmap image = export("card", "card.jpg");
        // The picture keeps the photo's 400-pixel width.
        assertEquals(400, image.getWidth());
        // (390, 290) is near the bottom-right corner, away from the text, and must still be photo
        // green.
        int pixel = image.getPixel(390, 290);    // the photo, away from the text
        assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 16);
        int white = 0;    // the text's letters
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                // Near-white letters are counted by red and blue both over 240, which green pixels
                // never have.
                if (Color.red(image.getPixel(x, y)) > 240 && Color.blue(image.getPixel(x, y)) > 240) white++;
            }
        }
        assertTrue(white > 1000);
    }

    @Test
    public void backAsksToSaveAndStoresTheProjectWithItsLayers() throws Exception {
        openEditorWithPhoto();
        addText("Hi");
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        androidx.fragment.app.DialogFragment ask = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog");
        ask.getDialog().findViewById(R.id.ok).performClick();
        idle();
        androidx.fragment.app.DialogFragment name = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ProjectName");
        android.widget.EditText field = name.getDialog().findViewById(R.id.title);
        // The proposed name is the project_default_name string for project 1.
        assertEquals(activity.getString(R.string.project_default_name, 1), field.getText().toString());
        field.setText("Trip");
        name.getDialog().findViewById(R.id.rename).performClick();
        for (int i = 0; i < 100 && !(activity.currentFragment instanceof LandingFragment); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(activity.currentFragment instanceof LandingFragment);
        // The project is stored in the AppDb database; its layers column holds the text's words,
        // and thumb_name names a file under thumbnails/.
        android.database.Cursor row = com.pellania.addtexttophoto.db.AppDb.instance.getOpenHelper().getReadableDatabase()
                .query("select title, layers, thumb_name from project");
        assertTrue(row.moveToFirst());
        assertEquals("Trip", row.getString(0));
        assertTrue(row.getString(1).contains("Hi"));
        assertTrue(new File(activity.getFilesDir(), "thumbnails/" + row.getString(2)).isFile());
        row.close();
    }

    @Test
    public void menuFlipsTheSelectionSetsTheGridAndTheOrientation() throws Exception {
        openEditorWithPhoto();
        TextShape text = addText("Hi");
        // ActionRow is clicked with its ids as they stand; each leads to the dialog looked up
        // next.
        ActionRow.click(activity, 103);
        androidx.fragment.app.DialogFragment flip = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("FlipDialog");
        flip.getDialog().findViewById(R.id.editor_flip_horizontal).performClick();
        idle();
        // The horizontal flip sets cycleMode to 1.
        assertEquals(1, text.cycleMode);

        ActionRow.click(activity, 113);
        androidx.fragment.app.DialogFragment grid = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("GridDialog");
        ((android.widget.CheckBox) grid.getDialog().findViewById(R.id.enable_grid)).setChecked(true);
        grid.getDialog().findViewById(R.id.checkBox_fixed_size).performClick();
        ((android.widget.EditText) grid.getDialog().findViewById(R.id.textWidth)).setText("99999999999");
        grid.getDialog().findViewById(R.id.button_settings_ok).performClick();
        idle();
        assertTrue(activity.getViewModel().hasChanges);
        // A width too large to parse leaves gridWidth at 0, yet the change is still recorded in
        // hasChanges.
        assertEquals(0, activity.getViewModel().gridWidth);    // too large for a size: kept as a blank one

        ActionRow.click(activity, 104);
        androidx.fragment.app.DialogFragment turn = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ScreenRotationDialog");
        turn.getDialog().findViewById(R.id.option1).performClick();
        idle();
        // option1 asks for sensor landscape.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void aPickedTemplateJoinsTheCanvasAndUndoes() throws Exception {
        openEditorWithPhoto();
        int before = activity.getViewModel().elements.size();
        int whiteBefore = count(canvasShot(), Color.WHITE);
        activity.findViewById(R.id.btn_toolbar_templates).performClick();
        androidx.fragment.app.DialogFragment dialog = null;
        RecyclerView list = null;
        // The templates dialog and its list are polled until the list shows a child, since child 0
        // is used.
        for (int i = 0; i < 100 && (list == null || list.getChildCount() == 0); i++) {
            idle();
            Thread.sleep(50);
            dialog = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TemplatesDialog");
            list = dialog.getDialog().findViewById(R.id.recycler_view);
        }
        View preview = list.getChildAt(0).findViewById(R.id.pathsView);
        Bitmap drawn = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(drawn));
        // The preview is drawn on its own: more than 100 white pixels show the bubble's fill.
        assertTrue(count(drawn, Color.WHITE) > 100);    // the bubble's fill in the list's preview
        list.getChildAt(0).findViewById(R.id.clickArea).performClick();
        idle();
        // A template may add more than one shape; the test only needs at least one.
        int added = activity.getViewModel().elements.size() - before;
        assertTrue(added > 0);
        assertTrue(count(canvasShot(), Color.WHITE) > whiteBefore + 2000);    // and on the canvas
        ActionRow.click(activity, R.id.editor_undo);
        // One undo removes everything the template added.
        assertEquals(before, activity.getViewModel().elements.size());
    }

    @Test
    public void aBubbleFromThePoolJoinsTheCanvasAndUndoes() throws Exception {
        openEditorWithPhoto();
        int before = activity.getViewModel().elements.size();
        activity.findViewById(R.id.btn_toolbar_undo).performClick();    // the paths pool (101)
        RecyclerView list = null;
        for (int i = 0; i < 100 && (list == null || list.getChildCount() < 2); i++) {
            idle();
            Thread.sleep(50);
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                    activity.getSupportFragmentManager().findFragmentByTag("PathsPoolDialog");
            // The pool's list is found by this id as it stands, until it shows both rows.
            list = dialog.getDialog().findViewById(2131296599);
        }
        // The pool must hold exactly two bubbles.
        assertEquals(2, list.getAdapter().getItemCount());    // assets/paths/bubbles.txt
        list.getChildAt(1).findViewById(R.id.itemContainer).performClick();
        idle();
        assertTrue(activity.getViewModel().elements.size() > before);
        ActionRow.click(activity, R.id.editor_undo);
        // One undo removes the bubble.
        assertEquals(before, activity.getViewModel().elements.size());
    }

    @Test
    public void afterARestartTheSessionRestoresTheCanvas() throws Exception {
        openEditorWithPhoto();
        addText("Hi");
        // Destroying the activity ends the first one; the session it left behind is what gets
        // restored.
        controller.pause().stop().destroy();    // leaving keeps the session
        EditorViewModel.bgImage = null;         // a new process starts without the photo

        // The new activity is not made visible; the restore is checked through static state and
        // elements.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The photo is reloaded asynchronously, so bgImage is polled for.
        for (int i = 0; i < 100 && EditorViewModel.bgImage == null; i++) {
            idle();
            Thread.sleep(50);
        }
        // The restored photo has the original's 400-pixel width.
        assertEquals(400, EditorViewModel.bgImage.bitmap.getWidth());
        assertHoldsText("Hi");
    }

    @Test
    public void newAsksAboutUnsavedWorkAndClearsTheCanvas() throws Exception {
        openEditorWithPhoto();
        TextShape text = addText("Hi");
        ActionRow.click(activity, 111);
        androidx.fragment.app.DialogFragment ask = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog");
        // Cancel on the prompt means the work is not saved.
        ask.getDialog().findViewById(R.id.cancel).performClick();    // don't save
        // Only 40 rounds (about two seconds) wait for the text to leave; the canvas must then be
        // empty and the unsaved flag cleared.
        for (int i = 0; i < 40 && activity.getViewModel().elements.contains(text); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(activity.getViewModel().elements.isEmpty());
        assertFalse(EditorViewModel.unsavedChanges);
        // The photo went with the canvas: neither an export (a PNG, as there is no photo) nor a
        // project saved now holds it.
        addText("Yo");
        // No green in the exported PNG shows the photo went too.
        assertEquals(0, green(export("plain", "plain.png")));
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        saveAs("Plain");
        waitFor(LandingFragment.class);
        android.database.Cursor row = com.pellania.addtexttophoto.db.AppDb.instance.getOpenHelper().getReadableDatabase()
                .query("select bg_image_path, thumb_name from project where title = ?", new Object[] {"Plain"});
        assertTrue(row.moveToFirst());
        // The saved project has no background image path, and its thumbnail has no green either.
        assertTrue(row.isNull(0));
        assertEquals(0, green(android.graphics.BitmapFactory.decodeFile(
                new File(activity.getFilesDir(), "thumbnails/" + row.getString(1)).getPath())));
        row.close();
    }

    @Test
    public void aProjectReopenedFromMyProjectsShowsItsPhotoAndText() throws Exception {
        openEditorWithPhoto();
        addText("Hi");
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        saveAs("Trip");
        waitFor(LandingFragment.class);
        openMyProjects();
        // The projects list is polled until row 0 has a view holder.
        RecyclerView list = ((MyProjectsFragment) activity.currentFragment).binding.rvProjects;
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(0) == null; i++) {
            idle();
            Thread.sleep(50);
        }
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();    // the newest
        waitFor(MainFragment.class);
        editor = (MainFragment) activity.currentFragment;
        idle();
        // The reopened project shows the green photo and the text, and its title is in the action
        // bar.
        assertTrue(count(canvasShot(), Color.GREEN) > 10000);
        assertHoldsText("Hi");
        assertEquals("Trip", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void newWithANameSavesItAndClearsTheCanvas() throws Exception {
        openEditorWithPhoto();
        addText("Hi");
        ActionRow.click(activity, 111);
        // saveAs presses OK on the prompt, so this New saves the project first.
        saveAs("Card");
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        // The toast reads the saved-as string followed by the name in quotes.
        assertEquals(activity.getString(R.string.editor_project_saved_as) + " \"Card\"",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The canvas is cleared after saving.
        assertTrue(activity.getViewModel().elements.isEmpty());
    }

    @Test
    public void newProjectInMyProjectsStartsWithoutTheLastPhoto() throws Exception {
        openEditorWithPhoto();
        // With no text added, back leads straight to Landing without a save prompt.
        activity.getOnBackPressedDispatcher().onBackPressed();    // nothing to save
        idle();
        waitFor(LandingFragment.class);
        openMyProjects();
        // This id as it stands starts a new project from My projects.
        ActionRow.click(activity, 2131296361);
        waitFor(MainFragment.class);
        // The new project has no photo, even though a photo was open before, and its title is
        // empty.
        assertEquals(null, EditorViewModel.bgImage);
        assertEquals("", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aDragAfterATapThatEndsTheSelectionPansTheCanvas() throws Exception {
        openEditorWithPhoto();
        TextShape text = addText("Hi");
        canvasShot();
        // The first tap at (5, 5) only closes the text input; the selection stays until later.
        tap(5, 5);                       // off the text: the text input closes
        float[] centre = handle(text, -2);
        tap(centre[0], centre[1]);
        assertEquals(text, editor.getViewModel().selectedPath);
        // A tap on the text that is already selected ends the selection.
        tap(centre[0], centre[1]);       // a tap on the selected text ends the selection
        assertEquals(null, editor.getViewModel().selectedPath);
        RectF box = new RectF(text.box);
        float left = EditorViewModel.tmpRect.left;
        // With nothing selected, a drag from (5, 5) to (45, 45) moves the frame 40 pixels right.
        drag(5, 5, 45, 45);
        assertEquals(left + 40, EditorViewModel.tmpRect.left, 1f);
        // The text's box is in frame units, so panning leaves it unchanged.
        assertSameBox(box, text.box);
    }

    @Test
    public void aMoveUndoesAndRedoesAfterTheSelectionIsLetGo() throws Exception {
        openEditorWithPhoto();
        TextShape text = addText("Hi");
        canvasShot();
        RectF start = new RectF(text.box);
        float[] centre = handle(text, -2);
        drag(centre[0], centre[1], centre[0] + 30, centre[1] + 40);
        RectF moved = new RectF(text.box);
        assertTrue(moved.left > start.left && moved.top > start.top);
        // Two taps at (5, 5) are needed: the first closes the input, the second ends the
        // selection.
        tap(5, 5);                       // the text input closes
        tap(5, 5);                       // the selection ends
        assertEquals(null, editor.getViewModel().selectedPath);
        // Undo and redo must still work on the move after the selection has been let go.
        ActionRow.click(activity, R.id.editor_undo);
        assertSameBox(start, text.box);
        ActionRow.click(activity, R.id.editor_redo);
        assertSameBox(moved, text.box);
    }

    /** Two quick taps at one place on the canvas, in view pixels. */
    private void doubleTap(float x, float y) {
        View canvas = editor.getRenderView();
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The second tap begins 100 ms after the first, at the same point.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        // Moves the clock half a second on, so delayed handlers run and the zoom can start.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    @Test
    public void aDoubleTapZoomsInAndASecondOneBack() throws Exception {
        openEditorWithPhoto();
        canvasShot();
        RectF start = new RectF(EditorViewModel.tmpRect);
        doubleTap(start.centerX(), start.centerY());
        canvasShot();
        // The first double tap zooms the frame to twice the render view's width.
        assertEquals(editor.getRenderView().getWidth() * 2f, EditorViewModel.tmpRect.width(), 1f);
        doubleTap(start.centerX(), start.centerY());
        canvasShot();
        // The second double tap brings back the starting frame exactly.
        assertSameBox(start, EditorViewModel.tmpRect);
    }

    @Test
    public void showGridDrawsItsCellsAtOnce() throws Exception {
        openEditorWithPhoto();
        canvasShot();
        ActionRow.click(activity, 113);
        androidx.fragment.app.DialogFragment grid = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("GridDialog");
        ((android.widget.CheckBox) grid.getDialog().findViewById(R.id.enable_grid)).setChecked(true);
        grid.getDialog().findViewById(R.id.button_settings_ok).performClick();
        idle();
        Bitmap shot = canvasShot();
        RectF frame = EditorViewModel.tmpRect;
        // The test reads the grid's cell size from getScaleX.
        float cell = activity.getViewModel().getScaleX();
        // Row y lies halfway between the first and second horizontal lines, so only vertical lines
        // cross it.
        int y = (int) (frame.top + cell * 1.5f), lines = 0;
        // Two pixels are skipped at each edge so the frame's border is not counted.
        for (int x = (int) frame.left + 2; x < frame.right - 2; x++) {
            if (shot.getPixel(x, y) != Color.GREEN) lines++;
        }
        // The default grid: half the frame's width in whole cells near the default size.
        float half = frame.width() / 2;
        // The cell is half the frame's width split into the whole number of cells nearest the
        // default size. Say, with a frame 400 wide and a default of 30: half = 200, 200 / 30
        // rounds to 7, so cell = 200 / 7 ≈ 28.57.
        assertEquals(half / Math.round(half / EditorViewModel.defaultBlurRadius), cell, 0.01f);
        // Allows for lines one or two pixels wide: at least width / cell - 2 line pixels and at
        // most 2 * width / cell.
        assertTrue(lines >= frame.width() / cell - 2 && lines <= 2 * frame.width() / cell);
    }

    @Test
    public void aFingerLoopAfterBubbleBecomesTheBubbleAndUndoes() throws Exception {
        openEditorWithPhoto();
        canvasShot();
        activity.findViewById(R.id.btn_toolbar_add_text_bubble).performClick();
        idle();
        RectF frame = EditorViewModel.tmpRect;
        // A circle around the frame's centre with a radius of a quarter of the frame's height.
        float cx = frame.centerX(), cy = frame.centerY(), r = frame.height() / 4;
        View canvas = editor.getRenderView();
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + r, cy, 0));
        // 36 moves in 10-degree steps (π * i / 18) go once around the circle and end where the
        // down was.
        for (int i = 1; i <= 36; i++) {
            double a = Math.PI * i / 18;
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 740, MotionEvent.ACTION_UP, cx + r, cy, 0));
        idle();
        Shape bubble = null;
        for (Shape shape : activity.getViewModel().elements) {
            // The last CurveShape with more than 8 points is taken as the drawn bubble.
            if (shape instanceof app.shape.CurveShape && shape.points.size() > 8) bubble = shape;
        }
        RectF outline = new RectF();
        Shape.computeTouchBounds(bubble, outline);
        // Its touch bounds must be 2r wide and high, within 20 % of r.
        assertEquals(2 * r, outline.width(), 0.2f * r);
        assertEquals(2 * r, outline.height(), 0.2f * r);
        Bitmap shot = canvasShot();
        int drawn = 0;    // the outline's pixels on the photo
        // Non-green pixels inside the frame, one pixel in from its edges, are the drawn outline.
        for (int y = (int) frame.top + 1; y < frame.bottom - 1; y++) {
            for (int x = (int) frame.left + 1; x < frame.right - 1; x++) {
                if (shot.getPixel(x, y) != Color.GREEN) drawn++;
            }
        }
        // More than 3r such pixels must be drawn.
        assertTrue(drawn > 3 * r);
        float left = frame.left;
        // Once the loop is finished, a drag on an empty place pans the frame 40 pixels again.
        drag(5, 5, 45, 45);                 // the outline is done: a drag pans again
        assertEquals(left + 40, EditorViewModel.tmpRect.left, 1f);
        ActionRow.click(activity, R.id.editor_undo);
        assertFalse(activity.getViewModel().elements.contains(bubble));
    }

    @Test
    public void aLockedSelectedShapeDoesNotMove() throws Exception {
        openEditorWithPhoto();
        TextShape text = addText("Hi");
        canvasShot();
        ActionRow.click(activity, R.id.editor_lock);
        // Locking keeps the text selected.
        assertEquals(text, editor.getViewModel().selectedPath);
        RectF box = new RectF(text.box);
        float[] centre = handle(text, -2);
        drag(centre[0], centre[1], centre[0] + 30, centre[1] + 40);
        // Dragging the locked, selected text from its centre leaves its box where it was.
        assertSameBox(box, text.box);
    }

    @Test
    public void deleteWithNothingSelectedLeavesUndoAndRedo() throws Exception {
        openEditorWithPhoto();
        TextShape text = addText("Hi");
        canvasShot();
        float[] centre = handle(text, -2);
        drag(centre[0], centre[1], centre[0] + 30, centre[1] + 40);
        RectF moved = new RectF(text.box);
        // The move is undone, so there is a redo waiting.
        ActionRow.click(activity, R.id.editor_undo);
        // The first tap closes the text input and the second ends the selection.
        tap(5, 5);
        tap(5, 5);
        assertEquals(null, editor.getViewModel().selectedPath);
        // The history size before a delete with nothing selected.
        int undos = activity.getViewModel().taskQueue.size();
        ActionRow.click(activity, R.id.editor_delete);
        assertTrue(activity.getViewModel().elements.contains(text));
        // That delete must change neither the elements nor the history.
        assertEquals(undos, activity.getViewModel().taskQueue.size());
        // The redo still available shows the delete did not clear it.
        ActionRow.click(activity, R.id.editor_redo);    // the move is still there to redo
        assertSameBox(moved, text.box);
    }

    @Test
    public void eachButtonOfTheFlipDialogPicksItsOwnOption() throws Exception {
        openEditorWithPhoto();
        TextShape text = addText("Hi");
        ActionRow.click(activity, 103);
        androidx.fragment.app.DialogFragment flip = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("FlipDialog");
        // Idles so the dialog is laid out and its button has a position in the window.
        idle();
        View button = flip.getDialog().findViewById(R.id.editor_flip_horizontal);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        // The touch goes to the dialog window's decor view at the button's centre, so it reaches
        // the button through normal hit testing rather than performClick.
        View window = flip.getDialog().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(1, text.cycleMode);    // flipped horizontally
    }
}
