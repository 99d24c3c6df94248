package app.images.data;

import android.app.Application;
import android.database.Cursor;

import app.callback.Continuation;
import app.coroutine.CoroutineUtils;
import app.functions.ColorChangeListener;
import app.records.GridFragmentBinding;
import app.records.ProjectInfo;
import app.runtime.Preconditions;
import app.sqlite.DbQueries;
import app.storage.AppDatabaseBase;
import app.storage.SqlQuery;
import app.suspend.ContinuationImpl;
import app.tasks.CoroutineScope;
import app.values.UnitValue;

import com.bumptech.glide.Builders;
import com.pellania.addtexttophoto.db.AppDb;

import java.util.ArrayList;

/**
 * Coroutine body that loads projects for the view model's current query and posts the list to
 * projects.
 */
public final class ProjectLoader extends ContinuationImpl implements ColorChangeListener {
    public final ProjectListViewModel this$0;

    public ProjectLoader(ProjectListViewModel projectListViewModel, Continuation continuation) {
        super(continuation);
        this.this$0 = projectListViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProjectLoader(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation runs a fresh copy bound to the given continuation, so launches never
        // share state.
        return ((ProjectLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ProjectListViewModel projectListViewModel;
        Application application;
        ArrayList arrayList;
        // Rethrows if the resume value carries a failure.
        CoroutineUtils.throwOnFailure(obj);
        application = this.this$0.getApplication();
        AppDatabaseBase database = AppDb.instance;
        // Rebuilds the database when it is absent or closed, as DatabaseReset leaves it after
        // clearing everything.
        if (database == null || !database.isOpen()) {
            synchronized (AppDb.class) {
                AppDb.instance = (AppDb) Builders.databaseBuilder(application, AppDb.class, "appDb").build();
            }
        }
        AppDb appDb2 = AppDb.instance;
        Preconditions.checkNotNull(appDb2);
        // An empty query lists rows whose parent_project_id is 0. Otherwise titles are matched as
        // substrings.
        if (this.this$0.query.length() == 0) {
            GridFragmentBinding projectDao = appDb2.getProjectDao();
            projectListViewModel = this.this$0;
            projectDao.getClass();
            SqlQuery query = SqlQuery.acquire(1, "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where parent_project_id=? order by ranking DESC, id DESC");
            // Ordered by ranking descending, with ties broken by the higher id first.
            query.bindLong(1, 0);
            ((AppDatabaseBase) projectDao.db).assertNotMainThread();
            Cursor cursor = DbQueries.query((AppDatabaseBase) projectDao.db, query);
            try {
                // Columns 2, 3 and 5 are read but dropped. ProjectInfo keeps only id, colour,
                // size, title, thumbnail and background path, and null text columns stay null.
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
                // Cursor and query are released on both paths; an error while reading is rethrown
                // after cleanup.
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
            // Wrapping in % makes LIKE match anywhere in the title; % or _ inside the query also
            // act as wildcards.
            String pattern = "%" + projectListViewModel.query + "%";
            projectDao.getClass();
            // Search ignores parent_project_id, so it spans every folder, and it has no id
            // tiebreak.
            SqlQuery query = SqlQuery.acquire(1, "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where title like ? order by ranking DESC");
            if (pattern == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, pattern);
            }
            ((AppDatabaseBase) projectDao.db).assertNotMainThread();
            Cursor cursor = DbQueries.query((AppDatabaseBase) projectDao.db, query);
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
        // postValue is used because this runs on a background dispatcher. projects must already be
        // set, or checkNotNull throws.
        projects.postValue(arrayList);
        return UnitValue.INSTANCE;
    }
}
