/*
 * Click listener for the minus control: it forwards each tap and the tapped view to
 * SettingsSlider.onMinusClick on the captured slider.
 */
package app.zalvalix.ui;

import android.view.View;

import com.ixmefen.nanoteleprompter.SettingsSlider;

public final class SliderBClickListener implements View.OnClickListener {
    public final SettingsSlider settingsSlider;
    public SliderBClickListener(SettingsSlider settingsSlider) {
        this.settingsSlider = settingsSlider;
    }
    @Override
    public final void onClick(View v) {
        SettingsSlider.onMinusClick(settingsSlider, v);
    }
}
