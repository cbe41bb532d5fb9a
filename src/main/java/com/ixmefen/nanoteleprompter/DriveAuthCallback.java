package com.ixmefen.nanoteleprompter;

import account.UserAccount;

import M.E_2;

import android.app.Activity;

/**
 * Receives credential manager sign-in results on the executor thread. Saving happens right away,
 * and UI updates are posted to the activity.
 */
class DriveAuthCallback implements M.l_2 {

    final DriveManager manager;
    final Activity activity;

    DriveAuthCallback(DriveManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    public void handleSignInResult(E_2 response) {
        M.j_2 credential = response.a();
        if (credential instanceof M.B_2) {
            M.B_2 customCredential = (M.B_2) credential;
            // Only Google ID token credentials are accepted. Any other credential type is silently
            // ignored.
            if (customCredential.b().equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
                g2.c_2 signIn = g2.c_2.c(customCredential.a());
                java.lang.String picUrl = signIn.g() != null ? signIn.g().toString() : null;
                // The ID token from the sign-in is stored as the credential's token.
                UserAccount credential2 = new UserAccount(signIn.e(), signIn.d(), picUrl, signIn.f());
                DriveManager.saveCredentialFor(manager, credential2);
                activity.runOnUiThread(() -> onCredential(credential2));
            }
        }
    }

    public void handleSignInError(N.l_2 e) {
        java.lang.String errorMsg;
        if (e instanceof N.q_2) {
            errorMsg = DriveManager.getContext(manager).getString(R.string.error_sign_in_no_credential);
            android.util.Log.w("DriveClassAuth",
                    DriveManager.getContext(manager).getString(R.string.error_sign_in_log));
        } else if (e instanceof N.j_2) {
            errorMsg = DriveManager.getContext(manager).getString(R.string.error_sign_in_cancelled);
        } else if (e instanceof N.m_2) {
            errorMsg = DriveManager.getContext(manager).getString(R.string.error_sign_in_failed_get);
        } else {
            java.lang.String msg = e.getMessage();
            if (msg != null && msg.contains("DISABLED_AUTH_MODE")) {
                errorMsg = DriveManager.getContext(manager).getString(R.string.error_disabled_auth_mode);
            } else if (msg != null && msg.contains("ProtoDataStoreConfig")) {
                // Wipe the credential store, rebuild the manager and try signing in again
                DriveManager.deleteLocalDataFor(manager);
                DriveManager.initCredentialManagerFor(manager);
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
        // Connecting triggers interactive Drive authorization, which then starts a sync.
        manager.connectDrive();
    }

    private void showToast(java.lang.String message) {
        android.widget.Toast.makeText(DriveManager.getContext(manager), message, android.widget.Toast.LENGTH_LONG).show();
    }

    private void retrySignIn() {
        manager.startSignIn();
    }

    @Override
    public void a(Object o) {
        handleSignInError((N.l_2) o);
    }

    @Override
    public void onResult(Object o) {
        handleSignInResult((E_2) o);
    }
}
