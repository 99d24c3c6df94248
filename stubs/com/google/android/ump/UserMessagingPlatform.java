// Stand-in for Google's User Messaging Platform (consent) SDK, not served here: consent is never required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the consent SDK. Consent is answered as not required, at once, so no form is ever
 * available: loading one fails as the SDK fails when there is none. Answers come on the main thread.
 */
public final class UserMessagingPlatform {
    private static final Handler mainThread = new Handler(Looper.getMainLooper());
    private static final NotRequired consentInformation = new NotRequired();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        mainThread.post(() -> onFailure.onConsentFormLoadFailure(new FormError(3, "No available form can be built.")));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final class NotRequired implements ConsentInformation {
        private volatile int status;

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            status = 1;
            mainThread.post(onSuccess::onConsentInfoUpdateSuccess);
        }
    }

    private UserMessagingPlatform() {
    }
}
