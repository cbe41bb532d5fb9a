/*
 * Exposes the scripts database through a ContentProvider. URI_MATCHER turns each path into an
 * integer code, and delete, insert, query and update each switch on that code. A code a method
 * does not handle throws UnsupportedOperationException. Any write carrying script content has
 * word_count recomputed by addWordCount first. After rows change, listeners are notified on the
 * request URI, and for script and group changes also on the combined scripts-and-groups URI that
 * the list query serves. The database helper is created in onCreate and opened per call.
 */
package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.TextStats;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class SriptsContentProvider extends ContentProvider {
    /**
     * Created once in onCreate; every method gets its database from it.
     */
    private ScriptsDatabaseHelper dbHelper;
    /**
     * Codes returned by URI_MATCHER.match and used only as switch labels, so they must be
     * distinct.
     */
    private static final int SCRIPTS = 100;
    private static final int SCRIPT_ID = 101;
    private static final int SCRIPT_DRIVE_ID= 102;
    private static final int GROUPS = 103;
    private static final int GROUPS_ID = 104;
    private static final int GROUPS_SCRIPTS = 105;
    private static final int GROUPS_SCRIPTS_ID = 106;
    private static final int GROUPS_SCRIPTS_GROUPID = 107;
    private static final int GROUPS_SCRIPTS_SCRIPTID = 108;
    private static final int SCRIPTS_AND_GROUPS = 109;
    private static final int GROUPS_SCRIPTS_SCRIPTID_GROUPID = 110;
    private static final int SPECIAL_SETTINGS = 111;
    private static final int SETTINGS_PRESETS = 112;
    private static final int PRESETS = 113;
    private static final int PRESET_ID = 114;


    // The URI Matcher used by this content provider.
    private final static UriMatcher URI_MATCHER = buildUriMatcher();
    /**
     * A '#' segment matches digits only, so for example scripts/abc gives NO_MATCH and every
     * switch throws for it.
     */
    public static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The authority comes from ZalvalixContract.contentUri, so the matcher and the contract's
        // URIs always use the same host.
        final String authority=ZalvalixContract.contentUri.getAuthority();
        // This URI is content://<authority>/scripts/
        matcher.addURI(authority, "scripts", SCRIPTS);
        // This URI is content://<authority>/scripts/[rowId]
        matcher.addURI(authority, "scripts/#", SCRIPT_ID);
        // This URI is content://<authority>/scripts/drive/[DriveId]
        matcher.addURI(authority, "scripts/drive/#", SCRIPT_DRIVE_ID);
        matcher.addURI(authority, "groups", GROUPS);
        matcher.addURI(authority, "groups/#", GROUPS_ID);
        matcher.addURI(authority, "groups_scripts", GROUPS_SCRIPTS);
        matcher.addURI(authority, "groups_scripts/#", GROUPS_SCRIPTS_ID);
        matcher.addURI(authority, "groups_scripts/group_id/#", GROUPS_SCRIPTS_GROUPID);
        matcher.addURI(authority, "groups_scripts/script_id/#", GROUPS_SCRIPTS_SCRIPTID);
        // For groups_scripts/script_id/7/3, segment 2 is the script id 7 and segment 3 is the
        // group id 3.
        matcher.addURI(authority, "groups_scripts/script_id/#/#", GROUPS_SCRIPTS_SCRIPTID_GROUPID);
        matcher.addURI(authority, "scripts_and_groups", SCRIPTS_AND_GROUPS);
        // settings/script_id/5 carries the script id in segment 2; plain settings is a separate
        // code used for inserts.
        matcher.addURI(authority, "settings/script_id/#", SPECIAL_SETTINGS);
        matcher.addURI(authority, "settings", SETTINGS_PRESETS);
        matcher.addURI(authority, "settings_preset", PRESETS);
        matcher.addURI(authority, "settings_preset/#", PRESET_ID);


        return matcher;
    }

    // Recomputes word_count from the content whenever the content is written.
    private void addWordCount(ContentValues values) {
        // Values without content leave any stored count alone, so an update that changes only the
        // title keeps word_count.
        if (values == null || !values.containsKey("content")) return;
        String content = values.getAsString("content");
        // The whole content is counted as plain text, as the database helper and the version 5
        // backfill do.
        int count = TextStats.countWords(TextStats.htmlToPlainText(content));
        // This overwrites any word_count the caller supplied, keeping the count tied to the
        // content being written.
        values.put("word_count", count);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Row counts from several tables are added into this one total.
        int rows = 0;
        // Deleting a script or a group changes the combined scripts-and-groups view as well.
        boolean notifyScriptsAndGroups = false;
        Log.e("PROVIDER","DELETE_STARTED");

        switch (URI_MATCHER.match(uri)) {
            case SPECIAL_SETTINGS:
                // For settings/script_id/5 this removes every special_settings row of script 5.
                rows = db.delete("special_settings",  "script_id =?", new String[]{uri.getPathSegments().get(2)});
                break;
            case PRESET_ID:
                rows = db.delete("settings_preset",  "_id =?", new String[]{uri.getPathSegments().get(1)});
                break;

            case GROUPS_ID:
                Log.e("PROVIDER","DELETE_GROUP");
                // "_ID" matches the _id column because SQLite column names are case-insensitive.
                rows = db.delete("groups", "_ID=?", new String[]{uri.getPathSegments().get(1)});

                // Link rows are added to the total, so deleting a group with 3 linked scripts
                // returns 4.
                rows += db.delete("groups_scripts", "group_id =?", new String[]{uri.getPathSegments().get(1)});
                notifyScriptsAndGroups = true;
                break;
            case GROUPS_SCRIPTS_SCRIPTID:
                // Removes the script from all its groups; the script row itself stays.
                rows = db.delete("groups_scripts", "script_id =?", new String[]{uri.getPathSegments().get(2)});
                break;
            case GROUPS_SCRIPTS_SCRIPTID_GROUPID:
                // Segment 2 is the script id and segment 3 the group id, so only that single
                // membership goes.
                rows = db.delete("groups_scripts", "script_id =? and group_id =?", new String[]{uri.getPathSegments().get(2),uri.getPathSegments().get(3)});
                Log.e("DELTED_SCRIPT_GROUP_E",rows+"deleted");
                break;
            case SCRIPT_ID:
                // The script row goes first, then its memberships.
                rows = db.delete("scripts", "_ID =?", new String[]{uri.getPathSegments().get(1)});
                // The total includes the script's link rows as well.
                rows += db.delete("groups_scripts", "script_id =?", new String[]{uri.getPathSegments().get(1)});
                notifyScriptsAndGroups = true;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Nothing is notified when no row was removed.
        if (rows != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            if (notifyScriptsAndGroups) {
                getContext().getContentResolver().notifyChange(ZalvalixContract.ScriptsContract.scriptsAndGroupsUri, null);
            }
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // TODO: Implement this to handle requests for the MIME type of the data
        // at the given URI.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        Uri returnUri;
        switch (match) {
            case SCRIPTS:
                // word_count is filled in before the row is written.
                addWordCount(values);
                long _id = db.insert("scripts", null, values);
                // SQLiteDatabase.insert returns -1 on failure, which is turned into an
                // SQLException here.
                if (_id > 0) {
                    returnUri = ContentUris.withAppendedId(ZalvalixContract.ScriptsContract.scriptsUri, _id);
                    // A new script also changes the combined list, so that URI is notified in
                    // addition to the request URI below.
                    getContext().getContentResolver().notifyChange(ZalvalixContract.ScriptsContract.scriptsAndGroupsUri, null);
                } else {
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                }
                break;
            case SETTINGS_PRESETS:
                // The settings path writes into special_settings and returns the new id appended
                // to settingsUri.
                long settings_id = db.insert("special_settings", null, values);
                if (settings_id > 0) {
                    returnUri = ContentUris.withAppendedId(ZalvalixContract.SettingsContract.settingsUri, settings_id);
                } else {
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                }
                break;
            case PRESETS:
                long preset_id = db.insert("settings_preset", null, values);
                if (preset_id > 0) {
                    returnUri = ContentUris.withAppendedId(ZalvalixContract.PresetsContract.presetsUri, preset_id);
                } else {
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                }
                break;
            case GROUPS:
                long group_id = db.insert("groups", null, values);
                if (group_id > 0) {
                    returnUri = ContentUris.withAppendedId(ZalvalixContract.GroupsContract.groupsUri, group_id);
                    getContext().getContentResolver().notifyChange(ZalvalixContract.ScriptsContract.scriptsAndGroupsUri, null);
                } else {
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                }
                break;
            case GROUPS_SCRIPTS:
                try {
                    // CONFLICT_ABORT makes a duplicate group and script pair throw
                    // SQLiteConstraintException because of the table's unique constraint.
                    long group_script_id = db.insertWithOnConflict("groups_scripts",null,values,SQLiteDatabase.CONFLICT_ABORT);

                    if (group_script_id > 0) {
                        returnUri = ContentUris.withAppendedId(ZalvalixContract.GroupsScriptsContract.groupsScriptsUri, group_script_id);
                    } else {
                        return null;
                    }
                }catch (SQLiteConstraintException ignored){
                    // On a duplicate link, the result is null and no change notification is sent.
                    return null;
                }
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Shared notification for every successful insert path.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Building the helper does not open the database; that happens on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new ScriptsDatabaseHelper(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {


        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        switch (URI_MATCHER.match(uri)) {
            case SPECIAL_SETTINGS:
                // This path ignores the caller's projection, selection and sort order, and returns
                // every column for the script id in segment 2.
                cursor=db.rawQuery("SELECT * From "+
                        "special_settings"+
                        " Where script_id = ?",new String[]{uri.getPathSegments().get(2)});
                break;
            case PRESETS:
                // Only this path and SCRIPTS pass the caller's projection, selection, arguments
                // and sort order straight to SQLite.
                cursor = db.query(
                        "settings_preset", projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            case GROUPS:
                // A selection filters the groups, with its values bound from selectionArgs.
                if (!TextUtils.isEmpty(selection)){
                    // scripts_count counts a group's linked scripts, leaving out rows whose title
                    // is '!!deleted' or whose DriveId is 'deleted'. The selection is inserted as
                    // raw SQL and can refer to the groups table as c.
                    cursor= db.rawQuery(
                        "select *,"+
                                "(select count(a._id) from scripts as a inner join groups_scripts as b on a._id= b.script_id where b.group_id=c._id and a.title<>'!!deleted' and a.DriveId <>'deleted') as scripts_count from groups"+
                                " as c where "+selection+" order by c.title"+
                                ";",selectionArgs);
                }else{
                    cursor= db.rawQuery(
                     "select *,"+
                             "(select count(a._id) from scripts as a inner join groups_scripts as b on a._id= b.script_id where b.group_id=c._id and a.title<>'!!deleted' and a.DriveId <>'deleted') as scripts_count from groups"+
                             " as c order by c.title"+
                             ";",null);

                }
                break;


            case GROUPS_SCRIPTS_GROUPID:
                // Returns every script row linked to the group in segment 2, with no check on the
                // deleted markers.
                cursor=db.rawQuery("SELECT a.* FROM scripts as a Inner Join groups_scripts as b on a._ID= b.script_id where b.group_id =?",new String[]{uri.getPathSegments().get(2)});
                break;
            case GROUPS_SCRIPTS_SCRIPTID:
                // Returns the group rows of the script given by segment 2 of the URI.
                cursor=db.rawQuery("SELECT a.* FROM groups as a Inner Join groups_scripts as b on a._ID= b.group_id where b.script_id =?",new String[]{uri.getPathSegments().get(2)});
                break;
            case SCRIPTS_AND_GROUPS:
                if (selection != null){
                    // The first branch gives one row per live script and group membership, with
                    // null group columns for a script in no group. The union adds one row per
                    // empty group with _id -1 and blank script fields, so empty groups still
                    // appear. The caller's selection is bound as the final parameter of the
                    // empty-groups branch.
                    cursor= db.rawQuery("select a._id, a.title"+
                            ", a.DriveId, a.TimeStamp"+
                            ", a.UniqId, a.content"+
                            ", a.word_count"+
                            ", c._id as groupId, c.title as groupTitle"+
                            " from scripts"+
                            " as a left join groups_scripts"+
                            " as b on a._id"+
                            "=b.script_id"+
                            " left join groups"+
                            " as c on b.group_id"+
                            "= c._id"+
                            " where a.title"+
                            "<>'!!deleted' and a.DriveId"+
                            " <>'deleted' union all select -1 as _id, '' as title, '' as DriveId, '' as TimeStamp, '' as UniqId, '' as content, 0 as word_count, " +
                            "d._id as groupId, d.title as groupTitle from groups as d left join " +
                            "groups_scripts as b on d._id = b.group_id" +
                            " where b.group_id is null and ?",new String[]{selection});
                }else{
                    // Same union as above without the extra condition, so every empty group is
                    // listed.
                    cursor=db.rawQuery("select a._id, a.title"+
                            ", a.DriveId, a.TimeStamp"+
                            ", a.UniqId, a.content"+
                            ", a.word_count"+
                            ", c._id as groupId, c.title as groupTitle"+
                            " from scripts"+
                            " as a left join groups_scripts"+
                            " as b on a._id"+
                            "=b.script_id"+
                            " left join groups"+
                            " as c on b.group_id"+
                            "= c._id"+
                            " where a.title"+
                            "<>'!!deleted' and a.DriveId"+
                            " <>'deleted' union all select -1 as _id, '' as title, '' as DriveId, '' as TimeStamp, '' as UniqId, '' as content, 0 as word_count, " +
                            "d._id as groupId, d.title as groupTitle from groups as d left join " +
                            "groups_scripts as b on d._id = b.group_id" +
                            " where b.group_id is null ",null);
                }

                break;
            case SCRIPTS:
               cursor = db.query(
                        "scripts", projection, selection, selectionArgs, null, null,
                        sortOrder);
               cursor.setNotificationUri(getContext().getContentResolver(), ZalvalixContract.ScriptsContract.scriptsAndGroupsUri);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int row=0;
        boolean notifyScriptsAndGroups=false;
        boolean notify=true;
        // A selection of "dont" suppresses the scripts-and-groups notification
        if (selection!=null && selection.equals("dont")){
            Log.e("don't Notify","don't Notify");

            notify=false;
        }
        switch (URI_MATCHER.match(uri)) {
            case SPECIAL_SETTINGS:
                // Updates every special_settings row for the script id in segment 2.
                row=db.update("special_settings",
                        values,
                        "script_id =? ",
                        new String[]{uri.getPathSegments().get(2)});
                break;
            case PRESET_ID:
                row=db.update("settings_preset",
                        values,
                        "_id =? ",
                        new String[]{uri.getPathSegments().get(1)});
                break;
            case GROUPS_ID:
                row=db.update("groups",
                        values,
                        "_ID=?",
                        new String[]{uri.getPathSegments().get(1)});
                // The "dont" marker only drops the combined-list notification; the request URI is
                // still notified when rows change.
                notifyScriptsAndGroups=notify;
                break;
            case SCRIPT_ID:
                String[] selectionArragement=new String[1];
                selectionArragement[0] = uri.getPathSegments().get(1);

                // word_count is recomputed only when the values contain content.
                addWordCount(values);
                row=db.update("scripts",
                        values,
                        "_ID=?",
                        selectionArragement);
                notifyScriptsAndGroups=notify;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // No notifications are sent when the update matched no row.
        if (row != 0){
            getContext().getContentResolver().notifyChange(uri, null);
            if (notifyScriptsAndGroups){
                getContext().getContentResolver().notifyChange(ZalvalixContract.ScriptsContract.scriptsAndGroupsUri, null);
            }
        }
        return row;
    }
}
