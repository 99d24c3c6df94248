package data;

import androidx.room.RoomDatabase;

/**
 * The pixmaps DAO (AppDb.getPixmapDao). deleteStatement deletes the pixmaps of the project with
 * the bound id; the app reads pixmaps with its own query on db.
 */
public final class LandingBinding {
    public final RoomDatabase db;
    public final DbStatement deleteStatement;
    private final DbStatement deletePixmapStatement;

    public LandingBinding(RoomDatabase db) {
        this.db = db;
        this.deleteStatement = new DbStatement(db, 2);
        this.deletePixmapStatement = new DbStatement(db, 3);
    }

    public void deletePixmap(int id) {
        deletePixmapStatement.execute(id);
    }
}
