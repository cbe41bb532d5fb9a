/*
 * Builds a settings panel with two sliders and an alignment checkbox from the settingsview_slider2
 * layout. Both sliders share a single listener that decides what to update from the slider's id:
 * text size, or line spacing together with its label. initViews loads the stored values, clamps
 * them, and sets each slider's starting position. The checkbox maps checked and unchecked to
 * centre and start alignment.
 */
package com.ixmefen.nanoteleprompter.settingsviews;

import app.zalvalix.ui.ZalvalixSettings;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixmefen.nanoteleprompter.R;
import com.ixmefen.nanoteleprompter.SettingsSlider;
import com.google.android.material.slider.Slider;

public class SliderSettingsView2 extends FrameLayout {
    TextView offsetLabel;
    TextView widthLabel;
    ZalvalixSettings settings;

    /**
     * A single listener instance serves both sliders. Any other slider id falls through to the
     * default case and changes nothing.
     */
    Slider.OnChangeListener sliderListener = new Slider.OnChangeListener() {
        @Override
        public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
            onSliderChanged(slider, value, fromUser);
        }

        public void onSliderChanged(Slider slider, float value, boolean fromUser) {
            // The float value is truncated, so 12.7 becomes 12.
            int newValue = (int) value;
            int id = slider.getId();
            switch (id) {

                case R.id.textWidthSlider:
                    // The text size is saved right after it is set, and the size label shows the
                    // raw value.
                    settings.setTextSize(newValue);
                    settings.saveSettings();
                    widthLabel.setText(" " + newValue);
                    break;

                case R.id.lineWidthSlider:
                    // slider moves in steps of 10, stored spacing is offset by 3
                    settings.setLineSpacing(((newValue / 10) + 3));
                    // A stored spacing of 3 means no added gap, so the label shows the ml_isgap
                    // text instead of a number.
                    if (settings.getLineSpacing() == 3) {
                        offsetLabel.setText(getResources().getString(R.string.ml_isgap));
                    } else if (settings.getLineSpacing() > 3) {
                        offsetLabel.setText("+" + ((settings.getLineSpacing() - 3) * 10) + getResources().getString(R.string.ml_gap));
                    } else {
                        offsetLabel.setText(((settings.getLineSpacing() - 3) * 10) + getResources().getString(R.string.ml_gap));
                    }
                    break;

                default:
                    //Unknown slider
                    break;
            }
        }
    };

    public SliderSettingsView2(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        settings = new ZalvalixSettings(getContext());
        inflate(getContext(), R.layout.settingsview_slider2, this);
        SettingsSlider slider1 = findViewById(R.id.textWidthSlider);
        SettingsSlider slider2 = findViewById(R.id.lineWidthSlider);

        // Both sliders get the same listener object, which tells them apart by view id.
        slider1.setListener(sliderListener);
        slider2.setListener(sliderListener);

        offsetLabel = findViewById(R.id.offsetTextView);
        widthLabel = findViewById(R.id.sizeTextView);

        // The stored size is kept within 7 to 300 before it is placed on the slider.
        int textSize = (int) settings.getTextSize();
        if (textSize < 7) {
            textSize = 7;
        }
        if (textSize > 300) {
            textSize = 300;
        }
        slider1.getSlider().setValue(textSize);

        // Reverses the listener's mapping, so a stored spacing of 5 becomes 20, then clamps the
        // result to the range -30 to 100.
        int lineGap = (settings.getLineSpacing() - 3) * 10;
        if (lineGap < -30) lineGap = -30;
        if (lineGap > 100) lineGap = 100;
        slider2.getSlider().setValue(lineGap);

        CheckBox checkBox = findViewById(R.id.alignCheck);
        // Alignment is stored as a text alignment: centre when checked, start when not.
        checkBox.setChecked(settings.getAlignment() == View.TEXT_ALIGNMENT_CENTER);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setAlignment(b ? View.TEXT_ALIGNMENT_CENTER : View.TEXT_ALIGNMENT_TEXT_START);
            }
        });

    }
}
