package com.pellania.addtexttophoto.db;

import checks.Preconditions;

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

import storage.DatabaseConfig;
import storage.OpenCallback;
import storage.TableTracker;

import dbhelper.HelperConfig;
import dbhelper.OpenHelper;

public final class AppDb_Impl extends AppDb {
    public volatile GridFragmentBinding projectDao = null;
    public volatile LandingBinding pixmapDao = null;
    public volatile BlurHelper projectPixmapDao = null;

    @Override
    public final OpenHelper createOpenHelper(DatabaseConfig config) {
        OpenCallback callback = new OpenCallback(config, new SchemaCallback(this, 2, 1), "", "");
        Context context = config.context;
        Preconditions.checkParameter("context", context);
        HelperConfig configuration = new HelperConfig(context, config.name, callback, false);
        OpenHelper delegate = config.factory.create(configuration);
        return delegate;
    }

    @Override
    public final List getMigrations(LinkedHashMap autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override
    public final Set getMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getConverters() {
        HashMap _typesMap = new HashMap();
        _typesMap.put(GridFragmentBinding.class, Collections.emptyList());
        _typesMap.put(LandingBinding.class, Collections.emptyList());
        _typesMap.put(BlurHelper.class, Collections.emptyList());
        return _typesMap;
    }

    @Override
    public final LandingBinding getPixmapDao() {
        LandingBinding _v;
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
                GridFragmentBinding _t = new GridFragmentBinding();
                _t.owner = this;
                _t.first = new TableAdapter(_t, this, 8);
                _t.second = new DaoAdapter(_t, this, 1);
                _t.third = new TableStatement(_t, this, 1);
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
                BlurHelper _t = new BlurHelper();
                _t.owner = this;
                _t.first = new TableAdapter(_t, this, 9);
                _t.second = new DaoAdapter(_t, this, 2);
                _t.third = new DbStatement(this, 0);
                _t.fourth = new DbStatement(this, 1);
                this.projectPixmapDao = _t;
            }
            _v = this.projectPixmapDao;
        }
        return _v;
    }

    @Override
    public final TableTracker createTracker() {
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        return new TableTracker(this, shadowTablesMap, viewTables, "Project", "Pixmap", "ProjectPixmap");
    }
}
