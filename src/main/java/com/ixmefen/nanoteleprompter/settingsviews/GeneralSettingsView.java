/*
 * Builds a general-settings panel from the settingsview_general layout. It first loads the stored
 * values from ZalvalixSettings into four checkboxes and a chip, then attaches listeners that write
 * every later change straight back to the settings. The chip switches between two mirror modes and
 * is enabled only while the mirror state is 1. When hosted by FloatingService, the panel also
 * shows a reset button that sends a RESET_SIZE intent. A second button opens SettingsActivity.
 */
package com.ixmefen.nanoteleprompter.settingsviews;

import app.zalvalix.ui.ZalvalixSettings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.ixmefen.nanoteleprompter.FloatingService;
import com.ixmefen.nanoteleprompter.R;
import com.ixmefen.nanoteleprompter.SettingsActivity;
import com.google.android.material.chip.Chip;

/**
 * Checkbox panel for general settings. Each box reads and writes a single setting: the mirror
 * state, the loop, the hide-timer flag and tap-to-start.
 */
public class GeneralSettingsView extends FrameLayout {
    CheckBox mirrorCheck;
    CheckBox loopCheck;
    CheckBox hideTimerCheck;
    CheckBox tapToStartCheck;
    Chip chip;
    ZalvalixSettings settings;

    public GeneralSettingsView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflation has to come first because every findViewById below looks up children of the
        // inflated layout.
        inflate(getContext(), R.layout.settingsview_general, this);
        settings = new ZalvalixSettings(getContext());
        mirrorCheck = findViewById(R.id.topCheck);
        loopCheck = findViewById(R.id.mirrorCheck);
        hideTimerCheck = findViewById(R.id.checkLoop);
        tapToStartCheck = findViewById(R.id.hideCheck);
        chip = findViewById(R.id.chipMirror);

        // Initial states are set before any listener is attached, so these setChecked calls do not
        // write the settings back.
        mirrorCheck.setChecked(settings.getMirrorState() == 1);
        loopCheck.setChecked(settings.getLoop() == 1);
        hideTimerCheck.setChecked(settings.isHideTimer());
        tapToStartCheck.setChecked(settings.isTapToStart());
        // The chip is usable only while mirroring is on. The mirror checkbox listener keeps this
        // in step afterwards.
        chip.setEnabled(settings.getMirrorState() == 1);
        // The text is set only in horizontal mode. Otherwise the chip keeps whatever text the
        // layout gives it.
        if (settings.isMirrorHorizontal())
            chip.setText(R.string.text_mirror);

        // the reset button is only offered inside the floating window
        if (getContext() instanceof ContextThemeWrapper) {
            // The view's context is a theme wrapper. Only its base context reveals whether the
            // panel lives inside the floating service.
            if (((ContextThemeWrapper)getContext()).getBaseContext() instanceof FloatingService) {
                Button resetButton = findViewById(R.id.resetButton);
                resetButton.setVisibility(View.VISIBLE);
                resetButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), FloatingService.class);
                        // FloatingService is expected to recognise this action string when the
                        // intent arrives.
                        intent.setAction("RESET_SIZE");
                        FloatingService.launchWithIntent(getContext(), intent);
                    }
                });
            }
        }

        findViewById(R.id.moreOptionsButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SettingsActivity.class);
                // NEW_TASK is needed because the context may be a service rather than an activity,
                // and starting an activity from such a context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        mirrorCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stored as 1 or 0 to match the == 1 test used when loading.
                settings.setMirrorState(b ? 1 : 0);
                chip.setEnabled(b);
            }
        });

        loopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    settings.setLoop(1);
                else
                    settings.setLoop(0);
            }
        });

        tapToStartCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setTapToStart(b);
            }
        });

        hideTimerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setHideTimer(b);
            }
        });

        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the mode first, then picks the label from the new value. Horizontal mode
                // shows text_mirror and the other mode shows text_full_mirror.
                settings.setMirrorHorizontal(!settings.isMirrorHorizontal());
                chip.setText(settings.isMirrorHorizontal() ? R.string.text_mirror : R.string.text_full_mirror);
                // Forces the chip back to its checked look after every click, whatever its
                // previous checked state was.
                chip.setChecked(true);
            }
        });

    }
}
