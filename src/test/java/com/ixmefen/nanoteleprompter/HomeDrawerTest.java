/*
 * Robolectric tests that drive Home's navigation drawer and check what each item leaves behind:
 * the language picker, the theme chooser, the rating sheet, the remote guide, the privacy link and
 * the support mail. Before each test, `@Before` writes a theme and a camera package into two
 * preference files, and the tests later read back the keys Home wrote. The helpers fire a menu
 * item as if it were tapped and idle the main looper. They then fetch the latest dialog, the
 * fragment by its tag, or the intent that was started. That intent comes from the shadow activity,
 * which hands out each started intent once, in order.
 */
package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.google.android.material.navigation.NavigationView;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    /**
     * The "Text" preference file, where Home stores the chosen language and the rating flags;
     * tests assert on it directly.
     */
    private SharedPreferences text;
    private SharedPreferences theme;

    @Before
    public void returningUser() {
        // Each run starts from preferences that only this setup has written, so any later key the
        // tests read must have come from Home.
        text = AppTestSupport.app().getSharedPreferences("Text", 0);
        theme = AppTestSupport.app().getSharedPreferences("THEME", 0);
        // `commit()` writes synchronously, so both values are stored before any test starts Home.
        theme.edit().putInt("SELECTED_THEME", 1).commit();
        text.edit().putString("CAMERA_APP_PACKAGE", "camera.app").commit();
    }

    /**
     * `performIdentifierAction` on this menu runs Home's item handler without opening the drawer.
     */
    private static Menu drawer(Home home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Fires the item, idles so the dialog is shown, then returns Robolectric's most recent dialog.
     * The cast requires the item to open an androidx AlertDialog.
     */
    private static AlertDialog pick(Home home, int itemId) {
        drawer(home).performIdentifierAction(itemId, 0);
        AppTestSupport.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Resolves `isLightTheme` from the activity's current theme; a boolean attribute resolves to
     * non-zero data when true.
     */
    private static boolean light(android.app.Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void languagePickerTranslatesTheScreensAndKeepsTheChoice() {
        Home home = AppTestSupport.startHome(true).get();
        assertEquals("Language", drawer(home).findItem(R.id.setLanguage).getTitle().toString());
        AlertDialog dialog = pick(home, R.id.setLanguage);
        // Picking position 1 and confirming must store "de", so the second entry of the picker is
        // German.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals("de", text.getString("SELECTED_LANGUAGE", ""));
        // A new Home reads the stored language at start, so its drawer title comes out translated.
        Home again = AppTestSupport.startHome(true).get();
        assertEquals("Sprache", drawer(again).findItem(R.id.setLanguage).getTitle().toString());
        // Every language the picker offers has the screens' strings.
        for (String key : again.getResources().getStringArray(R.array.language_translation_keys)) {
            // Copies the current configuration so that only the locale differs between passes.
            Configuration config = new Configuration(again.getResources().getConfiguration());
            config.setLocale(new Locale(key));
            String title = again.createConfigurationContext(config).getString(R.string.menu_language);
            // For each key, the title must equal the English one exactly when the key is "en". For
            // example, "de" gives "Sprache", which is not "Language", so both sides are false. The
            // key serves as the failure message.
            assertEquals(key, key.equals("en"), title.equals("Language"));
        }
    }

    @Test
    public void languageStoredByAnEarlierRunAppliesAtStart() {
        // Written before Home is created, as a previous run would leave it.
        text.edit().putString("SELECTED_LANGUAGE", "es").commit();
        Home home = AppTestSupport.startHome(true).get();
        assertEquals("Idioma", drawer(home).findItem(R.id.setLanguage).getTitle().toString());
    }

    @Test
    public void themeChooserRelaunchesHomeInTheChosenThemeForEveryScreen() {
        Home home = AppTestSupport.startHome(true).get();
        // With SELECTED_THEME set to 1 by the setup, Home starts with a non-light theme.
        assertFalse(light(home));
        // The setTheme2 dialog's negative button is the one that applies theme 2, as the next
        // assert shows.
        pick(home, R.id.setTheme2).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertEquals(2, theme.getInt("SELECTED_THEME", 0));
        assertTrue(home.isFinishing());
        // Robolectric records the relaunch instead of starting it, so the test builds the new Home
        // from the captured intent.
        Intent relaunch = shadowOf(home).getNextStartedActivity();
        assertEquals(Home.class.getName(), relaunch.getComponent().getClassName());
        Home lightHome = Robolectric.buildActivity(Home.class, relaunch).setup().get();
        assertTrue(light(lightHome));
        // Opening the remote settings from the relaunched Home shows that the stored theme reaches
        // other screens too.
        drawer(lightHome).performIdentifierAction(R.id.remote_settings, 0);
        Intent keys = shadowOf(lightHome).getNextStartedActivity();
        assertTrue(light(Robolectric.buildActivity(RemoteSettingsActivity.class, keys).setup().get()));
    }

    /**
     * Asserts that the intent is a chooser and returns the intent it wraps; the wrapped intent is
     * null if the chooser carries none.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Returns the fragment by tag after idling, or null if the item added no fragment under that
     * tag.
     */
    private static DialogFragment shown(Home home, int itemId, String tag) {
        drawer(home).performIdentifierAction(itemId, 0);
        AppTestSupport.idle();
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppTestSupport.idle();
    }

    /**
     * Confirms the latest AlertDialog, used for the dialog that the rating sheet's first button
     * opens.
     */
    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void ratingSheetLeadsToTheStoreOrToFeedbackAndKeepsNeverShow() {
        Home home = AppTestSupport.startHome(true).get();
        ShadowActivity shadow = shadowOf(home);
        // The manage_groups item opens the rating sheet under the tag BOTTOM_SHEET.
        View sheet = shown(home, R.id.manage_groups, "BOTTOM_SHEET").requireView();
        ((RatingBar) sheet.findViewById(R.id.rating_bar)).setRating(5);
        // Five stars sets the sheet's title to "Awesome!".
        assertEquals("Awesome!", ((TextView) sheet.findViewById(R.id.rating_title)).getText().toString());
        click(sheet, R.id.first_button);
        positive();
        // A high rating, once confirmed, opens the store page for this app's own package and also
        // sets NEVER_SHOW_AGAIN.
        assertEquals("market://details?id=" + home.getPackageName(), shadow.getNextStartedActivity().getDataString());
        assertTrue(text.getBoolean("NEVER_SHOW_AGAIN", false));
        ((RatingBar) sheet.findViewById(R.id.rating_bar)).setRating(2);
        click(sheet, R.id.first_button);
        positive();
        // A two-star rating, once confirmed, instead sends a mail chooser addressed to support.
        Intent mail = chosen(shadow.getNextStartedActivity());
        assertEquals("support@apps.example", mail.getData().getSchemeSpecificPart());
        // The second button only dismisses the sheet.
        click(sheet, R.id.second_button);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("BOTTOM_SHEET"));

        // Clears the flag so that the write by the third button can be seen.
        text.edit().putBoolean("NEVER_SHOW_AGAIN", false).commit();
        click(shown(home, R.id.manage_groups, "BOTTOM_SHEET").requireView(), R.id.third_button);
        assertTrue(text.getBoolean("NEVER_SHOW_AGAIN", false));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("BOTTOM_SHEET"));
    }

    @Test
    public void ratingPromptComesAfterAFinishedScriptOnlyUntilNeverShow() {
        // Six opens plus a finished script make Home show the rating sheet at start and reset the
        // open count to 0.
        text.edit().putInt("NUMBER_OF_OPENS", 6).putBoolean("FINISHED_SCRIPT_FOR_RATING", true).commit();
        Home home = AppTestSupport.startHome(true).get();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("BOTTOM_SHEET"));
        assertEquals(0, text.getInt("NUMBER_OF_OPENS", -1));
        // The same counts with NEVER_SHOW_AGAIN set must not show the sheet.
        text.edit().putInt("NUMBER_OF_OPENS", 6).putBoolean("FINISHED_SCRIPT_FOR_RATING", true)
                .putBoolean("NEVER_SHOW_AGAIN", true).commit();
        Home later = AppTestSupport.startHome(true).get();
        assertNull(later.getSupportFragmentManager().findFragmentByTag("BOTTOM_SHEET"));
    }

    @Test
    public void remoteGuideOffersStoreShareAndVideo() {
        Home home = AppTestSupport.startHome(true).get();
        ShadowActivity shadow = shadowOf(home);
        // Each guide button starts one intent, read back in click order.
        View guide = shown(home, R.id.remote_guide, "remote_fragment").requireView();
        // The web store address is what gets shared, while the open button uses the `market:`
        // scheme for the same package.
        String store = "https://play.google.com/store/apps/details?id=com.example.remotecontrol";
        click(guide, R.id.open_remote_app_store);
        assertEquals("market://details?id=com.example.remotecontrol", shadow.getNextStartedActivity().getDataString());
        click(guide, R.id.share_remote_app);
        assertEquals(store, chosen(shadow.getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        click(guide, R.id.watch_remote_video);
        assertEquals("vnd.youtube:-jC3dE4oDt0", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerLinksOpenThePrivacyPageAndTheSupportMail() {
        Home home = AppTestSupport.startHome(true).get();
        ShadowActivity shadow = shadowOf(home);
        // The remote_control item opens the privacy page as an ACTION_VIEW intent, and
        // contatmeemail sends an ACTION_SENDTO mail inside a chooser.
        drawer(home).performIdentifierAction(R.id.remote_control, 0);
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://apps.example/privacy.html", privacy.getDataString());
        drawer(home).performIdentifierAction(R.id.contatmeemail, 0);
        Intent mail = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@apps.example", mail.getData().getSchemeSpecificPart());
    }
}
