/*
 * Stand-in, for the tests' host (Robolectric), for Play services' availability check behind
 * GoogleApiAvailability.isGooglePlayServicesAvailable, which the Drive sign-in runs first
 * (DriveManager.checkPlayServices). On a device Play services answers it; the host has no Play
 * services app, so the library would report it missing and show its error dialog. The host stands
 * in for Play services (see the other files here), so it answers available.
 * Loaded for every run in the host through src/test/resources/robolectric.properties.
 */
package stub.signin;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowGoogleApiAvailability {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
