/*
 * Room insertion adapter for two tables, picked by the kind fixed at construction: 8 builds the
 * Project insert and binds a SessionRecord through bindProject, and any other kind builds the
 * ProjectPixmap insert. Room compiles createQuery's SQL and calls bind for each entity; both
 * methods test the same kind, so the SQL and the binding stay matched. The dao argument is not
 * kept.
 */
package adapters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.projects.SessionRecord;

import projects.ProjectPixmap;

/**
 * The DAOs' insertion adapters: kind 8 inserts a project row (a zero id gets the next one), kind 9
 * links a project to a pixmap. dao is the DAO that owns the adapter.
 */
public final class TableAdapter extends EntityInsertionAdapter<Object> {
    private final int kind;

    public TableAdapter(Object dao, RoomDatabase db, int kind) {
        super(db);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        if (kind == 8) {
            // OR ABORT makes a row that breaks a constraint fail this statement with an error
            // instead of replacing the old row.
            return "INSERT OR ABORT INTO `Project` (`id`,`bg_color`,`parent_project_id`,`folder_level`,`size`,`date`,`title`,`thumb_name`,`bg_image_path`,`ranking`,`layers`,`width`,`height`,`version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        return "INSERT OR ABORT INTO `ProjectPixmap` (`project_id`,`pixmap_id`) VALUES (?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement stmt, Object entity) {
        if (kind == 8) {
            // With kind 8 the entity must be a SessionRecord, or the cast throws
            // ClassCastException.
            bindProject(stmt, (SessionRecord) entity);
        } else {
            ProjectPixmap link = (ProjectPixmap) entity;
            stmt.bindLong(1, link.projectId);
            stmt.bindLong(2, link.pixmapId);
        }
    }

    /** Binds the project's 14 columns in table order, from index 1. */
    public static void bindProject(SupportSQLiteStatement stmt, SessionRecord p) {
        // Indices must follow the column order in createQuery: the title column, seventh, takes
        // p.name.
        stmt.bindLong(1, p.id);
        stmt.bindLong(2, p.bgColor);
        stmt.bindLong(3, p.parentProjectId);
        stmt.bindLong(4, p.folderLevel);
        stmt.bindLong(5, p.size);
        stmt.bindLong(6, p.date);
        bindText(stmt, 7, p.name);
        bindText(stmt, 8, p.thumbName);
        bindText(stmt, 9, p.bgPath);
        stmt.bindLong(10, p.ranking);
        bindText(stmt, 11, p.layers);
        stmt.bindLong(12, p.width);
        stmt.bindLong(13, p.height);
        stmt.bindLong(14, p.version);
    }

    /**
     * Stores a null string as SQL NULL rather than passing it to bindString.
     */
    private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }
}
