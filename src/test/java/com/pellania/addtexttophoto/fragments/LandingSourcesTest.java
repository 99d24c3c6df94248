/*
 * Robolectric tests that drive MainActivity from its landing screen through each image source and
 * check that the editor then opens with the chosen photo. The sources are the camera, the in-app
 * grid, the drawer, Google Photos, the document picker and a share intent. Before each test,
 * FakeMediaStore is registered under the MediaStore authority and seeded with two PNGs. Static
 * caches that would outlive a test are also reset then. Each test starts the app, clicks a source
 * and answers the started intent with receiveResult, then waits in assertEditorShows until the
 * editor holds a bitmap of the expected size.
 */
package com.pellania.addtexttophoto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import app.images.data.EditorViewModel;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Landing's image sources, each answered the way the other side would, end in the editor with that photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandingSourcesTest {
    /** MediaStore's images table; a row's content is the file its _data names. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * In-memory database, since create(null) gives no file; it lives only as long as this
         * provider instance.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match the MediaStore constants insertPhoto writes, and the
            // autoincrement _id makes the first insert row 1, the second row 2.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                    + " _data TEXT, date_added INTEGER)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean row = uri.getPathSegments().size() > 3;
            return db.query("images", projection, row ? "_id = ?" : selection,
                    row ? new String[] {uri.getLastPathSegment()} : args, null, null, sort);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The row id from db.insert is appended to the table uri, so beach comes back as
            // .../media/1 and city as .../media/2.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            // The file is found through query, so a row uri opens that row's _data file read-only.
            try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                c.moveToFirst();
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                // Any failure, such as no row or a missing file, reaches the caller as
                // IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        /**
         * Every uri reports image/png, which matches the PNGs insertPhoto writes.
         */
        @Override public String getType(Uri uri) {
            return "image/png";
        }
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Uri beach, city;    // 40x30 and 60x20 photos in MediaStore, city the newer

    /**
     * Runs the tasks queued on the main looper; clicks and results post work there, so asserts
     * right after them need this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A solid blue bitmap is compressed at quality 90; only its width and height are asserted
     * later. The stream is closed here so the whole image is written before anyone reads it.
     */
    private static void writePhoto(OutputStream out, int width, int height, Bitmap.CompressFormat format)
            throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        photo.compress(format, 90, out);
        out.close();
    }

    /**
     * The name may include a directory, as in "album/city.png", hence mkdirs on the parent. The
     * row goes through the app's resolver, which reaches FakeMediaStore only after it is
     * registered. dateAdded sets the grid order.
     */
    private static Uri insertPhoto(String name, int width, int height, long dateAdded) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.getParentFile().mkdirs();
        writePhoto(new FileOutputStream(file), width, height, Bitmap.CompressFormat.PNG);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void photos() throws Exception {
        // bgImage is static and would otherwise still hold the previous test's photo when
        // assertEditorShows reads it.
        EditorViewModel.bgImage = null;
        // The view-model factory keeps the first test's application: each test is a new process.
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // FileProvider keeps its path roots in a static map that outlives the test.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();    // the camera's file provider keeps an earlier test's files
        // This has to come before the inserts below, which go through the resolver to this
        // provider.
        Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY);
        beach = insertPhoto("beach.png", 40, 30, 1);
        city = insertPhoto("city.png", 60, 20, 2);
        // Lets the grid read the photos; the camera test denies the permission again to force the
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Starts the app with [intent]; with [dismissTips], "Got it" hides the startup tips. */
    private void start(Intent intent, boolean dismissTips) {
        // setup() runs the activity through create, start and resume, and visible() attaches it,
        // so views get sizes for the draw in assertEditorShows.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        activity = controller.get();
        idle();
        if (dismissTips) {
            activity.findViewById(R.id.btnIntroTips).performClick();
            idle();
        }
    }

    /** Leaves the app (the session is kept) and starts it anew, as a new process, with [intent]. */
    private void restart(Intent intent) {
        // Static state is lost as in a new process, while whatever the app persisted for its
        // session stays for the next start.
        controller.pause().stop().destroy();
        EditorViewModel.bgImage = null;
        start(intent, false);
    }

    /** Waits for the editor and checks that it shows the [width] x [height] photo alone, and draws. */
    private void assertEditorShows(int width, int height) throws InterruptedException {
        // Polls up to 100 times with a 50 ms sleep, about five seconds, so results posted to the
        // main looper later get run; on timeout the assert below fails.
        for (int i = 0; i < 100 && !(activity.currentFragment instanceof MainFragment); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(activity.currentFragment instanceof MainFragment);
        assertEquals(width, EditorViewModel.bgImage.bitmap.getWidth());
        assertEquals(height, EditorViewModel.bgImage.bitmap.getHeight());
        // Exactly one element, the photo itself, so nothing from an earlier photo is left in the
        // editor.
        assertEquals(1, activity.getViewModel().elements.size());
        View canvas = ((MainFragment) activity.currentFragment).getRenderView();
        // Drawing into an offscreen bitmap of the view's size also checks layout, since
        // createBitmap rejects a zero width or height.
        canvas.draw(new android.graphics.Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Clicks the Landing button [id] and returns what it started for a result. */
    private Intent clickSource(int id) {
        activity.findViewById(id).performClick();
        idle();
        // This consumes the recorded intent; the call returns null when nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started.intent;
    }

    @Test
    public void cameraAsksPermissionThenPhotoLoads() throws Exception {
        // Denied first so the camera click has to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        start(new Intent(), true);
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action;
        // taking it here leaves the queue empty for the null check below.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The refusal is delivered directly to the activity, as the system dialog would.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(activity.currentFragment instanceof LandingFragment);    // refused: Landing as it was
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The shadow grant is set too, so any later permission check agrees with the GRANTED
        // result sent next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture target is a FileProvider uri under the app's authority whose path begins
        // with /camera/.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pellania.addtexttophoto.provider", output.getAuthority());
        assertTrue(output.getPath().startsWith("/camera/"));
        // The camera writes its JPEG through the uri it was given, then answers OK.
        writePhoto(activity.getContentResolver().openOutputStream(output), 80, 60, Bitmap.CompressFormat.JPEG);
        // The uri path resolves under filesDir, so a /camera/ uri lands at filesDir/camera/, and
        // the file there must now hold the JPEG.
        assertTrue(new File(activity.getFilesDir(), output.getPath()).length() > 0);
        // The result carries no data intent, so the photo can only be read back through the output
        // uri.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEditorShows(80, 60);
    }

    @Test
    public void withNoCameraAppTheCameraButtonSaysSoAndLandingStays() throws Exception {
        start(new Intent(), true);
        // With this on, starting an intent that no activity resolves throws
        // ActivityNotFoundException instead of succeeding silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);    // nothing takes a photo
        activity.findViewById(R.id.camera).performClick();
        idle();
        assertEquals(activity.getString(R.string.no_images_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(activity.currentFragment instanceof LandingFragment);
    }

    /** On the image grid: waits for the two photos and taps the second (beach). */
    private void tapBeachInGrid() throws InterruptedException {
        assertTrue(activity.currentFragment instanceof ImagePickerFragment);
        ImagePickerFragment picker = (ImagePickerFragment) activity.currentFragment;
        // Same five-second poll as assertEditorShows, here until the grid lists both photos.
        for (int i = 0; i < 100 && picker.items.size() != 2; i++) {
            idle();
            Thread.sleep(50);
        }
        // Ordered by date_added descending, city (2) comes before beach (1), so grid child 1 is
        // beach.
        assertEquals(city, picker.items.get(0).getUri());    // newest first
        GridView grid = activity.findViewById(R.id.grid);
        grid.getChildAt(1).findViewById(R.id.thumbnail).performClick();
        idle();
    }

    @Test
    public void imageGridTapLoads() throws Exception {
        start(new Intent(), true);
        activity.findViewById(R.id.gallery).performClick();
        idle();
        tapBeachInGrid();
        assertEditorShows(40, 30);
    }

    @Test
    public void imageGridFromDrawerTapLoads() throws Exception {
        start(new Intent(), true);
        Drawer.pick(activity, R.id.nav_image_grid);
        tapBeachInGrid();
        assertEditorShows(40, 30);
    }

    @Test
    public void googlePhotosHiddenUntilInstalledThenPicks() throws Exception {
        start(new Intent(), true);
        // No Google Photos package is installed yet, so its button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.butFromGooglePhotos).getVisibility());

        PackageInfo photos = new PackageInfo();
        photos.packageName = "com.google.android.apps.photos";
        // Installing a package with an icon makes a fresh start show the button with that icon as
        // its left compound drawable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(photos);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(photos.packageName,
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        start(new Intent(), false);    // the tips were dismissed for good
        Button button = activity.findViewById(R.id.butFromGooglePhotos);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNotNull(button.getCompoundDrawables()[0]);

        Intent pick = clickSource(R.id.butFromGooglePhotos);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is sent to that package alone.
        assertEquals(photos.packageName, pick.getPackage());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(city));
        assertEditorShows(60, 20);
    }

    @Test
    public void otherAppsDocumentLoads() throws Exception {
        start(new Intent(), true);
        Intent open = clickSource(R.id.butFromOthers);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals("image/*", open.getType());
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().setData(beach));
        assertEditorShows(40, 30);
    }

    @Test
    public void sharedImageLoads() throws Exception {
        // A share intent opens the editor directly, so there are no tips to dismiss.
        start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, city), false);
        assertEditorShows(60, 20);
    }

    @Test
    public void aNewPhotoAfterLeavingTheEditorOpensAlone() throws Exception {
        start(new Intent(), true);
        shadowOf(activity).receiveResult(clickSource(R.id.butFromOthers), Activity.RESULT_OK, new Intent().setData(beach));
        assertEditorShows(40, 30);
        activity.getOnBackPressedDispatcher().onBackPressed();    // nothing to save
        idle();
        assertTrue(activity.currentFragment instanceof LandingFragment);
        assertTrue(activity.getViewModel().elements.isEmpty());

        shadowOf(activity).receiveResult(clickSource(R.id.butFromOthers), Activity.RESULT_OK, new Intent().setData(city));
        assertEditorShows(60, 20);
        // Typed text gives the session something to save, so going back now asks for confirmation
        // and then for a project name.
        activity.findViewById(R.id.btn_toolbar_edit_text).performClick();
        idle();
        ((MainFragment) activity.currentFragment).binding.topInputText.setText("Hi");
        activity.getOnBackPressedDispatcher().onBackPressed();    // OK, saved under a name
        idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog"))
                .getDialog().findViewById(R.id.ok).performClick();
        idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProjectName"))
                .getDialog().findViewById(R.id.rename).performClick();
        // Polls until saving finishes and Landing is back.
        for (int i = 0; i < 100 && !(activity.currentFragment instanceof LandingFragment); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(activity.getViewModel().elements.isEmpty());

        shadowOf(activity).receiveResult(clickSource(R.id.butFromOthers), Activity.RESULT_OK, new Intent().setData(beach));
        assertEditorShows(40, 30);
        activity.getOnBackPressedDispatcher().onBackPressed();    // nothing to save
        idle();
        // Same display name as the saved city photo but a different size, so 50x50 proves this
        // file was the one loaded.
        Uri sameName = insertPhoto("album/city.png", 50, 50, 3);    // another album's city.png
        shadowOf(activity).receiveResult(clickSource(R.id.butFromOthers), Activity.RESULT_OK, new Intent().setData(sameName));
        assertEditorShows(50, 50);
    }

    @Test
    public void aNewPhotoAfterARestartOpensAlone() throws Exception {
        start(new Intent(), true);
        shadowOf(activity).receiveResult(clickSource(R.id.butFromOthers), Activity.RESULT_OK, new Intent().setData(beach));
        assertEditorShows(40, 30);
        restart(new Intent());
        // After the restart, bgImage returns only once the kept session has been restored.
        for (int i = 0; i < 100 && EditorViewModel.bgImage == null; i++) {    // the session comes back
            idle();
            Thread.sleep(50);
        }
        // The restored session still holds the beach photo's single element before the city photo
        // replaces it.
        assertEquals(1, activity.getViewModel().elements.size());    // the beach photo's work
        shadowOf(activity).receiveResult(clickSource(R.id.butFromOthers), Activity.RESULT_OK, new Intent().setData(city));
        assertEditorShows(60, 20);
    }

    @Test
    public void eachSharedImageOpensAtItsOwnStart() throws Exception {
        // File uris carry no display name, unlike the MediaStore rows.
        File photos = RuntimeEnvironment.getApplication().getCacheDir();    // files: no display name
        start(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photos, "beach.png"))), false);
        assertEditorShows(40, 30);
        // Each restart brings its own share intent, and each must open its own photo.
        restart(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photos, "city.png"))));
        assertEditorShows(60, 20);
    }

    @Test
    public void tipsTutorialOpensLink() {
        // The tips stay up because the tutorial button is reached from them.
        start(new Intent(), false);
        activity.findViewById(R.id.ivAbout).performClick();
        // A plain startActivity, not one started for a result.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("www.youtube.com", view.getData().getHost());
    }
}
