package app.images.data;

import app.functions.DismissCallback;
import app.support.ConsentInfo;

/**
 * Runs when the consent form closes or cannot be shown.
 */
public final class ConsentCallback {
    public final ConsentManager manager;

    public ConsentCallback(ConsentManager consentManager) {
        this.manager = consentManager;
    }

    public final void finish() {
        ConsentManager consentManager = this.manager;

        ConsentInfo consentInfo = consentManager.consentInformation;
        boolean initialized;
        synchronized (consentInfo.lock) {
            initialized = consentInfo.initialized;
        }
        // The status reads as 0 until the consent info is initialized.
        int status = initialized ? consentInfo.store.preferences.getInt("consent_status", 0) : 0;
        DismissCallback dismissCallback = consentManager.callback;
        // Both outcomes continue the same way
        if (status == 3) {
            dismissCallback.invoke();
        } else {
            dismissCallback.invoke();
        }
        // Loading another form leads back to onConsentFormLoaded, which shows it only while the
        // stored status is 2.
        consentManager.loadConsentForm();
    }
}
