/*
 * Receives the outcome of the Credential Manager sign-in that DriveManager.startSignIn requests. A
 * Google ID token credential becomes a UserAccount that is stored through DriveManager. Then, on
 * the UI thread, the account is shown in the header and connectDrive starts Drive authorization.
 * Errors are mapped to localized messages by exception type, or by message text for other types,
 * and toasted on the UI thread when the manager's context is an unfinished Activity. One message
 * text instead wipes local credential data, rebuilds the credential manager and retries sign-in
 * after one second.
 */
package com.ixmefen.nanoteleprompter;

import account.UserAccount;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialInterruptedException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import android.app.Activity;

class DriveAuthCallback implements CredentialManagerCallback {

    /**
     * Most calls go through DriveManager's static ...For helpers, which reach its private context
     * and methods from this class.
     */
    final DriveManager manager;
    /**
     * Credential Manager calls back on DriveManager's single background executor, so the success
     * path posts its view work to this activity's UI thread.
     */
    final Activity activity;

    DriveAuthCallback(DriveManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    public void handleSignInResult(GetCredentialResponse response) {
        Credential credential = response.getCredential();
        if (credential instanceof CustomCredential) {
            CustomCredential customCredential = (CustomCredential) credential;
            // Any other credential type is ignored: nothing is saved, shown or toasted.
            if (customCredential.getType().equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
                GoogleIdTokenCredential signIn = GoogleIdTokenCredential.createFrom(customCredential.getData());
                java.lang.String picUrl = signIn.getProfilePictureUri() != null ? signIn.getProfilePictureUri().toString() : null;
                // The credential's id goes in the slot that loadCredential fills from the stored
                // email. The ID token becomes the stored token whose presence hasCredential tests.
                UserAccount account = new UserAccount(signIn.getId(), signIn.getDisplayName(), picUrl, signIn.getIdToken());
                DriveManager.saveCredentialFor(manager, account);
                activity.runOnUiThread(() -> onCredential(account));
            }
        }
    }

    public void handleSignInError(GetCredentialException e) {
        java.lang.String errorMsg;
        // NoCredentialException means the request found no credential to offer; this case is also
        // logged as a warning.
        if (e instanceof NoCredentialException) {
            errorMsg = DriveManager.getContext(manager).getString(R.string.error_sign_in_no_credential);
            android.util.Log.w("DriveClassAuth",
                    DriveManager.getContext(manager).getString(R.string.error_sign_in_log));
        } else if (e instanceof GetCredentialCancellationException) {
            errorMsg = DriveManager.getContext(manager).getString(R.string.error_sign_in_cancelled);
        } else if (e instanceof GetCredentialInterruptedException) {
            errorMsg = DriveManager.getContext(manager).getString(R.string.error_sign_in_failed_get);
        } else {
            java.lang.String msg = e.getMessage();
            // Other exception types are told apart only by message text; a null message gets the
            // generic unknown-error text.
            if (msg != null && msg.contains("DISABLED_AUTH_MODE")) {
                errorMsg = DriveManager.getContext(manager).getString(R.string.error_disabled_auth_mode);
            } else if (msg != null && msg.contains("ProtoDataStoreConfig")) {
                // Wipe the credential store, rebuild the manager and try signing in again
                DriveManager.deleteLocalDataFor(manager);
                DriveManager.initCredentialManagerFor(manager);
                // The return skips the toast. retrySignIn runs startSignIn on the main looper 1000
                // ms later, after the credential manager has been rebuilt.
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
                        () -> retrySignIn(), 1000);
                return;
            } else {
                errorMsg = DriveManager.getContext(manager).getString(R.string.error_sign_in_unknown);
            }
        }

        // Show toast on UI thread
        if (DriveManager.getContext(manager) instanceof Activity && !((Activity) DriveManager.getContext(manager)).isFinishing()) {
            ((Activity) DriveManager.getContext(manager)).runOnUiThread(() -> showToast(errorMsg));
        }
    }

    private void onCredential(UserAccount credential) {
        DriveManager.showAccountInfoFor(manager, credential);
        manager.connectDrive();
    }

    private void showToast(java.lang.String message) {
        android.widget.Toast.makeText(DriveManager.getContext(manager), message, android.widget.Toast.LENGTH_LONG).show();
    }

    private void retrySignIn() {
        manager.startSignIn();
    }

    @Override
    public void onError(Object o) {
        handleSignInError((GetCredentialException) o);
    }

    @Override
    public void onResult(Object o) {
        handleSignInResult((GetCredentialResponse) o);
    }
}
