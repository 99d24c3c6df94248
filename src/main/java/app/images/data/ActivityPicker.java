package app.images.data;

import app.compat.CompatActivity;
import app.contracts.ResultContract;
import app.functions.ClickAction;
import app.registry.CameraLauncher;
import app.registry.ResultRegistry;
import app.results.ResultCallback;
import app.runtime.Preconditions;

import java.util.LinkedHashMap;

public final class ActivityPicker {
    public final CompatActivity activity;
    public int nextId;
    public ClickAction onPicked;
    public ClickAction onCancelled;
    public final LinkedHashMap pendingCallbacks = new LinkedHashMap();
    public final CameraLauncher launcher;
    public String pendingName = "";

    /**
     * The launcher is registered during construction, so a picker must be built while its activity
     * can still register.
     */
    public ActivityPicker(CompatActivity compatActivity) {
        Preconditions.checkParameter("activity", compatActivity);
        this.activity = compatActivity;
        ResultContract contract = new ResultContract(1);
        ResultCallback callback = new ResultCallback(5, this);
        ResultRegistry registry = compatActivity.resultRegistry;
        Preconditions.checkParameter("registry", registry);
        // The key takes the activity's counter before it increments: a counter at 3 gives
        // activity_rq#3 and moves it to 4, so each picker's key is unique.
        this.launcher = registry.register("activity_rq#" + compatActivity.requestCounter.getAndIncrement(), compatActivity, contract, callback);
    }
}
