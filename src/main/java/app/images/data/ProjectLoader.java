/*
 * Coroutine body that loads the project list for ProjectListViewModel. It opens the shared AppDb
 * lazily, then runs one of two queries. With an empty search query it lists projects whose parent
 * id is 0; otherwise it lists projects whose title contains the query. Each row becomes a
 * ProjectInfo, and the finished list is posted to the view model's projects LiveData.
 */
package app.images.data;

import android.app.Application;
import android.database.Cursor;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import data.GridFragmentBinding;
import app.projects.ProjectInfo;
import runtime.Preconditions;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

import androidx.room.Room;
import com.pellania.addtexttophoto.db.AppDb;

import java.util.ArrayList;

public final class ProjectLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProjectListViewModel this$0;

    public ProjectLoader(ProjectListViewModel projectListViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = projectListViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProjectLoader(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProjectLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ProjectListViewModel projectListViewModel;
        Application application;
        ArrayList arrayList;
        ResultKt.throwOnFailure(obj);
        application = this.this$0.getApplication();
        RoomDatabase database = AppDb.instance;
        // Same double-checked opening as elsewhere: the lock is taken only when the instance is
        // missing or closed, and the check is repeated inside it.
        if (database == null || !database.isOpen()) {
            synchronized (AppDb.class) {
                if (AppDb.instance == null || !AppDb.instance.isOpen()) {
                    AppDb.instance = (AppDb) Room.databaseBuilder(application, AppDb.class, "appDb").build();
                }
            }
        }
        AppDb appDb2 = AppDb.instance;
        Preconditions.checkNotNull(appDb2);
        // An empty query lists only top-level rows. A non-empty query searches titles at every
        // parent level.
        if (this.this$0.query.length() == 0) {
            GridFragmentBinding projectDao = appDb2.getProjectDao();
            projectListViewModel = this.this$0;
            projectDao.getClass();
            // Rows with equal ranking fall back to descending id. The search query has no such
            // tiebreak.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where parent_project_id=? order by ranking DESC, id DESC", 1);
            query.bindLong(1, 0);
            projectDao.db.assertNotMainThread();
            Cursor cursor = DBUtil.query(projectDao.db, query, false, null);
            try {
                // getCount sizes the list up front. With no matching rows the loop is skipped and
                // an empty list is posted.
                ArrayList arrayList3 = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    ProjectInfo projectInfo = new ProjectInfo();
                    projectInfo.id = cursor.getInt(0);
                    projectInfo.bgColor = cursor.getInt(1);
                    cursor.getInt(2);
                    cursor.getInt(3);
                    projectInfo.size = cursor.getLong(4);
                    cursor.getLong(5);
                    // Nullable text columns come back as null rather than as empty strings.
                    projectInfo.title = cursor.isNull(6) ? null : cursor.getString(6);
                    projectInfo.thumbName = cursor.isNull(7) ? null : cursor.getString(7);
                    projectInfo.bgImagePath = cursor.isNull(8) ? null : cursor.getString(8);
                    arrayList3.add(projectInfo);
                }
                cursor.close();
                query.release();
                arrayList = arrayList3;
            } catch (Throwable th) {
                cursor.close();
                query.release();
                throw th;
            }
        } else {
            GridFragmentBinding projectDao = appDb2.getProjectDao();
            projectListViewModel = this.this$0;
            // The % wildcards make this a substring match: "sun" matches any title containing it,
            // and SQLite's LIKE also ignores ASCII case, so "Sunset" matches. A % or _ typed by
            // the user acts as a wildcard.
            String pattern = "%" + projectListViewModel.query + "%";
            projectDao.getClass();
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where title like ? order by ranking DESC", 1);
            if (pattern == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, pattern);
            }
            projectDao.db.assertNotMainThread();
            Cursor cursor = DBUtil.query(projectDao.db, query, false, null);
            try {
                ArrayList arrayList3 = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    ProjectInfo projectInfo = new ProjectInfo();
                    projectInfo.id = cursor.getInt(0);
                    projectInfo.bgColor = cursor.getInt(1);
                    cursor.getInt(2);
                    cursor.getInt(3);
                    projectInfo.size = cursor.getLong(4);
                    cursor.getLong(5);
                    projectInfo.title = cursor.isNull(6) ? null : cursor.getString(6);
                    projectInfo.thumbName = cursor.isNull(7) ? null : cursor.getString(7);
                    projectInfo.bgImagePath = cursor.isNull(8) ? null : cursor.getString(8);
                    arrayList3.add(projectInfo);
                }
                cursor.close();
                query.release();
                arrayList = arrayList3;
            } catch (Throwable th) {
                cursor.close();
                query.release();
                throw th;
            }
        }
        androidx.lifecycle.MutableLiveData projects = projectListViewModel.projects;
        Preconditions.checkNotNull(projects);
        // postValue hands the list from this background coroutine to observers on the main thread.
        projects.postValue(arrayList);
        return Unit.INSTANCE;
    }
}
