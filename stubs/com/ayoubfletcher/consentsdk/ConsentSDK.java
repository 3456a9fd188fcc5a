/*
 * Stand-in for the consent service: checkConsent shows a plain dialog with the privacy policy and
 * calls back when its button is tapped. The user counts as outside the EEA unless a test sets
 * withinEea.
 */
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Builder keeps only the context and policy text and ignores the log tag and publisher id;
 * checkConsent stores its alert in the static Builder.dialog, and getAdRequest returns an empty
 * request.
 */
public class ConsentSDK {

    public static boolean withinEea = false;

    private final Context context;
    private final String privacyPolicy;

    private ConsentSDK(Builder builder) {
        context = builder.context;
        privacyPolicy = builder.privacyPolicy;
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return withinEea;
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }

    public void checkConsent(ConsentCallback callback) {
        Builder.dialog = new AlertDialog.Builder(context).setMessage(privacyPolicy)
                .setPositiveButton("OK", (dialog, which) -> callback.onResult(isUserLocationWithinEea(context)))
                .create();
        Builder.dialog.show();
    }

    public static class Builder {

        public static Dialog dialog;

        private final Context context;
        private String privacyPolicy;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicy) {
            this.privacyPolicy = privacyPolicy;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }
}
