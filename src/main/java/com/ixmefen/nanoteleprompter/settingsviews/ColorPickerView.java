/*
 * Shows two rows of color buttons, background colors on top and text colors below, each painted
 * from a ColorPalette. init inflates the layout and posts the rest, so it runs on a later
 * UI-thread turn: buttons are painted, the saved choices get a check mark, then click listeners
 * are set. A click clears the check marks in its row, marks the clicked button, saves its index to
 * the palette and writes its color to the settings store.
 */
package com.ixmefen.nanoteleprompter.settingsviews;

import app.zalvalix.ui.ZalvalixSettings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixmefen.nanoteleprompter.ColorPalette;
import com.ixmefen.nanoteleprompter.R;

public class ColorPickerView extends LinearLayout {
    /**
     * Both rows must hold Button children, at least five each, since applyColors casts and indexes
     * children 0 to 4.
     */
    LinearLayout topRow;
    LinearLayout bottomRow;
    Button selectedTopButton;
    Button selectedBottomButton;
    /**
     * Receives the chosen colors as values, alongside the indexes the palette saves.
     */
    ZalvalixSettings colorStore;

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.color_picker_view, this);
        colorStore = new ZalvalixSettings(getContext());

        topRow = findViewById(R.id.row_1);
        bottomRow = findViewById(R.id.row_2);
        // setButtonIcon reads button widths, which are 0 until layout, so this work is posted
        // instead of run in the constructor.
        post(new Runnable() {
            @Override
            public void run() {
                applyColors(topRow, bottomRow, getContext());
                int childCount = topRow.getChildCount();
                // Marks the saved choices before listeners exist, so restoring them writes nothing
                // back to the palette or store.
                getSelectedColors();
                for(int i = 0; i < childCount; i++) {
                    topRow.getChildAt(i).setOnClickListener(topClickListener);
                }
                childCount = bottomRow.getChildCount();
                for(int i = 0; i < childCount; i++) {
                    bottomRow.getChildAt(i).setOnClickListener(bottomClickListener);
                }
            }
        });

    }

    /**
     * Each button gets its color as both fill and text color; the click handlers read the chosen
     * color back with getCurrentTextColor.
     */
    public static void applyColors(LinearLayout topRow, LinearLayout bottomRow, Context context) {
        ColorPalette palette = new ColorPalette(context);
        GradientDrawable framed = (GradientDrawable) context.getResources().getDrawable(R.drawable.paint_button_background);
        framed.setColor(palette.getBackgroundColor1());
        ((Button) topRow.getChildAt(0)).setTextColor(palette.getBackgroundColor1());
        topRow.getChildAt(0).setBackground(framed);
        framed = (GradientDrawable) context.getResources().getDrawable(R.drawable.paint_button_background);
        framed.setColor(palette.getBackgroundColor2());
        ((Button) topRow.getChildAt(1)).setTextColor(palette.getBackgroundColor2());
        topRow.getChildAt(1).setBackground(framed);
        framed = (GradientDrawable) context.getResources().getDrawable(R.drawable.paint_button_background);
        framed.setColor(palette.getBackgroundColor3());
        ((Button) topRow.getChildAt(2)).setTextColor(palette.getBackgroundColor3());
        topRow.getChildAt(2).setBackground(framed);
        framed = (GradientDrawable) context.getResources().getDrawable(R.drawable.paint_button_background);
        framed.setColor(palette.getBackgroundColor4());
        ((Button) topRow.getChildAt(3)).setTextColor(palette.getBackgroundColor4());
        topRow.getChildAt(3).setBackground(framed);
        framed = (GradientDrawable) context.getResources().getDrawable(R.drawable.paint_button_background);
        framed.setColor(palette.getBackgroundColor5());
        ((Button) topRow.getChildAt(4)).setTextColor(palette.getBackgroundColor5());
        topRow.getChildAt(4).setBackground(framed);
        framed = (GradientDrawable) context.getResources().getDrawable(R.drawable.paint_button_background);
        framed.setColor(palette.getTextColor1());
        ((Button) bottomRow.getChildAt(0)).setTextColor(palette.getTextColor1());
        bottomRow.getChildAt(0).setBackground(framed);
        framed = (GradientDrawable) context.getResources().getDrawable(R.drawable.paint_button_background);
        framed.setColor(palette.getTextColor2());
        ((Button) bottomRow.getChildAt(1)).setTextColor(palette.getTextColor2());
        bottomRow.getChildAt(1).setBackground(framed);
        framed = (GradientDrawable) context.getResources().getDrawable(R.drawable.paint_button_background);
        framed.setColor(palette.getTextColor3());
        ((Button) bottomRow.getChildAt(2)).setTextColor(palette.getTextColor3());
        bottomRow.getChildAt(2).setBackground(framed);
        framed = (GradientDrawable) context.getResources().getDrawable(R.drawable.paint_button_background);
        framed.setColor(palette.getTextColor4());
        ((Button) bottomRow.getChildAt(3)).setTextColor(palette.getTextColor4());
        bottomRow.getChildAt(3).setBackground(framed);
        framed = (GradientDrawable) context.getResources().getDrawable(R.drawable.paint_button_background);
        framed.setColor(palette.getTextColor5());
        ((Button) bottomRow.getChildAt(4)).setTextColor(palette.getTextColor5());
        bottomRow.getChildAt(4).setBackground(framed);
    }
    /**
     * Both listeners cast the clicked view to Button, so they suit only Button children.
     */
    public View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectBottomColor((Button) view);
        }
    };
    public View.OnClickListener topClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTopColor((Button) view);
        }
    };

    /**
     * The saved index is the button's place in its row, e.g. the third button saves 2, and save()
     * persists it before the color goes to colorStore.
     */
    public void selectTopColor(Button button) {
        int buttonTextDrawableColor = button.getCurrentTextColor();
        for(int i = 0; i < topRow.getChildCount(); i++) {
            Button top = (Button) topRow.getChildAt(i);
            // Passing 0 for each side removes compound drawables, erasing the previous check mark.
            top.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
        setButtonIcon(button, R.drawable.ic_check_mark);
        ColorPalette palette = new ColorPalette(getContext());
        this.selectedTopButton = button;
        palette.setSelectedBackgroundColorIndex(topRow.indexOfChild(button));
        palette.save();
        colorStore.setBackgroundColor(selectedTopButton.getCurrentTextColor());
    }

    /**
     * Same steps as selectTopColor on the bottom row, storing a text color and the text color
     * index.
     */
    public void selectBottomColor(Button button) {
        int buttonTextDrawableColor = button.getCurrentTextColor();
        colorStore.setTextColor(buttonTextDrawableColor);
        for(int i = 0; i < bottomRow.getChildCount(); i++) {
            Button bottom = (Button) bottomRow.getChildAt(i);
            bottom.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        }
        setButtonIcon(button, R.drawable.ic_check_mark);
        ColorPalette palette = new ColorPalette(getContext());
        this.selectedBottomButton = button;
        palette.setSelectedTextColorIndex(bottomRow.indexOfChild(button));
        palette.save();
        colorStore.setTextColor(selectedBottomButton.getCurrentTextColor());
    }

    /**
     * Each saved index must lie within its row, since getChildAt returns null outside it and
     * setButtonIcon then has no button.
     */
    void getSelectedColors() {
        ColorPalette palette = new ColorPalette(getContext());
        int topIndex = palette.getSelectedBackgroundColorIndex();
        setButtonIcon((Button) topRow.getChildAt(topIndex), R.drawable.ic_check_mark);
        int bottomIndex = palette.getSelectedTextColorIndex();
        setButtonIcon((Button) bottomRow.getChildAt(bottomIndex), R.drawable.ic_check_mark);
    }


    /**
     * Left padding centers the icon using integer division, e.g. a 200-px button with a 48-px icon
     * gets 100 - 24 = 76.
     */
    public void setButtonIcon(Button button, int iconSource) {
        Drawable img = getResources().getDrawable(iconSource);
        int iconPadding = (button.getWidth() / 2) - img.getIntrinsicWidth() / 2;
        button.setCompoundDrawablesWithIntrinsicBounds(iconSource, 0, 0, 0);

        // Overwrites all four paddings, so top, right and bottom become 0.
        button.setPadding(iconPadding, 0, 0, 0);
    }
}
