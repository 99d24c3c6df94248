package app.images.data;

import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.google.android.gms.internal.ads.ju;

import java.util.Objects;

import app.consent.FormErrorListener;
import app.consent.FormLoadedListener;
import app.support.ConsentError;
import app.support.ConsentForm;
import app.support.ConsentFormView;
import app.support.ConsentInfo;
import app.support.FormClientTask;
import app.support.FormLifecycleCallbacks;
import app.support.MainThread;
import app.web.FormClient;

/**
 * Handles both outcomes of loading a consent form. Errors and forms that need no showing both go
 * straight to the manager's callback.
 */
public final class ConsentFormListener implements FormLoadedListener, FormErrorListener {
    public final ConsentManager manager;

    public ConsentFormListener(ConsentManager consentManager) {
        this.manager = consentManager;
    }

    @Override // app.consent.FormErrorListener
    public final void onConsentError(ju consentError) {
        ConsentManager consentManager = this.manager;
        consentManager.callback.invoke();
    }

    @Override // app.consent.FormLoadedListener
    public final void onConsentFormLoaded(ConsentForm consentForm) {
        ConsentManager consentManager = this.manager;
        // The form is stored on the manager before the code decides whether to show it.
        consentManager.consentForm = consentForm;
        ConsentInfo consentInfo = consentManager.consentInformation;
        boolean initialized;
        // initialized is read under the same lock the manager uses to set it.
        synchronized (consentInfo.lock) {
            initialized = consentInfo.initialized;
        }
        // Only status 2 means the form still has to be shown
        if (!initialized || consentInfo.store.preferences.getInt("consent_status", 0) != 2) {
            consentManager.callback.invoke();
            return;
        }
        ConsentForm form = consentManager.consentForm;
        ConsentCallback callback = new ConsentCallback(consentManager);
        Handler handler = MainThread.handler;
        // Showing must happen on the main thread. On any other thread this throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        // A form can be shown only once. A second attempt builds an error and finishes through the
        // callback instead.
        if (!form.showing.compareAndSet(false, true)) {
            new ConsentError(3, form.privacyOptionsForm ? "Privacy options form is being loading. Please try again later." : "ConsentForm#show can only be invoked once.").toFormError();
            callback.finish();
            return;
        }
        ConsentFormView formView = form.formView;
        FormClient formClient = formView.client;
        Objects.requireNonNull(formClient);
        formView.handler.post(new FormClientTask(formClient, 0));
        FormLifecycleCallbacks lifecycleCallbacks = new FormLifecycleCallbacks(form, consentManager.activity);
        Application application = form.application;
        // The lifecycle callbacks are registered on the application and also stored on the form.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        form.lifecycleCallbacks.set(lifecycleCallbacks);
        form.activityHolder.activity = consentManager.activity;
        Dialog dialog = new Dialog(consentManager.activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(form.formView);
        // Back presses do not dismiss the dialog.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window == null) {
            new ConsentError(3, "Activity with null windows is passed in.").toFormError();
            callback.finish();
            return;
        }
        // A full-screen layout (-1 is MATCH_PARENT) over a transparent background.
        window.setLayout(-1, -1);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFlags(16777216, 16777216);
        form.dismissListener.set(callback);
        dialog.show();
        form.dialog = dialog;
        // The presented event is sent only after the dialog is showing.
        form.formView.sendEvent("UMP_messagePresented", "");
    }
}
