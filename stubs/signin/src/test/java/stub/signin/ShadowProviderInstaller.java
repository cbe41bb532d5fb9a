/*
 * Stand-in, for the tests' host (Robolectric), for Play services' security-provider install behind
 * ProviderInstaller.installIfNeeded. On a device Play services inserts its TLS provider; the host's
 * JVM providers already serve TLS, so there is nothing to install and the install succeeds.
 * Loaded for every run in the host through src/test/resources/robolectric.properties.
 */
package stub.signin;

import android.content.Context;

import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ProviderInstaller.class, isInAndroidSdk = false)
public class ShadowProviderInstaller {
    @Implementation
    protected static void installIfNeeded(Context context) {
    }
}
