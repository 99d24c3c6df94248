// Stand-in for Google's User Messaging Platform (consent) SDK, not served here: consent is never required.
package com.google.android.ump;

import android.app.Activity;

/** A consent form; none is ever loaded here, as consent is not required. */
public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
