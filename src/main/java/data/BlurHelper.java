/*
 * Reads and deletes project-pixmap link rows through Room. getProjectsByPixmap runs a bound SELECT
 * and maps each cursor row to a ProjectPixmap. deleteProjectPixmaps passes the project id to
 * deleteByProjectStatement, which runs the delete in its own transaction. The fields are public
 * and are set from outside, so db must be set before a query runs.
 */
package data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

import projects.ProjectPixmap;

/**
 * The project-pixmap links DAO (AppDb.getProjectPixmapDao): which projects use which pixmaps.
 * insertAdapter inserts a ProjectPixmap, deleteAdapter deletes one.
 */
public final class BlurHelper {
    public RoomDatabase db;
    public EntityInsertionAdapter insertAdapter;
    public EntityDeletionOrUpdateAdapter deleteAdapter;
    public DbStatement deleteByProjectStatement;
    public DbStatement deleteByPixmapStatement;

    /** The links to the pixmap, one for each project that uses it. */
    public List<ProjectPixmap> getProjectsByPixmap(int pixmapId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM projectpixmap WHERE pixmap_id = ?", 1);
        query.bindLong(1, pixmapId);
        db.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(db, query, false, null);
        try {
            int projectColumn = CursorUtil.getColumnIndexOrThrow(c, "project_id");
            int pixmapColumn = CursorUtil.getColumnIndexOrThrow(c, "pixmap_id");
            // getCount sizes the list to the row count, so it never grows while filling; no
            // matching rows gives an empty list, not null.
            List<ProjectPixmap> links = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                ProjectPixmap link = new ProjectPixmap();
                link.projectId = c.getInt(projectColumn);
                link.pixmapId = c.getInt(pixmapColumn);
                links.add(link);
            }
            return links;
        } finally {
            // These run even when getColumnIndexOrThrow throws, so the cursor is closed and the
            // query goes back to Room's pool.
            c.close();
            query.release();
        }
    }

    public void deleteProjectPixmaps(long projectId) {
        deleteByProjectStatement.execute(projectId);
    }
}
