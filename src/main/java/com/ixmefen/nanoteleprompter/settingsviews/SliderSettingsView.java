/*
 * Builds a panel with an opacity slider in percent and a hide-controls checkbox, each change
 * written straight to the settings store. Stored opacity is a 0 to 255 value, converted to percent
 * for display and back to the byte range on each slider move.
 */
package com.ixmefen.nanoteleprompter.settingsviews;

import app.zalvalix.ui.ZalvalixSettings;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixmefen.nanoteleprompter.R;
import com.ixmefen.nanoteleprompter.SettingsSlider;
import com.google.android.material.slider.Slider;

public class SliderSettingsView extends LinearLayoutCompat {

    public SliderSettingsView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.slider_settings, this);

        ZalvalixSettings settings = new ZalvalixSettings(getContext());

        final TextView opacityValue = findViewById(R.id.opacity_value_text);


        // Rounds up, as the Settings screen does, which undoes the truncation in percentToByte
        // (127 shows as 50%); the value is then clamped to the slider range.
        int currentOpacity = (int) Math.ceil(settings.getOpacity() * 100.0F / 255.0F);
        currentOpacity = currentOpacity > 100 ? 100 : currentOpacity;
        currentOpacity = currentOpacity < 0 ? 0 : currentOpacity;

        SettingsSlider opacitySlider = findViewById(R.id.opacity_slider);
        // Restored before the listener is attached, so loading the stored value does not write it
        // back; Material's Slider rejects values outside its range or step.
        opacitySlider.getSlider().setValue(currentOpacity);
        opacityValue.setText( currentOpacity + getResources().getString(R.string.symbol_percent));

        opacitySlider.setListener(new Slider.OnChangeListener() {

            @Override
            public void onValueChange(Slider slider, float v, boolean b) {
                applyValue(slider, v, b);
            }

            public void applyValue(Slider slider, float value, boolean manuallyChanged) {
                // Drops any fraction, e.g. 50.7 becomes 50, which percentToByte turns into 127.
                value = (int) value;
                // Runs for user drags and programmatic changes alike, so any setValue after this
                // point also saves.
                settings.setOpacity(percentToByte((int) value));
                opacityValue.setText((int)value + getResources().getString(R.string.symbol_percent));
            }
        });

        CheckBox bgHideCheckBox = findViewById(R.id.hide_controls_checkbox);
        // Checked state is set before the listener exists, so restoring it stores nothing.
        bgHideCheckBox.setChecked(settings.isHideControls());
        bgHideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setHideControls(b);
            }
        });

    }

    /**
     * Rounds down; 50% becomes 127, and the rounded-up readback turns it into 50% again.
     */
    private int percentToByte(int percent) {
        return (percent * 255) / 100;
    }


}
