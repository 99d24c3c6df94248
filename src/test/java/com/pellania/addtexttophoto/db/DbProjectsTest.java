/*
 * Tests AppDb under Robolectric: project rows and their pixmap links, how a reopened or mismatched
 * database file is handled, and the "@%#"-separated strings that SessionRecord and ProjectInfo
 * load. Room work runs on one single-thread executor through background(), because Room rejects
 * queries on the main thread. AppDb.instance is a static singleton that open() sets and tearDown
 * closes and clears, so each test starts with a fresh instance on the same "appDb" file.
 */
package com.pellania.addtexttophoto.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.images.data.ProjectListViewModel;
import app.projects.ProjectInfo;
import app.projects.SessionRecord;

import data.BlurHelper;
import data.GridFragmentBinding;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import projects.ProjectPixmap;

@RunWith(RobolectricTestRunner.class)
public class DbProjectsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One thread keeps all database work in submission order, including the close in tearDown.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() throws Exception {
        // Closing and clearing the singleton on the database thread lets the next test's open()
        // build a new instance rather than reuse a closed one.
        background(() -> {
            if (AppDb.instance != null) AppDb.instance.close();
            AppDb.instance = null;
            return null;
        });
        io.shutdown();
    }

    /** Room asserts that it runs off the main thread, as the app's coroutines do. */
    private <T> T background(Callable<T> work) throws Exception {
        // get() blocks until the work finishes and rethrows any failure, assertion errors
        // included, wrapped in ExecutionException, so it still fails the test.
        return io.submit(work).get();
    }

    private AppDb open() {
        // The file name "appDb" is the one the raw SQLite opens in the other tests reach through
        // getDatabasePath.
        AppDb.instance = Room.databaseBuilder(app, AppDb.class, "appDb").build();
        return AppDb.instance;
    }

    private static SessionRecord record(String name) {
        SessionRecord r = new SessionRecord();
        r.name = name;
        r.thumbName = "t1.webp";
        r.layers = "9\nhello";
        r.width = 512;
        r.height = 384;
        r.size = 1234;
        return r;
    }

    @Test
    public void storesFindsRenamesAndDeletesAProjectWithItsPixmaps() throws Exception {
        // insertAndReturnId gives the new row id as a long; it is cast to int to compare with the
        // int ids the queries return.
        int id = background(() -> (int) open().getProjectDao().insertAdapter.insertAndReturnId(record("Trip to sea")));

        // By title, as the projects screen searches.
        ProjectListViewModel vm = new ProjectListViewModel(app);
        vm.projects = new MutableLiveData();
        // The query is a part of the title: "to s" sits inside "Trip to sea".
        vm.query = "to s";
        vm.loadProjects();
        // loadProjects fills the LiveData later, so the test polls for up to about five seconds,
        // idling the main looper so anything posted there is delivered.
        for (int i = 0; i < 500 && vm.projects.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<ProjectInfo> found = (List<ProjectInfo>) vm.projects.getValue();
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).id);
        assertEquals(1234, found.get(0).size);

        background(() -> {
            AppDb db = AppDb.instance;
            GridFragmentBinding projects = db.getProjectDao();
            // Renamed the way ProjectRenameCoroutine does it: read the row, change the name, write it.
            SessionRecord stored = projects.findById(id);
            assertEquals("9\nhello", stored.layers);
            assertEquals(384, stored.height);
            stored.name = "Holiday";
            projects.update(stored);
            // Only the name was changed, so the title now reads "Holiday" while the thumbnail name
            // stays the same.
            assertEquals("Holiday", projects.findProjectById(id).title);
            assertEquals("t1.webp", projects.findProjectById(id).thumbName);

            ContentValues pixmap = new ContentValues();
            pixmap.put("type", 1);
            pixmap.put("projectId", id);
            pixmap.put("bytes", new byte[] {1, 2, 3});
            // The pixmap row is inserted with raw SQL; insert returns its row id, which the link
            // row then points to.
            int pixmapId = (int) db.getOpenHelper().getWritableDatabase().insert("pixmap", SQLiteDatabase.CONFLICT_ABORT, pixmap);
            ProjectPixmap link = new ProjectPixmap();
            link.projectId = id;
            link.pixmapId = pixmapId;
            BlurHelper links = db.getProjectPixmapDao();
            links.insertAdapter.insert(link);
            assertEquals(id, links.getProjectsByPixmap(pixmapId).get(0).projectId);

            // Deleted the way DeleteProjectsLambda does it.
            SupportSQLiteStatement delete = projects.deleteStatement.acquire();
            // The project id is bound to the statement's first placeholder.
            delete.bindLong(1, id);
            delete.executeUpdateDelete();
            // The statement goes back to the shared statement after use, pairing with acquire.
            projects.deleteStatement.release(delete);
            for (ProjectPixmap l : links.getProjectsByPixmap(pixmapId)) {
                // A pixmap is deleted only when exactly one link refers to it, so pixmaps that
                // other projects share are kept; the links themselves go afterwards.
                if (links.getProjectsByPixmap(l.pixmapId).size() == 1) {
                    db.getPixmapDao().deletePixmap(l.pixmapId);
                }
            }
            links.deleteProjectPixmaps(id);
            assertNull(projects.findById(id));
            assertTrue(links.getProjectsByPixmap(pixmapId).isEmpty());
            try (Cursor c = db.query("SELECT * FROM pixmap", null)) {
                assertEquals(0, c.getCount());
            }
            return null;
        });
    }

    @Test
    public void reopensTheSameFileAndChecksItsSchema() throws Exception {
        int id = background(() -> (int) open().getProjectDao().insertAdapter.insertAndReturnId(record("Kept")));
        background(() -> {
            // The Room instance is closed before the file is opened with plain SQLite, so the two
            // connections do not overlap.
            AppDb.instance.close();
            // Without Room's identity table, the next open checks every table against the entities.
            SQLiteDatabase raw = SQLiteDatabase.openDatabase(app.getDatabasePath("appDb").getPath(), null, 0);
            raw.execSQL("DROP TABLE room_master_table");
            raw.close();
            // The reopen has to pass the schema check and still find the row written before the
            // identity table was dropped.
            assertEquals("Kept", open().getProjectDao().findById(id).name);
            AppDb.instance.close();
            // And opens again with the identity that the check wrote.
            assertEquals("Kept", open().getProjectDao().findProjectById(id).title);
            return null;
        });
    }

    @Test
    public void refusesADatabaseWhoseTablesDiffer() throws Exception {
        // A file holding a Project table with only id and title, with a version set, is left in
        // place before Room first opens it.
        SQLiteDatabase raw = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("appDb"), null);
        raw.execSQL("CREATE TABLE Project (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT)");
        raw.setVersion(2);
        raw.close();
        background(() -> {
            try {
                open().getProjectDao().findById(1);
                fail("opened a database without the project columns");
            } catch (IllegalStateException expected) {
                // Room has to refuse with an IllegalStateException whose message names the Project
                // table.
                assertTrue(expected.getMessage().contains("Project"));
            }
            return null;
        });
    }

    @Test
    public void readsTheSessionStringsTheEditorWrites() {
        SessionRecord project = new SessionRecord();
        // Fields in order: background colour, background path (the text "null" loads as null),
        // thumbnail name, name, layers, width and height.
        project.load("-16777216@%#null@%#t5.webp@%#My card@%#9\nhi@%#800@%#600");
        assertEquals(-16777216, project.bgColor);
        assertNull(project.bgPath);
        assertEquals("t5.webp", project.thumbName);
        assertEquals("My card", project.name);
        assertEquals("9\nhi", project.layers);
        assertEquals(800, project.width);
        assertEquals(600, project.height);

        ProjectInfo info = new ProjectInfo();
        // ProjectInfo reads id, thumbnail name, updatedAt, createdAt and name, in that order.
        info.load("7@%#t5.webp@%#200@%#100@%#My card");
        assertEquals(7, info.id);
        assertEquals("t5.webp", info.thumbName);
        assertEquals(200, info.updatedAt);
        assertEquals(100, info.createdAt);
        assertEquals("My card", info.getName());
    }
}
