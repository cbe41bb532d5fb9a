/*
 * Stand-in for the Google account provider that stands behind androidx.credentials on a device
 * (Play services' Credential Manager provider). androidx.credentials finds this class through the
 * manifest meta-data androidx.credentials.CREDENTIAL_PROVIDER_KEY whenever the platform offers no
 * credential service of its own. A Sign in with Google request gets a GoogleIdTokenCredential for
 * the account the system property google.account names (its e-mail; google.account.name gives the
 * display name); with no account set it answers NoCredentialException. Clearing always succeeds.
 */
package stub.signin;

import android.content.Context;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public final class GoogleAccountProvider implements CredentialProvider {
    public GoogleAccountProvider(Context context) {
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        String email = System.getProperty("google.account", "");
        boolean google = false;
        for (CredentialOption option : request.getCredentialOptions()) {
            google |= option.getType().startsWith("com.google.android.libraries.identity.googleid.");
        }
        if (email.isEmpty() || !google) {
            executor.execute(() -> callback.onError(new NoCredentialException("No Google account on this device")));
            return;
        }
        String name = System.getProperty("google.account.name", email);
        GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                .setId(email).setDisplayName(name).setIdToken(idToken(email, name)).build();
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }

    /** An unsigned token in the shape of a Google ID token (a JWT) that names the account. */
    private static String idToken(String email, String name) {
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        String claims = "{\"iss\":\"https://accounts.google.com\",\"sub\":\"" + email + "\",\"email\":\"" + email
                + "\",\"name\":\"" + name + "\"}";
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".";
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("Only sign-in is served")));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
