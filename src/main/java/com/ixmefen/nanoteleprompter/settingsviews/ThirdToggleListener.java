/*
 * Forwards each checked-state change to SettingsPanel.onThirdToggleChanged, passing along the
 * panel supplied at construction, the button and its new state.
 */
package com.ixmefen.nanoteleprompter.settingsviews;

import android.widget.CompoundButton;

public final class ThirdToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsPanel panel;

    public ThirdToggleListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean z) {
        SettingsPanel.onThirdToggleChanged(this.panel, button, z);
    }
}
