/*
 * Forwards each checked-state change to SettingsPanel.onFirstToggleChanged, passing along the
 * panel supplied at construction, the button and its new state.
 */
package com.ixmefen.nanoteleprompter.settingsviews;

import android.widget.CompoundButton;

public final class FirstToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsPanel panel;

    public FirstToggleListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean z) {
        SettingsPanel.onFirstToggleChanged(this.panel, button, z);
    }
}
