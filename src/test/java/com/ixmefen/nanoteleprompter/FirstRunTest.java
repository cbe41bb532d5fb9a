/*
 * Robolectric tests of Home's first-run behaviour: a four-step tap-target tutorial that appears
 * once and is followed by a theme dialog, a drawer item that turns the tutorial flags back on, and
 * the notification-permission path taken when a card's play action is pressed. The tests share
 * state with the app through the "Text" and "THEME" preference files. They write these with
 * commit() before starting Home and read them back afterwards. Each step clicks a view and then
 * idles the main looper, so that posted work such as the next tutorial step or a dialog exists
 * before it is asserted.
 */
package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * The "Text" preference file is where the app keeps the tutorial flags these tests preset and
     * check.
     */
    private final SharedPreferences text = AppTestSupport.app().getSharedPreferences("Text", 0);

    /**
     * Advances the main looper by one second so a tutorial step posted with a delay gets attached.
     * It then scans only the direct children of the window's decor view and returns the first
     * TapTargetView. A null result is what the tests use to show that no tutorial is on screen.
     */
    private static TapTargetView tutorial(Home home) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static AlertDialog dialog() {
        // Throws ClassCastException if the latest dialog is not an androidx AlertDialog, so a
        // wrong dialog fails the test early.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tutorialShowsOnceThenTheThemeChooser() {
        Home home = AppTestSupport.startHome(false).get();
        AppTestSupport.scriptList(home);
        // The tutorial has four targets; clicking one dismisses it, and the next call to
        // tutorial() waits for the following target to appear.
        for (int step = 0; step < 4; step++) {
            TapTargetView target = tutorial(home);
            assertNotNull("tutorial step " + step, target);
            target.performClick();
        }
        // The default of true means the test only passes if the app actually wrote false once the
        // last step was done.
        assertFalse(text.getBoolean("SHOW_HOME_TUTORIAL", true));
        AppTestSupport.idle();
        // The theme chooser only appears after the tutorial has ended and the looper has run.
        assertTrue(dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // Confirming the dialog's default choice stores 1; because the read default is 0, the test
        // fails if nothing is stored.
        assertEquals(1, AppTestSupport.app().getSharedPreferences("THEME", 0).getInt("SELECTED_THEME", 0));
        // A second Home in the same process sees the stored flag and shows no tutorial.
        Home again = AppTestSupport.startHome(false).get();
        AppTestSupport.scriptList(again);
        assertNull(tutorial(again));
    }

    @Test
    public void drawerTutorialItemResetsTheTutorialsAndShowsItAgain() {
        // These flags are preset to false so that the later asserts show the drawer item set them
        // back to true. commit() writes synchronously, so Home already sees the values when it
        // starts.
        text.edit().putBoolean("SHOW_SCRIPT_TUTORIAL", false).putBoolean("BROWSE_TUTORIAL", false)
                .putBoolean("SCROLLING_TUTORIAL", false).commit();
        // Stores the same theme value the chooser writes in the first test, before Home starts.
        AppTestSupport.app().getSharedPreferences("THEME", 0).edit().putInt("SELECTED_THEME", 1).commit();
        Home home = AppTestSupport.startHome(true).get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.tutorial, 0);
        assertNotNull(tutorial(home));
        assertTrue(text.getBoolean("SHOW_SCRIPT_TUTORIAL", false));
        assertTrue(text.getBoolean("BROWSE_TUTORIAL", false));
        assertTrue(text.getBoolean("SCROLLING_TUTORIAL", false));
    }

    @Test
    public void playingAFloatingScriptAsksForNotificationsThenOffersSettings() {
        // The theme is stored before start, as in the drawer test.
        AppTestSupport.app().getSharedPreferences("THEME", 0).edit().putInt("SELECTED_THEME", 1).commit();
        Home home = AppTestSupport.startHome(true).get();
        ShadowActivity shadow = shadowOf(home);
        // The play action is the info_button of the first card in the list.
        View play = AppTestSupport.scriptList(home).getChildAt(0).findViewById(R.id.info_button);
        play.performClick();
        AppTestSupport.idle();
        // Accepting the first dialog is what leads to the system permission request checked below.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // A denied result is fed straight into Home's permission callback, as the platform would
        // deliver it.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Two rounds show that every later press of play, after the denial, leads to the same
        // settings offer.
        for (int asked = 0; asked < 2; asked++) {
            AppTestSupport.idle();
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppTestSupport.idle();
            // getNextStartedActivity removes the intent from the queue, so each round sees only
            // the intent its own click started.
            Intent settings = shadow.getNextStartedActivity();
            // The host has no notification-settings screen, so the app-details screen is the one asked for.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:" + home.getPackageName(), settings.getDataString());
            play.performClick();
        }
        // The last request is still the first one, so the later plays never asked the system
        // again.
        assertEquals(request, shadow.getLastRequestedPermission());
    }
}
