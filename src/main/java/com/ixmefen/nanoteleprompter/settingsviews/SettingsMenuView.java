/*
 * Builds a settings bar whose buttons act like tabs over one content frame. Tapping a closed
 * button closes the previously open one, tints and spins the tapped one, and puts a fresh settings
 * panel for it in the frame; tapping the open one spins it back, clears its tint and leaves the
 * frame empty. Open state lives in each button's expanded field, and selectedButton remembers the
 * last one opened.
 */
package com.ixmefen.nanoteleprompter.settingsviews;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixmefen.nanoteleprompter.R;
import com.ixmefen.nanoteleprompter.ScrollingActivity;

public class SettingsMenuView extends LinearLayout implements View.OnClickListener {

    CollapsingSettingsButton sliderButton;
    CollapsingSettingsButton colorButton;
    CollapsingSettingsButton optionButton;
    CollapsingSettingsButton fontButton;
    CollapsingSettingsButton hiddenButton;
    CollapsingSettingsButton extraButton;

    /**
     * Last button opened; collapsing leaves it set, and the next expand resets it again.
     */
    CollapsingSettingsButton selectedButton;

    FrameLayout contentContainer;
    /**
     * The slider button's filter right after inflation, reused as the untinted state for every
     * button.
     */
    ColorFilter defaultFilter;

    public SettingsMenuView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Setting this view as each button's listener replaces the one
     * CollapsingSettingsButton.initialize installed, so only onClick here changes expanded and
     * runs animations.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.settings_menu, this);
        sliderButton = findViewById(R.id.slider_button);
        colorButton = findViewById(R.id.color_button);
        optionButton = findViewById(R.id.option_button);
        fontButton = findViewById(R.id.font_button);
        contentContainer = findViewById(R.id.content_view);
        hiddenButton = findViewById(R.id.hidden_button);
        extraButton = findViewById(R.id.extra_button);

        sliderButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        hiddenButton.setOnClickListener(this);
        extraButton.setOnClickListener(this);
        defaultFilter = sliderButton.getColorFilter();
        // The slider panel is offered only outside ScrollingActivity and the hidden panel only
        // inside it.
        if(getContext() instanceof ScrollingActivity) {
            sliderButton.setVisibility(GONE);
        } else {
            hiddenButton.setVisibility(GONE);
        }
    }


        @Override
        public void onClick(View view) {
            // Every sender must be a CollapsingSettingsButton for the cast and the expanded field.
            CollapsingSettingsButton senderButton = (CollapsingSettingsButton) view;
            boolean isExpanded = senderButton.expanded;
            // Emptied before either branch, so the frame holds at most one panel and none after a
            // collapse.
            contentContainer.removeAllViews();

            // Expand button
            if(isExpanded == false) {

                //reset color state of last clicked
                if(selectedButton != null) {
                    // The previously open button closes without animation; only its flag and tint
                    // change.
                    selectedButton.expanded = false;
                    selectedButton.setColorFilter(defaultFilter);

                }
                //update color state of this button
                selectedButton = senderButton;
                // SRC_IN keeps the icon's shape and paints it fully in purple_200.
                senderButton.setColorFilter(getResources().getColor(R.color.purple_200), PorterDuff.Mode.SRC_IN);

                //do rotating animation
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                        view.getWidth() / 2, view.getWidth() / 2);
                rotateAnimation.setDuration(400);
                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                view.startAnimation(rotateAnimation);
                ((CollapsingSettingsButton) view).expanded = true;
                // A new panel instance is built on each expand; an unknown id leaves the frame
                // empty.
                switch(view.getId()){
                    case R.id.option_button:
                        contentContainer.addView(new SliderSettingsView2(getContext()));
                        break;
                    case R.id.slider_button:
                        contentContainer.addView(new SliderSettingsView(getContext()));
                        break;
                    case R.id.font_button:
                        contentContainer.addView(new GeneralSettingsView(getContext()));
                        break;
                    case R.id.color_button:
                        contentContainer.addView(new ColorPickerView(getContext()));
                        break;
                    case R.id.hidden_button:
                        contentContainer.addView(new InAppRotationView(getContext()));
                        break;
                    case R.id.extra_button:
                        contentContainer.addView(new SettingsPanel(getContext()));
                        break;
                    default:
                        break;
                }

            }
            // Collapse button
            else {
                // The collapse spin runs 360 to 0, the reverse of the opening turn.
                senderButton.expanded = false;
                int rotationPoint = view.getWidth() / 2;
                ((CollapsingSettingsButton) view).setColorFilter(defaultFilter);
                //do rotating animation
                RotateAnimation rotateAnimation = new RotateAnimation(360, 0,
                        rotationPoint, rotationPoint);
                rotateAnimation.setDuration(400);
                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                view.startAnimation(rotateAnimation);
            }
        }

}
