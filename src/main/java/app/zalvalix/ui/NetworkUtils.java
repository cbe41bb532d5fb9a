package app.zalvalix.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * Helpers for permission and connectivity checks and toasts that cannot fail.
 */
public abstract class NetworkUtils {
    public static boolean hasInternetPermission(Context context) {
        if (context == null) {
            return false;
        }
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, "android.permission.INTERNET") == 0;
    }

    /**
     * False on a null context or when any connectivity lookup returns null.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            return false;
        }
        // Requires the internet capability on Wi-Fi, cellular, Ethernet or VPN transport; other
        // transports count as unavailable.
        return networkCapabilities.hasCapability(12) && (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(3) || networkCapabilities.hasTransport(4));
    }

    public static void showToast(Context context, int i) {
        try {
            // Any exception from showing the toast is ignored.
            Toast.makeText(context, i, 1).show();
        } catch (Exception unused) {
        }
    }

    public static void showToastOnMainThread(Context context, int i) {
        if (context == null) {
            return;
        }
        // Uses the application context so the posted task does not hold the caller.
        final Context applicationContext = context.getApplicationContext();
        // Posting to the main looper makes this callable from any thread.
        new Handler(Looper.getMainLooper()).post(new ToastTask(applicationContext, i));
    }
}
