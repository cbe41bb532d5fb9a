/*
 * Stand-in, for the tests' host (Robolectric), for the Play services authorization service that
 * stands behind Identity.getAuthorizationClient(...).authorize(...). It shadows the library's client
 * class, whose real work is a call into Play services, which the host lacks. It grants the requested
 * scopes with an access token for the account the system property google.account names (as
 * GoogleAccountProvider does), and fails with SIGN_IN_REQUIRED when none is set.
 * Loaded for every run in the host through src/test/resources/robolectric.properties.
 */
package stub.signin;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.google.android.gms.internal.auth-api.zbaa", isInAndroidSdk = false)
public class ShadowAuthorizationClient {
    @Implementation
    protected Task<AuthorizationResult> authorize(AuthorizationRequest request) {
        String account = System.getProperty("google.account", "");
        if (account.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        List<String> granted = new ArrayList<>();
        for (Scope scope : request.getRequestedScopes()) granted.add(scope.getScopeUri());
        return Tasks.forResult(new AuthorizationResult(null, "access-token-for-" + account, null, granted, null, null));
    }
}
