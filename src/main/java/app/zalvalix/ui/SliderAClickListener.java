/*
 * Click listener for the plus control: it forwards each tap and the tapped view to
 * SettingsSlider.onPlusClick on the captured slider.
 */
package app.zalvalix.ui;

import android.view.View;

import com.ixmefen.nanoteleprompter.SettingsSlider;

public final class SliderAClickListener implements View.OnClickListener {
    public final SettingsSlider settingsSlider;
    public SliderAClickListener(SettingsSlider settingsSlider) {
        this.settingsSlider = settingsSlider;
    }
    @Override
    public final void onClick(View v) {
        SettingsSlider.onPlusClick(settingsSlider, v);
    }
}
