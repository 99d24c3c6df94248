/*
 * Sends the result of an activity started through `launcher` to one of two replaceable callbacks.
 * The constructor registers a StartActivityForResult contract against the activity's own result
 * registry. When a result comes back, the callback passes the returned Intent to onPicked if the
 * code is RESULT_OK, and to onCancelled otherwise.
 */
package app.images.data;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import kotlin.jvm.functions.Function1;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.ActivityResultCallback;
import runtime.Preconditions;

import java.util.LinkedHashMap;

public final class ActivityPicker {
    public final AppCompatActivity activity;
    public int nextId;
    /**
     * Read only when a result arrives, so it can be set after construction. If the chosen callback
     * is null, the result is dropped.
     */
    public Function1 onPicked;
    public Function1 onCancelled;
    public final LinkedHashMap pendingCallbacks = new LinkedHashMap();
    public final ActivityResultLauncher launcher;
    public String pendingName = "";

    public ActivityPicker(AppCompatActivity compatActivity) {
        Preconditions.checkParameter("activity", compatActivity);
        this.activity = compatActivity;
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        // A picked result goes to onPicked with its data, anything else to onCancelled.
        ActivityResultCallback<ActivityResult> callback = result -> { Function1 listener = result.getResultCode() == android.app.Activity.RESULT_OK ? onPicked : onCancelled; if (listener != null) listener.invoke(result.getData()); };
        ActivityResultRegistry registry = compatActivity.getActivityResultRegistry();
        Preconditions.checkParameter("registry", registry);
        // The Activity Result API only accepts a registration made before the activity reaches
        // STARTED, so the picker must be constructed early, for example during onCreate.
        this.launcher = compatActivity.registerForActivityResult(contract, registry, callback);
    }
}
