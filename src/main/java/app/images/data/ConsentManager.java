/*
 * Drives the consent flow for the main activity. Building an instance immediately requests a
 * consent info update, and the listener chain then loads and, when needed, shows the form.
 * Callback is how the flow reports that it is finished. It can run more than once, because a
 * dismissal calls it and then reloads the form, which calls it again when the status is no longer
 * 2.
 */
package app.images.data;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.pellania.addtexttophoto.MainActivity;

import kotlin.jvm.functions.Function0;

public final class ConsentManager {

    /**
     * Null until the first onConsentFormLoadSuccess, and replaced on each later load.
     */
    public ConsentForm consentForm;
    public final MainActivity activity;
    public final Function0 callback;
    public final ConsentInformation consentInformation;

    public ConsentManager(MainActivity mainActivity, GdprCallbackTask gdprCallbackTask) {
        this.activity = mainActivity;
        this.callback = gdprCallbackTask;
        // Requests are marked as not for users under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(mainActivity);
        this.consentInformation = consentInfo;
        // Two separate listener instances are passed, one for success and one for failure; each
        // forwards to this manager.
        ConsentFormListener consentFormListener = new ConsentFormListener(this);
        ConsentFormListener consentFormListener2 = new ConsentFormListener(this);
        this.consentInformation.requestConsentInfoUpdate(mainActivity, params, consentFormListener, consentFormListener2);
    }

    /**
     * Called after a successful info update and again after each form dismissal.
     */
    public final void loadConsentForm() {
        ConsentFormListener consentFormListener = new ConsentFormListener(this);
        ConsentFormListener consentFormListener2 = new ConsentFormListener(this);
        // The form loads into new listeners, so success goes through onConsentFormLoadSuccess.
        UserMessagingPlatform.loadConsentForm(this.activity, consentFormListener, consentFormListener2);
    }
}
