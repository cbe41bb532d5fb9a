/*
 * A two-option toggle whose coloured thumb slides under the left option when checked and under the
 * right one when not. The constructor reads three colours from XML attributes. initViews then
 * inflates the layout, tints the track and thumb, applies the starting highlight, and waits for
 * the first global layout to place the thumb. A tap goes through toggle, which flips checked and
 * has animateThumb restyle the icons and labels and build a fresh slide animator; toggle starts it
 * only once laidOut is set. onMeasure keeps both options and the thumb the same width, so the
 * thumb's position alone marks the choice.
 */
package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.StyleableIds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

public class FlowSwitch extends FrameLayout {

    /**
     * Writing this field directly changes neither the styling nor the thumb position; setChecked
     * and toggle do both.
     */
    public boolean checked;
    /**
     * Optional second listener, run after the switch has toggled itself; null means none.
     */
    private View.OnClickListener clickListener;

    public FlowSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Colours left out of the XML fall back to the primary colour, white and blue.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableIds.FlowSwitch);
        activeColor = styledAttrs.getColor(R.styleable.FlowSwitch_flowSelectedColor, getResources().getColor(R.color.colorPrimary));
        trackColor = styledAttrs.getColor(R.styleable.FlowSwitch_flowTrackColor, Color.WHITE);
        thumbColor = styledAttrs.getColor(R.styleable.FlowSwitch_flowThumbColor, Color.BLUE);
        styledAttrs.recycle();

        initViews(context);
    }

    FrameLayout trackFrame;
    FrameLayout thumbFrame;
    LinearLayoutCompat leftOption;
    LinearLayoutCompat rightOption;
    TextView leftLabel;
    TextView rightLabel;
    AppCompatImageView leftIcon;
    AppCompatImageView rightIcon;
    ValueAnimator slideAnimator;
    int defaultTextColor;
    /**
     * Set by positionThumb after the first layout. Until then toggle only restyles, because the
     * options' x values are not known yet.
     */
    boolean laidOut = false;

    /**
     * Restyles for the current checked value and builds, but does not start, a new slideAnimator
     * from the thumb's present x to the target option's x; toggle starts it. Checked highlights
     * the left icon and label, unchecked the right ones, and the chosen icon spins once over 400
     * ms.
     */
    private void animateThumb() {
        if (checked) {
            Animation bounce = new RotateAnimation(0, 360, leftIcon.getWidth() / 2, leftIcon.getWidth() / 2);
            bounce.setDuration(400);
            bounce.setInterpolator(new DecelerateInterpolator());

            slideAnimator = ValueAnimator.ofFloat(thumbFrame.getX(), leftOption.getX());

            leftIcon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
            rightIcon.setColorFilter(null);
            leftLabel.setTypeface(null, Typeface.BOLD);
            rightLabel.setTypeface(null, Typeface.NORMAL);
            leftIcon.startAnimation(bounce);

        } else {

            Animation bounce = new RotateAnimation(0, 360, leftIcon.getWidth() / 2, leftIcon.getWidth() / 2);
            bounce.setDuration(400);
            bounce.setInterpolator(new DecelerateInterpolator());
            rightIcon.startAnimation(bounce);

            slideAnimator = ValueAnimator.ofFloat(thumbFrame.getX(), rightOption.getX());
            rightIcon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
            leftIcon.setColorFilter(null);
            leftLabel.setTypeface(null, Typeface.NORMAL);
            rightLabel.setTypeface(null, Typeface.BOLD);

        }
    }

    int activeColor;

    public void initViews(Context context) {
        inflate(context, R.layout.flow_switch, this);
        trackFrame = (FrameLayout) findViewById(R.id.tracFrame);
        thumbFrame = (FrameLayout) findViewById(R.id.thumFrame);
        leftOption = (LinearLayoutCompat) findViewById(R.id.leftOption);
        rightOption = (LinearLayoutCompat) findViewById(R.id.rightOption);
        leftLabel = (TextView) findViewById(R.id.leftLabel);
        rightLabel = (TextView) findViewById(R.id.rightLabel);
        leftIcon = (AppCompatImageView) findViewById(R.id.leftIcon);
        rightIcon = (AppCompatImageView) findViewById(R.id.rightIcon);

        defaultTextColor = rightLabel.getCurrentTextColor();


        rightLabel.setSelected(true);
        leftLabel.setSelected(true);

        // SRC paints both background drawables in the flat attribute colour, replacing their own
        // colours.
        thumbFrame.getBackground().setColorFilter(thumbColor, PorterDuff.Mode.SRC);
        trackFrame.getBackground().setColorFilter(trackColor, PorterDuff.Mode.SRC);

        // Runs before any layout, so it only applies the starting highlight; the animator it
        // builds here is never started.
        animateThumb();

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the thumb is positioned on the first layout only, not on
                // later ones.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                positionThumb();
            }
        });

        post(new Runnable() {
            @Override
            public void run() {
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch toggles itself before it calls clickListener, so the listener sees
                // the new checked value.
                FlowSwitch.this.toggle();
                if (clickListener != null) clickListener.onClick(FlowSwitch.this);
            }
        });
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Goes through toggle, so a change animates like a tap but does not call clickListener; an
     * equal value does nothing.
     */
    public void setChecked(boolean checked) {
        if (checked != this.checked) {
            toggle();
        }
    }

    /**
     * Places the thumb for the starting state, with no animation. Unchecked puts it over the right
     * option: x is thumbWidth in left-to-right layouts, where both options are thumbWidth wide,
     * and 0 in right-to-left ones. Checked leaves the thumb at its laid-out x.
     */
    public void positionThumb() {
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if (!checked) {
                thumbFrame.setX(0);
            }
        } else {
            if (!checked) {
                thumbFrame.setX(thumbWidth);
            }
        }
        laidOut = true;

    }

    int thumbWidth;

    public void toggle() {

        // Cancelling first stops the old slide's updates before a new animator, starting at the
        // thumb's current x, takes over, so a quick second tap reverses mid-slide.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        checked = !checked;

        animateThumb();

        if (!laidOut) return;

        // The listeners go on the animator animateThumb has just created, so each animator carries
        // exactly one set.
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object v = valueAnimator.getAnimatedValue();
                thumbFrame.setX((float) v);
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Log.e("ANIMATION", "CANCEKLED");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.e("ANIMATION", "ENDED");
            }
        });
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.setDuration(200);
        slideAnimator.start();
    }

    int thumbColor;
    int trackColor;

    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 70 dp at density 2.75 is 192.5 + 0.5, which gives 193.
        return (int) ((float) dp * density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both labels are measured bold, so each option's width fits its wider, bold text in
        // either state.
        leftLabel.setTypeface(null, Typeface.BOLD);
        rightLabel.setTypeface(null, Typeface.BOLD);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        int logoWidth = dpToPx(70);
        // Each option may take at most half of the screen width left after 70 dp; on a 1080-pixel
        // screen at density 3 that is (1080 - 210) / 2 = 435.
        int allowableWidth = (deviceWidth - logoWidth) / 2;
        // The thumb takes the wider option's measured width, capped at allowableWidth, and both
        // options get that width too. These widths are written after super.onMeasure, so they take
        // effect from the next measure pass.
        if (this.leftOption.getMeasuredWidth() > this.rightOption.getMeasuredWidth()) {
            this.thumbWidth = this.leftOption.getMeasuredWidth();
            if (this.thumbWidth > allowableWidth) {
                this.thumbWidth = allowableWidth;
            }
            this.rightOption.getLayoutParams().width = this.thumbWidth;
            this.leftOption.getLayoutParams().width = this.thumbWidth;
        } else {
            this.thumbWidth = this.rightOption.getMeasuredWidth();
            if (this.thumbWidth > allowableWidth) {
                this.thumbWidth = allowableWidth;
            }
            this.leftOption.getLayoutParams().width = this.thumbWidth;
            this.rightOption.getLayoutParams().width = this.thumbWidth;
        }
        this.thumbFrame.getLayoutParams().width = this.thumbWidth;
        // The thumb matches the track's height.
        this.thumbFrame.getLayoutParams().height = this.trackFrame.getMeasuredHeight();
        // Puts normal weight back on the unselected label, matching animateThumb.
        if (this.checked) {
            this.leftLabel.setTypeface(null, Typeface.BOLD);
            this.rightLabel.setTypeface(null, Typeface.NORMAL);
            return;
        }
        this.leftLabel.setTypeface(null, Typeface.NORMAL);
        this.rightLabel.setTypeface(null, Typeface.BOLD);
    }
}
