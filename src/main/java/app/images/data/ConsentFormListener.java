/*
 * One object serves all four consent callbacks for a ConsentManager. A successful info update
 * loads the form, and either failure ends the flow by calling the manager's callback. A loaded
 * form is stored on the manager and is either skipped, ending the flow, or shown with a
 * ConsentCallback. On dismissal, that ConsentCallback calls the callback and loads the form again.
 */
package app.images.data;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        UserMessagingPlatform.OnConsentFormLoadFailureListener, ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final ConsentManager manager;

    public ConsentFormListener(ConsentManager consentManager) {
        this.manager = consentManager;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        this.manager.loadConsentForm();
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError consentError) {
        // Without updated consent info no form is loaded, and the flow continues straight to the
        // callback.
        this.manager.callback.invoke();
    }

    @Override // UserMessagingPlatform.OnConsentFormLoadFailureListener
    public final void onConsentFormLoadFailure(FormError consentError) {
        ConsentManager consentManager = this.manager;
        consentManager.callback.invoke();
    }

    @Override // UserMessagingPlatform.OnConsentFormLoadSuccessListener
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        ConsentManager consentManager = this.manager;
        // The form is stored before the status check, so the manager holds the latest loaded form
        // even when it is not shown.
        consentManager.consentForm = consentForm;
        ConsentInformation consentInfo = consentManager.consentInformation;
        // Only status 2 means the form still has to be shown
        if (consentInfo.getConsentStatus() != 2) {
            consentManager.callback.invoke();
            return;
        }
        ConsentForm form = consentManager.consentForm;
        ConsentCallback callback = new ConsentCallback(consentManager);
        // The form is shown over the manager's activity, and its dismissal goes to
        // ConsentCallback.
        form.show(consentManager.activity, callback);
    }
}
