/*
 * Suspend body that saves the current project to the Room database. It moves the image into the
 * project folder, deletes the old thumbnail and builds a session record carrying the project's id.
 * It then opens the database if needed, reads the stored row to find the previous background path,
 * and deletes that file unless it is the cached background. After updating the row, it exports the
 * project, persists its state, clears EditorViewModel.loadPending and copies the new background
 * path into the in-memory project.
 */
package app.images.data;

import android.database.Cursor;

import androidx.room.Room;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.db.AppDb;

import java.io.File;

import kotlin.Unit;
import runtime.Preconditions;
import kotlin.coroutines.Continuation;
import app.coroutine.CoroutineUtils;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import kotlin.jvm.functions.Function2;
import data.GridFragmentBinding;
import app.projects.ProjectInfo;
import app.projects.SessionRecord;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import androidx.room.util.DBUtil;

public final class ProjectLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MainActivity activity;

    public ProjectLoadCoroutine(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProjectLoadCoroutine(this.activity, continuation);
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // A fresh instance runs invokeSuspend directly, and Unit is returned whatever that call
        // returns.
        ProjectLoadCoroutine projectLoadCoroutine = (ProjectLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        projectLoadCoroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the failure if the resumed result carries one.
        CoroutineUtils.throwOnFailure(obj);
        MainActivity.moveImageToProjectFolder(this.activity, false);
        ProjectInfo projectInfo = this.activity.getViewModel().currentProject;
        String str = projectInfo.thumbName;
        File file = new File(ImageHelper.getThumbnailPath(this.activity, str));
        if (file.exists()) {
            file.delete();
        }
        EditorViewModel viewModel = this.activity.getViewModel();
        ProjectInfo projectInfo2 = this.activity.getViewModel().currentProject;
        SessionRecord sessionRecord = viewModel.buildProjectRecord(projectInfo2.title);
        ProjectInfo projectInfo3 = this.activity.getViewModel().currentProject;
        // Copying the current project's id makes the later update target that project's existing
        // row.
        sessionRecord.id = projectInfo3.id;
        MainActivity activity = this.activity;
        RoomDatabase database = AppDb.instance;
        // Double-checked opening: the instance is tested without the lock, then again under the
        // AppDb.class lock, so only one thread builds "appDb" when it is missing or closed.
        if (database == null || !database.isOpen()) {
            synchronized (AppDb.class) {
                RoomDatabase current = AppDb.instance;
                if (current == null || !current.isOpen()) {
                    AppDb.instance = (AppDb) Room.databaseBuilder(activity, AppDb.class, "appDb").build();
                }
            }
        }
        AppDb appDb = AppDb.instance;
        GridFragmentBinding projectDao = appDb.getProjectDao();
        ProjectInfo projectInfo4 = this.activity.getViewModel().currentProject;
        int i = projectInfo4.id;
        // Dereferences the DAO so a null DAO fails here, before the query is acquired.
        projectDao.getClass();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where id=? order by ranking DESC", 1);
        query.bindLong(1, i);
        // The query refuses to run on the main thread, so this coroutine must run on a background
        // dispatcher.
        projectDao.db.assertNotMainThread();
        Cursor cursor = DBUtil.query(projectDao.db, query, false, null);
        ProjectInfo projectInfo5;
        try {
            // Only the first row is read. Columns 2, 3 and 5 are read and discarded, and a missing
            // row leaves projectInfo5 null, so no file is deleted.
            if (cursor.moveToFirst()) {
                projectInfo5 = new ProjectInfo();
                projectInfo5.id = cursor.getInt(0);
                projectInfo5.bgColor = cursor.getInt(1);
                cursor.getInt(2);
                cursor.getInt(3);
                projectInfo5.size = cursor.getLong(4);
                cursor.getLong(5);
                projectInfo5.title = cursor.isNull(6) ? null : cursor.getString(6);
                projectInfo5.thumbName = cursor.isNull(7) ? null : cursor.getString(7);
                projectInfo5.bgImagePath = cursor.isNull(8) ? null : cursor.getString(8);
            } else {
                projectInfo5 = null;
            }
        } finally {
            // The cursor is closed and the query released even when reading a column throws.
            cursor.close();
            query.release();
        }
        // The old background path is read before the row is updated, which is why the update comes
        // after this step.
        String str2 = projectInfo5 != null ? projectInfo5.bgImagePath : null;
        if (str2 != null) {
            // Keep the background file while it is still the cached background image
            CachedPhoto cachedPhoto = EditorViewModel.bgImage;
            if (!Preconditions.areEqual(str2, cachedPhoto != null ? cachedPhoto.path : null)) {
                // The stored path is stripped of its file prefix to get a file system path before
                // deletion.
                new File(ImageHelper.stripFilePrefix(str2)).delete();
            }
        }
        projectDao.update(sessionRecord);
        MainActivity mainActivity = this.activity;
        MainActivity.exportProjectToFile(mainActivity, sessionRecord, mainActivity.getViewModel().elements);
        MainActivity.persistProjectState(this.activity, sessionRecord.id);
        EditorViewModel.loadPending = false;
        ProjectInfo projectInfo6 = this.activity.getViewModel().currentProject;
        if (projectInfo6 != null) {
            // Keeps the in-memory project's background path in step with the record just written.
            projectInfo6.bgImagePath = sessionRecord.bgPath;
        }
        return Unit.INSTANCE;
    }
}
