/*
 * Shows a row of image buttons, one per in-app orientation, from the
 * settingsview_inapp_orientation layout. Each child's view rotation doubles as the orientation
 * value it stands for. A click stores that value in ZalvalixSettings, and setInAppRotation then
 * tints whichever child matches it. The stored orientation is also highlighted once at startup.
 */
package com.ixmefen.nanoteleprompter.settingsviews;

import app.zalvalix.ui.ZalvalixSettings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixmefen.nanoteleprompter.R;

public class InAppRotationView extends LinearLayout {
    ZalvalixSettings settings;

    public InAppRotationView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        settings = new ZalvalixSettings(getContext());
        inflate(getContext(), R.layout.settingsview_inapp_orientation, this);
        LinearLayout rotationLayout = findViewById(R.id.rotationLayout);
        // each child's rotation is the orientation it selects
        for (int i = 0; i < rotationLayout.getChildCount(); i++) {
            rotationLayout.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The float rotation is truncated to an int, so a child rotated 90.0 stores
                    // 90.
                    settings.setOrientation((int) view.getRotation());
                    setInAppRotation(settings.getOrientation());
                }
            });
        }
        // Marks the currently stored orientation before any click has happened.
        setInAppRotation(settings.getOrientation());
    }

    public void setInAppRotation(int inAppRotation) {
        LinearLayout rotationLayout = findViewById(R.id.rotationLayout);

        TypedValue selectedTextColor = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorSecondary, selectedTextColor, true);
        for (int i = 0; i < rotationLayout.getChildCount(); i++) {
            // Matching compares the child's float rotation against the int exactly. If no child
            // matches, every button has its filter cleared and none is highlighted.
            if (rotationLayout.getChildAt(i).getRotation() == inAppRotation) {
                TypedValue typedValueSelectedColor = new TypedValue();
                // The theme's rowBackColor is applied as an SRC_IN tint to mark the selected
                // button.
                getContext().getTheme().resolveAttribute(R.attr.rowBackColor, typedValueSelectedColor, true);
                int selectedColor = typedValueSelectedColor.data;
                ((ImageButton) rotationLayout.getChildAt(i)).setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);

            } else {
                ((ImageButton) rotationLayout.getChildAt(i)).setColorFilter(null);
            }
        }
    }
}
