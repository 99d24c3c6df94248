/*
 * Implements AppDb for Room. It builds the SQLite open helper from the configuration, tracks
 * changes to the Project, Pixmap and ProjectPixmap tables, and hands out each DAO as a lazily
 * built single instance. The open helper's callback calls onOpened, which stores the database and
 * starts the invalidation tracker. clearAllTables empties all three tables in one transaction and
 * then compacts the file.
 */
package com.pellania.addtexttophoto.db;

import runtime.Preconditions;

import schema.SchemaCallback;

import adapters.TableAdapter;
import adapters.TableStatement;

import data.LandingBinding;
import data.GridFragmentBinding;
import data.DaoAdapter;
import data.DbStatement;
import data.BlurHelper;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDb_Impl extends AppDb {
    /**
     * Each DAO field is volatile, so the unlocked fast-path read in its getter sees a fully built
     * object that another thread published.
     */
    public volatile GridFragmentBinding projectDao = null;
    public volatile LandingBinding pixmapDao = null;
    public volatile BlurHelper projectPixmapDao = null;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper callback = new RoomOpenHelper(config, new SchemaCallback(this, 2, 1), "", "");
        Context context = config.context;
        Preconditions.checkParameter("context", context);
        // The factory from the configuration creates the real helper. The configured name picks
        // the database file, and the RoomOpenHelper callback runs schema creation and migrations.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(context).name(config.name).callback(callback).build();
        SupportSQLiteOpenHelper delegate = config.sqliteOpenHelperFactory.create(configuration);
        return delegate;
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        // Each DAO maps to an empty list, which tells Room that none of them needs a type
        // converter.
        HashMap _typesMap = new HashMap();
        _typesMap.put(GridFragmentBinding.class, Collections.emptyList());
        _typesMap.put(LandingBinding.class, Collections.emptyList());
        _typesMap.put(BlurHelper.class, Collections.emptyList());
        return _typesMap;
    }

    @Override
    public final LandingBinding getPixmapDao() {
        LandingBinding _v;
        // This is the fast path without locking. The lock below is taken only until the DAO
        // exists, and the recheck inside it keeps two threads from each building one.
        if (this.pixmapDao != null) {
            return this.pixmapDao;
        }
        synchronized (this) {
            if (this.pixmapDao == null) {
                this.pixmapDao = new LandingBinding(this);
            }
            _v = this.pixmapDao;
        }
        return _v;
    }

    @Override
    public final GridFragmentBinding getProjectDao() {
        GridFragmentBinding _v;
        if (this.projectDao != null) {
            return this.projectDao;
        }
        synchronized (this) {
            if (this.projectDao == null) {
                // The DAO's adapters and delete statement are wired to this database before the
                // DAO is stored in projectDao. Because that volatile write comes last, another
                // thread never sees a half-built DAO.
                GridFragmentBinding _t = new GridFragmentBinding();
                _t.db = this;
                _t.insertAdapter = new TableAdapter(_t, this, 8);
                _t.updateAdapter = new DaoAdapter(_t, this, 1);
                _t.deleteStatement = new TableStatement(_t, this, 1);
                this.projectDao = _t;
            }
            _v = this.projectDao;
        }
        return _v;
    }

    @Override
    public final BlurHelper getProjectPixmapDao() {
        BlurHelper _v;
        if (this.projectPixmapDao != null) {
            return this.projectPixmapDao;
        }
        synchronized (this) {
            if (this.projectPixmapDao == null) {
                // Like the project DAO, this one is fully wired before it is stored in the
                // volatile field.
                BlurHelper _t = new BlurHelper();
                _t.db = this;
                _t.insertAdapter = new TableAdapter(_t, this, 9);
                _t.deleteAdapter = new DaoAdapter(_t, this, 2);
                _t.deleteByProjectStatement = new DbStatement(this, 0);
                _t.deleteByPixmapStatement = new DbStatement(this, 1);
                this.projectPixmapDao = _t;
            }
            _v = this.projectPixmapDao;
        }
        return _v;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // Only these three tables are watched. The empty maps mean there are no shadow tables or
        // views.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "Project", "Pixmap", "ProjectPixmap");
    }

    @Override
    public final void clearAllTables() {
        // This is blocking database work, so calling it on the main thread fails the assertion.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Project`");
            _db.execSQL("DELETE FROM `Pixmap`");
            _db.execSQL("DELETE FROM `ProjectPixmap`");
            super.setTransactionSuccessful();
        } finally {
            // This runs even when a DELETE throws, so the transaction is always ended. Without
            // setTransactionSuccessful, the deletes roll back.
            super.endTransaction();
            // The full checkpoint writes the write-ahead log back into the main file before VACUUM
            // rebuilds it to release the freed pages.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /** The open helper's delegate (SchemaCallback) hands over the database once it is open. */
    public final void onOpened(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
    }
}
