/*
 * Runs the home screen, which lists scripts in a searchable, sortable grid with group filters, a
 * multi-select mode, deletion, a navigation drawer and a header that collapses as the list
 * scrolls. Shared state lives in the SortViewModel's LiveData: the script repository, the active
 * group filter, the match-all flag, the selection mode and the selected ids. The observers
 * registered in onCreate react to each change, usually by calling refreshSortedScripts, which
 * re-sorts the shared script list and re-filters the adapter. Tapping a script's action stores its
 * id in preferences and then starts either a full-screen prompter or, after the notification and
 * overlay permission checks, the floating service. The activity also starts a local remote-control
 * server in onStart and stops it in onStop, and it drives sign-in and upload through a lazily
 * created DriveManager after a security-provider check.
 */
package com.ixmefen.nanoteleprompter;

import app.groups.ScriptEditFragment;
import app.groups.GroupObject;
import ui.HomeHelper;
import app.zalvalix.ui.LanguagePrefs;
import app.zalvalix.ui.LocalizedActivity;
import app.zalvalix.ui.NetworkUtils;
import app.zalvalix.ui.NotificationPermissionHelper;
import app.zalvalix.ui.PlaceholderHandlers;
import app.zalvalix.ui.RatingSheetFragment;
import ui.RemoteFragment;
import app.zalvalix.ui.SelectionMode;
import app.zalvalix.ui.SortSheetFragment;
import app.zalvalix.ui.SortViewModel;
import app.zalvalix.ui.ZalvalixSettings;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.color.DynamicColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.appcompat.app.AlertDialog;

/**
 * The activity passes itself as all four listeners when it builds SearchableListAdapter. It also
 * receives ProviderInstaller callbacks, which continue the sign-in flow.
 */
public class Home extends LocalizedActivity implements SearchableListAdapter.ItemClickListener
        , View.OnClickListener
        , SearchableListAdapter.ItemLongClickListener
        , SearchableListAdapter.ItemActionListener
        , NavigationView.OnNavigationItemSelectedListener
        , ProviderInstaller.ProviderInstallListener {
    boolean firstRun;

    RecyclerView.LayoutManager layoutManager;
    /**
     * Shared with the adapter and the bottom sheets, so a change made in any of them reaches this
     * screen's observers.
     */
    public SortViewModel viewModel;
    RecyclerView recyclerView;

    SearchableListAdapter adapter;
    /**
     * A vertical scroll offset restored from the saved state; the layout manager scrolls back to
     * it only when it is non-zero.
     */
    int scrollPosition;

    public int selectedTheme;

    private View contentContainer;
    private View headerImage;
    /**
     * Stays 0 until the header has been measured; the collapse code skips all work while it is 0.
     */
    private int headerHeight;
    /**
     * Pixels the header has been scrolled away, kept within 0 to headerHeight; 0 means fully
     * expanded.
     */
    private float headerOffset;

    public View headerView;
    public LinearLayoutCompat progressContainer;
    private AppBarConfiguration appBarConfiguration;

    /**
     * Set by the result for request code 1 and cleared by onPostResume after it retries the
     * provider check.
     */
    private boolean returnedFromActivity;
    DrawerLayout drawerLayout;
    boolean sortRequested;
    public FlowSwitch flowSwitch;
    Snackbar snackbar;
    ZalvalixSettings preferences;
    Chip filterChip;
    /**
     * Created on first use by getSyncManager and dropped in onDestroy.
     */
    private com.ixmefen.nanoteleprompter.DriveManager syncManager;
    private FirebaseAnalytics analytics;
    PlaceholderHandlers reviewHelper;
    SearchView searchView;
    /**
     * Becomes true once the security provider has been installed, after which a forced signIn goes
     * straight to syncing.
     */
    boolean signInRequested = false;
    final String newsApiUrl = "https://newsapi.org/v2/everything";
    final String apiKeyParam = "&apiKey=";
    final String queryParam = "?q=";

    /**
     * Defaults are set before onCreate runs, so the selection flag starts off and the header
     * starts fully expanded.
     */
    public Home() {
        firstRun = true;
        headerOffset = 0f;
        showingSelectionFlag = false;
        sortRequested = false;
    }

    boolean showingSelectionFlag;
    /**
     * Records that an overlay start is waiting on the notification permission answer.
     */
    private boolean pendingPermissionPrompt;

    public void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Starts the overlay flow at once when the notification permission is already in place;
     * otherwise the flag makes onRequestPermissionsResult finish the start after the user answers.
     */
    public void checkOverlayAndStart() {
        if (NotificationPermissionHelper.ensureNotificationPermission(this)) {
            startOverlayFlow(this);
        } else {
            pendingPermissionPrompt = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (NotificationPermissionHelper.isNotificationRequestCode(requestCode)) {
            if (NotificationPermissionHelper.isPermissionGranted(grantResults)) {
                if (pendingPermissionPrompt) {
                    startOverlayFlow(this);
                }
            } else {
                NotificationPermissionHelper.promptPermission(this);
            }
            pendingPermissionPrompt = false;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        setSelectionMode(SelectionMode.Selection);
        adapter.selectedIds = viewModel.getEntries();
        return;
    }

    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), appBarConfiguration) || super.onSupportNavigateUp();
    }

    /**
     * The equality guard matters: onSelectionModeChanged clears the selected ids, which makes
     * onSelectedCountChanged call back here with Normal. Without the guard, these observers would
     * keep calling each other.
     */
    public void setSelectionMode(SelectionMode mode) {
        if (viewModel.getState().getValue() == mode) {
            return;
        }
        viewModel.getState().setValue(mode);
        return;
    }

    public void logStartup() {
        android.util.Log.e("adssssssss", "asds2");
    }

    /**
     * Reads the sort code from the "Text" preferences, where 3 is the default, sorts the shared
     * repository list in place, copies it into the adapter, marks the selected scripts and filters
     * again by group and search text. Any exception is logged, so a failure leaves the list as it
     * was.
     */
    void refreshSortedScripts() {
        try {
            SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
            int sort = preferences.getInt("SORT_PREF", 3);
            // 0 and 1 sort by title, 2 and 3 by script id, and 4 and 5 by timestamp, each
            // ascending then descending; any other code keeps the current order.
            switch (sort) {

                case 0: {
                    Collections.sort(ScriptRecord.ScriptRepository.getScripts(),
                            new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    // Titles are lower-cased first, so "beta" and "Alpha" sort as
                                    // Alpha, beta rather than by letter case.
                                    String firstString = ((ScriptObject) o1).getTitle().toLowerCase();
                                    String secondString = ((ScriptObject) o2).getTitle().toLowerCase();
                                    return firstString.compareTo(secondString);
                                }
                            });
                    break;
                }
                case 1: {
                    Collections.sort(ScriptRecord.ScriptRepository.getScripts(),
                            new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    String firstString = ((ScriptObject) o1).getTitle().toLowerCase();
                                    String secondString = ((ScriptObject) o2).getTitle().toLowerCase();
                                    return secondString.compareTo(firstString);
                                }
                            });
                    break;
                }
                case 2: {
                    Collections.sort(ScriptRecord.ScriptRepository.getScripts(),
                            new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    // Ascending id via subtraction, e.g. ids 7 and 3 give 4, so 3
                                    // comes first.
                                    return ((ScriptObject) o1).getScriptId() - ((ScriptObject) o2).getScriptId();
                                }
                            });
                    break;
                }
                case 3: {
                    Collections.sort(ScriptRecord.ScriptRepository.getScripts(),
                            new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    return ((ScriptObject) o2).getScriptId() - ((ScriptObject) o1).getScriptId();
                                }
                            });
                    break;
                }
                case 4: {
                    Collections.sort(ScriptRecord.ScriptRepository.getScripts(),
                            new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    // Timestamps are compared as text, character by character, not
                                    // parsed as dates.
                                    String firstString = ((ScriptObject) o1).getTimeStamp();
                                    String secondString = ((ScriptObject) o2).getTimeStamp();
                                    return firstString.compareTo(secondString);
                                }
                            });
                    break;
                }
                case 5: {
                    Collections.sort(ScriptRecord.ScriptRepository.getScripts(),
                            new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    String firstString = ((ScriptObject) o1).getTimeStamp();
                                    String secondString = ((ScriptObject) o2).getTimeStamp();
                                    return secondString.compareTo(firstString);
                                }
                            });
                }
            }
            // The adapter gets its own copy, so later in-place sorts of the repository list do not
            // reorder what it shows until the next refresh.
            adapter.allItems = new ArrayList(ScriptRecord.ScriptRepository.getScripts());
            // Marks which scripts are selected, using the current selected ids, before the filter
            // rebuilds the visible rows.
            ScriptRecord.ScriptRepository.markSelected((List) viewModel.getEntries().getValue());
            // Applies the current group filter, the show-selected flag and the search text
            // together, so the visible rows match every active constraint.
            adapter.getFilter((ArrayList) viewModel.getItems().getValue(), showingSelectionFlag)
                    .filter(searchView.getQuery());

        } catch (Exception e) {
            Log.e("Home", "Sorting or filtering the scripts failed", e);
        }
    }


    /**
     * Turns on the show-selected flag and rebuilds the list so it applies right away.
     */
    public void enableShowSelectedOnly() {
        showingSelectionFlag = true;
        refreshSortedScripts();
    }

    /**
     * Opens the group editor for every selected script. It passes the LiveData objects themselves,
     * so the sheet's changes reach this screen's observers.
     */
    void showGroupSheet() {
        ScriptEditFragment bottomSheetDialog = new ScriptEditFragment();
        bottomSheetDialog.setEditorState((ScriptEditFragment.EditorState.modifying));
        bottomSheetDialog.setGroups(viewModel.getResults());
        bottomSheetDialog.setSelectedScripts(viewModel.getEntries());
        bottomSheetDialog.show(
                getSupportFragmentManager(), "BOTTOM_SHEET_GROUP");
    }

    /**
     * The message puts the selection count between two strings, e.g. with 3 selected it reads
     * "<delete_message> 3 <scripts_text>".
     */
    public void showDeleteConfirmation() {
        AlertDialog.Builder alertDialogBuilder = new MaterialAlertDialogBuilder(this);

        alertDialogBuilder
                .setMessage(getString(R.string.delete_message) +
                        " " + ((List) viewModel.getEntries().getValue()).size() + " " + getString(R.string.scripts_text))
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Each selected row is blanked rather than removed: title and content
                        // become empty, DriveId becomes "deleted" and the timestamp is set to now.
                        // The where argument is passed to the provider as given, and the script's
                        // group links are then deleted.
                        for (int item : (List<Integer>) viewModel.getEntries().getValue()) {
                            scrollPosition = recyclerView.getScrollY();
                            ContentValues values = new ContentValues();
                            values.put("title", "");
                            values.put("content", "");
                            values.put("DriveId", "deleted");
                            values.put("TimeStamp", ScriptObject.Companion.getIsoNow());
                            getContentResolver().update(ContentUris.withAppendedId(ZalvalixContract.ScriptsContract.scriptsUri, (long) item),
                                    values, "dont", null);
                            getContentResolver().delete(ContentUris.withAppendedId(ZalvalixContract.GroupsScriptsContract.groupsScriptsScriptUri, (long) item),
                                    null, new String[]{});

                            AppWidgetManager.getInstance(Home.this);
                        }
                        // One change notification after the loop makes the observers reload once.
                        // Leaving selection mode then clears the selected ids.
                        getContentResolver().notifyChange(ZalvalixContract.ScriptsContract.scriptsAndGroupsUri, null);
                        setSelectionMode(SelectionMode.Normal);
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    // Nothing to do; the dialog closes itself after a button press.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setTitle(getString(R.string.delete));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Edits the groups of a single script. Its id is wrapped in a new one-element LiveData, so the
     * shared selection is left untouched.
     */
    void openGroupSheet(ScriptObject item) {
        viewModel.setEditedScript(item);
        ScriptEditFragment bottomSheetDialog = new ScriptEditFragment();
        bottomSheetDialog.setEditorState(ScriptEditFragment.EditorState.modifying);
        bottomSheetDialog.setGroups(viewModel.getResults());

        bottomSheetDialog.setSelectedScripts(new MutableLiveData(kotlin.collections.CollectionsKt.listOf(Integer.valueOf(item.getScriptId()))));
        bottomSheetDialog.show(
                getSupportFragmentManager(), "BOTTOM_SHEET_GROUP");
    }

    /**
     * Asks the user only when a migration is pending and the sync manager has no credential;
     * otherwise a refresh signs in directly.
     */
    private boolean needsAuthorization() {
        if (!com.ixmefen.nanoteleprompter.DriveManager.isMigrationPending(this)) {
            return false;
        }
        DriveManager manager = getSyncManager();
        return !manager.hasCredential();
    }

    /**
     * Repository observer: re-sorts and filters, publishes the group list, and pushes the script
     * list to a connected remote when one exists.
     */
    private void onScriptsChanged(List scripts) {
        Log.e("DATAUPDATED", "size" + scripts.size());
        refreshSortedScripts();
        viewModel.getResults().setValue(ScriptRecord.ScriptRepository.getGroups());
        RemoteControlConnection c;
        // The static instance is read once into a local, so the null check and the send use the
        // same object.
        if ((c = RemoteControlConnection.instance) != null) {
            c.sendScriptList(ScriptRecord.ScriptRepository.getScripts());
        }
    }

    /**
     * Group-filter observer. The items are GroupObjects, and an empty list means no filter. The
     * chip is hidden and the top icon dimmed when empty; otherwise it shows one group's title or a
     * count, e.g. 3 groups gives "3 <filter_info>".
     */
    private void onSelectionListChanged(ArrayList items) {
        adapter.pendingItems = items;
        adapter.getFilter(items, false)
                .filter(searchView.getQuery());
        if (items.isEmpty()) {
            filterChip.setVisibility(View.GONE);
            ImageView icon = (ImageView) this.findViewById(R.id.top_icon);
            icon.setColorFilter(UiHelper.Companion.resolveThemeAttr(this, R.attr.semi_transparent));
        } else {
            ImageView icon = (ImageView) this.findViewById(R.id.top_icon);
            icon.setColorFilter(UiHelper.Companion.resolveThemeAttr(this, R.attr.main_text));
            filterChip.setVisibility(View.VISIBLE);
            if (items.size() == 1) {
                filterChip.setText(((GroupObject) items.get(0)).getTitle());
            } else {
                filterChip.setText(items.size() + " " + getString(R.string.filter_info));
            }
        }
    }

    /**
     * Switches between matching all of the chosen groups and matching any of them, then filters
     * again with the current groups and query.
     */
    private void onFilterChanged(Boolean exactMatch) {
        adapter.exactMatch = exactMatch;
        adapter.getFilter((ArrayList<GroupObject>) viewModel.getItems().getValue(), false)
                .filter(searchView.getQuery());
    }

    /**
     * Swaps the two top bars. Returning to Normal also re-expands the header and clears the
     * selected ids, and the list is rebuilt in either mode.
     */
    private void onSelectionModeChanged(SelectionMode mode) {
        if (mode == SelectionMode.Normal) {
            findViewById(R.id.selection_top_bar).setVisibility(View.GONE);
            findViewById(R.id.normal_top_bar).setVisibility(View.VISIBLE);
            resetHeaderOffset();
            viewModel.getEntries().setValue(new ArrayList<Integer>());
        } else {
            findViewById(R.id.selection_top_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.normal_top_bar).setVisibility(View.GONE);
        }
        refreshSortedScripts();
    }

    /**
     * The mode follows the count: an empty selection returns to Normal and any selected id means
     * Selection, so deselecting the last card leaves selection mode.
     */
    private void onSelectedCountChanged(List list) {
        if (list.size() == 0) {
            setSelectionMode(SelectionMode.Normal);
        } else {
            setSelectionMode(SelectionMode.Selection);
        }
        TextView t = (TextView) findViewById(R.id.selection_top_bar_text);
        t.setText(list.size() + "");
    }

    /**
     * Run through post() so the header has been laid out and has a real height.
     */
    private void updateHeaderHeight() {
        headerHeight = headerImage.getHeight();
    }

    /**
     * Clearing the flag makes the next forced signIn run the provider check again.
     */
    private void onProviderUpdateFailed() {
        Log.e("PROVIDERUPDATE", "COULDN'T UPDATE");
        signInRequested = false;
    }

    /**
     * Handles an action carried in the intent's extras. The extra is removed first, so later
     * resumes with the same intent do not repeat it. "sign_in" forces a sign-in, "authorize"
     * connects the sync account, and any other value is ignored.
     */
    private void handleDriveIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("com.example.nanoteleprompter.extra.DRIVE_UI_ACTION");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        intent.removeExtra("com.example.nanoteleprompter.extra.DRIVE_UI_ACTION");
        if ("sign_in".equals(action)) {
            signIn(true);
        } else if ("authorize".equals(action)) {
            getSyncManager().connectDrive();
        }
    }

    /**
     * Finishes an upload saved in preferences. An id of -1 or an empty type means nothing is
     * pending. Both keys are removed before the upload starts, so it is attempted only once, even
     * if it fails.
     */
    private void processPendingSync() {
        android.content.SharedPreferences preferences = getSharedPreferences("PENDING_SYNC_PREFS", MODE_PRIVATE);
        int scriptId = preferences.getInt("PENDING_SYNC_ID", -1);
        String type = preferences.getString("PENDING_SYNC_TYPE", null);
        if (scriptId > -1 && !TextUtils.isEmpty(type)) {
            preferences.edit()
                    .remove("PENDING_SYNC_ID")
                    .remove("PENDING_SYNC_TYPE")
                    .apply();
            DriveManager manager = getSyncManager();
            manager.uploadScript(scriptId, type);
        }
    }

    /**
     * Needs both the list and its container; without them, the header never collapses.
     */
    private void setupScrollListener() {
        if (recyclerView == null || contentContainer == null) {
            return;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops at the very top, the header is fully re-expanded, which
                // removes any offset left from uneven dy totals.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        headerOffset = 0f;
                        applyHeaderCollapse();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Measures the header the first time it is needed if the posted measurement has
                // not happened yet.
                if (headerHeight == 0 && headerImage.getHeight() > 0) {
                    headerHeight = headerImage.getHeight();
                }
                if (headerHeight <= 0 || dy == 0) {
                    return;
                }
                // The offset builds up from scroll deltas, e.g. height 200, offset 150 and dy 80
                // give 230, which is clamped to 200, so the header disappears. Scrolling up while
                // already at the top forces the offset to 0.
                float next = headerOffset + dy;
                if (!recyclerView.canScrollVertically(-1) && dy < 0) {
                    next = 0f;
                }
                headerOffset = Math.max(0f, Math.min(headerHeight, next));
                applyHeaderCollapse();
            }
        });
    }

    /**
     * Shows the rating sheet; the manage-groups menu item and the open-count check in onStart both
     * use it.
     */
    private void showBottomSheet() {
        RatingSheetFragment bottomSheetDialog = new RatingSheetFragment();
        bottomSheetDialog.show(
                getSupportFragmentManager(), "BOTTOM_SHEET");
    }

    private void showPermissionDialog() {
        // The pending flag is cleared before the dialog appears, so needsAuthorization returns
        // false on the next refresh and the dialog is shown once, whatever the user picks.
        com.ixmefen.nanoteleprompter.DriveManager.setMigrationPending(this, false);
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.drive_permission_title)
                .setMessage(R.string.drive_permission_body)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        signIn(true);
                    }
                })
                .setNegativeButton(R.string.not_now, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        com.ixmefen.nanoteleprompter.DriveManager.setMigrationPending(Home.this, false);
                    }
                })
                .show();

         }

    /**
     * Pre-selects the saved language, or the device's first locale when nothing is saved, by
     * matching it case-insensitively against the translation keys. Index 0 is used when there is
     * no match.
     */
    private void showLanguageDialog() {
        Resources appResources = getApplicationContext().getResources();
        String[] translationKeys = appResources.getStringArray(R.array.language_translation_keys);
        String[] displays = getResources().getStringArray(R.array.language_display);
        String savedLangCode = LanguagePrefs.getSavedLanguage(getApplicationContext());

        // If no saved value, treat as device default
        String deviceLang = null;
        if (TextUtils.isEmpty(savedLangCode)) {
            Locale dl = getResources().getConfiguration().getLocales().get(0);
            deviceLang = (dl == null ? Locale.getDefault() : dl).getLanguage();
            savedLangCode = deviceLang;
        }

        // A one-element array lets the lambdas update the chosen index even though it is captured.
        final int[] selected = new int[]{0};
        String langCode = savedLangCode == null ? "" : savedLangCode.toLowerCase(Locale.US);
        for (int i = 0; i < translationKeys.length; i++) {
            if (translationKeys[i].equalsIgnoreCase(langCode)) {
                selected[0] = i;
                break;
            }
        }

        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.language_dialog_title)
                .setSingleChoiceItems(displays, selected[0], (dialog, which) -> selected[0] = which)
                .setPositiveButton(R.string.apply_language, (dialog, which) -> {
                    // The choice is saved and applied to both the application and the activity
                    // context. The drawer is closed, and recreate() reloads the screen with the
                    // new resources.
                    int index = selected[0];
                    if (index >= 0 && index < translationKeys.length) {
                        String key = translationKeys[index];
                        String code = key != null ? key.toLowerCase(Locale.US) : "";
                        LanguagePrefs.saveLanguage(getApplicationContext(), code);
                        LanguagePrefs.applyLocaleToContext(getApplicationContext(), code);
                        LanguagePrefs.applyLocaleToContext(this, code);
                        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        recreate();
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    @Override
    public void onItemAction(int position) {
        try {
            ScriptObject item = (ScriptObject) adapter.visibleItems.get(position);
            SharedPreferences pref = getSharedPreferences(FloatingMimik.TEXT_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            if (!flowSwitch.checked) {
                int scriptId = item.getScriptId();
                editor.putInt(FloatingMimik.TEXT_KEY, scriptId);
                editor.commit();
                Intent intent = new Intent(this, ScrollingActivity.class);
                startActivity(intent);
            } else {
                int scriptId = item.getScriptId();
                editor.putInt(FloatingMimik.TEXT_KEY, scriptId);
                editor.commit();
                checkOverlayAndStart();
            }
        } catch (Exception e) {
            Log.e("Home", "Starting the prompter failed", e);
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ScriptActivity.class);
        intent.putExtra("SCRIPT_ID", ((ScriptObject) adapter.visibleItems.get(position)).getScriptId());
        startActivityForResult(intent, 755);
    }

    /**
     * Dark stores 1 and Light stores 2; each commits, finishes and relaunches the app so onCreate
     * applies the theme. A dismissal without a choice stores 1 when the value is still 0, so the
     * chooser is not offered again automatically.
     */
    private void showThemeChooser() {
        new MaterialAlertDialogBuilder(this)
                .setMessage(getString(R.string.choose_theme))
                .setTitle(getString(R.string.light_dark_note))
                .setPositiveButton(getString(R.string.dark), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences themePrefs = getSharedPreferences("THEME", MODE_PRIVATE);
                        SharedPreferences.Editor editor = themePrefs.edit();
                        editor.putInt("SELECTED_THEME", 1);
                        editor.commit();
                        setTheme(R.style.MainTheme);
                        Intent i = getBaseContext()
                                .getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        finish();
                        startActivity(i);
                    }
                })
                .setNegativeButton(getString(R.string.light), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences themePrefs = getSharedPreferences("THEME", MODE_PRIVATE);
                        SharedPreferences.Editor editor = themePrefs.edit();
                        editor.putInt("SELECTED_THEME", 2);
                        editor.commit();
                        setTheme(R.style.MainTheme);
                        Intent i = getBaseContext()
                                .getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(i);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SharedPreferences themePrefs = getSharedPreferences("THEME", MODE_PRIVATE);
                        SharedPreferences.Editor editor = themePrefs.edit();
                        // Buttons also dismiss the dialog, but by then the value is non-zero, so
                        // this writes only when no choice was made.
                        if (themePrefs.getInt("SELECTED_THEME", 0) == 0) {
                            editor.putInt("SELECTED_THEME", 1);
                            editor.commit();
                        }
                    }
                })
                .create().show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.setLanguage:
                showLanguageDialog();
                break;
            case R.id.setTheme2:
                showThemeChooser();
                break;
            case R.id.remote_guide:
                new RemoteFragment().show(getSupportFragmentManager(), "remote_fragment");
                break;
            case R.id.remote_control: {
                // The page opened depends on whether FloatingService.liteAppPackage matches the
                // given package name.
                String privacyUrl = "com.example.techteleprompter".equals(FloatingService.liteAppPackage)
                        ? "http://apps.example/liteprivacy.html" : "https://apps.example/privacy.html";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(privacyUrl));
                startActivity(intent);
                break;
            }
            case R.id.remote_settings:
                startActivity(new Intent(this, RemoteSettingsActivity.class));
                break;
            case R.id.manage_groups:
                showBottomSheet();
                break;
            case R.id.tutorial: {
                // Turns the script, browse and scrolling tutorial flags back on so those screens
                // show their guides again, then shows the home guide now.
                SharedPreferences.Editor editor = getSharedPreferences("Text", MODE_PRIVATE).edit();
                editor.putBoolean("SHOW_SCRIPT_TUTORIAL", true);
                editor.putBoolean("BROWSE_TUTORIAL", true);
                editor.putBoolean("SCROLLING_TUTORIAL", true);
                editor.commit();
                showTutorial();
                break;
            }
            case R.id.contatmeemail: {
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@apps.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Nano Zalvalix");
                startActivity(Intent.createChooser(intent, "Send email..."));
                break;
            }
            default:
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences themePrefs = getSharedPreferences("THEME", MODE_PRIVATE);
        SharedPreferences textPrefs = getSharedPreferences("Text", MODE_PRIVATE);
        boolean showHomeTutorial = textPrefs.getBoolean("SHOW_HOME_TUTORIAL", true);
        if (themePrefs.getInt("VERSION", 0) < 58) {
            SharedPreferences remotePrefs = getSharedPreferences("REMOTE", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = remotePrefs.edit();
            int sense = remotePrefs.getInt("REMOTE_SENSETIVITY", -1);
            if (sense != -1) {
                if (sense < 50) {
                    sense = sense * 5;
                    if (sense < 10)
                        sense = 100;
                    if (sense > 150)
                        sense = 150;
                    prefsEditor.putInt("REMOTE_SENSETIVITY", sense);
                    prefsEditor.commit();
                }
            }
            int speed = textPrefs.getInt("SCROLL_SPEED", -1);
            SharedPreferences.Editor prefEditorZalvalix = textPrefs.edit();
            if (speed != -1) {
                if (speed <= 20) {
                    speed = speed * 5;
                    prefEditorZalvalix.putInt("SCROLL_SPEED", speed);
                    prefEditorZalvalix.commit();
                }
            }
            // Writing the new version makes the migration run only once.
            themePrefs.edit().putInt("VERSION", 58).commit();
        }
        // 0 means no theme has been picked. When the home tutorial has already been shown, the
        // chooser opens now; otherwise it opens when the tutorial sequence ends.
        selectedTheme = themePrefs.getInt("SELECTED_THEME", 0);
        if (selectedTheme == 0 && !showHomeTutorial)
            showThemeChooser();
        // The theme and dynamic colors must be applied before super.onCreate and setContentView to
        // affect this screen.
        if (selectedTheme == 2) {
            setTheme(R.style.MainTheme);
        }
        DynamicColors.applyToActivityIfAvailable(this);
        super.onCreate(savedInstanceState);
        // Starts the security-provider check in the background; its callbacks lead into the
        // sign-in flow.
        ProviderInstaller.installIfNeededAsync(this, this);
        viewModel = new ViewModelProvider(this).get(SortViewModel.class);
        // Observers are registered before the views are looked up. LiveData delivers values only
        // once the activity is started, by which point the adapter and search view below exist.
        viewModel.getRepository().observe(this, scripts -> onScriptsChanged((List) scripts));
        viewModel.getItems().observe(this, items -> onSelectionListChanged((ArrayList) items));
        viewModel.getMatchAll().observe(this, exactMatch -> onFilterChanged((Boolean) exactMatch));
        viewModel.getState().observe(this, mode -> onSelectionModeChanged((SelectionMode) mode));
        viewModel.getEntries().observe(this, entries -> onSelectedCountChanged((List) entries));


        setContentView(R.layout.activity_home);

        // The grid's column count comes from resources, so it can differ by screen configuration.
        layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.grid_columns)) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    // An index error during layout is logged and swallowed, so layout continues
                    // instead of crashing.
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException v) {
                    android.util.Log.e("TAG", "meet a IOOBE in RecyclerView");
                }
                final SharedPreferences prefs = getSharedPreferences("Text", MODE_PRIVATE);
                final SharedPreferences.Editor editor = prefs.edit();
                // On the first layout after installation, the flag is committed as false so the
                // tutorial runs only once. A 100 ms timer then lets the laid-out cards exist
                // before the tutorial measures their bounds.
                boolean showTutorial = prefs.getBoolean("SHOW_HOME_TUTORIAL", true);
                if (showTutorial) {
                    editor.putBoolean("SHOW_HOME_TUTORIAL", false);
                    editor.commit();
                    new CountDownTimer(100, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            showTutorial();
                        }
                    }.start();
                }
            }

            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
            }

            @Override
            public void onRestoreInstanceState(Parcelable state) {
                // Returns to the saved scroll offset; 0 means there is nothing to restore.
                super.onRestoreInstanceState(state);
                if (scrollPosition != 0)
                    recyclerView.scrollTo(0, scrollPosition);

            }
        };
        preferences = new ZalvalixSettings(this);
        // Once a theme has been chosen, the app picker is shown based on the stored camera
        // package.
        if (!(selectedTheme == 0)) {
            String cameraApp = preferences.getCameraAppPackage();
            if (cameraApp == "") {
                new AppPickerFragment().show(getSupportFragmentManager(), "dialog_fragment");
            }
        }
        logStartup();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // The indefinite snackbar is only created here and is not shown.
        snackbar = Snackbar.make(
                findViewById(R.id.coordinator)
                , R.string.import_started_message, Snackbar.LENGTH_INDEFINITE);
        setSupportActionBar(toolbar);
        new HomeHelper(this);
        filterChip = findViewById(R.id.filter_chip);
        filterChip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the group list makes onSelectionListChanged hide the chip and show all
                // scripts again.
                viewModel.getItems().setValue(new ArrayList<>());
            }
        });
        filterChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter sheet gets the current groups, all groups and the match-all LiveData,
                // so its changes come back through the observers.
                ScriptEditFragment bottomSheetDialog = new ScriptEditFragment();
                bottomSheetDialog.setEditorState(ScriptEditFragment.EditorState.filter);
                bottomSheetDialog.setSelectedGroups((ArrayList<GroupObject>) viewModel.getItems().getValue());
                bottomSheetDialog.setGroups(viewModel.getResults());
                bottomSheetDialog.setMatchAll(viewModel.getMatchAll());
                bottomSheetDialog.show(
                        getSupportFragmentManager(), "BOTTOM_SHEET_GROUP_filter");

            }
        });
        flowSwitch = findViewById(R.id.flow_switch);
        flowSwitch.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state is saved on each click; onItemAction reads flowSwitch.checked
                // to pick the prompter type.
                preferences = new ZalvalixSettings(Home.this);
                preferences.setStartFloating(flowSwitch.checked);
            }
        });
        flowSwitch.setChecked(preferences.isStartFloating());
        progressContainer = findViewById(R.id.progress_container);
        analytics = FirebaseAnalytics.getInstance(this);
        reviewHelper = new PlaceholderHandlers();
        reviewHelper.handleHome(this);
        SharedPreferences.Editor editor = textPrefs.edit();
        int opens = textPrefs.getInt("NUMBER_OF_OPENS", 0);
        // An open count of 0 means the view model is new, so the stored count is read and
        // incremented only once per view model. Rotation does not count as another open.
        if (viewModel.getOpenCount() == 0) {
            viewModel.setOpenCount(opens);
            editor.putInt("NUMBER_OF_OPENS", opens + 1);
            editor.commit();
        }
        FloatingActionButton startShootingBtn = (FloatingActionButton) findViewById(R.id.upload_button);
        startShootingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.upload_button) {
                    // Creating a script uses the same request code as editing one, so a returned
                    // id and type also lead to an upload.
                    Intent intent = new Intent(getApplicationContext(), ScriptActivity.class);
                    startActivityForResult(intent, 755);
                }
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SearchableListAdapter(this, this, this, this);
        // The adapter shares the mode and selection LiveData, so its taps update the same state
        // this screen observes.
        adapter.selectionMode = viewModel.getState();
        adapter.selectedIds = viewModel.getEntries();
        recyclerView.setAdapter(adapter);
        recyclerView.requestFocus();
        headerImage = findViewById(R.id.header_banner);
        contentContainer = findViewById(R.id.scroll_view);
        // The header collapse is set up only when the layout includes the header view.
        if (headerImage != null) {
            headerImage.post(() -> updateHeaderHeight());
            setupScrollListener();
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        View backButton = findViewById((R.id.back));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.close();
            }
        });
        View button = findViewById((R.id.delete_button));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmation();
            }
        });
        button = findViewById((R.id.button_groupby));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupSheet();
            }
        });
        button = findViewById((R.id.back_selection));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectionMode(SelectionMode.Normal);
            }
        });
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        headerView = navigationView.getHeaderView(0);
        // Lists the drawer items treated as top-level destinations; onSupportNavigateUp uses this
        // together with the drawer.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.remote_control
                , R.id.tutorial
                , R.id.manage_groups
                , R.id.setLanguage
                , R.id.setTheme2
                , R.id.contatmeemail)
                .setOpenableLayout(drawerLayout)
                .build();
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
        ImageView signIn = (ImageView) headerView.findViewById(R.id.nav_header_sign_in);
        ImageView YouTube = (ImageView) headerView.findViewById(R.id.nav_header_youtube);
        signIn.setOnClickListener(this);
        YouTube.setOnClickListener(this);
        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.material_swipe);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once. The pull either asks for permission or starts an
                // unforced sign-in, which syncs without the provider check.
                mSwipeRefreshLayout.setRefreshing(false);
                if (needsAuthorization()) {
                    showPermissionDialog();
                } else {
                    signIn(false);
                }
            }
        });
        searchView = findViewById(R.id.outlinedTextField);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change to the search text filters again, keeping the current groups and
                // turning the show-selected flag off.
                if (adapter != null) {
                    adapter.getFilter((ArrayList<GroupObject>) viewModel.getItems().getValue()
                            , false).filter(searchView.getQuery());
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
        button = findViewById((R.id.sort_button));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SortSheetFragment bottomSheetDialog = new SortSheetFragment();
                bottomSheetDialog.show(
                        getSupportFragmentManager(), "BOTTOM_SHEET_SORT");
            }
        });
        button = findViewById((R.id.top_icon));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScriptEditFragment bottomSheetDialog = new ScriptEditFragment();
                bottomSheetDialog.setEditorState(ScriptEditFragment.EditorState.filter);
                bottomSheetDialog.setSelectedGroups((ArrayList<GroupObject>) viewModel.getItems().getValue());
                bottomSheetDialog.setGroups(viewModel.getResults());
                bottomSheetDialog.setMatchAll(viewModel.getMatchAll());
                bottomSheetDialog.show(
                        getSupportFragmentManager(), "BOTTOM_SHEET_GROUP_filter");

            }
        });
        // Reads back the offset that onSaveInstanceState stored; the layout manager applies it on
        // restore.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("SCROLL_POSITION_SAVED_KEY",
                    0);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (RemoteControlConnection.nsdManager == null) {
            if (!NetworkUtils.hasInternetPermission(this)) {
                NetworkUtils.showToastOnMainThread(this, R.string.network_permission_needed_for_remote);
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                NetworkUtils.showToastOnMainThread(this, R.string.network_not_available_for_remote);
            } else {
                // Clears leftovers from an earlier run, then opens the socket before the accept
                // thread starts. The service is registered only if a port was obtained; without
                // one, everything is shut down again.
                RemoteControlConnection.shutdown();
                RemoteControlConnection.stopping = false;
                RemoteControlConnection.nsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
                RemoteControlConnection.serverThread = new Thread(new RemoteControlConnection.ServerAcceptor(this));
                RemoteControlConnection.openServerSocket();
                RemoteControlConnection.noOp();
                RemoteControlConnection.serverThread.start();
                if (RemoteControlConnection.localPort > 0) {
                    RemoteControlConnection.registerService(RemoteControlConnection.localPort);
                } else {
                    Log.e("Home", "Failed to initialize server socket; skipping NSD registration");
                    RemoteControlConnection.shutdown();
                }
            }
        }
        SharedPreferences prefs = this.getSharedPreferences("Text", MODE_PRIVATE);
        SharedPreferences.Editor tutorialEditor = prefs.edit();
        boolean neverShowAgain = prefs.getBoolean("NEVER_SHOW_AGAIN", false);

        // After a finished script, the flag is cleared. When the app has been opened at least 6
        // times and the user has not opted out, the count is reset in both the view model and
        // preferences and the rating sheet is shown. The count then starts again from 0.
        if (preferences.isFinishedScriptForRating()) {
            preferences.setFinishedScriptForRating(false);
            if (viewModel.getOpenCount() >= 6 && (!neverShowAgain)) {
                viewModel.setOpenCount(0);
                tutorialEditor.putInt("NUMBER_OF_OPENS", 0);
                tutorialEditor.commit();
                showBottomSheet();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The remote server is stopped every time the screen leaves the foreground and is started
        // again in onStart.
        RemoteControlConnection.shutdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A later instance creates its own sync manager instead of keeping one tied to this
        // activity.
        syncManager = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume see the new intent's sync action.
        setIntent(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (returnedFromActivity) {
            // After returning from request 1, the provider check runs again, once.
            returnedFromActivity = false;
            ProviderInstaller.installIfNeededAsync(this, this);
        }
    }

    /**
     * Points the guide at the first card or, for an empty list, at the whole list, after the add
     * button, the sign-in icon and the flow switch.
     */
    public void showTutorial() {
        final TapTargetSequence sequence;
        Log.e("SHOWTUTORIAL", "showTutorial");

        Rect recViewPosition = new Rect();
        if (recyclerView.getChildCount() > 0) {
            recyclerView.getChildAt(0).getGlobalVisibleRect(recViewPosition);
        }
        else{
            recyclerView.getGlobalVisibleRect(recViewPosition);
        }

        sequence = new TapTargetSequence(this)
                .targets(
                        TapTarget.forView(
                                findViewById(R.id.upload_button),
                                getString(R.string.tutorial_intro_add_text)
                        ).outerCircleColor(R.color.tutorial_bg_color)
                                .textColor(R.color.tutorial_text_color).transparentTarget(true).id(1),
                        TapTarget.forView(
                                findViewById(R.id.nav_header_sign_in),
                                getString(R.string.sign_in_for_drive),
                                getString(R.string.drive_tutorial_note)
                        ).outerCircleColor(R.color.tutorial_bg_color)
                                .textColor(R.color.tutorial_text_color).transparentTarget(true).id(2),
                        TapTarget.forView(
                                findViewById(R.id.flow_switch),
                                getString(R.string.floating_zalvalix),
                                getString(R.string.floating_note)
                        ).outerCircleColor(R.color.tutorial_bg_color)
                                .textColor(R.color.tutorial_text_color).transparentTarget(true).id(2),
                        TapTarget.forBounds(
                                recViewPosition,
                                getString(R.string.click_to_start),
                                getString(R.string.main_screen_more_note_1)
                        ).outerCircleColor(R.color.tutorial_bg_color)
                                .targetCircleColor(R.color.tutorial_target_color)
                                .textColor(R.color.tutorial_text_color).transparentTarget(true).targetRadius(80));

        // Tapping outside a target counts as cancelling it, and the sequence continues. When the
        // sequence ends or is cancelled, the theme chooser opens if no theme has been picked yet.
        sequence.continueOnCancel(true).considerOuterCircleCanceled(true).listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
                SharedPreferences themePrefs =
                        getSharedPreferences("THEME", MODE_PRIVATE);
                selectedTheme = themePrefs.getInt("SELECTED_THEME", 0);
                if (selectedTheme == 0)
                    showThemeChooser();

            }

            @Override
            public void onSequenceStep(TapTarget target,
                          boolean targetClicked) {
                // The drawer is opened after the first target, so the sign-in icon in its header
                // is visible for the next one, and it is closed after any other target.
                if (target.id() == 1) {
                    drawerLayout.openDrawer(Gravity.START);
                } else {
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {
                SharedPreferences themePrefs =
                        getSharedPreferences("THEME", MODE_PRIVATE);
                selectedTheme = themePrefs.getInt("SELECTED_THEME", 0);
                if (selectedTheme == 0)
                    showThemeChooser();
            }
        }).start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the list's scroll offset under the key that onCreate reads back.
        savedInstanceState.putInt("SCROLL_POSITION_SAVED_KEY", recyclerView.getScrollY());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * A forced sign-in that has not been requested yet goes through the provider install check first. onProviderInstalled()
     * then sets signInRequested and continues with a normal sync.
     */
    public void signIn(boolean force) {
        if (!signInRequested && force) {
            ProviderInstaller.installIfNeededAsync(this, this);
        } else {
            // Exceptions from the sync manager are logged, not thrown, so a failed sync leaves the
            // screen running.
            try {
                getSyncManager().syncDrive(force);
            } catch (Exception e) {
                Log.e("FILE_PROBLEM", "Gneral sequrity exception");
            }
        }
    }

    /**
     * Sends the user to the home screen. NEW_TASK is set because the context may not be an
     * activity.
     */
    public static void goToLauncher(Context context) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Opens the stored camera component when both its package and activity are saved. If that
     * start fails, or nothing is stored, the general video camera intent is used instead.
     */
    public static void openCameraApp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "Text", MODE_PRIVATE);
        String cameraPackage = preferences.getString("CAMERA_APP_PACKAGE", "");
        String cameraActivity = preferences.getString("CAMERA_APP_ACTIVITY", "");
        if (ZalvalixSettings.hasText(cameraPackage) && ZalvalixSettings.hasText(cameraActivity)) {
            Intent j = new Intent();
            j.setAction(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
            j.setClassName(cameraPackage, cameraActivity);
            try {
                context.startActivity(j);
            } catch (Exception e) {
                context.startActivity(new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA));
            }
        } else {
            context.startActivity(new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA));
        }
    }

    /**
     * The startup mode is read under the key "LUANCH_CAMERA", and 1 is the default. Without
     * overlay permission, the dialog sends the user to the settings screen for this package and
     * the method returns. show() does not wait, so the check after it runs before the user
     * answers.
     */
    public static void startOverlayFlow(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Text", MODE_PRIVATE);
        int startupMode = preferences.getInt("LUANCH_CAMERA", 1);
        SharedPreferences.Editor editor = preferences.edit();
        boolean showTutorial = preferences.getBoolean("BROWSE_TUTORIAL", true);
        int version = Build.VERSION.SDK_INT;
        if (!Settings.canDrawOverlays(context)) {
            new MaterialAlertDialogBuilder(context)
                    .setMessage(version >= Build.VERSION_CODES.R ? R.string.overlay_permission_explanation : R.string.overlay_permission_explanation_2)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setDataAndNormalize(
                                    Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        }
                    }).setCancelable(true).show();
            if (Settings.canDrawOverlays(context)) {
                launchFloatingService(context, startupMode);
            }
            return;
        }
        // On the first run with the browse tutorial still on, the tutorial screen opens instead of
        // the service and the flag is cleared, so later starts go straight to the service.
        if (showTutorial) {
            Intent intent = new Intent(context, FloatingMimik.class);
            editor.putBoolean("BROWSE_TUTORIAL", false);
            editor.commit();
            context.startActivity(intent);
            return;
        }
        launchFloatingService(context, startupMode);
    }

    private static void launchFloatingService(Context context, int startupMode) {
        // The follow-up action runs only after the service reports it started; a failed start does
        // nothing.
        FloatingService.launch(context, null, new FloatingService.StartListener() {
            @Override
            public void onStarted() {
                // 1 means the camera app is launched after the floating prompter starts
                if (startupMode == 1) {
                    openCameraApp(context);
                } else {
                    goToLauncher(context);
                }
            }

            @Override
            public void onStartFailed() {
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        // Each resume handles any sync action in the current intent, then any upload left in
        // preferences.
        super.onResume();

        handleDriveIntent(getIntent());
        processPendingSync();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No options item is handled here, so every menu selection goes on to other handlers.
        return false;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.nav_header_sign_in:
                signIn(true);
                break;
            case R.id.nav_header_youtube:

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://youtu.be/PSWhTcaF9Fs"));
                startActivity(intent);

                break;
            case R.id.permission_allowed_button:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    @Override
    public void onProviderInstalled() {
        // The flag is set before the unforced sign-in, so later forced sign-ins skip the provider
        // check.
        signInRequested = true;
        signIn(false);
    }

    @Override
    public void onProviderInstallFailed(int requestCode, Intent resultData) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // For a fixable error, the dialog uses request code 1; its result makes onPostResume run
        // the check again. Cancelling it, or an error that cannot be fixed, clears the sign-in
        // request.
        if (apiAvailability.isUserResolvableError(requestCode)) {
            apiAvailability.showErrorDialogFragment(this, requestCode, 1,
                    new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            onProviderUpdateFailed();
                        }
                    });
        } else {
            onProviderUpdateFailed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Code 558 connects the sync account after success, and 400 passes the returned data to
        // the sync manager. Code 755 uploads an edited script, when both a valid id and a type
        // come back.
        switch (requestCode) {
            // Request 1 sets returnedFromActivity, which makes onPostResume run the provider check
            // again.
            case 1:
                returnedFromActivity = true;
                break;
            case 558:
                if (resultCode == RESULT_OK) {
                    getSyncManager().connectDrive();
                }
                break;
            case 400:
                if (resultCode == RESULT_OK && resultData != null) {
                    getSyncManager().onSyncIntent(resultData);
                }
                break;
            case 755:
                if (resultCode == RESULT_OK && resultData != null && resultData.hasExtra("RESULT_EXTRA_SCRIPT_ID")) {
                    int scriptId = resultData.getIntExtra("RESULT_EXTRA_SCRIPT_ID", -1);
                    String type = resultData.getStringExtra("RESULT_EXTRA_UPDATE_TYPE");
                    if (scriptId > -1 && !TextUtils.isEmpty(type)) {
                        DriveManager manager = getSyncManager();
                        manager.uploadScript(scriptId, type);
                    }
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (viewModel.getState().getValue() == SelectionMode.Selection) {
                setSelectionMode(SelectionMode.Normal);
            } else if (searchView.getQuery() != null) {
                if (!searchView.getQuery().toString().equals("")) {
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Resizes and fades the header from the offset. For example, with height 200 and offset 50,
     * the header is 150 tall at alpha 0.75; at offset 200, it is 0 tall and transparent.
     */
    private void applyHeaderCollapse() {
        if (contentContainer == null || headerImage == null) {
            return;
        }
        if (headerHeight == 0 && headerImage.getHeight() > 0) {
            headerHeight = headerImage.getHeight();
        }
        if (headerHeight <= 0) {
            return;
        }
        headerOffset = Math.max(0f, Math.min(headerHeight, headerOffset));

        // Shrink the header as the content scrolls.
        int newHeight = headerOffset < headerHeight ? (int) (headerHeight - headerOffset) : 0;
        ViewGroup.LayoutParams lp = headerImage.getLayoutParams();
        lp.height = newHeight;
        headerImage.setLayoutParams(lp);

        // Fade header.
        float fade = 1 - (headerOffset / (float) headerHeight);
        headerImage.setAlpha(fade);

        // The normal top bar is kept in place and fully opaque, so only the header moves.
        View content = contentContainer.findViewById(R.id.normal_top_bar);
        if (content != null) {
            content.setTranslationY(0);
            content.setAlpha(1f);

        }
    }

    /**
     * Fully expands the header; used when selection mode ends.
     */
    private void resetHeaderOffset() {
        if (headerImage == null) {
            return;
        }
        headerOffset = 0f;
        applyHeaderCollapse();
    }

    /**
     * Builds the sync manager on first use and reuses it until onDestroy clears it.
     */
    private DriveManager getSyncManager() {
        if (syncManager == null) {
            syncManager = new DriveManager(this);
        }
        return syncManager;
    }
}
