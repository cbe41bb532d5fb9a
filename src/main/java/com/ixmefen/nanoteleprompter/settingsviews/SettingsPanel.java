package com.ixmefen.nanoteleprompter.settingsviews;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixmefen.nanoteleprompter.FloatingService;
import com.ixmefen.nanoteleprompter.R;
import com.ixmefen.nanoteleprompter.ScriptSettings;

/**
 * Per-script settings: three toggles choose which groups of the current settings (colours,
 * speed, font and layout) the open script keeps as its own. They act on the session of the running
 * floating prompter, which saves it when it ends; without one they are disabled.
 */
public class SettingsPanel extends LinearLayout {
    final ScriptSettings session;

    public SettingsPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        session = FloatingService.instance != null ? FloatingService.instance.session : null;
        addToggle(R.string.script_keeps_colors, session != null && session.hasBackgroundColor(), new FirstToggleListener(this));
        addToggle(R.string.script_keeps_speed, session != null && session.hasSpeed(), new SecondToggleListener(this));
        addToggle(R.string.script_keeps_font, session != null && session.hasFontSize(), new ThirdToggleListener(this));
    }

    private void addToggle(int label, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = new CheckBox(getContext());
        box.setText(label);
        box.setChecked(checked);
        box.setEnabled(session != null);
        box.setOnCheckedChangeListener(listener);
        addView(box);
    }

    public static void onFirstToggleChanged(SettingsPanel panel, CompoundButton button, boolean checked) {
        if (panel.session != null) panel.session.loadColors(checked);
    }

    public static void onSecondToggleChanged(SettingsPanel panel, CompoundButton button, boolean checked) {
        if (panel.session != null) panel.session.loadSpeed(checked);
    }

    public static void onThirdToggleChanged(SettingsPanel panel, CompoundButton button, boolean checked) {
        if (panel.session != null) panel.session.loadFontSettings(checked);
    }
}
