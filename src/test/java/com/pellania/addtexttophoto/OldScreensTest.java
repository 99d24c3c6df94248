/*
 * Drives MainActivity's canvas screens under Robolectric with native graphics. Each test starts on
 * LoadingScreen and waits until the render loop reaches MainMenuScreen. Buttons are tapped by
 * sending touch events to renderView at the centre of their frames. The DisplaySurface shadow
 * gives every SurfaceView a holder whose canvas draws into one shared static bitmap, so the render
 * thread can run and its frames can be saved as PNGs. Because drawing happens on that thread, the
 * tests poll with waitFor and pause renderView before reading activity.frameBuffer or clicking
 * Done.
 */
package com.pellania.addtexttophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** The older canvas screens hosted by MainActivity, from LoadingScreen on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = OldScreensTest.DisplaySurface.class)
public class OldScreensTest {
    private MainActivity activity;

    @Before
    public void startWithLoadingScreen() {
        // setup() takes the activity through create, start and resume, so renderView exists before
        // the screen is replaced.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setScreen(new LoadingScreen(activity));
        // LoadingScreen has to hand over to MainMenuScreen by itself; waitFor fails the test if
        // that has not happened within about five seconds.
        waitFor(() -> activity.screen instanceof MainMenuScreen);
    }

    @After
    public void stopRenderThread() {
        // Pauses the render loop so it stops drawing into the shared DisplaySurface bitmap once
        // the test is over.
        activity.renderView.pause();
    }

    @Test
    public void mainMenuShowsItsButtons() throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is drawn into an off-screen bitmap of its own size, so the pixels can be
        // read back and saved to target.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/oldscreens-menu.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // buttons[0] is the same button the second test taps to start the photo pick.
        RectangleButton load = ((MainMenuScreen) activity.screen).buttons[0];
        // the button's background sheet (bgbutt) is drawn where the button is
        assertEquals(0xff37474f, shot.getPixel(load.frame.right - 4, load.frame.centerY()));
    }

    @Test
    public void photoGetsTextAndBubbleIsSavedAndBackAsks() throws Exception {
        // A 400×300 solid-colour PNG in the cache dir stands in for the photo the user picks.
        File photoFile = new File(activity.getCacheDir(), "photo.png");
        Bitmap blue = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xff2050a0);
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(((MainMenuScreen) activity.screen).buttons[0].frame);
        // The tap must start an ACTION_PICK for a result; receiveResult then returns the file's
        // URI as if a gallery had answered, which should bring up GameScreen.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
        waitFor(() -> activity.screen instanceof GameScreen);
        GameScreen game = (GameScreen) activity.screen;

        // The edit button shows the topinp field; typing into it should set game.showTextSel once
        // the render thread has handled the text.
        tap(game.buttons[GameScreen.BUTTON_EDIT].frame);
        EditText input = activity.findViewById(R.id.topinp);
        input.setText("HELLO");
        waitFor(() -> game.showTextSel);
        activity.renderView.pause();    // the update ends first, else its return to Ready drops the Done (Done resumes it)
        activity.llay.getChildAt(2).performClick();    // Done
        // A hidden llay shows that Done was handled; pausing again keeps frameBuffer still while
        // its pixels are counted.
        waitFor(() -> activity.llay.getVisibility() == View.GONE);
        activity.renderView.pause();
        // White pixels after the text alone give the baseline that the bubble and the saved image
        // are measured against.
        int textPixels = whitePixels(activity.frameBuffer);
        assertTrue(textPixels > 100);

        tap(game.buttons[GameScreen.BUTTON_BUBBLE].frame);
        ListView bubbles = find(activity.layout, ListView.class);
        // The bubble list is found by walking the layout's views; it must offer 20 bubbles.
        assertEquals(20, bubbles.getCount());
        bubbles.performItemClick(null, 0, 0);    // speech bubble, then its text
        // llay shows again because the chosen bubble asks for its own text.
        waitFor(() -> activity.llay.getVisibility() == View.VISIBLE);
        activity.renderView.pause();    // the update ends before the text is typed
        input.setText("HI");
        waitFor(() -> game.showTextSel);
        activity.renderView.pause();
        activity.llay.getChildAt(2).performClick();
        waitFor(() -> activity.llay.getVisibility() == View.GONE);
        activity.renderView.pause();
        try (FileOutputStream out = new FileOutputStream("target/oldscreens-game.png")) {
            DisplaySurface.shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(whitePixels(activity.frameBuffer) > textPixels + 1000);    // the bubble's white fill

        tap(game.buttons[GameScreen.BUTTON_SAVE].frame);
        // Saving must create exactly one file under Pictures/AddTextToPhoto, at the photo's width
        // of 400 and not the screen's, with at least as much white as the text.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "AddTextToPhoto").listFiles();
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(400, image.getWidth());
        assertTrue(whitePixels(image) > textPixels);

        // Back on GameScreen must ask with the gotomainmenu message; the positive button returns
        // to MainMenuScreen once the main looper has run.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        assertEquals(activity.getString(R.string.gotomainmenu), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.screen instanceof MainMenuScreen);
    }

    /**
     * A down and an up at the frame's centre, 50 ms apart, make a tap; idling the main looper then
     * runs whatever the tap posted.
     */
    private void tap(Rect frame) {
        long t = SystemClock.uptimeMillis();
        activity.renderView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, frame.centerX(), frame.centerY(), 0));
        activity.renderView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, frame.centerX(), frame.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, so about five seconds
        // plus idle time before the final check fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int whitePixels(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if ((b.getPixel(x, y) | 0xff000000) == Color.WHITE) n++;
        return n;
    }

    /**
     * Depth-first search in child order; it returns the first view of the type, or null if there
     * is none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Robolectric's SurfaceView has no surface; this one posts to a bitmap the size of the view, as a display would show it. */
    @Implements(SurfaceView.class)
    public static class DisplaySurface extends ShadowSurfaceView {
        /**
         * Volatile because the render thread writes it in lockCanvas while the test thread reads
         * and compresses it.
         */
        static volatile Bitmap shown;
        @RealObject SurfaceView view;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            // Reports itself valid so any code that checks Surface.isValid before locking goes on
            // to draw.
            private final Surface surface = new Surface() {
                @Override
                public boolean isValid() {
                    return true;
                }
            };

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Canvas lockCanvas() {
                try {
                    Thread.sleep(5);    // about a display's frame pace
                } catch (InterruptedException ignored) {
                }
                // The bitmap is made again only when the view's size changes. Each side is at
                // least 1 because Bitmap.createBitmap rejects a zero width or height, which a view
                // has before layout.
                if (shown == null || shown.getWidth() != view.getWidth() || shown.getHeight() != view.getHeight())
                    shown = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                return new Canvas(shown);
            }
        };

        /**
         * Returns the same holder on each call, so every lock draws into the same shown bitmap.
         */
        @Implementation
        @Override
        protected android.view.SurfaceHolder getHolder() {
            return holder;
        }
    }
}
