/*
 * Creates and migrates the SQLite file scripts.db at schema version 5. The schema has these
 * tables: scripts, groups, the groups_scripts link table, per-script special_settings and
 * settings_preset. onCreate builds the full version 5 schema in one go and seeds it. It adds a
 * help script, two groups with the script linked to the first, and one default preset. onUpgrade
 * runs the per-version steps in ascending order, so each step sees the tables the earlier ones
 * created. The four upgrade steps must therefore add up to what onCreate builds.
 */
package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.TextStats;
import app.preset.ZalvalixSettings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class ScriptsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Needed to read string resources for seeded rows and to pass on to DriveManager and
     * ColorPalette during upgrades.
     */
    private final Context context;

    ScriptsDatabaseHelper(Context context) {
        // Version 5 is the current schema; opening a file stored with a lower version makes
        // SQLiteOpenHelper call onUpgrade with that old number.
        super(context,"scripts.db",null,5);
        this.context=context;
    }
    @Override
    public void onCreate(SQLiteDatabase db){
        // word_count defaults to 0, so a row inserted without it still satisfies NOT NULL until a
        // count is written.
        db.execSQL("CREATE TABLE scripts (_id INTEGER PRIMARY KEY, title TEXT NOT NULL, DriveId TEXT NOT NULL, TimeStamp TEXT , UniqId TEXT , content TEXT NOT NULL, word_count INTEGER NOT NULL DEFAULT 0);");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT NOT NULL);  ");
        // The unique pair lets a script join a given group at most once; a duplicate insert raises
        // a constraint error.
        db.execSQL("CREATE TABLE groups_scripts (_id INTEGER PRIMARY KEY, group_id INTEGER NOT NULL, script_id INTEGER NOT NULL, unique(group_id,script_id));");
        // Nothing makes script_id unique here, so updates and deletes keyed on script_id act on
        // every matching row.
        db.execSQL("CREATE TABLE special_settings (_id INTEGER PRIMARY KEY, script_id INTEGER NOT NULL, speed INTEGER, fontSize FLOAT, center INTEGER, lineSpacing INTEGER , margins INTEGER , backgroundColor INTEGER , textColor INTEGER);");
        // Column names must match the keys produced by ZalvalixSettings.toContentValues, which the
        // insert below passes in as is. This definition must stay identical to the one in
        // upgradeToVersion4.
        db.execSQL("CREATE TABLE settings_preset(_id INTEGER PRIMARY KEY, " +
                "name STRING NOT NULL, " +
                "speed INTEGER NOT NULL, " +
                "font_size INTEGER NOT NULL, " +
                "delay INTEGER NOT NULL, " +
                "space_between_lines INTEGER NOT NULL, " +
                "mirrored INTEGER NOT NULL, " +
                "mirror_horizantally INTEGER NOT NULL, " +
                "center INTEGER NOT NULL, " +
                "loop INTEGER NOT NULL, " +
                "tap_toplay INTEGER NOT NULL," +
                " hide_time INTEGER NOT NULL, " +
                "margins INTEGER NOT NULL, " +
                "highlighted_text INTEGER NOT NULL, " +
                "highlight_position INTEGER NOT NULL, " +
                "orientation INTEGER NOT NULL, " +
                "hide_controls INTEGER NOT NULL, " +
                "opacity INTEGER NOT NULL, " +
                "launch_camera_automatically INTEGER NOT NULL, " +
                "camera_package_name STRING NOT NULL, " +
                "camera_activity_name STRING NOT NULL, " +
                "text_color INTEGER NOT NULL, " +
                "back_ground_color INTEGER NOT NULL, " +
                "preset_text_color_1 INTEGER NOT NULL, " +
                "preset_text_color_2 INTEGER NOT NULL, " +
                "preset_text_color_3 INTEGER NOT NULL, " +
                "preset_text_color_4 INTEGER NOT NULL, " +
                "preset_text_color_5 INTEGER NOT NULL, " +
                "preset_background_color_1 INTEGER NOT NULL, " +
                "preset_background_color_2 INTEGER NOT NULL, " +
                "preset_background_color_3 INTEGER NOT NULL, " +
                "preset_background_color_4 INTEGER NOT NULL, " +
                "preset_background_color_5 INTEGER NOT NULL, " +
                "selected_text_color_index INTEGER NOT NULL, " +
                "selected_background_color_index INTEGER NOT NULL);");

        ContentValues script=new ContentValues();
        script.put("title","Welcome to Zalvalix");
        String content=context.getString(R.string.helpScript);
        // The count uses the same htmlToPlainText and countWords path as the provider and the
        // version 5 backfill, so seeded and later counts agree.
        int wordCount = TextStats.countWords(TextStats.htmlToPlainText(content));
        script.put("content",content);
        script.put("word_count",wordCount);
        script.put("TimeStamp",ScriptObject.Companion.getIsoNow());
        // UniqId is built the same way upgradeToVersion2 fills it for existing rows: getCompactNow
        // followed by "1".
        script.put("UniqId",ScriptObject.Companion.getCompactNow()+"1");
        // DriveId "1" is the same value upgradeToVersion2 gives rows that predate the column.
        script.put("DriveId","1");
        // The new row id is kept so the script can be linked to the first group below.
        long _id=db.insert("scripts",null,script);
        ContentValues group=new ContentValues();
        group.put("title",context.getString(R.string.general));
        // Only this first group receives the help script; the second group is created empty.
        long group_id =db.insert("groups",null,group);
        ContentValues group2=new ContentValues();
        group2.put("title",context.getString(R.string.default_group));
        db.insert("groups",null,group2);
        ContentValues group_script=new ContentValues();
        group_script.put("script_id",_id);
        group_script.put("group_id",group_id);
        db.insert("groups_scripts",null,group_script);

        ZalvalixSettings settings=new ZalvalixSettings();
        settings.setDescription("Default settings");
        ContentValues preset=settings.toContentValues();
        // A fresh ZalvalixSettings provides the default values for the single preset row.
        db.insert("settings_preset",null,preset);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block raises oldVersion so the next block runs too. For example, oldVersion 3 skips
        // the first two blocks and then runs upgradeToVersion4 and upgradeToVersion5.
        if(oldVersion < 2){
            upgradeToVersion2(db);
            oldVersion=2;
        }
        if(oldVersion < 3){
            upgradeToVersion3(db);
            oldVersion=3;
        }
        if(oldVersion < 4){
            upgradeToVersion4(db);
            oldVersion=4;
        }
        // This is the last step, so oldVersion needs no update after it.
        if (oldVersion < 5) {
            upgradeToVersion5(db);
        }
    }

    private void upgradeToVersion2(SQLiteDatabase db) {
        // The columns are added without NOT NULL because SQLite refuses to add a NOT NULL column
        // without a default. Existing rows hold NULL until the updates below fill them.
        db.execSQL(" ALTER TABLE scripts add TimeStamp TEXT ; ");
        db.execSQL(" ALTER TABLE scripts add DriveId TEXT ; ");
        db.execSQL(" ALTER TABLE scripts add UniqId TEXT ; ");
        // The timestamp is read once and concatenated into the SQL, so every existing row gets the
        // same value.
        db.execSQL("update scripts SET TimeStamp = '"+ScriptObject.Companion.getIsoNow()+"';");
        db.execSQL("update scripts SET DriveId = '1';");
        Cursor cursor=db.rawQuery("SELECT _id FROM scripts",null);
        while(cursor.moveToNext()){

            // getCompactNow is called again for each row, inside the loop over all existing ids.
            db.execSQL("update scripts SET UniqId = '"+ScriptObject.Companion.getCompactNow()+"1' where _id= "+cursor.getInt(0)+";");
        }
        // The cursor is closed only after the loop, because the per-row updates run while it is
        // still open.
        cursor.close();
    }

    private  void upgradeToVersion3(SQLiteDatabase db){
        // These two statements must match the group tables in onCreate.
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT NOT NULL);  ");
        db.execSQL("CREATE TABLE groups_scripts (_id INTEGER PRIMARY KEY, group_id INTEGER NOT NULL, script_id INTEGER NOT NULL, unique(group_id,script_id));");

        ContentValues group=new ContentValues();
        group.put("title",context.getString(R.string.general));

        // Existing scripts are not linked to either new group by this step.
        db.insert("groups",null,group);

        ContentValues group2=new ContentValues();

        group2.put("title",context.getString(R.string.default_group));

        db.insert("groups",null,group2);
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        // These tables must match their definitions in onCreate.
        db.execSQL("CREATE TABLE special_settings (_id INTEGER PRIMARY KEY, script_id INTEGER NOT NULL, speed INTEGER, fontSize FLOAT, center INTEGER, lineSpacing INTEGER , margins INTEGER , backgroundColor INTEGER , textColor INTEGER);");
        db.execSQL("CREATE TABLE settings_preset(_id INTEGER PRIMARY KEY, " +
                "name STRING NOT NULL, " +
                "speed INTEGER NOT NULL, " +
                "font_size INTEGER NOT NULL, " +
                "delay INTEGER NOT NULL, " +
                "space_between_lines INTEGER NOT NULL, " +
                "mirrored INTEGER NOT NULL, " +
                "mirror_horizantally INTEGER NOT NULL, " +
                "center INTEGER NOT NULL, " +
                "loop INTEGER NOT NULL, " +
                "tap_toplay INTEGER NOT NULL," +
                " hide_time INTEGER NOT NULL, " +
                "margins INTEGER NOT NULL, " +
                "highlighted_text INTEGER NOT NULL, " +
                "highlight_position INTEGER NOT NULL, " +
                "orientation INTEGER NOT NULL, " +
                "hide_controls INTEGER NOT NULL, " +
                "opacity INTEGER NOT NULL, " +
                "launch_camera_automatically INTEGER NOT NULL, " +
                "camera_package_name STRING NOT NULL, " +
                "camera_activity_name STRING NOT NULL, " +
                "text_color INTEGER NOT NULL, " +
                "back_ground_color INTEGER NOT NULL, " +
                "preset_text_color_1 INTEGER NOT NULL, " +
                "preset_text_color_2 INTEGER NOT NULL, " +
                "preset_text_color_3 INTEGER NOT NULL, " +
                "preset_text_color_4 INTEGER NOT NULL, " +
                "preset_text_color_5 INTEGER NOT NULL, " +
                "preset_background_color_1 INTEGER NOT NULL, " +
                "preset_background_color_2 INTEGER NOT NULL, " +
                "preset_background_color_3 INTEGER NOT NULL, " +
                "preset_background_color_4 INTEGER NOT NULL, " +
                "preset_background_color_5 INTEGER NOT NULL, " +
                "selected_text_color_index INTEGER NOT NULL, " +
                "selected_background_color_index INTEGER NOT NULL);");

        ZalvalixSettings settings=new ZalvalixSettings();
        settings.setDescription(context.getResources().getString(R.string.default_settings));
        // This runs before toContentValues, the same order as just before the preset row is built.
        ColorPalette.Companion.prepare(context).commit();
        ContentValues preset=settings.toContentValues();
        db.insert("settings_preset",null,preset);
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        // The migration flag is set before any schema change in this step.
        DriveManager.setMigrationPending(context, true);
        try {
            db.execSQL("ALTER TABLE scripts ADD COLUMN word_count INTEGER DEFAULT 0;");
        } catch (SQLiteException alreadyExists) {
            // The column is already there; the counts below are filled in anyway.
        }
        // Fill in word_count for every existing script.
        Cursor c = db.query(
                "scripts",
                new String[]{ "_id",
                        "content" },
                null, null, null, null, null);
        // If the query yields no cursor, the backfill is skipped and word_count stays at its
        // default of 0.
        if (c == null) return;
        // One ContentValues is reused and cleared for each row, so each update writes only
        // word_count.
        ContentValues patch = new ContentValues();
        while (c.moveToNext()) {
            int id = c.getInt(0);
            String html = c.getString(1);
            int words = TextStats.countWords(TextStats.htmlToPlainText(html));
            patch.clear();
            patch.put("word_count", words);
            // The id is bound as an argument rather than concatenated, one update per script row.
            db.update("scripts", patch,
                    "_id = ?",
                    new String[]{ String.valueOf(id) });
        }
        c.close();
    }
}
