package app.images.data;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import kotlin.jvm.functions.Function0;

/**
 * Runs when the consent form closes or cannot be shown.
 */
public final class ConsentCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentManager manager;

    public ConsentCallback(ConsentManager consentManager) {
        this.manager = consentManager;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        ConsentManager consentManager = this.manager;

        ConsentInformation consentInfo = consentManager.consentInformation;
        int status = consentInfo.getConsentStatus();
        Function0 dismissCallback = consentManager.callback;
        // Both outcomes continue the same way
        if (status == 3) {
            dismissCallback.invoke();
        } else {
            dismissCallback.invoke();
        }
        // Loading another form leads back to onConsentFormLoadSuccess, which shows it only while the
        // stored status is 2.
        consentManager.loadConsentForm();
    }
}
