/*
 * Robolectric tests for settings presets in SettingsActivity. One bottom sheet saves the current
 * settings under a name, and another lists the stored presets, to apply or delete one. The presets
 * are read and written through the provider. The tests poll with a deadline, lay out the sheet's
 * list to read rows by name, and count provider rows to check what was stored.
 */
package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.preset.PresetItemView;
import app.zalvalix.ui.ZalvalixSettings;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import preset.PresetBottomSheet;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest {
    /** The view model reads and writes the provider on coroutine threads and posts back to the main looper. */
    private static void await(BooleanSupplier done) {
        // Unlike `HomeListTest.idleUntil`, this fails the test with "timed out" after 10 s.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            AppTestSupport.idle();
            Thread.yield();
        }
    }

    /**
     * Opens the sheet, finds it by tag, and lays out its list so rows exist.
     */
    private static RecyclerView openSheet(SettingsActivity a, int buttonId, String tag) {
        a.findViewById(buttonId).performClick();
        AppTestSupport.idle();
        PresetBottomSheet sheet = (PresetBottomSheet) a.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = sheet.getView().findViewById(R.id.presetList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        // Lays the list out again so rows added since the last call appear.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.presetItemText)).getText().toString());
        }
        return names;
    }

    private static PresetItemView row(RecyclerView list, String name) {
        return (PresetItemView) list.getChildAt(names(list).indexOf(name));
    }

    private static int storedPresets() {
        try (Cursor c = AppTestSupport.app().getContentResolver().query(ZalvalixContract.PresetsContract.presetsUri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void firstInstallListsTheDefaultPreset() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, AppTestSupport.settingsIntentFromHome()).setup().get();
        // The removeTextButton opens the load sheet, and a fresh install lists only the default
        // preset.
        RecyclerView list = openSheet(a, R.id.removeTextButton, "BOTTOM_SHEET_PRESET_LOAD");
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Default settings"), names(list));
    }

    @Test
    public void savedPresetRestoresItsValuesWhenAppliedAndCanBeDeleted() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, AppTestSupport.settingsIntentFromHome()).setup().get();
        AppTestSupport.idle();
        // Toggles centring on before saving, so the saved preset differs from the defaults.
        a.findViewById(R.id.centerCheckBox).performClick();
        RecyclerView saving = openSheet(a, R.id.addTextButton, "BOTTOM_SHEET_PRESET_SAVE");
        ((EditText) saving.getRootView().findViewById(R.id.presetNameInput)).setText("Talk");
        saving.getRootView().findViewById(R.id.presetSaveButton).performClick();
        // Two rows: the default preset plus "Talk".
        await(() -> storedPresets() == 2);

        // Changed after saving: text size up one step, centring off.
        ((SettingsSlider) a.findViewById(R.id.fontSeekBar)).findViewById(R.id.plusButton).performClick();
        a.findViewById(R.id.centerCheckBox).performClick();
        // The text size moved from the saved 30 to 31, so one plus step is 1.
        assertEquals(31f, new ZalvalixSettings(a).getTextSize(), 0f);

        RecyclerView loading = openSheet(a, R.id.removeTextButton, "BOTTOM_SHEET_PRESET_LOAD");
        await(() -> loading.getAdapter().getItemCount() == 2);
        row(loading, "Talk").getCard().performClick();
        AppTestSupport.idle();
        ZalvalixSettings s = new ZalvalixSettings(a);
        // Applying "Talk" restores size 30, alignment 4 and centring, and updates both the
        // checkbox and the slider.
        assertEquals(30f, s.getTextSize(), 0f);
        assertEquals(4, s.getAlignment());
        assertTrue(((CheckBox) a.findViewById(R.id.centerCheckBox)).isChecked());
        assertEquals(30f, ((SettingsSlider) a.findViewById(R.id.fontSeekBar)).getSlider().getValue(), 0f);

        RecyclerView deleting = openSheet(a, R.id.removeTextButton, "BOTTOM_SHEET_PRESET_LOAD");
        await(() -> deleting.getAdapter().getItemCount() == 2);
        row(deleting, "Talk").getDeleteButton().performClick();
        // Deleting removes the preset from the sheet and from the provider.
        await(() -> deleting.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Default settings"), names(deleting));
        assertEquals(1, storedPresets());
    }
}
