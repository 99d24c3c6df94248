package data;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The link and pixmap DAOs' shared statements, each taking one id: kind 0 deletes a project's
 * links, 1 a pixmap's links, 2 the pixmaps of a project, 3 one pixmap.
 */
public final class DbStatement extends SharedSQLiteStatement {
    private static final String[] QUERIES = {
        "DELETE FROM projectpixmap WHERE project_id = ?",
        "DELETE FROM projectpixmap WHERE pixmap_id = ?",
        "DELETE FROM pixmap WHERE projectId = ?",
        "DELETE FROM pixmap WHERE id = ?",
    };

    private final RoomDatabase db;
    private final int kind;

    public DbStatement(RoomDatabase db, int kind) {
        super(db);
        this.db = db;
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        return QUERIES[kind];
    }

    /** Runs the statement with the id bound, in a transaction. */
    void execute(long id) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = acquire();
        stmt.bindLong(1, id);
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            release(stmt);
        }
    }
}
