// Stand-in for Google's User Messaging Platform (consent) SDK, not served here: consent is never required.
package com.google.android.ump;

import android.app.Activity;

/**
 * The user's consent status: 0 unknown, 1 not required, 2 required, 3 obtained. Here each request
 * answers "not required" at once.
 */
public interface ConsentInformation {

    int getConsentStatus();

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
