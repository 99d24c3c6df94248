/*
 * Holds Room objects for the project table and runs three operations on them. update writes a
 * record through updateAdapter inside a transaction. findById maps a full row into a SessionRecord
 * by column name. findProjectById reads some of the columns by position into a ProjectInfo. The
 * fields are public and set from outside, so db, and updateAdapter for update, must be set before
 * a call. Each query borrows a RoomSQLiteQuery and gives it back in a finally block.
 */
package data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.projects.ProjectInfo;
import app.projects.SessionRecord;

/**
 * The projects DAO (AppDb.getProjectDao). The app runs most of its project queries itself on db;
 * insertAdapter inserts a SessionRecord, deleteStatement deletes the project with the bound id.
 */
public final class GridFragmentBinding {
    public RoomDatabase db;
    public EntityInsertionAdapter insertAdapter;
    public EntityDeletionOrUpdateAdapter updateAdapter;
    public SharedSQLiteStatement deleteStatement;

    /** Writes every column of the record over the row with its id. */
    public void update(SessionRecord project) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapter.handle(project);
            // If handle throws, this is skipped, and endTransaction then rolls back the update,
            // leaving the row unchanged.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The whole row of the project, or null when there is none. */
    public SessionRecord findById(int id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM project WHERE id = ?", 1);
        query.bindLong(1, id);
        db.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(db, query, false, null);
        try {
            // Only the first matching row is read.
            if (!c.moveToFirst()) {
                return null;
            }
            SessionRecord p = new SessionRecord();
            // Each index is looked up by name, so column order does not matter, but a missing
            // column throws IllegalArgumentException.
            p.id = c.getInt(CursorUtil.getColumnIndexOrThrow(c, "id"));
            p.bgColor = c.getInt(CursorUtil.getColumnIndexOrThrow(c, "bg_color"));
            p.parentProjectId = c.getInt(CursorUtil.getColumnIndexOrThrow(c, "parent_project_id"));
            p.folderLevel = c.getInt(CursorUtil.getColumnIndexOrThrow(c, "folder_level"));
            p.size = c.getLong(CursorUtil.getColumnIndexOrThrow(c, "size"));
            p.date = c.getLong(CursorUtil.getColumnIndexOrThrow(c, "date"));
            p.name = c.getString(CursorUtil.getColumnIndexOrThrow(c, "title"));
            p.thumbName = c.getString(CursorUtil.getColumnIndexOrThrow(c, "thumb_name"));
            p.bgPath = c.getString(CursorUtil.getColumnIndexOrThrow(c, "bg_image_path"));
            p.ranking = c.getInt(CursorUtil.getColumnIndexOrThrow(c, "ranking"));
            p.layers = c.getString(CursorUtil.getColumnIndexOrThrow(c, "layers"));
            p.width = c.getInt(CursorUtil.getColumnIndexOrThrow(c, "width"));
            p.height = c.getInt(CursorUtil.getColumnIndexOrThrow(c, "height"));
            p.version = c.getInt(CursorUtil.getColumnIndexOrThrow(c, "version"));
            return p;
        } finally {
            c.close();
            query.release();
        }
    }

    /** The project as the list shows it, or null when there is none. */
    public ProjectInfo findProjectById(int id) {
        // If several rows share the id, ordering by ranking descending makes the highest-ranked
        // one the row that is read.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, bg_image_path from project where id=? order by ranking DESC", 1);
        query.bindLong(1, id);
        db.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(db, query, false, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ProjectInfo p = new ProjectInfo();
            // Columns are read by their position in the select list, so reordering it shifts these
            // indexes: 0 is id, 4 is size, 6 is title and 8 is bg_image_path.
            p.id = c.getInt(0);
            p.bgColor = c.getInt(1);
            p.size = c.getLong(4);
            p.title = c.getString(6);
            p.thumbName = c.getString(7);
            p.bgImagePath = c.getString(8);
            return p;
        } finally {
            // The cursor and the query are released even when a read throws.
            c.close();
            query.release();
        }
    }
}
