package com.ixmefen.nanoteleprompter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared set-up for the tests: starts screens the way the host does and stores scripts through the provider. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity started through the manifest's launch intent, as the host starts it. */
    public static ActivityController<Home> startHome(boolean tutorialSeen) {
        if (tutorialSeen) {
            app().getSharedPreferences("Text", 0).edit().putBoolean("SHOW_HOME_TUTORIAL", false).commit();
        }
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<Home> home = Robolectric.buildActivity(Home.class, launch).setup();
        idle();
        return home;
    }

    /** Taps the settings button in Home's drawer header and returns the intent Home sends. */
    public static Intent settingsIntentFromHome() {
        Home home = startHome(true).get();
        com.google.android.material.navigation.NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.permission_allowed_button).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The device online over Wi-Fi, as the network checks of the remote and Drive sync expect. */
    public static void onlineOverWifi() {
        android.net.ConnectivityManager cm = app().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /** Home's script grid, laid out. */
    public static RecyclerView scriptList(Home home) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Stores a script as the app does and returns its id. */
    public static int addScript(String title, String html) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", html);
        values.put("TimeStamp", ScriptObject.Companion.getIsoNow());
        values.put("UniqId", ScriptObject.Companion.getCompactNow() + title.hashCode());
        values.put("DriveId", "1");
        Uri uri = app().getContentResolver().insert(ZalvalixContract.ScriptsContract.scriptsUri, values);
        return Integer.parseInt(uri.getLastPathSegment());
    }
}
