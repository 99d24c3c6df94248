/*
 * Robolectric tests for the My projects screen over the Room database AppDb, reached from Landing
 * through the drawer. All database work runs on one executor thread through background(), which
 * blocks until it ends. Setup opens AppDb.instance with the current test's application, and
 * tearDown closes it and clears it. save() writes a project with one text layer directly through
 * the DAO, and openMyProjects then shows the list and waits until it holds the expected count.
 * Tests drive rows, row menus, dialogs and the action row, then check both the list and the
 * database.
 */
package com.pellania.addtexttophoto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.room.Room;

import app.coroutine.CoroutineUtils;
import app.dialogs.ConfirmDialog;
import app.dialogs.TextInputDialog;
import app.images.ui.ListItemHolder;
import app.projects.SessionRecord;
import app.shape.Shape;
import app.shape.TextShape;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.R;
import com.pellania.addtexttophoto.db.AppDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import projects.ProjectPixmap;

/** My projects, reached from Landing through the drawer, with projects saved in appDb. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProjectsTest {
    /**
     * A single thread runs database calls in submission order and off the test thread, which
     * Robolectric treats as main; Room rejects main-thread queries unless the builder allows them,
     * and this one doesn't.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private MainActivity activity;
    private MyProjectsFragment screen;

    /**
     * Opens appDb with this test's application: the project list's view model gets its application
     * from AndroidViewModelFactory, which keeps the first test's, and would open that test's file.
     */
    @Before
    public void openDatabase() throws Exception {
        background(() -> {
            // getWritableDatabase forces the file open and its schema created now, before save()
            // inserts rows.
            AppDb.instance = Room.databaseBuilder(org.robolectric.RuntimeEnvironment.getApplication(), AppDb.class, "appDb").build();
            return AppDb.instance.getOpenHelper().getWritableDatabase();
        });
    }

    @After
    public void tearDown() throws Exception {
        background(() -> {
            // Null-checked in case setup failed before assigning; clearing it keeps the next test
            // from reusing a closed instance.
            if (AppDb.instance != null) AppDb.instance.close();
            AppDb.instance = null;
            return null;
        });
        // Shut down only after the close task has run on it.
        io.shutdown();
    }

    private <T> T background(Callable<T> work) throws Exception {
        // get() blocks and rethrows any failure, assertions included, wrapped in
        // ExecutionException, so a check run here still fails the test.
        return io.submit(work).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s, idling first so main-looper work lands
        // before each check.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    /** Saves a project with one text layer, as the editor stores it; returns its id. */
    private int save(String title) throws Exception {
        TextShape text = new TextShape(org.robolectric.RuntimeEnvironment.getApplication());
        // The title becomes the text's first line, which the editor test reads back.
        text.textModel.lines = new String[] {title};
        text.addPoints(new PointF(0.2f, 0.3f), new PointF(0.8f, 0.5f));
        ArrayList<Shape> layers = new ArrayList<>();
        layers.add(text);
        SessionRecord r = new SessionRecord();
        r.name = title;
        // The name comes from the title's hash, so it may hold a minus sign, for example
        // "t-12345.webp".
        r.thumbName = "t" + title.hashCode() + ".webp";
        r.layers = CoroutineUtils.serializeShapes(layers);
        r.width = 400;
        r.height = 300;
        r.size = 1234;
        // insertAndReturnId returns the new row id as a long; it is cast to int for findById.
        return background(() -> (int) AppDb.instance.getProjectDao().insertAdapter.insertAndReturnId(r));
    }

    /** Starts the app, dismisses the tips and picks My projects in the drawer. */
    private void openMyProjects(int count) throws Exception {
        // The activity is built once per test, so a second call only picks the drawer item again.
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            idle();
            activity.findViewById(R.id.btnIntroTips).performClick();
        }
        Drawer.pick(activity, R.id.nav_my_projects);
        // Requiring the view model's projects to be non-null stops a count of 0 from passing
        // before the first load finishes.
        waitFor(() -> activity.currentFragment instanceof MyProjectsFragment
                && ((MyProjectsFragment) activity.currentFragment).vm.projects.getValue() != null
                && ((MyProjectsFragment) activity.currentFragment).mAdapter.getItems().size() == count);
        screen = (MyProjectsFragment) activity.currentFragment;
    }

    private ListItemHolder row(int position) {
        // Null when that position is not laid out.
        return (ListItemHolder) screen.binding.rvProjects.findViewHolderForAdapterPosition(position);
    }

    private String title(int position) {
        return row(position).titleView.getText().toString();
    }


    /** Opens the row's menu and picks its item at [index] (0 rename, 1 delete). */
    private void pickFromRowMenu(int position, int index) {
        row(position).menuButton.performClick();
        idle();
        // The menu is the application's latest popup; its items are picked by position, not id.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        // Passes the child view and the item id at that index, as a real tap would.
        list.performItemClick(list.getChildAt(index), index, list.getItemIdAtPosition(index));
        idle();
    }

    /**
     * Depth-first search for the first ListView, or null.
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

    @Test
    public void savedProjectsShowNewestFirstAndTheEmptyTextWhenNone() throws Exception {
        openMyProjects(0);
        assertEquals(View.VISIBLE, screen.binding.noItemsMessage.getVisibility());
        assertEquals(activity.getString(R.string.empty), screen.binding.noItemsMessage.getText().toString());

        // Saved while the screen is open; going back and reopening it makes the list load them.
        save("Older");
        save("Newer");
        activity.getOnBackPressedDispatcher().onBackPressed();   // back to Landing, then the drawer again
        idle();
        openMyProjects(2);
        // "Newer" was saved second and must come first.
        assertEquals("Newer", title(0));
        assertEquals("Older", title(1));
        assertEquals(View.GONE, screen.binding.noItemsMessage.getVisibility());
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        save("Trip to sea");
        save("Birthday");
        openMyProjects(2);
        ActionRow.click(activity, 2131296370);
        assertTrue(activity.isSearchVisible());
        // Shows the filter ignores case: "trip" matches "Trip to sea".
        activity.binding.searchView.setQuery("trip", false);
        waitFor(() -> screen.mAdapter.getItems().size() == 1);
        assertEquals("Trip to sea", title(0));
    }

    @Test
    public void renameFromTheRowMenuShowsAndStoresTheNewTitle() throws Exception {
        int id = save("Draft");
        openMyProjects(1);
        // Index 0 is rename.
        pickFromRowMenu(0, 0);
        TextInputDialog dialog = (TextInputDialog) activity.getSupportFragmentManager().findFragmentByTag("ProjectName");
        ((EditText) dialog.binding.inputField).setText("Card for Ann");
        ((View) dialog.binding.okButton).performClick();
        waitFor(() -> "Card for Ann".equals(title(0)));
        // Read on the executor, after the list shows the new title, to check the name was also
        // stored.
        assertEquals("Card for Ann", background(() -> AppDb.instance.getProjectDao().findById(id).name));
    }

    @Test
    public void deleteFromTheRowMenuRemovesTheRowItsPixmapsAndLinks() throws Exception {
        int kept = save("Kept");
        int id = save("Gone");
        // Adds a pixmap row with raw SQL and a link row through its DAO, both tied to "Gone", so
        // the test can check that deleting the project removes them.
        background(() -> {
            ContentValues pixmap = new ContentValues();
            pixmap.put("type", 1);
            pixmap.put("projectId", id);
            pixmap.put("bytes", new byte[] {1, 2, 3});
            // insert returns the new row id, which the link row then references.
            int pixmapId = (int) AppDb.instance.getOpenHelper().getWritableDatabase()
                    .insert("pixmap", SQLiteDatabase.CONFLICT_ABORT, pixmap);
            ProjectPixmap link = new ProjectPixmap();
            link.projectId = id;
            link.pixmapId = pixmapId;
            AppDb.instance.getProjectPixmapDao().insertAdapter.insert(link);
            return null;
        });
        openMyProjects(2);
        // Row 0 is "Gone", saved later; index 1 is delete.
        pickFromRowMenu(0, 1);
        // The confirmation dialog: OK deletes.
        ConfirmDialog confirm = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog");
        ((View) confirm.binding.okButton).performClick();
        waitFor(() -> screen.mAdapter.getItems().size() == 1);
        assertEquals("Kept", title(0));
        background(() -> {
            assertNull(AppDb.instance.getProjectDao().findById(id));
            // The other project must survive the delete.
            assertEquals(kept, AppDb.instance.getProjectDao().findById(kept).id);
            // Both tables must be empty, since their only rows belonged to the deleted project.
            try (Cursor c = AppDb.instance.query("SELECT * FROM pixmap", null)) {
                assertEquals(0, c.getCount());
            }
            try (Cursor c = AppDb.instance.query("SELECT * FROM projectpixmap", null)) {
                assertEquals(0, c.getCount());
            }
            return null;
        });
    }

    @Test
    public void openingOneShowsItsLayersInTheEditor() throws Exception {
        save("Hello there");
        openMyProjects(1);
        // Outside select mode, a thumbnail click opens the project in the editor.
        row(0).itemView.findViewById(R.id.thumbnail).performClick();
        waitFor(() -> activity.currentFragment instanceof MainFragment);
        // The editor's view model holds the layers read back from the saved record.
        List<Shape> layers = activity.getViewModel().elements;
        assertEquals(1, layers.size());
        assertEquals("Hello there", ((TextShape) layers.get(0)).textModel.lines[0]);
        assertEquals("Hello there", activity.getViewModel().currentProject.title);
    }

    private String screenTitle() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void selectModeShowsAgainWhenTheSearchFindsProjects() throws Exception {
        save("Trip to sea");
        openMyProjects(1);
        ActionRow.click(activity, R.id.action_search);
        activity.binding.searchView.setQuery("zzz", false);
        // An empty result first, then a match, to check select mode still works after the list
        // refills.
        waitFor(() -> screen.mAdapter.getItems().isEmpty());
        activity.binding.searchView.setQuery("trip", false);
        waitFor(() -> screen.mAdapter.getItems().size() == 1);
        ActionRow.click(activity, R.id.action_select_mode);
        assertEquals("Selected: 0", screenTitle());
    }

    @Test
    public void theActionRowStaysThroughSelectModeAndSelectAll() throws Exception {
        save("One");
        save("Two");
        openMyProjects(2);
        ActionRow.click(activity, R.id.action_select_mode);
        ActionRow.click(activity, R.id.action_select_all);
        assertEquals("Selected: 2", screenTitle());
        ActionRow.click(activity, R.id.action_deselect_all);
        assertEquals("Selected: 0", screenTitle());
    }

    @Test
    public void deletingTheSelectedProjectsLeavesSelectMode() throws Exception {
        save("Kept");
        save("Gone");
        openMyProjects(2);
        ActionRow.click(activity, R.id.action_select_mode);
        // Selects row 0, "Gone".
        row(0).itemView.findViewById(R.id.thumbnail).performClick();
        idle();
        ActionRow.click(activity, R.id.action_delete_selected);
        ConfirmDialog confirm = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog");
        ((View) confirm.binding.okButton).performClick();
        waitFor(() -> screen.mAdapter.getItems().size() == 1);
        assertEquals("Kept", title(0));
        // The title going back to the screen name and the row menu showing again show that select
        // mode has ended.
        assertEquals(activity.getString(R.string.screens_my_projects), screenTitle());
        assertEquals(View.VISIBLE, row(0).menuButton.getVisibility());
    }

    @Test
    public void aProjectSavedAfterNewProjectIsListedOnReturn() throws Exception {
        app.images.data.EditorViewModel.unsavedChanges = false;    // static: an earlier test's editor leaves it
        openMyProjects(0);
        ActionRow.click(activity, R.id.action_new_project);
        waitFor(() -> activity.currentFragment instanceof MainFragment);
        ActionRow.click(activity, 109);    // save
        androidx.fragment.app.DialogFragment name = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ProjectName");
        ((EditText) name.getDialog().findViewById(R.id.title)).setText("Card");
        name.getDialog().findViewById(R.id.rename).performClick();
        idle();
        // Back from the editor returns to My projects, which must then list the saved project.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> activity.currentFragment instanceof MyProjectsFragment
                && ((MyProjectsFragment) activity.currentFragment).mAdapter.getItems().size() == 1);
        screen = (MyProjectsFragment) activity.currentFragment;
        assertEquals("Card", title(0));
    }
}
