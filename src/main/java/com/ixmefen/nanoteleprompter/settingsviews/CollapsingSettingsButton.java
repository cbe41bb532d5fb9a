/*
 * Image button that flips an expanded flag on each click and spins one full turn in 200 ms,
 * clockwise when opening and counterclockwise when closing.
 */
package com.ixmefen.nanoteleprompter.settingsviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageButton;

import com.ixmefen.nanoteleprompter.R;

public class CollapsingSettingsButton extends AppCompatImageButton {
    /**
     * Also read and written by SettingsMenuView, whose own click listener replaces the one set in
     * initialize, so there only SettingsMenuView changes it.
     */
    boolean expanded;

    public CollapsingSettingsButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    private void animateRotation() {
        expanded = !expanded;

        if(expanded) {
            // Both pivot coordinates use half the width in pixels, e.g. a 96-px button spins about
            // (48, 48).
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    getWidth() / 2, getWidth() / 2);
            rotateAnimation.setDuration(200);
            startAnimation(rotateAnimation);
        } else {
            RotateAnimation rotateAnimation = new RotateAnimation(0, -360,
                    getWidth() / 2, getWidth() / 2);
            rotateAnimation.setDuration(200);
            startAnimation(rotateAnimation);
        }
    }

    public void initialize() {
        setBackground(getResources().getDrawable(R.drawable.settings_tab_background));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleExpanded(CollapsingSettingsButton.this);
            }
        });
    }

    static void toggleExpanded(CollapsingSettingsButton button) {
       button.animateRotation();
    }


}
