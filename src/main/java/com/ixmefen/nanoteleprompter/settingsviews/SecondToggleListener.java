/*
 * Forwards each checked-state change to SettingsPanel.onSecondToggleChanged, passing along the
 * panel supplied at construction, the changed button and its new checked state.
 */
package com.ixmefen.nanoteleprompter.settingsviews;

import android.widget.CompoundButton;

public final class SecondToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsPanel panel;

    public SecondToggleListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean z) {
        SettingsPanel.onSecondToggleChanged(this.panel, button, z);
    }
}
