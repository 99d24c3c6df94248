/*
 * Robolectric tests for the My images screen, run against FakeMediaStore, a provider registered
 * under MediaStore.AUTHORITY so the app's MediaStore queries, inserts and requests reach an
 * in-memory SQLite table. Setup inserts two images in the app's Pictures folder and one camera
 * photo, grants READ_MEDIA_IMAGES, starts MainActivity, dismisses the tips and opens My images
 * from the drawer. It then waits until only the two app images are listed. Tests reach rows
 * through the adapter and view holders, and pick popup items from the newest window. Delete and
 * write requests are confirmed through allowSystemRequest, which uses the uris that
 * FakeMediaStore.call recorded.
 */
package com.pellania.addtexttophoto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;


import app.dialogs.NameInputDialog;
import app.images.data.MediaItem;
import app.images.ui.PairViewHolder;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** My images, reached from the drawer, over a MediaStore holding the app's images and another one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyImagesTest {
    /** The system's MediaStore: an images table, and the delete/write requests the user confirms. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Created in onCreate with a null path, so it lives in memory only; setup builds a new
         * provider for each test, so every test starts from the three rows it inserts.
         */
        SQLiteDatabase db;
        /**
         * Holds only the uris of the latest call(), because call() clears it first;
         * allowSystemRequest(true) deletes exactly these rows.
         */
        final List<Uri> requested = new ArrayList<>();

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The table is new in each provider, so AUTOINCREMENT gives ids in insertion order:
            // beach 1, camera 2, city 3.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _size INTEGER,"
                    + " _display_name TEXT, _data TEXT, relative_path TEXT, description TEXT, mime_type TEXT)");
            return true;
        }

        private String where(Uri uri, String selection) {
            return uri.getPathSegments().size() > 3 ? "_id = " + ContentUris.parseId(uri) : selection;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("images", projection, where(uri, selection), args, null, null, sort);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, which is appended to the collection uri. The
            // caller gets an item uri that where() later resolves by id.
            Uri row = ContentUris.withAppendedId(uri, db.insert("images", null, values));
            // Notifying the new item uri lets a screen that observes MediaStore reload its list.
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int n = db.update("images", values, where(uri, selection), args);
            // Notifies the uri the caller passed, whether it names one item or the collection.
            getContext().getContentResolver().notifyChange(uri, null);
            return n;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            int n = db.delete("images", where(uri, selection), args);
            getContext().getContentResolver().notifyChange(uri, null);
            return n;
        }

        @Override public String getType(Uri uri) {
            // Every uri reports image/png, whatever the stored mime_type is.
            return "image/png";
        }

        /** MediaStore.createDeleteRequest / createWriteRequest: the uris come as clip data. */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // The uris arrive in a ClipData under "clip_data"; each item's uri is recorded in
            // order.
            ClipData clip = extras.getParcelable("clip_data");
            requested.clear();
            for (int i = 0; i < clip.getItemCount(); i++) requested.add(clip.getItemAt(i).getUri());
            Bundle result = new Bundle();
            // The returned PendingIntent carries the method name as its action. The activity's
            // later intent-sender request is what allowSystemRequest reads back.
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                    new Intent(method), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }

    private MainActivity activity;
    private MyImagesFragment screen;
    private FakeMediaStore store;
    /**
     * older is beach (first insert) and newer is city (last insert); the camera photo's uri is not
     * kept.
     */
    private Uri older, newer;

    private static void idle() {
        // Robolectric's main looper is paused, so tasks posted to it run only when it is idled
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * folder must end with "/", because DATA is built by appending name straight after it.
     */
    private Uri insert(String folder, String name, long size) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        values.put(MediaStore.MediaColumns.SIZE, size);
        values.put(MediaStore.MediaColumns.DATA, "/storage/emulated/0/" + folder + name);
        // Goes through the application's resolver, which routes MediaStore.Images uris to
        // FakeMediaStore and returns the new item uri.
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The app's two images and a camera photo in MediaStore; then Landing, the drawer, My images. */
    @Before
    public void openMyImages() throws Exception {
        // Must run before the activity is built, so the screen's first query already finds the
        // provider and its rows.
        store = Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY).get();
        // Gives "Pictures/<app name>/", the folder the screen lists; the DCIM/Camera photo lies
        // outside it.
        String appFolder = Environment.DIRECTORY_PICTURES + "/"
                + RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/";
        older = insert(appFolder, "beach.png", 2048);
        insert(Environment.DIRECTORY_DCIM + "/Camera/", "camera.jpg", 4096);
        newer = insert(appFolder, "city.png", 1024);
        // Granted before the activity starts, so the screen can read images on its first load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        // Dismisses the tips shown on Landing; the drawer is picked only after that.
        activity.findViewById(R.id.btnIntroTips).performClick();
        idle();
        Drawer.pick(activity, R.id.nav_my_images);
        idle();
        assertTrue(activity.currentFragment instanceof MyImagesFragment);
        screen = (MyImagesFragment) activity.currentFragment;
        // Two rows, not three: the camera photo must be left out.
        waitForRows(2);
    }

    /** Waits for the list (loaded on IO, diffed off the main thread) to show [n] rows. */
    private void waitForRows(int n) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, idling each round so results posted from
        // background threads reach the adapter.
        for (int i = 0; i < 100 && screen.mAdapter.getItemCount() != n; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(n, screen.mAdapter.getItemCount());
        // The extra idle lets the RecyclerView bind the new rows before tests read view holders.
        idle();
    }

    private List<String> titles() {
        List<String> names = new ArrayList<>();
        // Items are cast to MediaItem; the tests expect displayName without its extension, "city"
        // for city.png.
        for (Object item : screen.mAdapter.getItems()) names.add(((MediaItem) item).displayName);
        return names;
    }

    private PairViewHolder row(int position) {
        // Returns null for a position that is not laid out.
        return (PairViewHolder) screen.binding.recyclerView.findViewHolderForAdapterPosition(position);
    }


    /** Opens the row's item menu (menu_myimages) and picks [itemId] in the popup's list. */
    private void pickFromItemMenu(int position, int itemId) {
        row(position).deleteButton.performClick();
        idle();
        // The popup is added as a window, so the last view in the window manager's list is taken
        // as the menu just opened.
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews();
        ListView list = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by menu id rather than by position, so a change in menu order
            // doesn't break the test.
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Fails the test if the opened menu lacks itemId.
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The system's confirmation screen for the last MediaStore request: the user allows it. */
    private void allowSystemRequest(boolean deleteRows) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertTrue(request != null);
        // true imitates the system deleting the rows before it returns; false suits a write
        // request such as rename, where the rows stay and the app then updates them.
        if (deleteRows) {
            for (Uri uri : store.requested) store.delete(uri, null, null);
        }
        // Delivers RESULT_OK under the request's own code, so the fragment's result handler runs
        // as after a real confirmation.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        idle();
    }

    private String storedName(Uri uri) {
        // Queries the provider directly with an item uri, so where() selects by id; gives null
        // once the row is gone.
        try (Cursor c = store.query(uri, new String[] {"_display_name"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void showsTheAppsImagesNewestFirstWithNameAndSize() {
        assertEquals(List.of("city", "beach"), titles());
        assertEquals("city", row(0).titleView.getText().toString());
        assertEquals("beach", row(1).titleView.getText().toString());
        // beach is 2048 bytes, so its size text starts with "2"; the unit is not checked.
        assertTrue(row(1).subtitleView.getText().toString().startsWith("2"));
        assertEquals(View.GONE, screen.binding.noItemsMessage.getVisibility());
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        ActionRow.click(activity, R.id.action_search);
        SearchView search = activity.binding.searchView;
        assertEquals(View.VISIBLE, search.getVisibility());
        // false types the query without submitting it, so the list must filter as the text
        // changes.
        search.setQuery("bea", false);
        waitForRows(1);
        assertEquals(List.of("beach"), titles());
        search.setQuery("zzz", false);
        waitForRows(0);
        assertEquals(View.VISIBLE, screen.binding.noItemsMessage.getVisibility());
    }

    @Test
    public void renameChangesTheMediaStoreName() throws Exception {
        // Row 1 is beach, the older image.
        pickFromItemMenu(1, R.id.menu_rename_image);
        NameInputDialog dialog = (NameInputDialog) activity.getSupportFragmentManager().findFragmentByTag("RenameImage");
        android.widget.EditText field = dialog.getDialog().findViewById(2131296943);
        assertEquals("beach", field.getText().toString());
        field.setText("holiday");
        dialog.getDialog().findViewById(2131296817).performClick();
        idle();
        // false: rename is a write request, and the name is changed after confirmation, not by the
        // system step.
        allowSystemRequest(false);
        for (int i = 0; i < 100 && !titles().contains("holiday"); i++) {
            Thread.sleep(50);
            idle();
        }
        // The stored name keeps the .png extension, while the list shows "holiday".
        assertEquals("holiday.png", storedName(older));
        assertEquals(List.of("city", "holiday"), titles());
    }

    @Test
    public void deleteRemovesTheSelectedRows() throws Exception {
        ActionRow.click(activity, R.id.action_select_mode);
        // In select mode a thumbnail click selects row 0 (city) instead of opening it.
        row(0).itemView.findViewById(R.id.thumbnail).performClick();
        idle();
        ActionRow.click(activity, R.id.action_delete_selected);
        idle();
        // Only city's uri is sent in the delete request.
        assertEquals(List.of(newer), store.requested);
        allowSystemRequest(true);
        waitForRows(1);
        assertEquals(null, storedName(newer));
        assertEquals(List.of("beach"), titles());
        // The title returning to the screen name shows that select mode has ended.
        assertEquals(activity.getString(R.string.screens_my_images), screenTitle());    // select mode ends
        assertEquals(View.VISIBLE, row(0).deleteButton.getVisibility());
    }

    @Test
    public void openAndShareSendTheImagesUri() {
        // Row 1 is beach, so the view intent must carry older's uri.
        row(1).itemView.findViewById(R.id.thumbnail).performClick();
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(older, view.getData());

        pickFromItemMenu(0, R.id.menu_share_image);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose EXTRA_STREAM holds row 0's uri, city's.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(newer, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private String screenTitle() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void selectModeIsEnabledWhileTheSearchFindsImages() throws Exception {
        ActionRow.click(activity, R.id.action_search);
        activity.binding.searchView.setQuery("zzz", false);
        waitForRows(0);
        // With no matches, the select-mode button is disabled.
        assertFalse(ActionRow.button(activity, R.id.action_select_mode, false).isEnabled());
        activity.binding.searchView.setQuery("bea", false);
        waitForRows(1);
        ActionRow.button(activity, R.id.action_select_mode, true);    // enabled, or it fails
    }

    @Test
    public void theActionRowStaysThroughSelectModeAndSelectAll() {
        ActionRow.click(activity, R.id.action_select_mode);
        ActionRow.click(activity, R.id.action_select_all);
        // Select all counts 2, the app's images only.
        assertEquals("Selected: 2", screenTitle());
        ActionRow.click(activity, R.id.action_deselect_all);
        assertEquals("Selected: 0", screenTitle());
    }
}
