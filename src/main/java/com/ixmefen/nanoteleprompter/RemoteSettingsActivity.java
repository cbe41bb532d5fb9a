/*
 * Settings screen that loads ten key codes from the "REMOTE" preferences, wraps each with its
 * label and preference key as a RemoteSettingItem, and shows them in a ListView sized to fit all
 * rows. A seek bar writes remote sensitivity through ZalvalixSettings on every change. Clicks go
 * to SettingsItemClickListener, which reads and writes this activity's items, selectedItem,
 * dialog, prefsEditor and adapter directly. Adapter changes trigger fitListViewHeight again
 * through a DataSetObserver.
 */
package com.ixmefen.nanoteleprompter;

import com.google.android.material.color.DynamicColors;
import app.zalvalix.ui.LocaleItemAdapter;
import app.zalvalix.ui.LocalizedActivity;
import ui.RemoteSettingItem;
import app.zalvalix.ui.ZalvalixSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * Screen for mapping remote or keyboard key codes to zalvalix actions, saved in the "REMOTE"
 * preferences.
 */
public class RemoteSettingsActivity extends LocalizedActivity {

    /**
     * Preference names for each action. Each item also carries its key, so the click listener
     * writes back to the right entry.
     */
    public static String pauseResumeKey = "PAUSE_RESUME";
    public static String scrollUpKey = "SCROLL_UP";
    public static String scrollDownKey = "SCROLL_DOWN";
    public static String increaseSpeedKey = "INCREASE_SPEED";
    public static String decreaseSpeedKey = "DECREASE_SPEED";
    public static String increaseFontKey = "INCREASE_FONT";
    public static String decreaseFontKey = "DECREASE_FONT";
    public static String nextParagraphKey = "NEXT_PARAGRAPH";
    public static String previousParagraphKey = "PREVIOUS_PARAGRAPH";
    public static String reloadFromDriveKey = "RELOAD_FROM_DRIVE";

    SharedPreferences prefs;
    /**
     * Shared with SettingsItemClickListener, which puts and commits through this editor.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Read once in onCreate to build the items; later edits change the items and the preferences,
     * not these fields.
     */
    int pauseResumeValue;
    int scrollUpValue;
    int scrollDownValue;
    int increaseSpeedValue;
    int decreaseSpeedValue;
    int increaseFontValue;
    int decreaseFontValue;
    int nextParagraphValue;
    int previousParagraphValue;
    int reloadFromDriveValue;

    int seekProgress;
    SeekBar seekBar;

    ZalvalixSettings settings;
    AlertDialog dialog;
    ListView listView;
    ArrayList<RemoteSettingItem> items;
    LocaleItemAdapter adapter;

    /**
     * Set by the click listener to the row just tapped; a key press or the clear button applies to
     * this item.
     */
    RemoteSettingItem selectedItem;

    /**
     * Measures every row with an unspecified height and sets the list height to the sum, plus one
     * divider between each pair of rows and the padding. For example, ten rows of 48 px with a 1
     * px divider and no padding give 480 + 9 = 489 px, so the list needs no scrolling of its own.
     */
    private void fitListViewHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int measuredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View listItem;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, null, listView);
            listItem.measure(measuredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
            + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0) + listView.getPaddingTop() + listView.getPaddingBottom());

        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The saved theme choice must be applied before super.onCreate and setContentView inflate
        // the views; a value of 2 picks appTheme2, anything else keeps the default theme.
        SharedPreferences themePrefs = getSharedPreferences("THEME", Context.MODE_PRIVATE);
        if (themePrefs.getInt("SELECTED_THEME", 0) == 2) {
            setTheme(R.style.appTheme2);
        }
        DynamicColors.applyToActivityIfAvailable(this);
        super.onCreate(savedInstanceState);

        settings = new ZalvalixSettings(this);

        setContentView(R.layout.activity_remote_settings);
        setSupportActionBar(findViewById(R.id.toolbar));


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.remote_settings_title);
        }

        listView = findViewById(R.id.optionsListView);
        items = new ArrayList<RemoteSettingItem>();

        // Opens the "REMOTE" file and its editor in one statement.
        prefsEditor = (prefs = getSharedPreferences("REMOTE", Context.MODE_PRIVATE)).edit();

        // -1000 is the default for keys never saved, the same value SettingsItemClickListener
        // writes when a key is cleared.
        pauseResumeValue = prefs.getInt(pauseResumeKey, -1000);
        scrollUpValue = prefs.getInt(scrollUpKey, -1000);
        scrollDownValue = prefs.getInt(scrollDownKey, -1000);
        increaseSpeedValue = prefs.getInt(increaseSpeedKey, -1000);
        decreaseSpeedValue = prefs.getInt(decreaseSpeedKey, -1000);
        increaseFontValue = prefs.getInt(increaseFontKey, -1000);
        decreaseFontValue = prefs.getInt(decreaseFontKey, -1000);
        nextParagraphValue = prefs.getInt(nextParagraphKey, -1000);
        previousParagraphValue = prefs.getInt(previousParagraphKey, -1000);
        reloadFromDriveValue = prefs.getInt(reloadFromDriveKey, -1000);


        seekProgress = settings.getRemoteSensitivity();


        // Insertion order is the display order, and the click listener looks rows up by position
        // in this list.
        items.add(new RemoteSettingItem(getString(R.string.pause_resume), pauseResumeValue, pauseResumeKey));
        items.add(new RemoteSettingItem(getString(R.string.scroll_up), scrollUpValue, scrollUpKey));
        items.add(new RemoteSettingItem(getString(R.string.scroll_down), scrollDownValue, scrollDownKey));
        items.add(new RemoteSettingItem(getString(R.string.increase_speed), increaseSpeedValue, increaseSpeedKey));
        items.add(new RemoteSettingItem(getString(R.string.decrease_speed), decreaseSpeedValue, decreaseSpeedKey));
        items.add(new RemoteSettingItem(getString(R.string.reload_from_drive), reloadFromDriveValue, reloadFromDriveKey));


        items.add(new RemoteSettingItem(getString(R.string.increase_font), increaseFontValue, increaseFontKey));
        items.add(new RemoteSettingItem(getString(R.string.decrease_font), decreaseFontValue, decreaseFontKey));
        items.add(new RemoteSettingItem(getString(R.string.next_paragraph), nextParagraphValue, nextParagraphKey));
        items.add(new RemoteSettingItem(getString(R.string.previous_paragraph), previousParagraphValue, previousParagraphKey));



        seekBar = findViewById(R.id.pref_remote_seekbar);
        final TextView progressTextView = findViewById(R.id.pref_remote_seekbar_value);


        // Registered before setProgress below, so the restored value can reach the label and
        // settings too.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setRemoteSensitivity(progress);
                progressTextView.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar.setProgress(seekProgress);
        adapter = new LocaleItemAdapter(items, this);
        listView.setAdapter(adapter);
        fitListViewHeight(listView);
        // Refits the height whenever the adapter reports a change, such as after the listener
        // assigns or clears a key.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateListHeight(RemoteSettingsActivity.this, listView);
            }

            @Override
            public void onInvalidated() {
                updateListHeight(RemoteSettingsActivity.this, listView);
            }
        });

        listView.setOnItemClickListener(new SettingsItemClickListener(this));
    }

    /**
     * Only delegates; key capture for the mapping happens in the dialog's key listener.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static entry point to the private fitListViewHeight for SettingsItemClickListener.
     */
    static void updateListHeight(RemoteSettingsActivity remoteSettingsActivity, ListView listView) {
        remoteSettingsActivity.fitListViewHeight(listView);
    }

}
