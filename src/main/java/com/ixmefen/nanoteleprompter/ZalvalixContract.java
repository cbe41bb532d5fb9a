/*
 * Holds the content URIs of a provider: one base URI and one nested class per table. Each nested
 * class implements BaseColumns, so it inherits the standard _ID and _COUNT column names. Each URI
 * is built by appending path segments to contentUri, so the provider must match these segments
 * exactly, including their case.
 */
package com.ixmefen.nanoteleprompter;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class ZalvalixContract {

    public static final Uri contentUri = Uri.parse("content://com.ixmefen.techteleprompter");

    public static abstract class GroupsContract implements BaseColumns {
        public static final Uri groupsUri = contentUri.buildUpon().appendPath("groups").build();
    }


    public static abstract class ScriptsContract implements BaseColumns {
        public static final Uri scriptsUri = contentUri.buildUpon().appendPath("scripts").build();
        public static final Uri scriptsAndGroupsUri = contentUri.buildUpon().appendPath("scripts_and_groups").build();
    }

    public static abstract class GroupsScriptsContract implements BaseColumns {
        public static final Uri groupsScriptsUri = contentUri.buildUpon().appendPath("groups_scripts").build();
        /**
         * These three URIs append a second segment to groups_scripts, which lets link rows be
         * addressed by script, by group or by both.
         */
        public static final Uri groupsScriptsScriptUri = contentUri.buildUpon().appendPath("groups_scripts").appendPath("script_id").build();
        public static final Uri groupsScriptsGroupUri = contentUri.buildUpon().appendPath("groups_scripts").appendPath("group_id").build();
        public static final Uri groupsScriptsScriptGroupUri = contentUri.buildUpon().appendPath("groups_scripts").appendPath("script_GROUP_id").build();
    }
    public static abstract class SettingsContract implements BaseColumns {
        public static final Uri settingsUri = contentUri.buildUpon().appendPath("settings").build();
        public static final Uri settingsScriptUri = contentUri.buildUpon().appendPath("settings").appendPath("script_id").build();
    }
    public static abstract class PresetsContract implements BaseColumns {
        public static final Uri presetsUri = contentUri.buildUpon().appendPath("settings_preset").build();
    }
}
