package app.images.data;

import android.app.Application;

import app.callback.Continuation;
import app.coroutine.CoroutineUtils;
import app.functions.ColorChangeListener;
import app.records.LandingBinding;
import app.runtime.Preconditions;
import app.shared.SharedStatement;
import app.statement.CompiledStatement;
import app.storage.AppDatabaseBase;
import app.suspend.ContinuationImpl;
import app.tasks.CoroutineScope;
import app.values.UnitValue;

import com.bumptech.glide.Builders;
import com.pellania.addtexttophoto.db.AppDb;

import java.util.concurrent.locks.Lock;

/**
 * Deletes pixmap rows through the DAO's delete statement. When clearAll is set, it also closes the
 * database and forgets the instance.
 */
public final class DatabaseReset extends ContinuationImpl implements ColorChangeListener {
    public final boolean $clearAll;
    public final EditorViewModel this$0;

    public DatabaseReset(EditorViewModel editorViewModel, boolean clearAll, Continuation continuation) {
        super(continuation);
        this.this$0 = editorViewModel;
        this.$clearAll = clearAll;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DatabaseReset(this.this$0, this.$clearAll, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DatabaseReset) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        Application context = this.this$0.app;
        Preconditions.checkParameter("context", context);
        AppDatabaseBase database = AppDb.instance;
        if (database == null || !database.isOpen()) {
            synchronized (AppDb.class) {
                AppDb.instance = (AppDb) Builders.databaseBuilder(context, AppDb.class, "appDb").build();
            }
        }
        AppDb appDb2 = AppDb.instance;
        Preconditions.checkNotNull(appDb2);
        LandingBinding pixmapDao = appDb2.getPixmapDao();
        ((AppDatabaseBase) pixmapDao.db).assertNotMainThread();
        CompiledStatement statement = ((SharedStatement) pixmapDao.deleteStatement).acquire();
        // Binds -1 as the statement's only argument.
        statement.bindLong(1, -1);
        try {
            ((AppDatabaseBase) pixmapDao.db).beginTransaction();
            try {
                statement.executeUpdateDelete();
                ((AppDatabaseBase) pixmapDao.db).setTransactionSuccessful();
            } finally {
                ((AppDatabaseBase) pixmapDao.db).endTransaction();
            }
        } finally {
            ((SharedStatement) pixmapDao.deleteStatement).release(statement);
        }
        // The write lock keeps queries out while the tracker stops and the helper closes.
        if (this.$clearAll) {
            AppDatabaseBase openDatabase = AppDb.instance;
            if (openDatabase != null && openDatabase.isOpen()) {
                Lock writeLock = openDatabase.readWriteLock.writeLock();
                Preconditions.checkNotNullValue("readWriteLock.writeLock()", writeLock);
                writeLock.lock();
                try {
                    openDatabase.invalidationTracker.stop();
                    openDatabase.getOpenHelper().close();
                } finally {
                    writeLock.unlock();
                }
            }
            // Cleared even when the database was already closed, so the next caller builds a fresh
            // instance.
            AppDb.instance = null;
        }
        return UnitValue.INSTANCE;
    }
}
