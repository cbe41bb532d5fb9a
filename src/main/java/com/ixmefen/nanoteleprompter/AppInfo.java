/*
 * Plain holder for one launchable app's package, activity, label and icon.
 */
package com.ixmefen.nanoteleprompter;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String packageName;
    public String activityName;
    public String label;
    Drawable icon;
}
