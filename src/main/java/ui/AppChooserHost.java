package ui;

import android.content.Context;
import android.content.pm.ResolveInfo;

/**
 * A screen that lets the user choose the camera app: SettingsActivity.loadAppList and
 * resolveFallbackApp report the chosen app back through it.
 */
public interface AppChooserHost {
    Context getHostContext();

    void onAppSelected(ResolveInfo resolveInfo);

    void uncheckAutoStart();
}
