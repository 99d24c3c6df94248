/*
 * Coroutine body that saves the editor's current state as a new project row, then makes the newest
 * row the current project. It reuses or builds the shared Room database, moves the image into the
 * project folder and inserts the record built from name in a transaction. Next it exports the
 * elements to a file, bumps the "knp" counter when name equals newName and reads back the
 * highest-id project. Finally it passes the inserted id to persistProjectState and clears
 * launchPending. The DAO calls assert they are off the main thread, so this must run on a
 * background dispatcher.
 */
package app.images.data;

import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.db.AppDb;

import data.GridFragmentBinding;
import app.projects.ProjectInfo;
import app.projects.SessionRecord;

public final class LoadLatestProjectTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final String name;
    public final String newName;
    public final int counter;

    public LoadLatestProjectTask(MainActivity mainActivity, String str, String str2, int count, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.name = str;
        this.newName = str2;
        this.counter = count;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        String str = this.newName;
        int count = this.counter;
        return new LoadLatestProjectTask(activity, name, str, count, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        LoadLatestProjectTask task = (LoadLatestProjectTask) this.create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        MainActivity context = this.activity;
        E2.a_2.h("context", context);
        RoomDatabase current = AppDb.instance;
        // The database is rebuilt when no instance exists or current is not open. The build runs
        // while holding the AppDb class lock.
        if (current == null || !current.isOpen()) {
            synchronized (AppDb.class) {
                // Checked again inside the lock, so two threads that both saw no open instance
                // still build the database only once.
                if (AppDb.instance == null || !AppDb.instance.isOpen()) {
                    AppDb.instance = (AppDb) Room.databaseBuilder(
                        context,
                        AppDb.class,
                        "appDb"
                    ).build();
                }
            }
        }
        AppDb db = AppDb.instance;
        E2.a_2.e(db);
        MainActivity.moveImageToProjectFolder(activity, true);
        EditorViewModel viewModel = activity.getViewModel();
        String title = name;
        SessionRecord record = viewModel.buildProjectRecord(title);
        GridFragmentBinding dao = db.getProjectDao();
        dao.db.assertNotMainThread();

        dao.db.beginTransaction();
        // The adapter always releases its statement, and the finally runs even when the insert
        // throws. The insert value is later passed to persistProjectState.
        long executeInsert;
        try {
            // setTransactionSuccessful is reached only when the insert returns, so a throwing
            // insert is rolled back when endTransaction runs.
            executeInsert = dao.insertAdapter.insertAndReturnId(record);
            dao.db.setTransactionSuccessful();
        }
        finally {
            dao.db.endTransaction();
        }

        MainActivity mainActivity = activity;
        MainActivity.exportProjectToFile(mainActivity, record, mainActivity.getViewModel().elements);
        // The counter advances only when the saved title equals newName; for example, a counter of
        // 4 stores 5.
        if (E2.a_2.b(name, newName)) {
            AppUtilsKt.setIntPref(activity, "knp", counter + 1);
        }
        EditorViewModel latestViewModel = activity.getViewModel();
        GridFragmentBinding latestDao = db.getProjectDao();
        // Selects the single row with the largest id. When the table has no rows, the cursor is
        // empty and currentProject becomes null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project order by id DESC LIMIT 1", 0);
        latestDao.db.assertNotMainThread();
        Cursor cursor = DBUtil.query(latestDao.db, query, false, null);
        ProjectInfo latest;
        try {
            boolean moveToFirst = cursor.moveToFirst();
            latest = null;
            if (moveToFirst) {
                latest = new ProjectInfo();
                latest.id = cursor.getInt(0);
                latest.bgColor = cursor.getInt(1);
                cursor.getInt(2);
                cursor.getInt(3);
                latest.size = cursor.getLong(4);
                cursor.getLong(5);
                latest.title = cursor.isNull(6) ? null : cursor.getString(6);
                latest.thumbName = cursor.isNull(7) ? null : cursor.getString(7);
                latest.bgImagePath = cursor.isNull(8) ? null : cursor.getString(8);
            }
        } finally {
            // The cursor and query are released even when reading a column throws.
            cursor.close();
            query.release();
        }
        latestViewModel.currentProject = latest;

        // The row id comes back as a long and is narrowed to int here, keeping only its low 32
        // bits.
        MainActivity.persistProjectState(activity, (int) executeInsert);
        // The shared flag is cleared only after every step above has finished, so an exception
        // earlier leaves it unchanged.
        EditorViewModel.launchPending = false;
        return kotlin.Unit.INSTANCE;
    }
}
