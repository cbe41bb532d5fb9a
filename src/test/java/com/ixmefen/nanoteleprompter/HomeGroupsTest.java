/*
 * Robolectric tests for the groups bottom sheet. They cover assigning groups to the scripts
 * selected on Home and creating, renaming and deleting groups in its editor. The helpers lay out
 * the sheet's list to read its rows by name, and they query the content provider for which scripts
 * a group holds. Group writes finish off the main thread, so each step waits through
 * `HomeListTest.idleUntil` before asserting. Seeded groups are 1 General, which holds the welcome
 * script, and 2 Default.
 */
package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8 jobs in the group sheet: assigning groups to selected scripts, and the groups editor. */
@RunWith(RobolectricTestRunner.class)
public class HomeGroupsTest {

    /**
     * Without a measure and layout pass the RecyclerView has no child views to read; the fixed
     * 1080x1920 size gives it room for every row.
     */
    static RecyclerView groupList(DialogFragment sheet) {
        RecyclerView list = sheet.requireView().findViewById(R.id.group_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static View groupRow(DialogFragment sheet, String name) {
        // Returns the row at the name's index among the laid-out children; an unknown name gives
        // index -1, for which `getChildAt` returns null.
        return groupList(sheet).getChildAt(groupNames(sheet).indexOf(name));
    }

    /**
     * Reads only the rows currently attached, in their displayed order.
     */
    static List<String> groupNames(DialogFragment sheet) {
        RecyclerView list = groupList(sheet);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.group_name_tv_am)).getText().toString());
        }
        return names;
    }

    /** Titles of the stored scripts linked to the group, in title order. */
    static List<String> scriptsInGroup(int groupId) {
        // The `groups_scripts/group_id/<id>` path makes the provider return the group's scripts
        // with a title column.
        Uri uri = Uri.withAppendedPath(ZalvalixContract.contentUri, "groups_scripts/group_id/" + groupId);
        List<String> titles = new ArrayList<>();
        try (Cursor c = AppTestSupport.app().getContentResolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                titles.add(c.getString(c.getColumnIndexOrThrow("title")));
            }
        }
        // Natural case-sensitive order, so results don't depend on the provider's row order.
        titles.sort(null);
        return titles;
    }

    @Test
    public void assignGroupsToSelectedScriptsWritesGroupsScriptsRows() {
        // Alpha starts in group 1 only, and Gamma starts in no group.
        int alpha = AppTestSupport.addScript("Alpha", "<p>a</p>");
        AppTestSupport.addScript("Gamma", "<p>c</p>");
        HomeListTest.link(alpha, 1);
        Home home = AppTestSupport.startHome(true).get();
        HomeListTest.assertTitles(home, "Gamma", "Alpha", HomeListTest.WELCOME);
        // A long press starts selection with Gamma, and a plain click then adds Alpha.
        HomeListTest.card(home, "Gamma").findViewById(R.id.relative_layout).performLongClick();
        HomeListTest.card(home, "Alpha").findViewById(R.id.relative_layout).performClick();
        AppTestSupport.idle();
        home.findViewById(R.id.button_groupby).performClick();
        DialogFragment sheet = HomeListTest.sheet(home, "BOTTOM_SHEET_GROUP");
        // Tapping Default (id 2) adds every selected script to it.
        groupRow(sheet, "Default").findViewById(R.id.card).performClick();
        HomeListTest.idleUntil(() -> scriptsInGroup(2).size() == 2);
        assertEquals(Arrays.asList("Alpha", "Gamma"), scriptsInGroup(2));
        // Group 1 is untouched: Alpha through its link, plus the seeded welcome script.
        assertEquals(Arrays.asList("Alpha", HomeListTest.WELCOME), scriptsInGroup(1));
        // Home's cards show the new group counts once the list reloads.
        HomeListTest.idleUntil(() -> "1".equals(chip(home, "Gamma")) && "2".equals(chip(home, "Alpha")));
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(chip(home, "Gamma"), chip(home, "Alpha")));
        // A second tap on a group every selected script holds takes them all out of it.
        HomeListTest.idleUntil(() -> "2".equals(((TextView) groupRow(sheet, "Default").findViewById(R.id.scripts_count_tv)).getText().toString()));
        groupRow(sheet, "Default").findViewById(R.id.card).performClick();
        HomeListTest.idleUntil(() -> scriptsInGroup(2).isEmpty() && scriptsInGroup(1).size() == 2);
        assertEquals(Arrays.asList(), scriptsInGroup(2));
        assertEquals(Arrays.asList("Alpha", HomeListTest.WELCOME), scriptsInGroup(1));
    }

    @Test
    public void groupsEditorCreatesRenamesAndDeletesGroups() {
        // Opening the sheet from a card's tag chip lists the groups in id order, so new groups
        // come last.
        AppTestSupport.addScript("Alpha", "<p>a</p>");
        Home home = AppTestSupport.startHome(true).get();
        HomeListTest.assertTitles(home, "Alpha", HomeListTest.WELCOME);
        HomeListTest.card(home, "Alpha").findViewById(R.id.tag_chip).performClick();
        DialogFragment sheet = HomeListTest.sheet(home, "BOTTOM_SHEET_GROUP");
        assertEquals(Arrays.asList("Default", "General"), groupNames(sheet));

        // The add button opens an empty editor, and save stores the typed name as a new group.
        sheet.requireView().findViewById(R.id.group_add).performClick();
        ((EditText) sheet.requireView().findViewById(R.id.group_editor)).setText("Travel");
        sheet.requireView().findViewById(R.id.group_save).performClick();
        HomeListTest.idleUntil(() -> groupNames(sheet).equals(Arrays.asList("Default", "General", "Travel")));
        assertEquals(Arrays.asList("Default", "General", "Travel"), groupNames(sheet));

        // The edit button loads the row's current name into the same editor; saving then renames
        // the group in place.
        groupRow(sheet, "Travel").findViewById(R.id.edit_fab).performClick();
        EditText editor = sheet.requireView().findViewById(R.id.group_editor);
        assertEquals("Travel", editor.getText().toString());
        editor.setText("Trips");
        sheet.requireView().findViewById(R.id.group_save).performClick();
        HomeListTest.idleUntil(() -> groupNames(sheet).equals(Arrays.asList("Default", "General", "Trips")));
        assertEquals(Arrays.asList("Default", "General", "Trips"), groupNames(sheet));

        // Deleting a group also takes its scripts out of it.
        groupRow(sheet, "General").findViewById(R.id.delete_fab).performClick();
        HomeListTest.idleUntil(() -> groupNames(sheet).equals(Arrays.asList("Default", "Trips"))
                && "0".equals(chip(home, HomeListTest.WELCOME)));
        assertEquals(Arrays.asList("Default", "Trips"), groupNames(sheet));
        assertEquals("0", chip(home, HomeListTest.WELCOME));
        assertEquals(Arrays.asList(), scriptsInGroup(1));
        // Only two group rows remain in the provider after the delete.
        try (Cursor c = home.getContentResolver().query(ZalvalixContract.GroupsContract.groupsUri, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
    }

    /**
     * Reads the card's tag chip, which holds that script's group count as text.
     */
    private static String chip(Home home, String title) {
        return ((TextView) HomeListTest.card(home, title).findViewById(R.id.tag_chip)).getText().toString();
    }
}
