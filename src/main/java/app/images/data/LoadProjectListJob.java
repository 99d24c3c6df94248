/*
 * Parses the session's trim-shape string into shapes with the application context and prepares
 * them. It then stores the first shape as the editor's trimShape. If no shapes come out, trimShape
 * keeps its earlier value.
 */
package app.images.data;

import android.app.Application;

import java.util.ArrayList;

import app.coroutine.CoroutineUtils;
import app.shape.Shape;
import runtime.Preconditions;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class LoadProjectListJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EditorViewModel editor;
    public final SessionState session;

    public LoadProjectListJob(EditorViewModel editorViewModel, SessionState sessionState, Continuation continuation) {
        super(2, continuation);
        this.editor = editorViewModel;
        this.session = sessionState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadProjectListJob(this.editor, this.session, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh copy bound to the given continuation and runs its body at once. Unit is
        // returned whatever the body does.
        LoadProjectListJob loadProjectListJob = (LoadProjectListJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        loadProjectListJob.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is rethrown before any work is done.
        kotlin.ResultKt.throwOnFailure(obj);
        ArrayList arrayList = new ArrayList();
        EditorViewModel editorViewModel = this.editor;
        Application application = editorViewModel.app;
        SessionState sessionState = this.session;
        String trimShapeStr = sessionState.trimShapeStr;
        // A session without a trim-shape string fails here, before parsing starts.
        Preconditions.checkNotNull(trimShapeStr);
        CoroutineUtils.parseShapes(application, trimShapeStr, arrayList);
        ImageHelper.prepareShapes(arrayList);
        // Only the first parsed shape is used; any others are dropped.
        if (!arrayList.isEmpty()) {
            editorViewModel.trimShape = (Shape) arrayList.get(0);
        }
        return Unit.INSTANCE;
    }
}
