/*
 * Deletes every project marked selected in the MyProjectsFragment adapter. For each one it removes
 * the project row, its thumbnail file, its background image when that file sits directly in the
 * app's images folder, its pixmap links, and any pixmap no other project uses. The adapter
 * position of each deleted project goes into the caller's deletedIds list, highest position first.
 * The Room DAO calls assert they are not on the main thread, so the coroutine must run on a
 * background dispatcher. invoke builds a fresh copy bound to the given continuation and runs its
 * body to the end at once; the body never suspends.
 */
package app.ui.handlers;

import android.database.Cursor;

import app.coroutine.CoroutineUtils;
import app.images.data.EditorViewModel;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import androidx.room.util.CursorUtil;
import data.BlurHelper;
import data.GridFragmentBinding;
import data.LandingBinding;
import app.projects.ProjectInfo;
import projects.ProjectPixmap;
import runtime.Preconditions;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import androidx.room.util.DBUtil;
import androidx.room.Room;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.db.AppDb;
import com.pellania.addtexttophoto.fragments.MyProjectsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DeleteProjectsLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MyProjectsFragment fragment;
    /**
     * Supplied by the caller and passed unchanged to every copy made by create, so all copies
     * append Integer positions to the same list.
     */
    public final List deletedIds;

    public DeleteProjectsLambda(final MyProjectsFragment fragment, final List list, final Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.deletedIds = list;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new DeleteProjectsLambda(this.fragment, this.deletedIds, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final DeleteProjectsLambda deleteProjectsLambda = (DeleteProjectsLambda) this.create((CoroutineScope) o, (Continuation) o2);
        final Unit unitValue = Unit.INSTANCE;
        deleteProjectsLambda.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // Rethrows when resumed with a failure result; on a normal start the argument is just
        // Unit.
        CoroutineUtils.throwOnFailure(o);
        final MainActivity mainActivity = (MainActivity) this.fragment.requireActivity();
        final RoomDatabase instance = AppDb.instance;
        // Lazy open with a double check. The unlocked test skips the lock when the database is
        // already open, and the test repeated under the class lock stops two threads from both
        // building it. A closed instance is rebuilt too.
        if (instance == null || !instance.isOpen()) {
            final Class<AppDb> clazz = AppDb.class;
            synchronized (clazz) {
                if (AppDb.instance == null || !AppDb.instance.isOpen()) {
                    AppDb.instance = (AppDb) Room.databaseBuilder(mainActivity, clazz, "appDb").build();
                }
            }
        }
        final AppDb appDb = AppDb.instance;
        Preconditions.checkNotNull(appDb);
        final GridFragmentBinding projectDao = appDb.getProjectDao();
        // Walks the list backwards so the collected positions stay valid for removal
        for (int i = this.fragment.mAdapter.getItems().size() - 1; -1 < i; i--) {
            if (((ProjectInfo) this.fragment.mAdapter.getItems().get(i)).selected) {
                final ProjectInfo projectInfo = (ProjectInfo) this.fragment.mAdapter.getItems().get(i);
                final int id = projectInfo.id;
                // Each delete binds the id to the DAO's shared prepared statement and runs in its
                // own transaction. The statement is released in finally so it goes back to the DAO
                // even when the update throws.
                projectDao.db.assertNotMainThread();
                final SupportSQLiteStatement statement = projectDao.deleteStatement.acquire();
                statement.bindLong(1, id);
                try {
                    projectDao.db.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        projectDao.db.setTransactionSuccessful();
                    } finally {
                        projectDao.db.endTransaction();
                    }
                } finally {
                    projectDao.deleteStatement.release(statement);
                }
                // A null thumbName throws here and ends the loop. Projects already handled stay
                // deleted, while this project's row is gone but its files and links remain.
                final String s = projectInfo.thumbName;
                Preconditions.checkNotNull(s);
                final MainActivity mainActivity2 = (MainActivity) this.fragment.requireActivity();
                final File file = new File(mainActivity2.getFilesDir().getAbsolutePath(), "thumbnails");
                // The thumbnails folder is created if missing, and the file is deleted only if
                // present; the result of delete() is not checked.
                if (!file.exists()) {
                    file.mkdir();
                }
                final File file2 = new File(mainActivity2.getFilesDir().getAbsolutePath() + "/thumbnails/" + s);
                if (file2.exists()) {
                    file2.delete();
                }
                // When the project being deleted is the one open in the editor, the view model
                // drops it and the static reloadRequired flag is set. checkNotNull throws if
                // hasProject is true but currentProject is null.
                if (((MainActivity) this.fragment.requireActivity()).hasProject()) {
                    final ProjectInfo currentProject = ((MainActivity) this.fragment.requireActivity()).getViewModel().currentProject;
                    Preconditions.checkNotNull(currentProject);
                    if (currentProject.id == projectInfo.id) {
                        EditorViewModel.reloadRequired = true;
                        ((MainActivity) this.fragment.requireActivity()).getViewModel().currentProject = null;
                    }
                }
                if (projectInfo.bgImagePath != null) {
                    final MainActivity mainActivity3 = (MainActivity) this.fragment.requireActivity();
                    final String imagePath = projectInfo.bgImagePath;
                    Preconditions.checkNotNull(imagePath);
                    final File file3 = new File(mainActivity3.getFilesDir(), "images");
                    // File equality compares paths. An image at files/images/a.png has the images
                    // folder as its parent and is deleted, while files/images/sub/a.png or a
                    // gallery path is left alone.
                    file3.mkdir();
                    final File imageFile = new File(imagePath);
                    // Only images stored in the app's own images folder are removed
                    if (Preconditions.areEqual(imageFile.getParentFile(), file3)) {
                        imageFile.delete();
                    }
                }
                final MainActivity mainActivity4 = (MainActivity) this.fragment.requireActivity();
                final int id2 = projectInfo.id;
                // Same lazy open as above; by now the instance is normally still open, so only the
                // fast check runs.
                final RoomDatabase instance2 = AppDb.instance;
                if (instance2 == null || !instance2.isOpen()) {
                    final Class<AppDb> clazz2 = AppDb.class;
                    synchronized (clazz2) {
                        if (AppDb.instance == null || !AppDb.instance.isOpen()) {
                            AppDb.instance = (AppDb) Room.databaseBuilder(mainActivity4, clazz2, "appDb").build();
                        }
                    }
                }
                final AppDb database = AppDb.instance;
                Preconditions.checkNotNull(database);
                final BlurHelper projectPixmapDao = database.getProjectPixmapDao();
                final LandingBinding pixmapDao = database.getPixmapDao();
                final long projectKey = id2;
                // Loads every link row for this project into ProjectPixmap objects. The cursor is
                // closed and the query released in finally, whether or not reading throws.
                final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM projectpixmap WHERE project_id = ?", 1);
                query.bindLong(1, projectKey);
                projectPixmapDao.db.assertNotMainThread();
                final Cursor d = DBUtil.query(projectPixmapDao.db, query, false, null);
                final ArrayList<ProjectPixmap> list;
                try {
                    final int columnIndex = CursorUtil.getColumnIndexOrThrow(d, "project_id");
                    final int columnIndex2 = CursorUtil.getColumnIndexOrThrow(d, "pixmap_id");
                    list = new ArrayList<>(d.getCount());
                    while (d.moveToNext()) {
                        final ProjectPixmap projectPixmap = new ProjectPixmap();
                        projectPixmap.projectId = d.getInt(columnIndex);
                        projectPixmap.pixmapId = d.getInt(columnIndex2);
                        list.add(projectPixmap);
                    }
                } finally {
                    d.close();
                    query.release();
                }
                // This runs before the project's links are removed, so a count of 1 means only
                // this project uses the pixmap. Example: pixmap 7 linked to projects 3 and 5 gives
                // a count of 2 when deleting 3, so it is kept. If the links were deleted first,
                // the count would be 0 and no pixmap would ever be removed.
                for (final ProjectPixmap projectPixmap2 : list) {
                    if (projectPixmapDao.getProjectsByPixmap(projectPixmap2.pixmapId).size() == 1) {
                        pixmapDao.deletePixmap(projectPixmap2.pixmapId);
                    }
                }
                projectPixmapDao.deleteProjectPixmaps(projectKey);
                // The adapter position i is recorded, not the project id.
                this.deletedIds.add(new Integer(i));
            }
        }
        return Unit.INSTANCE;
    }
}
