/*
 * Room's open helper calls this delegate to build, drop and check AppDb's three tables.
 * createAllTables holds the DDL, and onValidateSchema compares the live tables against
 * descriptions built by the table helper from compact column strings. The DDL and those strings
 * describe the same columns and must change together; any mismatch in name, type, nullability or
 * key position fails validation.
 */
package schema;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pellania.addtexttophoto.db.AppDb_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * AppDb's schema for Room's open helper: creates the Project, Pixmap and ProjectPixmap tables and
 * checks that a database found without Room's identity table has them. kind is the delegate's
 * number among the generated ones; AppDb has one.
 */
public final class SchemaCallback extends RoomOpenHelper.Delegate {
    /**
     * Used only in onOpen, to pass the opened database on to the generated AppDb.
     */
    private final AppDb_Impl db;

    public SchemaCallback(AppDb_Impl db, int version, int kind) {
        // version is the schema version Room compares with the version stored in the database when
        // deciding whether to create, upgrade or reopen it.
        super(version);
        this.db = db;
    }

    @Override
    protected void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run over a database that already has some of the tables without
        // failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Project` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bg_color` INTEGER NOT NULL, `parent_project_id` INTEGER NOT NULL, `folder_level` INTEGER NOT NULL, `size` INTEGER NOT NULL, `date` INTEGER NOT NULL, `title` TEXT, `thumb_name` TEXT, `bg_image_path` TEXT, `ranking` INTEGER NOT NULL, `layers` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `version` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Pixmap` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `projectId` INTEGER NOT NULL, `bytes` BLOB)");
        // The composite primary key allows each project and pixmap pair at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ProjectPixmap` (`project_id` INTEGER NOT NULL, `pixmap_id` INTEGER NOT NULL, PRIMARY KEY(`project_id`, `pixmap_id`))");
    }

    @Override
    protected void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Project`");
        _db.execSQL("DROP TABLE IF EXISTS `Pixmap`");
        _db.execSQL("DROP TABLE IF EXISTS `ProjectPixmap`");
    }

    @Override
    protected void onCreate(SupportSQLiteDatabase _db) {
    }

    @Override
    protected void onOpen(SupportSQLiteDatabase _db) {
        // Hands the open database to AppDb_Impl after Room has finished opening it.
        db.onOpened(_db);
    }

    @Override
    protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each "1" marks a NOT NULL column that is also primary key position 1, and "0" a NOT NULL
        // column outside the key; entries with only two words are nullable.
        TableInfo project = table("Project", "id INTEGER 1", "bg_color INTEGER 0", "parent_project_id INTEGER 0",
                "folder_level INTEGER 0", "size INTEGER 0", "date INTEGER 0", "title TEXT", "thumb_name TEXT",
                "bg_image_path TEXT", "ranking INTEGER 0", "layers TEXT", "width INTEGER 0", "height INTEGER 0",
                "version INTEGER 0");
        TableInfo pixmap = table("Pixmap", "id INTEGER 1", "type INTEGER 0", "projectId INTEGER 0", "bytes BLOB");
        // Positions 1 and 2 declare the pair (project_id, pixmap_id) as the key, in that order,
        // matching the PRIMARY KEY clause in createAllTables.
        TableInfo projectPixmap = table("ProjectPixmap", "project_id INTEGER 1", "pixmap_id INTEGER 2");
        for (TableInfo expected : new TableInfo[] {project, pixmap, projectPixmap}) {
            // Reads the table's actual columns from the database so they can be compared with the
            // expected description.
            TableInfo found = TableInfo.read(_db, expected.name);
            if (!expected.equals(found)) {
                // Returns at the first table that differs and puts both descriptions into the
                // message, so later tables are not checked.
                return new RoomOpenHelper.ValidationResult(false, expected.name + "(AppDb).\n Expected:\n"
                        + expected + "\n Found:\n" + found);
            }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    /**
     * The table as the entity declares it. Each column is "name TYPE", followed by its primary key
     * position (0 for none) when it is NOT NULL; text and blob columns may be null.
     */
    private static TableInfo table(String name, String... columns) {
        HashMap<String, TableInfo.Column> map = new HashMap<>(columns.length);
        for (String column : columns) {
            // For example, "id INTEGER 1" splits into three parts (not null, key position 1),
            // while "title TEXT" splits into two (nullable, key position 0).
            String[] p = column.split(" ");
            boolean notNull = p.length > 2;
            int primaryKey = notNull ? Integer.parseInt(p[2]) : 0;
            map.put(p[0], new TableInfo.Column(p[0], p[1], notNull, primaryKey, null, TableInfo.CREATED_FROM_ENTITY));
        }
        // Both empty sets mean the expected table declares no foreign keys and no indices.
        return new TableInfo(name, map, new HashSet<>(0), new HashSet<>(0));
    }
}
