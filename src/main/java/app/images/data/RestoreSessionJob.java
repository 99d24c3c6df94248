/*
 * Restores the editor session from "session.txt" in the app's files directory. The file is read as
 * UTF-8 JSON, turned into a Bundle by EditorViewModel.jsonToBundle, and built into a SessionState.
 * Along the way it also sets the editor's resizingCanvas and originalGroupId and the shared static
 * saveChanges. The result goes back through the shared Ref state, because invoke returns only
 * Unit. A null there means nothing was restored: the file was missing or unreadable, the JSON was
 * bad, or building the state failed.
 */
package app.images.data;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONObject;

import kotlin.ResultKt;
import runtime.Preconditions;
import kotlin.io.TextStreamsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import app.projects.ProjectInfo;
import app.projects.SessionRecord;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;
import kotlin.Unit;

public final class RestoreSessionJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EditorViewModel editor;
    public final Context appContext;
    public final Ref.ObjectRef state;

    public RestoreSessionJob(EditorViewModel editorViewModel, Context context, Ref.ObjectRef objectRef, Continuation continuation) {
        super(2, continuation);
        this.editor = editorViewModel;
        this.appContext = context;
        this.state = objectRef;
    }

    /**
     * The captured Ref is passed on unchanged, so the new instance writes into the same holder the
     * caller reads.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        EditorViewModel editorViewModel = this.editor;
        Context context = this.appContext;
        Ref.ObjectRef objectRef = this.state;
        return new RestoreSessionJob(editorViewModel, context, objectRef, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RestoreSessionJob restoreSessionJob = (RestoreSessionJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        restoreSessionJob.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Context context = this.appContext;
        BitmapCache bitmapCache = EditorViewModel.defaults;
        EditorViewModel editorViewModel = this.editor;
        editorViewModel.getClass();
        SessionState sessionState = null;
        Bundle sessionBundle;
        try {
            Preconditions.checkNotNullParameter("context", context);
            File file = new File(context.getFilesDir(), "session.txt");
            Charset charset = Charsets.UTF_8;
            Preconditions.checkNotNullParameter("charset", charset);
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charset);
            String lines;
            // closeFinally closes the reader on both paths. On failure it gets the read error as
            // the cause, so that error is the one thrown.
            try {
                lines = TextStreamsKt.readText(inputStreamReader);
            } catch (Throwable th) {
                CloseableKt.closeFinally(inputStreamReader, th);
                throw th;
            }
            CloseableKt.closeFinally(inputStreamReader, null);
            sessionBundle = EditorViewModel.jsonToBundle(new JSONObject(lines));
        } catch (Exception e) {
            e.printStackTrace();
            sessionBundle = null;
        }
        if (sessionBundle != null) {
            try {
                // A missing or empty "currProjInfo" leaves projectInfo null instead of loading an
                // empty string.
                String projectInfoJson = sessionBundle.getString("currProjInfo", "");
                ProjectInfo projectInfo = null;
                if (projectInfoJson != null && projectInfoJson.length() > 0) {
                    ProjectInfo loadedProjectInfo = new ProjectInfo();
                    loadedProjectInfo.load(projectInfoJson);
                    projectInfo = loadedProjectInfo;
                }
                String bgPath = sessionBundle.getString("bgPath", null);
                String fgPath = sessionBundle.getString("fgPath", null);
                String trimShape = sessionBundle.getString("trimShape", null);
                boolean drawingWithFinger = sessionBundle.getBoolean("drawingWithFinger", false);
                // An absent "drawingGroupId" becomes -1.
                int drawingGroupId = sessionBundle.getInt("drawingGroupId", -1);
                // These editor fields are changed before SessionState is built, so they stay
                // changed even if a later step throws and the state ends up null.
                editorViewModel.resizingCanvas = sessionBundle.getBoolean("resizingCanvas", false);
                // The current values serve as defaults, so absent keys leave originalGroupId and
                // saveChanges as they were.
                editorViewModel.originalGroupId = sessionBundle.getInt("origGroupId", editorViewModel.originalGroupId);
                boolean saveChanges = sessionBundle.getBoolean("saveChanges", EditorViewModel.saveChanges);
                EditorViewModel.saveChanges = saveChanges;
                String projectJson = sessionBundle.getString("currProj", "");
                SessionRecord project = null;
                if (projectJson != null && projectJson.length() > 0) {
                    SessionRecord sessionRecord = new SessionRecord();
                    sessionRecord.load(projectJson);
                    project = sessionRecord;
                }
                sessionState = new SessionState(project, projectInfo, bgPath, fgPath, trimShape, drawingWithFinger, drawingGroupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Written on every path, so the caller always finds either a state or null.
        this.state.element = sessionState;
        return Unit.INSTANCE;
    }
}
