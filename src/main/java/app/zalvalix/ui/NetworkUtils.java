/*
 * Checks whether the INTERNET permission is granted and whether the active network can reach the
 * internet. Also shows a long toast from a string resource, either directly or posted to the main
 * thread through ToastTask. Both checks return false on a null context or missing network data
 * instead of throwing.
 */
package app.zalvalix.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public abstract class NetworkUtils {
    public static boolean hasInternetPermission(Context context) {
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, "android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // The literal "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        // Any missing link, whether no active network or no capabilities for it, yields false.
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            return false;
        }
        // Requires NET_CAPABILITY_INTERNET plus a Wi-Fi, cellular, Ethernet or VPN transport. An
        // internet-capable network that has only a Bluetooth transport therefore returns false.
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
    }

    public static void showToast(Context context, int messageRes) {
        // Any exception from building or showing the toast is swallowed, so a failure only means
        // that no toast appears.
        try {
            Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show();
        } catch (Exception unused) {
        }
    }

    public static void showToastOnMainThread(Context context, int messageRes) {
        if (context == null) {
            return;
        }
        // The posted ToastTask keeps the application context rather than the given one. Because
        // the toast is shown later on the main looper, callers may be on any thread.
        final Context applicationContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new ToastTask(applicationContext, messageRes));
    }
}
