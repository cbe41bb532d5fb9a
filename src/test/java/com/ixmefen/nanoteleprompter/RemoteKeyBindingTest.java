/*
 * Checks the remote key-binding screen that is opened from Home's drawer, and that a key bound
 * there then drives a running floating prompter. Bindings are stored as ints in the "REMOTE"
 * shared preferences, which the tests read directly. tapRow opens the key-capture dialog for a
 * list row, press sends a key down and up to that dialog, and shownKey reads the row's subtitle to
 * show what the screen displays. A binding that has been moved away or reset is stored as -1000;
 * the assertions for it read with a default of 0, so -1000 there is a value actually written.
 */
package com.ixmefen.nanoteleprompter;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

/** Keys bound in RemoteSettingsActivity (opened from Home's drawer) and the prompter they drive. */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeyBindingTest {
    Home home;
    ServiceController<FloatingService> floating;
    /**
     * The binding store read directly, to compare what was saved with what the screen shows.
     */
    final SharedPreferences remote = AppTestSupport.app().getSharedPreferences("REMOTE", 0);

    @Before
    public void permissions() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stopPrompter() {
        // Only the first test builds a prompter, so the field is null otherwise.
        if (floating != null) floating.destroy();
    }

    RemoteSettingsActivity openKeySettings() {
        home = AppTestSupport.startHome(true).get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.remote_settings, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(RemoteSettingsActivity.class, open).setup().get();
    }

    /** Taps the row of the list and returns the dialog that waits for a key. */
    static AlertDialog tapRow(RemoteSettingsActivity keys, int row) {
        ListView list = keys.findViewById(R.id.optionsListView);
        // The click passes the row's own view and uses the row number as its id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    static String shownKey(RemoteSettingsActivity keys, int row) {
        ListView list = keys.findViewById(R.id.optionsListView);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.remoteItemSubtitle)).getText().toString();
    }

    static void press(Dialog dialog, int keyCode) {
        // Both the down and the up event are sent so that the dialog sees a whole key press.
        // Idling then lets the save and the dismissal run.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        AppTestSupport.idle();
    }

    @Test
    public void aKeyBoundToPauseResumeThenPausesAndResumesTheFloatingPrompter() {
        RemoteSettingsActivity keys = openKeySettings();
        AlertDialog dialog = tapRow(keys, 0);
        press(dialog, KeyEvent.KEYCODE_F5);
        assertFalse(dialog.isShowing());
        // The subtitle shows KeyEvent.keyCodeToString of the bound key, for example "KEYCODE_F5".
        assertEquals(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_F5), shownKey(keys, 0));
        assertEquals(KeyEvent.KEYCODE_F5, remote.getInt(RemoteSettingsActivity.pauseResumeKey, -1000));

        AppTestSupport.addScript("Keys talk", "<p>One</p><p>Two</p><p>Three</p><p>Four</p><p>Five</p><p>Six</p>");
        home = AppTestSupport.startHome(true).get();
        // The flow switch is turned on if it is off. With it on, the card's info button leads to
        // FloatingService being started, and the service is built from that request.
        if (!home.flowSwitch.checked) home.flowSwitch.performClick();
        RecyclerView cards = AppTestSupport.scriptList(home);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (((TextView) card.findViewById(R.id.title_text)).getText().toString().equals("Keys talk"))
                card.findViewById(R.id.info_button).performClick();
        }
        AppTestSupport.idle();
        floating = Robolectric.buildService(FloatingService.class, shadowOf(AppTestSupport.app()).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(6000, MILLISECONDS);
        AutoScrollView text = floating.get().panel.fullView.scrollView;
        assertFalse(text.userScrolling);
        // SPACE is not bound and changes nothing, while each F5 press toggles userScrolling; the
        // clock moves 100 ms between the two presses.
        text.textView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        assertFalse(text.userScrolling);
        text.textView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
        assertTrue(text.userScrolling);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        text.textView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
        assertFalse(text.userScrolling);
    }

    @Test
    public void aKeyMovesFromItsOldActionTheResetButtonUnbindsAndBackIsNotBound() {
        RemoteSettingsActivity keys = openKeySettings();
        press(tapRow(keys, 1), KeyEvent.KEYCODE_F6);
        // Binding F6 to row 2 takes it away from row 1, whose subtitle becomes "" and whose stored
        // value becomes -1000.
        press(tapRow(keys, 2), KeyEvent.KEYCODE_F6);
        assertEquals("", shownKey(keys, 1));
        assertEquals(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_F6), shownKey(keys, 2));
        assertEquals(-1000, remote.getInt(RemoteSettingsActivity.scrollUpKey, 0));
        assertEquals(KeyEvent.KEYCODE_F6, remote.getInt(RemoteSettingsActivity.scrollDownKey, 0));

        AlertDialog dialog = tapRow(keys, 2);
        // BACK closes the dialog without becoming the binding, and the F6 binding on row 2 stays.
        press(dialog, KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
        assertEquals(KeyEvent.KEYCODE_F6, remote.getInt(RemoteSettingsActivity.scrollDownKey, 0));

        dialog = tapRow(keys, 2);
        // The dialog's positive button clears row 2's binding.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals("", shownKey(keys, 2));
        assertEquals(-1000, remote.getInt(RemoteSettingsActivity.scrollDownKey, 0));
    }
}
