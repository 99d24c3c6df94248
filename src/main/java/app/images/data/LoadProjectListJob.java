package app.images.data;

import android.app.Application;

import java.util.ArrayList;

import app.coroutine.CoroutineUtils;
import app.shape.Shape;
import checks.Preconditions;
import continuations.ContinuationImpl;
import coroutines.Continuation;
import listeners.ColorChangeListener;
import scope.CoroutineScope;
import unit.UnitValue;

/**
 * Coroutine body that parses the session's saved trim-shape string and stores the first resulting
 * shape on the editor.
 */
public final class LoadProjectListJob extends ContinuationImpl implements ColorChangeListener {
    public final EditorViewModel editor;
    public final SessionState session;

    public LoadProjectListJob(EditorViewModel editorViewModel, SessionState sessionState, Continuation continuation) {
        super(continuation);
        this.editor = editorViewModel;
        this.session = sessionState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadProjectListJob(this.editor, this.session, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadProjectListJob loadProjectListJob = (LoadProjectListJob) create((CoroutineScope) obj, (Continuation) obj2);
        UnitValue unitValue = UnitValue.instance;
        loadProjectListJob.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        ArrayList arrayList = new ArrayList();
        EditorViewModel editorViewModel = this.editor;
        Application application = editorViewModel.app;
        SessionState sessionState = this.session;
        String trimShapeStr = sessionState.trimShapeStr;
        // Requires a non-null trimShapeStr, so this job suits only sessions that saved a trim
        // shape.
        Preconditions.checkNotNull(trimShapeStr);
        CoroutineUtils.parseLayers(application, trimShapeStr, arrayList);
        ImageHelper.prepareShapes(arrayList);
        // If no shapes are parsed, the editor keeps its current trimShape. Shapes after the first
        // are ignored.
        if (!arrayList.isEmpty()) {
            editorViewModel.trimShape = (Shape) arrayList.get(0);
        }
        return UnitValue.instance;
    }
}
