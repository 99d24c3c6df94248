/*
 * Looks up one project by id in the Room database and passes the result back through a shared
 * ObjectRef, because invoke returns only Unit. The database is opened lazily with the same
 * double-checked lock on the AppDb class. invoke builds a fresh copy bound to the continuation and
 * runs the body at once; nothing in it suspends, so the lookup runs on whatever thread starts the
 * coroutine. Whatever findById returns, null included, is left in holder.element.
 */
package app.ui.handlers;

import app.coroutine.CoroutineUtils;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.ObjectRef;
import runtime.Preconditions;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.db.AppDb;
import com.pellania.addtexttophoto.fragments.MyProjectsFragment;

public final class LoadProjectLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MyProjectsFragment fragment;
    /**
     * Shared with the caller and with every copy made by create; the lookup result is written into
     * its element field.
     */
    public final ObjectRef holder;
    public final int projectId;

    public LoadProjectLambda(final MyProjectsFragment fragment, final ObjectRef holder, final int projectId, final Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.holder = holder;
        this.projectId = projectId;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new LoadProjectLambda(this.fragment, this.holder, this.projectId, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The copy carries the same fragment, holder and id, so its write is visible through the
        // caller's holder.
        final LoadProjectLambda loadProjectLambda = (LoadProjectLambda) this.create((CoroutineScope) o, (Continuation) o2);
        final Unit unitValue = Unit.INSTANCE;
        loadProjectLambda.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        CoroutineUtils.throwOnFailure(o);
        final MainActivity mainActivity = (MainActivity) this.fragment.requireActivity();
        final RoomDatabase instance = AppDb.instance;
        if (instance == null || !instance.isOpen()) {
            final Class<AppDb> clazz = AppDb.class;
            synchronized (clazz) {
                // Checked again under the lock so two coroutines racing past the first check build
                // only one database.
                if (AppDb.instance == null || !AppDb.instance.isOpen()) {
                    AppDb.instance = (AppDb) Room.databaseBuilder(mainActivity, clazz, "appDb").build();
                }
            }
        }
        final AppDb database = AppDb.instance;

        Preconditions.checkNotNull(database);
        // The previous element is overwritten even when no project matches the id.
        this.holder.element = database.getProjectDao().findById(this.projectId);

        return Unit.INSTANCE;
    }
}
