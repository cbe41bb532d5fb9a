/*
 * Application class that applies dynamic colors, wraps the base context with LanguagePrefs and
 * watches the whole process's lifecycle. When the app goes to the background it shows the
 * remote-control bubble and clears started; in the foreground it hides the bubble and sets
 * started.
 */
package com.ixmefen.nanoteleprompter;

import com.google.android.material.color.DynamicColors;
import app.zalvalix.ui.LanguagePrefs;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class LifeCycleObserver extends Application implements androidx.lifecycle.DefaultLifecycleObserver {


    /**
     * Written only by onStart and onStop below, so it is true between a process-level start and
     * the next stop.
     */
    public static boolean started;

    @Override
    public void onCreate() {
        super.onCreate();

        DynamicColors.applyToActivitiesIfAvailable(this, R.style.appTheme2);
        DynamicColors.applyToActivitiesIfAvailable(this, R.style.AppTheme);

        // Observing ProcessLifecycleOwner makes onStart and onStop fire for the app as a whole,
        // not per activity.
        androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguagePrefs.wrapContext(base));
    }

    @Override
    public void onStop(androidx.lifecycle.LifecycleOwner owner) {
        Log.e("APPLIFE", "STOPED");
        RemoteControlConnection.showBubble();
        started = false;
    }

    @Override
    public void onStart(androidx.lifecycle.LifecycleOwner owner) {
        Log.e("APPLIFE", "STARTED");
        RemoteControlConnection.hideBubble();
        started = true;
    }
}
