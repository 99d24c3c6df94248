/*
 * Tests MainActivity's screens reached from Landing after the startup tips are dismissed. These
 * are the drawer items and their screens, the drawing screen showing the last saved image from
 * preferences, the help screen and its link, the exit dialog that back opens, and a screen
 * orientation that outlasts a restart. Each test calls startPastTips first, which resets static
 * editor state and clicks past the tips. The Drawer and ActionRow helpers open the drawer or click
 * the action row, and idle the main looper so fragment changes are applied before the assertions.
 */
package com.pellania.addtexttophoto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import app.dialogs.AdDialogFragment;
import app.images.data.AppUtilsKt;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** From Landing: the drawer and its screens, the last saved image, help (toolbar button) and the exit dialog (back). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingHelpExitTest {
    /**
     * The controller is kept so a test can pause, resume or destroy the activity and build a new
     * one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void startPastTips() {
        app.images.data.EditorViewModel.unsavedChanges = false;    // static: an earlier test's editor leaves it
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        idle();
        // Clicking past the tips leaves Landing ready for the drawer and the action row.
        activity.findViewById(R.id.btnIntroTips).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawingShowsLastSavedImageAndItsViewsOpenIt() throws Exception {
        startPastTips();
        // A 40×20 red PNG serves as the last saved image. The two preferences hold its URI and its
        // name, and the name should become the screen's title.
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "saved.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        AppUtilsKt.setStringPref(activity, "lcdu", uri.toString());
        AppUtilsKt.setStringPref(activity, "lcit", "saved.png");

        Drawer.pick(activity, R.id.nav_drawing);
        assertTrue(activity.currentFragment instanceof DrawingFragment);
        assertEquals("saved.png", activity.getSupportActionBar().getTitle().toString());
        ImageView image = activity.findViewById(R.id.drawing_image);
        // The image appears some time after the screen opens, so the test sleeps and idles for up
        // to about five seconds until the ImageView has a drawable.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Bitmap shot = screenshot("target/drawing.png");
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // The image's centre in window coordinates has to be red in the window's drawn pixels.
        assertEquals(Color.RED, shot.getPixel(at[0] + image.getWidth() / 2, at[1] + image.getHeight() / 2));

        for (int id : new int[]{R.id.drawing_open_button, R.id.drawing_open_icon, R.id.drawing_image}) {
            activity.findViewById(id).performClick();
            // getNextStartedActivity takes each intent off the queue, so each pass checks the
            // intent its own click started.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(uri, view.getData());
        }
        // Coming back from the viewer leaves the screen.
        controller.pause().resume();
        idle();
        assertTrue(activity.currentFragment instanceof LandingFragment);
    }

    @Test
    public void drawerButtonReachesEachScreenAndArrowAndBackReturn() {
        // The permission is granted before launch, so the screens visited run with it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        startPastTips();
        // items and screens are parallel arrays: the item at each index must open the screen class
        // at the same index.
        int[] items = {R.id.nav_image_grid, R.id.nav_my_projects, R.id.nav_my_images, R.id.nav_drawing, R.id.btn_help};
        Class<?>[] screens = {ImagePickerFragment.class, MyProjectsFragment.class, MyImagesFragment.class,
                DrawingFragment.class, HelpFragment.class};
        for (int i = 0; i < items.length; i++) {
            // Each screen is visited twice, left once with the toolbar arrow and once with back,
            // and both ways must land on Landing.
            for (boolean arrow : new boolean[] {true, false}) {
                Drawer.pick(activity, items[i]);
                assertEquals(screens[i], activity.currentFragment.getClass());
                if (arrow) {
                    Drawer.clickToolbarButton(activity);
                } else {
                    activity.getOnBackPressedDispatcher().onBackPressed();
                    idle();
                }
                assertTrue(screens[i] + (arrow ? " arrow" : " back"), activity.currentFragment instanceof LandingFragment);
            }
        }
        Drawer.pick(activity, R.id.nav_screen_rotation);
        // The rotation item shows a dialog tagged ScreenRotationDialog instead of changing the
        // screen; back dismisses it before the next pick.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ScreenRotationDialog").isVisible());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Picking btnCancel from the drawer must open the editor, MainFragment.
        Drawer.pick(activity, R.id.btnCancel);
        assertTrue(activity.currentFragment instanceof MainFragment);
        Drawer.clickToolbarButton(activity);    // the editor's arrow: nothing to save, back to Landing
        assertTrue(activity.currentFragment instanceof LandingFragment);
    }

    @Test
    public void helpShowsItsTextAndItsLinkOpens() {
        startPastTips();
        // The action row's button with this id must open HelpFragment, as the next line checks.
        ActionRow.click(activity, 2131296510);
        assertTrue(activity.currentFragment instanceof HelpFragment);
        TextView text = activity.findViewById(R.id.help_text_view);
        assertTrue(text.getText().toString().contains("Choose a photo."));
        assertFalse(text.getText().toString().contains("<b>"));    // the HTML is read, not shown
        TextView link = activity.findViewById(R.id.help_privacy_link);
        // The privacy link's text must carry exactly one underline span; clicking it has to start
        // an ACTION_VIEW for an http address.
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), UnderlineSpan.class).length);
        link.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().startsWith("http"));
    }

    @Test
    public void backOnLandingOpensExitDialogWithEmptyAdSlotAndExits() {
        startPastTips();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Back on Landing shows the dialog tagged ExitWithAdDialog, with its native ad card gone
        // and its ad container empty. Its ok button must finish the activity.
        AdDialogFragment dialog = (AdDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ExitWithAdDialog");
        assertTrue(dialog.isVisible());
        assertEquals(View.GONE, dialog.getBinding().nativeAdCard.getVisibility());
        assertEquals(0, dialog.getBinding().adContainer.getChildCount());
        dialog.getBinding().ok.performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeChosenInTheDrawerStaysAfterARestartAndShowsSelected() {
        startPastTips();
        Drawer.pick(activity, R.id.nav_screen_rotation);
        // option1 must request SENSOR_LANDSCAPE. Destroying and building a new activity then
        // checks that the choice is restored and not just held by the old instance.
        rotationDialog().findViewById(R.id.option1).performClick();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        controller.pause().stop().destroy();
        app.images.data.EditorViewModel.firstLaunch = true;    // static: a new process starts with it
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        Drawer.pick(activity, R.id.nav_screen_rotation);
        // After the restart the selected option is the one with a GradientDrawable background, and
        // option2 has none.
        assertTrue(rotationDialog().findViewById(R.id.option1).getBackground() instanceof GradientDrawable);
        assertFalse(rotationDialog().findViewById(R.id.option2).getBackground() instanceof GradientDrawable);
    }

    /**
     * Looks the dialog up by tag on each call, so after a restart it finds the new activity's
     * dialog.
     */
    private android.app.Dialog rotationDialog() {
        return ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ScreenRotationDialog")).getDialog();
    }

    /** The window as drawn once a cross-fade started by the first draw has ended. */
    private Bitmap screenshot(String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // Advancing the main looper's clock by a second lets the fade finish; the second draw then
        // overwrites the same bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        decor.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(path)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot;
    }
}
