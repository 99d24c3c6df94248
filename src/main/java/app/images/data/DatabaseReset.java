/*
 * Coroutine body that deletes pixmap rows from the app database and, when asked, closes the
 * database. It opens the shared AppDb singleton lazily and runs the DAO's prepared delete, with
 * its single argument bound to -1, inside a transaction. The statement is then returned to the
 * DAO's pool. With clearAll set, it also closes the database and clears the singleton, so the next
 * user builds a new one.
 */
package app.images.data;

import android.app.Application;

import kotlin.coroutines.Continuation;
import app.coroutine.CoroutineUtils;
import kotlin.jvm.functions.Function2;
import data.LandingBinding;
import runtime.Preconditions;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

import com.pellania.addtexttophoto.db.AppDb;

import java.util.concurrent.locks.Lock;

public final class DatabaseReset extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $clearAll;
    public final EditorViewModel this$0;

    public DatabaseReset(EditorViewModel editorViewModel, boolean clearAll, Continuation continuation) {
        super(2, continuation);
        this.this$0 = editorViewModel;
        this.$clearAll = clearAll;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DatabaseReset(this.this$0, this.$clearAll, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DatabaseReset) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        Application context = this.this$0.getApplication();
        Preconditions.checkParameter("context", context);
        RoomDatabase database = AppDb.instance;
        // The unlocked check skips the lock in the common case. The second check inside the lock
        // stops two threads from both building a database. A closed instance is replaced as well.
        if (database == null || !database.isOpen()) {
            synchronized (AppDb.class) {
                if (AppDb.instance == null || !AppDb.instance.isOpen()) {
                    AppDb.instance = (AppDb) Room.databaseBuilder(context, AppDb.class, "appDb").build();
                }
            }
        }
        AppDb appDb2 = AppDb.instance;
        Preconditions.checkNotNull(appDb2);
        LandingBinding pixmapDao = appDb2.getPixmapDao();
        // Room throws if this runs on the main thread, so the coroutine must be dispatched
        // elsewhere.
        pixmapDao.db.assertNotMainThread();
        SupportSQLiteStatement statement = pixmapDao.deleteStatement.acquire();
        statement.bindLong(1, -1);
        // The outer finally returns the statement to the pool even if the transaction throws. The
        // inner finally ends the transaction, which rolls back unless setTransactionSuccessful was
        // reached.
        try {
            pixmapDao.db.beginTransaction();
            try {
                statement.executeUpdateDelete();
                pixmapDao.db.setTransactionSuccessful();
            } finally {
                pixmapDao.db.endTransaction();
            }
        } finally {
            pixmapDao.deleteStatement.release(statement);
        }
        // close() takes the write lock, which keeps queries out while the tracker stops and the
        // helper closes.
        if (this.$clearAll) {
            RoomDatabase openDatabase = AppDb.instance;
            if (openDatabase != null && openDatabase.isOpen()) {
                openDatabase.close();
            }
            // Nulling the field makes the next caller build a fresh database rather than reuse the
            // closed one.
            AppDb.instance = null;
        }
        return Unit.INSTANCE;
    }
}
