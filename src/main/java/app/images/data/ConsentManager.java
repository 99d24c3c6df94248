package app.images.data;

import android.os.Handler;
import android.os.Looper;

import com.pellania.addtexttophoto.MainActivity;

import java.util.concurrent.Executor;

import app.consent.ConsentRequestParams;
import app.databinding.ResizeDialogBinding;
import app.forms.FormBuilder;
import app.functions.DismissCallback;
import app.support.ConsentComponents;
import app.support.ConsentError;
import app.support.ConsentForm;
import app.support.ConsentInfo;
import app.support.FormConfig;
import app.support.FormLoader;
import app.support.LazyProvider;
import app.support.MainThread;
import app.tasks.ConsentRequestTask;

/**
 * Requests consent information on construction, then loads and shows the form. Every outcome ends
 * in callback.
 */
public final class ConsentManager {

    public ConsentForm consentForm;
    public final MainActivity activity;
    public final DismissCallback callback;
    public final ConsentInfo consentInformation;

    public ConsentManager(MainActivity mainActivity, GdprCallbackTask gdprCallbackTask) {
        this.activity = mainActivity;
        this.callback = gdprCallbackTask;
        // The request carries no under-age tag, no debug settings and no app id.
        ConsentRequestParams params = new ConsentRequestParams();
        params.tagForUnderAge = false;
        params.debugSettings = null;
        params.appId = null;
        ConsentInfo consentInfo = (ConsentInfo) ((LazyProvider) ConsentComponents.get(mainActivity).consentInformationProvider).get();
        this.consentInformation = consentInfo;
        ConsentFormListener consentFormListener = new ConsentFormListener(this);
        ConsentFormListener consentFormListener2 = new ConsentFormListener(this);
        // initialized is set under the lock before the request is queued, so the listeners read
        // true.
        synchronized (this.consentInformation.lock) {
            this.consentInformation.initialized = true;
        }
        ResizeDialogBinding resizeDialogBinding = this.consentInformation.requestHandler;
        resizeDialogBinding.getClass();
        ((Executor) resizeDialogBinding.executor).execute(new ConsentRequestTask(resizeDialogBinding, mainActivity, params, consentFormListener, consentFormListener2, 3));
    }

    /**
     * Must be called on the main thread. When there is no pending form config, the error path runs
     * the callback directly.
     */
    public final void loadConsentForm() {
        ConsentFormListener consentFormListener = new ConsentFormListener(this);
        ConsentFormListener consentFormListener2 = new ConsentFormListener(this);
        FormLoader formLoader = (FormLoader) ((LazyProvider) ConsentComponents.get(this.activity).formLoaderProvider).get();
        formLoader.getClass();
        Handler handler = MainThread.handler;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        FormConfig formConfig = (FormConfig) formLoader.pendingConfig.get();
        if (formConfig == null) {
            consentFormListener2.onConsentError(new ConsentError(3, "No available form can be built.").toFormError());
            return;
        }
        FormBuilder formBuilder = (FormBuilder) formLoader.builderProvider.get();
        // The builder takes the pending config, and the built form loads into new listeners, so
        // success goes through onConsentFormLoaded.
        formBuilder.config = formConfig;
        ((ConsentForm) ((LazyProvider) formBuilder.build().formProvider).get()).load(consentFormListener, consentFormListener2);
    }
}
