/*
 * Builds a flat card that stacks a FullView under a bar of four buttons and a hidden loading
 * spinner, all held in a ContentLayout, with a logo icon placed on the card itself. The
 * constructor does all of the wiring, and setExpanded later shows or hides the bar, the icon and
 * the FullView controls together. The card registers itself as its own touch listener and returns
 * true, so it consumes every touch that reaches it rather than passing it up. The views are public
 * fields so that callers can attach click handlers and swap drawables.
 */
package com.ixmefen.nanoteleprompter;

import spinner.SpinnerDrawable;
import ui.ContentLayout;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.github.ybq.android.spinkit.SpinKitView;

public class ActionButtonsCard extends CardView implements View.OnTouchListener {

    public Button defaultButton;
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;
    public SpinKitView loadingIndicator;
    public ImageView iconView;
    public FrameLayout buttonLayer;
    public FullView fullView;
    ContentLayout rotatableView;
    public FrameLayout.LayoutParams containerParams;
    public FrameLayout.LayoutParams contentParams;
    public final int buttonSize;

    public ActionButtonsCard(Context context) {
        super(context);
        this.setElevation(0.0f);
        this.setMaxCardElevation(0.0f);

        buttonLayer = new FrameLayout(context);
        rotatableView = new ContentLayout(context);
        fullView = new FullView(context);
        setOnTouchListener(this);


        // The dimension is truncated to whole pixels, and every button size, margin and the card's
        // minimum size scale from it.
        buttonSize = (int) context.getResources().getDimension(R.dimen.auto_scroll_diameter) ;
        containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The 40 by 40 size is only a starting value: it is overwritten with buttonSize before the
        // params are used.
        FrameLayout.LayoutParams controlParams = new FrameLayout.LayoutParams(40, 40);

        controlParams.gravity = Gravity.TOP | Gravity.RIGHT;

        defaultButton = new Button(context);
        defaultButton.setBackground(getResources().getDrawable(R.drawable.button_pause));
        controlParams.width = buttonSize;
        controlParams.height = buttonSize;

        loadingIndicator = new SpinKitView(context);
        SpinnerDrawable animatedDrawable = new SpinnerDrawable();
        loadingIndicator.setIndeterminateDrawable(animatedDrawable);
        loadingIndicator.setColor(context.getResources().getColor(R.color.colorAccent));
        // The padding is one sixth of the button size, so a 96 px button gets 16 px on each side
        // around the spinner.
        int padding = buttonSize / 6;
        loadingIndicator.setPadding(padding, padding, padding, padding);
        // The spinner starts GONE and shares buttonCenterParams with centerButton, so when it is
        // shown it sits exactly over that button.
        loadingIndicator.setVisibility(GONE);

        iconView = new ImageView(context);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        iconParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        iconView.setPadding(5,0,5,10);
        iconView.setImageResource(R.drawable.ic_platform_logo);


        FrameLayout.LayoutParams buttonLeftParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        buttonLeftParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // All buttons are pinned top-right and spaced only by rightMargin: default at 0, left at
        // 1.5, center at 3 and right at 4.5 button sizes. With buttonSize 96 this gives 0, 144,
        // 288 and 432 px, leaving a half-button gap between neighbours.
        buttonLeftParams.rightMargin = (int) (buttonSize * 1.5);

        FrameLayout.LayoutParams buttonCenterParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        buttonCenterParams.gravity = Gravity.TOP | Gravity.RIGHT;
        buttonCenterParams.rightMargin = buttonSize * 3;

        FrameLayout.LayoutParams buttonRightParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        buttonRightParams.gravity = Gravity.TOP | Gravity.RIGHT;
        buttonRightParams.rightMargin = (int) (buttonSize * 4.5);

        leftButton = new Button(context);
        leftButton.setBackground(getResources().getDrawable(R.drawable.button_rewind));
        centerButton = new Button(context);
        centerButton.setBackground(getResources().getDrawable(R.drawable.button_script));
        rightButton = new Button(context);
        rightButton.setBackground(getResources().getDrawable(R.drawable.button_ffd));

        buttonLayer.setBackgroundResource(R.drawable.control_bar_background);
        buttonLayer.addView(leftButton, buttonLeftParams);
        buttonLayer.addView(defaultButton, controlParams);
        buttonLayer.addView(centerButton, buttonCenterParams);
        // The spinner is added after centerButton so that it draws above it in the FrameLayout.
        buttonLayer.addView(loadingIndicator, buttonCenterParams);
        buttonLayer.addView(rightButton, buttonRightParams);
        // fullView is added first, so buttonLayer, which is added next, draws on top of it.
        rotatableView.addView(fullView);

        rotatableView.addView(buttonLayer, containerParams);

        addView(rotatableView, contentParams);

        // The icon goes on the card rather than in rotatableView, anchored bottom-right.
        addView(iconView, iconParams);

        setMinimumHeight(buttonSize * 6);
        setMinimumWidth(buttonSize * 6);

    }

    /**
     * false maps to GONE rather than INVISIBLE, so the hidden bar and icon take no layout space.
     */
    public void setExpanded(boolean newState) {
        int visibility = newState ? VISIBLE : GONE;
        buttonLayer.setVisibility(visibility);
        fullView.setControlsVisible(newState);
        iconView.setVisibility(visibility);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
