/*
 * Runs the consent flow on top of InAppUpdateActivity. requestConsentInfo fetches consent status
 * from ConsentPlatform and loads the form when one is available. The form is shown if the status
 * is required or the remote form version is newer than the stored one. Branches that end without
 * showing a form, including errors and exceptions, call the onConsentComplete hook. Dismissing a
 * shown form also calls it, then reports the status through onConsentStatusReported and preloads a
 * fresh form without showing it.
 */
package androidx.appcompat.app;

import unnamed.AdUnitIds;
import unnamed.AppStatus;
import unnamed.ConsentDebugOptions;
import unnamed.ConsentError;
import unnamed.ConsentFormHandle;
import unnamed.ConsentInfo;
import unnamed.ConsentPlatform;
import unnamed.ConsentRequestOptions;

public class GdprActivity extends InAppUpdateActivity {
    private ConsentInfo consentInformation;
    private ConsentFormHandle consentForm;

    private ConsentRequestOptions buildConsentRequest() {
        // The under-age flag is always false. Debug options, with geography value 1, test mode and
        // the id from getConsentTestId, are attached only when isConsentFormEnabled returns true.
        ConsentRequestOptions.Builder consentBuilder = new ConsentRequestOptions.Builder().setUnderAgeOfConsent(false);
        if (this.isConsentFormEnabled()) {
            ConsentDebugOptions debugSettings = (new ConsentDebugOptions.Builder(this)).setGeography(1).setTestMode(true).addTestDeviceId(this.getConsentTestId()).build();
            consentBuilder.setDebugOptions(debugSettings);
        }

        return consentBuilder.build();
    }

    private void onConsentFormLoaded(boolean showIfRequired, ConsentFormHandle form) {
        // The form is stored even when showIfRequired is false, so the reload after dismissal
        // prepares it for a later showConsentForm call.
        this.consentForm = form;
        if (showIfRequired) {
            if (this.isConsentRequiredStatus()) {
                this.showConsentForm();
            } else if (this.isNewVersion()) {
                this.showConsentFormAlways();
            } else {
                this.onConsentComplete();
            }
        }

    }

    private void onConsentFormFailed(boolean showIfRequired, ConsentError formError) {
        if (showIfRequired) {
            this.onConsentComplete();
        }
    }

    private void onConsentInfoUpdated() {
        if (this.consentInformation != null && this.consentInformation.isConsentFormAvailable()) {
            this.loadConsentForm(true);
        } else {
            this.onConsentComplete();
        }

    }

    private void onConsentInfoFailed(ConsentError requestError) {
        this.onConsentComplete();
    }

    private void onConsentFormDismissed(ConsentFormHandle.OnDismissedListener externalListener, ConsentError dismissError) {
        // The status is read and reported with its label. The form is then reloaded with
        // showIfRequired false, which stores it without triggering another completion.
        int statusBefore = this.currentConsentStatus();
        this.onConsentComplete();
        String statusLabel = this.consentStatusLabel(statusBefore);
        this.onConsentStatusReported(statusBefore, statusLabel);
        this.invokeCallback(externalListener, dismissError);
        this.loadConsentForm(false);
    }

    /**
     * Listener exceptions are swallowed so they do not interrupt the consent flow.
     */
    private void invokeCallback(ConsentFormHandle.OnDismissedListener callback, ConsentError formError) {
        if (null != callback) {
            try {
                callback.onDismissed(formError);
            } catch (Throwable ignored) {
            }
        }
    }

    public boolean isGdprEnabled() {
        // Consent is requested only when it is enabled in AdUnitIds and the user is not ad-free.
        return AdUnitIds.isConsentEnabled() && !AppStatus.isAdFree(this);
    }

    protected int currentConsentStatus() {
        // Returns 0 when no consent info has been fetched; consentStatusLabel labels that value
        // unknown.
        return this.consentInformation != null ? this.consentInformation.getConsentStatus() : 0;
    }

    protected void loadConsentForm(boolean showIfRequired) {
        try {
            ConsentPlatform.loadConsentForm(this, (form) -> {
                this.onConsentFormLoaded(showIfRequired, form);
            }, (formError) -> {
                this.onConsentFormFailed(showIfRequired, formError);
            });
        } catch (Throwable e) {
            // An exception from the loader is treated like a load failure: completion happens only
            // when showIfRequired is set.
            if (showIfRequired) {
                this.onConsentComplete();
            }
        }

    }

    protected void requestConsentInfo() {
        // Disabled consent and thrown exceptions go straight to onConsentComplete; otherwise
        // completion comes through the update callbacks.
        if (this.isGdprEnabled()) {
            try {
                this.consentInformation = ConsentPlatform.getConsentInfo(this);
                this.consentInformation.requestConsentInfoUpdate(this, this.buildConsentRequest(), () -> {
                    this.onConsentInfoUpdated();
                }, (requestError) -> {
                    this.onConsentInfoFailed(requestError);
                });
            } catch (Throwable e) {
                this.onConsentComplete();
            }
        } else {
            this.onConsentComplete();
        }

    }

    protected boolean isNewVersion() {
        int newVersionCode = AdUnitIds.consentFormVersion;
        int localVersionCode = AppStatus.getConsentFormVersion(this, 0);
        // Side effect: a newer remote version is stored, so only the first call after a bump
        // returns true. Example: remote 3 with stored 2 stores 3 and returns true, while a second
        // call finds 3 > 3 false.
        if (newVersionCode > localVersionCode) {
            AppStatus.setConsentFormVersion(this, newVersionCode);
            return true;
        } else {
            return false;
        }
    }

    protected boolean isConsentRequiredStatus() {
        // Status 2 is the value consentStatusLabel names required.
        return this.currentConsentStatus() == 2;
    }

    protected void showConsentForm() {
        this.showConsentFormWithCallback(false, null);
    }

    protected void showConsentFormWithCallback(boolean alwaysShow, ConsentFormHandle.OnDismissedListener externalListener) {
        try {
            // The stored form is shown when it exists and either alwaysShow is set or the status
            // is required. Otherwise, or on an exception, the flow completes and the listener is
            // called with a null error.
            if (this.consentForm != null && (alwaysShow || this.isConsentRequiredStatus())) {
                this.consentForm.show(this, (dismissError) -> {
                    this.onConsentFormDismissed(externalListener, dismissError);
                });
            } else {
                this.onConsentComplete();
                this.invokeCallback(externalListener, null);
            }
        } catch (Throwable e) {
            this.onConsentComplete();
            this.invokeCallback(externalListener, null);
        }

    }

    protected void showConsentFormAlways() {
        this.showConsentFormWithCallback(true, null);
    }

    protected void onConsentComplete() {
    }

    protected String getConsentTestId() {
        return "";
    }

    protected boolean isConsentFormEnabled() {
        return false;
    }

    private String consentStatusLabel(int status) {
        if (status == 2) {
            return "consent_status_required";
        } else if (status == 1) {
            return "consent_status_not_required";
        } else {
            return status == 3 ? "consent_status_obtained" : "consent_status_unknown";
        }
    }

    /**
     * Empty hook called after a form dismissal with the status and its label.
     */
    protected void onConsentStatusReported(int status, String statusLabel) {
    }

    public interface OnConsentFormAvailableListener {
        void onConsentFormAvailable(boolean available);
    }
}
