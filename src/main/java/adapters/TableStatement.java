package adapters;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/** The project DAO's shared statement (kind 1): deletes the project with the bound id. */
public final class TableStatement extends SharedSQLiteStatement {

    public TableStatement(Object dao, RoomDatabase db, int kind) {
        super(db);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM project WHERE id = ?";
    }
}
