/*
 * Robolectric tests of the settings sheet that the floating prompter's right button opens as a
 * separate window. Setup borrows FloatingPrompterTest's permission setup and its startFloating, so
 * every test starts with a running FloatingService and an open sheet. A test picks a tab by
 * clicking its button. It then changes one control and checks that the value reached the "Text"
 * preferences and the live card: opacity, colours, text size, mirroring and window reset, and
 * per-script colours kept in a content provider row when the service is destroyed.
 */
package com.ixmefen.nanoteleprompter;

import static com.ixmefen.nanoteleprompter.FloatingPrompterTest.idle;
import static com.ixmefen.nanoteleprompter.FloatingPrompterTest.prefs;
import static com.ixmefen.nanoteleprompter.FloatingPrompterTest.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import com.ixmefen.nanoteleprompter.settingsviews.ColorPickerView;
import com.ixmefen.nanoteleprompter.settingsviews.GeneralSettingsView;
import com.ixmefen.nanoteleprompter.settingsviews.SettingsMenuView;
import com.ixmefen.nanoteleprompter.settingsviews.SettingsPanel;
import com.ixmefen.nanoteleprompter.settingsviews.SliderSettingsView;
import com.ixmefen.nanoteleprompter.settingsviews.SliderSettingsView2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The floating prompter's settings sheet: its tabs change the stored settings and the running card. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPanelTest {
    private final FloatingPrompterTest base = new FloatingPrompterTest();
    private ServiceController<FloatingService> controller;
    private FloatingService service;
    private SettingsMenuView sheet;

    /**
     * Opens the sheet and finds it among the window manager's views; if several SettingsMenuView
     * windows exist, the last one wins. If none exists, sheet stays null and every test fails at
     * its first use.
     */
    @Before
    public void openSheet() {
        base.permissions();
        controller = FloatingPrompterTest.startFloating("Panel script");
        service = controller.get();
        service.panel.rightButton.performClick();
        sheet = null;
        for (View v : windows()) if (v instanceof SettingsMenuView) sheet = (SettingsMenuView) v;
    }

    /**
     * Clicks a tab button, lets queued background and main-looper work run for 10 ms, then returns
     * the view the tab placed first in content_view. The callers' casts check that the expected
     * tab view was shown.
     */
    private View tab(int buttonId) {
        sheet.findViewById(buttonId).performClick();
        idle(10);
        return ((ViewGroup) sheet.findViewById(R.id.content_view)).getChildAt(0);
    }

    @Test
    public void opacityTabChangesCardAlphaAndCloseRemovesSheet() {
        SliderSettingsView opacity = (SliderSettingsView) tab(R.id.slider_button);
        SettingsSlider slider = opacity.findViewById(R.id.opacity_slider);
        // The slider's value is read as a percentage.
        float percent = slider.getSlider().getValue();
        slider.getPlusButton().performClick();
        int stored = prefs("Text").getInt("OPACITY", -1);
        // Stored opacity is the percentage plus one, scaled to 0..255 and truncated: for a value
        // of 50 that is 51 * 255 / 100 = 130.05, stored as 130.
        assertEquals((int) ((percent + 1) * 255 / 100), stored);
        // The stored value is applied as the alpha of the card's background colour.
        assertEquals(stored, Color.alpha(service.panel.getCardBackgroundColor().getDefaultColor()));

        sheet.findViewById(R.id.close_button).performClick();
        // Closing removes the sheet's window from the window manager.
        assertFalse(windows().contains(sheet));
    }

    @Test
    public void colourTabSetsCardBackgroundAndTextColour() {
        ColorPickerView colours = (ColorPickerView) tab(R.id.color_button);
        // The swatch in row_1 is used as a background colour and the one in row_2 as a text
        // colour.
        Button background = (Button) ((ViewGroup) colours.findViewById(R.id.row_1)).getChildAt(2);
        Button text = (Button) ((ViewGroup) colours.findViewById(R.id.row_2)).getChildAt(1);
        background.performClick();
        text.performClick();
        // Each swatch's text colour is the colour value that its click stores, so it serves as the
        // expected value.
        int bg = background.getCurrentTextColor(), fg = text.getCurrentTextColor();
        assertEquals(bg, prefs("Text").getInt("BACGROUND_COLOLR", 0));
        assertEquals(fg, prefs("Text").getInt("TEXT_COLOLR", 0));
        // Only the RGB bits are compared, because the card's alpha comes from the opacity setting
        // and not from the chosen colour.
        assertEquals(bg & 0xFFFFFF, service.panel.getCardBackgroundColor().getDefaultColor() & 0xFFFFFF);
        assertEquals(fg, service.panel.fullView.scrollView.textView.getCurrentTextColor());
    }

    @Test
    public void textTabChangesTextSizeOfCard() {
        SliderSettingsView2 textTab = (SliderSettingsView2) tab(R.id.option_button);
        SettingsSlider size = textTab.findViewById(R.id.textWidthSlider);
        int before = (int) size.getSlider().getValue();
        size.getPlusButton().performClick();
        idle(10);
        // TEXT_SIZE is stored as a float in sp and must equal the old slider value plus one
        // exactly.
        assertEquals(before + 1, prefs("Text").getFloat("TEXT_SIZE", 0), 0f);
        TextView text = service.panel.fullView.scrollView.textView;
        // Dividing the pixel text size by scaledDensity turns it back into sp for comparison.
        assertEquals(before + 1, text.getTextSize() / text.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void generalTabMirrorsTextAndResetsWindow() {
        // The font_button tab is the one holding the mirror check box and the reset button.
        GeneralSettingsView general = (GeneralSettingsView) tab(R.id.font_button);
        ((CheckBox) general.findViewById(R.id.topCheck)).performClick();
        idle(10);
        assertEquals(1, prefs("Text").getInt("MIRROR_STATE", 0));
        // A scaleX of -1 shows that the scrolling text is drawn mirrored horizontally.
        assertEquals(-1f, service.panel.fullView.scrollView.getScaleX(), 0f);

        Button reset = general.findViewById(R.id.resetButton);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        // Reset sends a RESET_SIZE intent to the service, the same action carried by the
        // notification's reset button.
        assertEquals("RESET_SIZE", shadowOf(AppTestSupport.app()).getNextStartedService().getAction());
    }

    @Test
    public void scriptTabKeepsColoursForThisScriptWhenServiceEnds() {
        SettingsPanel perScript = (SettingsPanel) tab(R.id.extra_button);
        // The first child of this tab is the check box that keeps colours for the current script.
        CheckBox colours = (CheckBox) perScript.getChildAt(0);
        assertTrue(colours.isEnabled());
        colours.performClick();
        // The row is checked only after the service is destroyed, since that is when the test
        // expects it to be written.
        controller.destroy();

        // TEXT holds the id of the script being prompted, which is also the row key in the
        // settings provider.
        int scriptId = prefs("Text").getInt("TEXT", -1);
        Uri row = Uri.withAppendedPath(ZalvalixContract.SettingsContract.settingsScriptUri, String.valueOf(scriptId));
        try (Cursor c = AppTestSupport.app().getContentResolver().query(row, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The stored background colour equals the one ZalvalixSettings reports for the app.
            assertEquals(new app.zalvalix.ui.ZalvalixSettings(AppTestSupport.app()).getBackgroundColor(), c.getInt(c.getColumnIndex("backgroundColor")));
            // fontSize stays null, so only colours were kept for this script.
            assertTrue(c.isNull(c.getColumnIndex("fontSize")));
        }
    }
}
