/*
 * Drives SettingsActivity under Robolectric the way a user would, by clicking sliders, checkboxes,
 * swatches and choosers. After each action it checks what reached ZalvalixSettings, then checks
 * that a fresh activity built from the same intent shows those values again. openFromHome records
 * the intent that Home's drawer produces, and reopen rebuilds the activity from that stored
 * intent, so reopen needs settingsIntent to have been set earlier in the same test. Every read of
 * stored values builds a new ZalvalixSettings on the application, so the assertions see what was
 * persisted, not state held by the screen.
 */
package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.zalvalix.ui.ZalvalixSettings;
import com.skydoves.colorpickerview.ColorPickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * The intent that reopen builds from. openFromHome sets it from Home's drawer; the floating
     * panel test sets it from the activity the panel started.
     */
    private Intent settingsIntent;

    /** Opens Settings the way a user does: Home's drawer header, its settings button. */
    private SettingsActivity openFromHome() {
        settingsIntent = AppTestSupport.settingsIntentFromHome();
        // Checked here because reopen passes the activity class alongside the intent, so the
        // target the intent names is not otherwise verified.
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        return reopen();
    }

    private SettingsActivity reopen() {
        // A new activity instance is built on each call, so a value that survives reopening must
        // come from storage, not from the previous instance's views.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        AppTestSupport.idle();
        return activity;
    }

    /**
     * Builds a new instance per call, so each assertion reads the values persisted at that moment.
     */
    private static ZalvalixSettings stored() {
        return new ZalvalixSettings(AppTestSupport.app());
    }

    /**
     * Two plus clicks and one minus click leave a slider one step above its start. For example,
     * the speed slider's default of 50 becomes 51 in the first test. Going up before coming down
     * also exercises both buttons of every slider.
     */
    private static void step(SettingsActivity a, int sliderId) {
        SettingsSlider slider = a.findViewById(sliderId);
        slider.findViewById(R.id.plusButton).performClick();
        slider.findViewById(R.id.plusButton).performClick();
        slider.findViewById(R.id.minusButton).performClick();
    }

    /**
     * Reads the inner slider widget of the SettingsSlider, which is the value a reopened screen
     * displays.
     */
    private static float value(SettingsActivity a, int sliderId) {
        return ((SettingsSlider) a.findViewById(sliderId)).getSlider().getValue();
    }

    /**
     * Steps all eight sliders once each. The stored numbers show how each slider's step lands in
     * its setting, and reopening must put every slider back where it was left.
     */
    @Test
    public void eachSliderStepsItsSettingAndKeepsItOnReopening() {
        SettingsActivity a = openFromHome();
        int[] ids = {R.id.transperencySeekBar, R.id.fontSeekBar, R.id.marginSeekBar, R.id.paddingSeekBar,
                R.id.delaySeekBar, R.id.speedSeekBar, R.id.highlightSeekBar, R.id.brightnessSeekBar};
        for (int id : ids) {
            step(a, id);
        }
        ZalvalixSettings s = stored();
        assertEquals(16, s.getScrollSpeed());
        assertEquals(31f, s.getTextSize(), 0f);
        assertEquals(4, s.getLineSpacing());
        assertEquals(3, s.getMargin());
        assertEquals(6, s.getDelay());
        // Opacity is stored on a 0 to 255 scale but shown as a percent. The slider's 51 becomes
        // 130, since 51 × 255 / 100 = 130.05, and the label reads 51% because 130 / 255 ≈ 0.51.
        assertEquals(130, s.getOpacity());
        assertEquals(31, s.getHighlight());
        assertEquals(41, s.getHighlightPosition());
        assertEquals("51%", ((TextView) a.findViewById(R.id.speedValueLabel)).getText().toString());

        SettingsActivity again = reopen();
        // Expected values in the order of ids. The speed slider's 51 is the percent form of the
        // stored opacity 130.
        float[] expected = {16, 31, 10, 6, 6, 51, 31, 41};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], value(again, ids[i]), 0f);
        }
        // Loading the screen, which shows 51%, must not rewrite the stored opacity; it has to stay
        // at 130.
        assertEquals(130, stored().getOpacity());
    }

    /**
     * One click toggles each checkbox, plus one click on the format button. The test checks the
     * stored flags and the boxes' states on a reopened screen.
     */
    @Test
    public void checkboxesAndMirrorChipStoreTheirFlagsAndKeepThemOnReopening() {
        SettingsActivity a = openFromHome();
        int[] boxes = {R.id.mirrorCheckBox, R.id.centerCheckBox, R.id.boldCheckBox, R.id.italicCheckBox,
                R.id.hideStatusCheckBox, R.id.keepScreenOnCheckBox, R.id.autoStartCheckBox};
        for (int id : boxes) {
            // A single click flips each box away from whatever state the screen opened with.
            a.findViewById(id).performClick();
        }
        // performClick runs a view's listener even when the view is disabled, so enabled is
        // asserted on its own to show that a user could tap the button once the boxes were set.
        assertTrue(a.findViewById(R.id.textFormatButton).isEnabled());
        a.findViewById(R.id.textFormatButton).performClick();
        ZalvalixSettings s = stored();
        assertEquals(1, s.getMirrorState());
        assertEquals(View.TEXT_ALIGNMENT_CENTER, s.getAlignment());
        assertEquals(1, s.getLoop());
        assertFalse(s.isTapToStart());
        assertTrue(s.isHideTimer());
        assertTrue(s.isHideControls());
        assertEquals(0, s.getLaunchCamera());
        assertTrue(s.isMirrorHorizontal());

        SettingsActivity again = reopen();
        // Checked state expected per box, in the same order as boxes.
        boolean[] expected = {true, true, true, false, true, true, false};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(expected[i], ((CheckBox) again.findViewById(boxes[i])).isChecked());
        }
        // After reopening, the format button's label shows the horizontal mirror chosen by the
        // click above.
        assertEquals(again.getString(R.string.horizontal), ((TextView) again.findViewById(R.id.textFormatButton)).getText().toString());
        assertEquals(View.TEXT_ALIGNMENT_CENTER, stored().getAlignment());
    }

    /**
     * Picks the second rotation button. It checks that 90 is stored and that only the chosen
     * button is tinted, both now and after reopening.
     */
    @Test
    public void orientationButtonStoresItsRotationAndStaysHighlighted() {
        SettingsActivity a = openFromHome();
        // The row's children are the rotation buttons in order; index 1 stores 90.
        LinearLayout row = a.findViewById(R.id.orientationLayout);
        row.getChildAt(1).performClick();
        assertEquals(90, stored().getOrientation());
        // A colour filter marks the selected button; the first button has none after the choice.
        assertNotNull(((ImageButton) row.getChildAt(1)).getColorFilter());
        assertNull(((ImageButton) row.getChildAt(0)).getColorFilter());

        // On the reopened screen the highlight is restored from the stored 90, and the third
        // button stays plain.
        LinearLayout rowAgain = reopen().findViewById(R.id.orientationLayout);
        assertNotNull(((ImageButton) rowAgain.getChildAt(1)).getColorFilter());
        assertNull(((ImageButton) rowAgain.getChildAt(2)).getColorFilter());
    }

    /**
     * Picks palette swatches for background and text, then recolours the selected text swatch
     * through the custom picker. The test checks storage, the palette and the reopened preview.
     */
    @Test
    public void colourSwatchesAndCustomPickerStoreTheColours() {
        SettingsActivity a = openFromHome();
        LinearLayout top = a.findViewById(R.id.topColorLayout);
        LinearLayout bottom = a.findViewById(R.id.bottomColorLayout);
        // Index 3 of the background row and index 0 of the text row select palette colours 4 and
        // 1, as the two asserts below confirm.
        top.getChildAt(3).performClick();
        bottom.getChildAt(0).performClick();
        assertEquals(ColorPalette.Companion.getDefaultBackgroundColor4(), stored().getBackgroundColor());
        assertEquals(ColorPalette.Companion.getDefaultTextColor1(), stored().getTextColor());

        // The last text button opens the picker, which recolours the selected text swatch.
        bottom.getChildAt(bottom.getChildCount() - 1).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is the most recent dialog; its ColorPickerView is found by walking the
        // dialog's whole view tree.
        ColorPickerView view = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        // The picker's flag has the swatches' shape in its own white, whatever colours the swatches took.
        assertEquals(Color.WHITE, ((GradientDrawable) view.getFlagView().getChildAt(0).getBackground()).getColor().getDefaultColor());
        // The colour is read back from the view instead of being assumed to be magenta, so the
        // comparison holds whatever value the picker keeps for that event.
        view.fireColorListener(Color.MAGENTA, true);
        int picked = view.getColor();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // Confirming stores the colour as the text colour and also writes it into the palette slot
        // of the selected swatch, text colour 1, which a new ColorPalette then reports.
        assertEquals(picked, stored().getTextColor());
        assertEquals(picked, new ColorPalette(a).getTextColor1());

        SettingsActivity again = reopen();
        assertEquals(ColorPalette.Companion.getDefaultBackgroundColor4(), stored().getBackgroundColor());
        assertEquals(picked, stored().getTextColor());
        // The preview text on the reopened screen is drawn in the picked colour.
        assertEquals(picked, ((TextView) again.findViewById(R.id.previewTextView)).getCurrentTextColor());
    }

    /**
     * Goes through the two-step app chooser, camera apps first and launcher apps second, and
     * checks that the chosen launcher app is stored as the camera app.
     */
    @Test
    public void cameraChooserListsCameraAppsThenLauncherAppsAndStoresTheChoice() {
        // AsyncTask work runs inline on the calling thread, so the app lists are built before the
        // dialogs are read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A fake app that answers the video-camera action. The first dialog must list exactly one
        // entry.
        addApp("com.fake.cam", "com.fake.cam.Record", new IntentFilter(MediaStore.INTENT_ACTION_VIDEO_CAMERA));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        addApp("com.fake.notes", "com.fake.notes.Main", launcher);

        SettingsActivity a = openFromHome();
        a.findViewById(R.id.appChooserLayout).performClick();
        AppTestSupport.idle();
        AlertDialog cameras = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, cameras.getListView().getCount());
        // The positive button on the camera list leads to the second dialog, which lists launcher
        // apps.
        cameras.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        AlertDialog apps = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = apps.getListView();
        // The notes app's position is searched for because the other entries and their order come
        // from the package manager; notes stays -1 if the app is absent.
        int notes = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("com.fake.notes".equals(((AppInfo) list.getItemAtPosition(i)).packageName)) {
                notes = i;
            }
        }
        assertTrue(notes >= 0);
        // At least two entries show that the list holds more than the notes app alone.
        assertTrue(list.getCount() >= 2);
        // Choosing the notes entry stores both its package and its launcher activity.
        shadowOf(list).performItemClick(notes);
        AppTestSupport.idle();
        assertEquals("com.fake.notes", stored().getCameraAppPackage());
        assertEquals("com.fake.notes.Main", stored().getCameraAppActivity());

        SettingsActivity again = reopen();
        assertEquals("com.fake.notes", stored().getCameraAppPackage());
    }

    @Test
    public void homesFirstRunCameraPickerShowsTheCameraAppAndStoresTheChoice() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        addApp("com.fake.cam", "com.fake.cam.Record", new IntentFilter(MediaStore.INTENT_ACTION_VIDEO_CAMERA));
        AppTestSupport.app().getSharedPreferences("THEME", 0).edit().putInt("SELECTED_THEME", 1).commit();
        Home home = AppTestSupport.startHome(true).get();
        AppPickerFragment picker = (AppPickerFragment) home.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
        // Opening falls back to the installed camera app.
        assertEquals("com.fake.cam", stored().getCameraAppPackage());
        // Tapping the app name opens a list dialog whose first entry must be the installed camera
        // activity.
        picker.getView().findViewById(R.id.app_name_container).performClick();
        AppTestSupport.idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("com.fake.cam.Record", ((AppInfo) list.getItemAtPosition(0)).activityName);
        // Choosing that entry stores its activity name straight away, with no confirm button.
        shadowOf(list).performItemClick(0);
        assertEquals("com.fake.cam.Record", stored().getCameraAppActivity());
        // Clicking checkBox2 in the picker stores 0 as the launch-camera value.
        picker.getView().findViewById(R.id.checkBox2).performClick();
        assertEquals(0, stored().getLaunchCamera());
    }

    /**
     * The reset button must empty the preferences file that holds the floating window's size and
     * position, and confirm with a toast.
     */
    @Test
    public void resetButtonForgetsTheFloatingWindowGeometry() {
        // A width and a position are seeded first, so an empty file afterwards proves that the
        // button removed them.
        AppTestSupport.app().getSharedPreferences("SP_PARMETERS", 0).edit().putInt("FLOATING_WIDTH", 300).putInt("FLOATING_X", 40).commit();
        SettingsActivity a = openFromHome();
        a.findViewById(R.id.textDatabaseButton).performClick();
        // The whole SP_PARMETERS file must be empty, not only the two seeded keys.
        assertTrue(AppTestSupport.app().getSharedPreferences("SP_PARMETERS", 0).getAll().isEmpty());
        assertEquals(a.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Changes made in the floating panel must show in Settings, and a change made in Settings must
     * show in the panel when its options page is opened again.
     */
    @Test
    public void floatingPanelSharesAlignmentAndOpacityWithSettingsAndItsMoreOptionsOpensSettings() {
        // Makes Settings.canDrawOverlays report true for the service built next.
        ShadowSettings.setCanDrawOverlays(true);
        FloatingService service = Robolectric.buildService(FloatingService.class).create().get();
        // The panel's right button opens its settings panel. menu keeps that view so it can still
        // be used after SettingsActivity opens.
        service.panel.rightButton.performClick();
        View menu = service.settingsPanel;
        // option_button shows the page that holds alignCheck. Ticking it stores centre alignment,
        // the same value that Settings' centre checkbox uses.
        menu.findViewById(R.id.option_button).performClick();
        menu.findViewById(R.id.alignCheck).performClick();
        assertEquals(View.TEXT_ALIGNMENT_CENTER, stored().getAlignment());
        // The default opacity, 127, reads as the same 50% in the panel as in Settings.
        menu.findViewById(R.id.slider_button).performClick();
        assertEquals("50%", ((TextView) menu.findViewById(R.id.opacity_value_text)).getText().toString());

        menu.findViewById(R.id.font_button).performClick();
        // moreOptionsButton starts SettingsActivity on the application. That started intent
        // replaces settingsIntent, so reopen builds from it.
        menu.findViewById(R.id.moreOptionsButton).performClick();
        settingsIntent = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        SettingsActivity a = reopen();
        assertTrue(((CheckBox) a.findViewById(R.id.centerCheckBox)).isChecked());
        // The speed slider shows opacity as a percent: the stored 127 appears as 50, since 127 /
        // 255 ≈ 0.498.
        assertEquals(50f, value(a, R.id.speedSeekBar), 0f);
        assertEquals(View.TEXT_ALIGNMENT_CENTER, stored().getAlignment());
        assertEquals(127, stored().getOpacity());

        // Unticking centre in Settings and reopening the panel's options page must show the box
        // cleared, so the page reflects the stored alignment each time it opens.
        a.findViewById(R.id.centerCheckBox).performClick();
        menu.findViewById(R.id.option_button).performClick();
        assertFalse(((CheckBox) menu.findViewById(R.id.alignCheck)).isChecked());
    }

    /**
     * Registers the activity once in the shadow package manager and attaches the filter, so the
     * app's intent queries find it.
     */
    private static void addApp(String pkg, String cls, IntentFilter filter) {
        ComponentName c = new ComponentName(pkg, cls);
        shadowOf(AppTestSupport.app().getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(AppTestSupport.app().getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * type, or null if there is none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
