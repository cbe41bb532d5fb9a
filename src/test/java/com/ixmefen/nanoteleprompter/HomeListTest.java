/*
 * Robolectric tests for Home's script grid and for the provider queries behind it. They cover
 * stored sort order, the sort sheet, title search, filtering by any or all groups, selection and
 * delete, observer upkeep when cards rebind, and a one-time preference migration. Scripts are
 * seeded through the provider with fixed timestamps and group links. The list then updates
 * asynchronously, so assertions go through `assertTitles`, which polls the laid-out grid. The
 * static helpers are also used by HomeGroupsTest.
 */
package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Issue 8 jobs on Home's script grid: order, sort sheet, search, group filter, select and delete. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    /**
     * Title of the script seeded with id 1.
     */
    static final String WELCOME = "Welcome to Zalvalix";

    /** Runs the main looper until done holds; list diffs and group writes run on worker threads. */
    static void idleUntil(BooleanSupplier done) {
        // The deadline is 10 s of wall time. On timeout the method returns quietly, so the
        // caller's next assertion reports the mismatch.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            // Each pass yields to worker threads, then runs main-looper tasks due within the next
            // 100 ms.
            Thread.yield();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Card titles as the grid shows them, in order. */
    static List<String> titles(Home home) {
        // Reads only the cards currently attached.
        RecyclerView list = AppTestSupport.scriptList(home);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_text)).getText().toString());
        }
        return titles;
    }

    /** Waits for the grid to show these titles, in this order. */
    static void assertTitles(Home home, String... expected) {
        List<String> want = Arrays.asList(expected);
        idleUntil(() -> titles(home).equals(want));
        assertEquals(want, titles(home));
    }

    static View card(Home home, String title) {
        RecyclerView list = AppTestSupport.scriptList(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (title.equals(((TextView) card.findViewById(R.id.title_text)).getText().toString())) {
                return card;
            }
        }
        // Fails the test with the missing title instead of returning null.
        throw new AssertionError("no card " + title);
    }

    static void stamp(int id, String year) {
        ContentValues values = new ContentValues();
        // Every stamp is 1 January at the same time, so the year alone sets the modified order:
        // 2021 sorts before 2022.
        values.put("TimeStamp", year + "-01-01T10:00:00.0000");
        AppTestSupport.app().getContentResolver().update(
                ContentUris.withAppendedId(ZalvalixContract.ScriptsContract.scriptsUri, id), values, null, null);
    }

    static void link(int scriptId, int groupId) {
        ContentValues values = new ContentValues();
        values.put("script_id", scriptId);
        values.put("group_id", groupId);
        AppTestSupport.app().getContentResolver().insert(ZalvalixContract.GroupsScriptsContract.groupsScriptsUri, values);
    }

    /**
     * Idles first so the sheet's pending show transaction is committed. The unchecked cast returns
     * null if no fragment has the tag.
     */
    static <T extends DialogFragment> T sheet(Home home, String tag) {
        AppTestSupport.idle();
        return (T) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Ids 1..4: welcome, Cherry, apple, Banana; modified welcome < apple < Cherry < Banana. */
    private static void threeScripts() {
        stamp(1, "2020");
        stamp(AppTestSupport.addScript("Cherry", "<p>one two three</p>"), "2022");
        stamp(AppTestSupport.addScript("apple", "<p>one</p>"), "2021");
        stamp(AppTestSupport.addScript("Banana", "<p>one two</p>"), "2023");
    }

    @Test
    public void gridShowsStoredScriptsInTheSavedOrder() {
        threeScripts();
        // SORT_PREF 4 is modified-ascending: welcome 2020, apple 2021, Cherry 2022, Banana 2023.
        AppTestSupport.app().getSharedPreferences("Text", 0).edit().putInt("SORT_PREF", 4).commit();
        Home home = AppTestSupport.startHome(true).get();
        assertTitles(home, WELCOME, "apple", "Cherry", "Banana");
        View cherry = card(home, "Cherry");
        // The description is the body without its HTML tags, and the count uses the singular for
        // one word.
        assertEquals("one two three", ((TextView) cherry.findViewById(R.id.description_text)).getText().toString().trim());
        assertEquals("3 words", ((TextView) cherry.findViewById(R.id.count_text)).getText().toString());
        assertEquals("1 word", ((TextView) card(home, "apple").findViewById(R.id.count_text)).getText().toString());
    }

    @Test
    public void sortSheetStoresEachOrderAndTheListFollows() {
        threeScripts();
        Home home = AppTestSupport.startHome(true).get();
        // Row i is the order for SORT_PREF i: title ascending, ignoring case, then title
        // descending; creation (id) ascending, then descending; modified ascending, then
        // descending.
        String[][] expected = {{"apple", "Banana", "Cherry", WELCOME}, {WELCOME, "Cherry", "Banana", "apple"},
                {WELCOME, "Cherry", "apple", "Banana"}, {"Banana", "apple", "Cherry", WELCOME},
                {WELCOME, "apple", "Cherry", "Banana"}, {"Banana", "Cherry", "apple", WELCOME}};
        // Each item is tapped twice in a row; the second tap must flip the direction, which is why
        // the stored value rises by one each time.
        int[] items = {R.id.titleSort, R.id.titleSort, R.id.createdSort, R.id.createdSort, R.id.modifiedSort, R.id.modifiedSort};
        for (int order = 0; order < items.length; order++) {
            home.findViewById(R.id.sort_button).performClick();
            DialogFragment sheet = sheet(home, "BOTTOM_SHEET_SORT");
            ((SortItem) sheet.requireView().findViewById(items[order])).card.performClick();
            // Runs the main-looper tasks due within 500 ms so the choice is stored before
            // SORT_PREF is read.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertEquals(order, home.getSharedPreferences("Text", 0).getInt("SORT_PREF", -1));
            assertTitles(home, expected[order]);
            assertNull(home.getSupportFragmentManager().findFragmentByTag("BOTTOM_SHEET_SORT"));
        }
    }

    @Test
    public void searchFiltersByTitleAndClearingRestores() {
        threeScripts();
        Home home = AppTestSupport.startHome(true).get();
        SearchView search = home.findViewById(R.id.outlinedTextField);
        // Matching ignores case: "AN" matches only Banana, and "e" matches apple, Cherry and the
        // welcome title. The default order, newest modified first, is kept.
        search.setQuery("AN", false);
        assertTitles(home, "Banana");
        search.setQuery("e", false);
        assertTitles(home, "apple", "Cherry", WELCOME);
        search.setQuery("", false);
        assertTitles(home, "Banana", "apple", "Cherry", WELCOME);
    }

    @Test
    public void groupFilterMatchesAnyOrAllChosenGroups() {
        // Seeded groups: 1 General (holds the welcome script), 2 Default.
        int alpha = AppTestSupport.addScript("Alpha", "<p>a</p>");
        int beta = AppTestSupport.addScript("Beta", "<p>b</p>");
        AppTestSupport.addScript("Gamma", "<p>c</p>");
        link(alpha, 1);
        link(alpha, 2);
        link(beta, 2);
        Home home = AppTestSupport.startHome(true).get();
        assertTitles(home, "Gamma", "Beta", "Alpha", WELCOME);
        // The top icon opens the filter variant of the group sheet under its own tag.
        home.findViewById(R.id.top_icon).performClick();
        DialogFragment sheet = sheet(home, "BOTTOM_SHEET_GROUP_filter");
        // Default alone lets through Alpha and Beta. Adding General unions in the welcome script,
        // and the chip counts the 2 chosen groups.
        HomeGroupsTest.groupRow(sheet, "Default").findViewById(R.id.card).performClick();
        assertTitles(home, "Beta", "Alpha");
        HomeGroupsTest.groupRow(sheet, "General").findViewById(R.id.card).performClick();
        assertTitles(home, "Beta", "Alpha", WELCOME);
        assertEquals("2 " + home.getString(R.string.filter_info), ((TextView) home.findViewById(R.id.filter_chip)).getText().toString());
        ((SwitchMaterial) sheet.requireView().findViewById(R.id.match_all)).setChecked(true);
        assertTitles(home, "Alpha");
        ((SwitchMaterial) sheet.requireView().findViewById(R.id.match_all)).setChecked(false);
        assertTitles(home, "Beta", "Alpha", WELCOME);
    }

    @Test
    public void longPressSelectsAndDeleteRemovesThemFromProviderAndList() {
        threeScripts();
        Home home = AppTestSupport.startHome(true).get();
        assertTitles(home, "Banana", "apple", "Cherry", WELCOME);
        // A long press shows the selection bar, and each later click adds a card to the count.
        card(home, "apple").findViewById(R.id.relative_layout).performLongClick();
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.selection_top_bar).getVisibility());
        card(home, "Cherry").findViewById(R.id.relative_layout).performClick();
        AppTestSupport.idle();
        assertEquals("2", ((TextView) home.findViewById(R.id.selection_top_bar_text)).getText().toString());
        home.findViewById(R.id.delete_button).performClick();
        AppTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTitles(home, "Banana", WELCOME);
        assertEquals(View.GONE, home.findViewById(R.id.selection_top_bar).getVisibility());
        // The two deleted scripts are then found in the provider with DriveId "deleted".
        try (Cursor c = home.getContentResolver().query(ZalvalixContract.ScriptsContract.scriptsUri,
                null, "DriveId = ?", new String[]{"deleted"}, "_id")) {
            assertEquals(2, c.getCount());
        }
    }

    /** Binding a card again (scrolling, reloads) keeps one selection-mode observer per card. */
    @Test
    public void rebindingCardsAddsNoSelectionObservers() throws Exception {
        threeScripts();
        Home home = AppTestSupport.startHome(true).get();
        assertTitles(home, "Banana", "apple", "Cherry", WELCOME);
        RecyclerView list = AppTestSupport.scriptList(home);
        // Reads LiveData's private observer map through reflection to count the observers on the
        // adapter's selectionMode.
        java.lang.reflect.Field observers = androidx.lifecycle.LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        Object selectionMode = ((SearchableListAdapter) list.getAdapter()).selectionMode;
        int before = ((androidx.arch.core.internal.SafeIterableMap<?, ?>) observers.get(selectionMode)).size();
        for (int i = 0; i < 3; i++) {
            // Three full rebinds must leave the observer count unchanged.
            list.getAdapter().notifyDataSetChanged();
            AppTestSupport.scriptList(home);
        }
        assertEquals(before, ((androidx.arch.core.internal.SafeIterableMap<?, ?>) observers.get(selectionMode)).size());
    }

    @Test
    public void providerAnswersAScriptsGroupsAndAGroupSelection() {
        int alpha = AppTestSupport.addScript("Alpha", "<p>a</p>");
        link(alpha, 2);
        ContentResolver resolver = AppTestSupport.app().getContentResolver();
        // The groups-of-a-script URI with the script id appended returns that script's groups with
        // their titles.
        try (Cursor c = resolver.query(ContentUris.withAppendedId(ZalvalixContract.GroupsScriptsContract.groupsScriptsScriptUri, alpha),
                null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Default", c.getString(c.getColumnIndexOrThrow("title")));
        }
        try (Cursor c = resolver.query(ZalvalixContract.GroupsContract.groupsUri, null, "title = ?", new String[]{"Default"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // A selection on the groups URI still returns the derived scripts_count column.
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("scripts_count")));
        }
    }

    @Test
    public void deletingAScriptOrGroupRefreshesTheCombinedView() {
        int alpha = AppTestSupport.addScript("Alpha", "<p>a</p>");
        ContentResolver resolver = AppTestSupport.app().getContentResolver();
        // A one-element array lets the anonymous observer increment a counter it captures.
        int[] changes = {0};
        // A null handler makes the observer run onChange directly, with nothing posted to a
        // looper.
        resolver.registerContentObserver(ZalvalixContract.ScriptsContract.scriptsAndGroupsUri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        resolver.delete(ContentUris.withAppendedId(ZalvalixContract.ScriptsContract.scriptsUri, alpha), null, null);
        AppTestSupport.idle();
        // Each delete, whether of a script or of a group, must notify the combined
        // scripts-and-groups URI exactly once.
        assertEquals(1, changes[0]);
        resolver.delete(ContentUris.withAppendedId(ZalvalixContract.GroupsContract.groupsUri, 2), null, null);
        AppTestSupport.idle();
        assertEquals(2, changes[0]);
    }

    @Test
    public void preferenceMigrationRunsOnlyOnce() {
        // Pre-migration values. The first Home start rewrites them, and after a full destroy a
        // second start must leave the rewritten values as they are.
        AppTestSupport.app().getSharedPreferences("REMOTE", 0).edit().putInt("REMOTE_SENSETIVITY", 2).commit();
        AppTestSupport.app().getSharedPreferences("Text", 0).edit().putInt("SCROLL_SPEED", 3).commit();
        AppTestSupport.startHome(true).pause().stop().destroy();
        AppTestSupport.startHome(true);
        assertEquals(10, AppTestSupport.app().getSharedPreferences("REMOTE", 0).getInt("REMOTE_SENSETIVITY", -1));
        assertEquals(15, AppTestSupport.app().getSharedPreferences("Text", 0).getInt("SCROLL_SPEED", -1));
        // The THEME file's VERSION must be 58 or above after startup.
        assertFalse(AppTestSupport.app().getSharedPreferences("THEME", 0).getInt("VERSION", 0) < 58);
    }
}
