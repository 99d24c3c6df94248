package data;

import adapters.TableAdapter;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.projects.SessionRecord;

import projects.ProjectPixmap;

/**
 * The DAOs' update and delete adapters: kind 1 writes a whole project row over the row with its id,
 * kind 2 deletes one project-pixmap link. dao is the DAO that owns the adapter.
 */
public final class DaoAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    private final int kind;

    public DaoAdapter(Object dao, RoomDatabase db, int kind) {
        super(db);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        if (kind == 1) {
            return "UPDATE OR ABORT `Project` SET `id` = ?,`bg_color` = ?,`parent_project_id` = ?,`folder_level` = ?,`size` = ?,`date` = ?,`title` = ?,`thumb_name` = ?,`bg_image_path` = ?,`ranking` = ?,`layers` = ?,`width` = ?,`height` = ?,`version` = ? WHERE `id` = ?";
        }
        return "DELETE FROM `ProjectPixmap` WHERE `project_id` = ? AND `pixmap_id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement stmt, Object entity) {
        if (kind == 1) {
            SessionRecord project = (SessionRecord) entity;
            TableAdapter.bindProject(stmt, project);
            stmt.bindLong(15, project.id);
        } else {
            ProjectPixmap link = (ProjectPixmap) entity;
            stmt.bindLong(1, link.projectId);
            stmt.bindLong(2, link.pixmapId);
        }
    }
}
