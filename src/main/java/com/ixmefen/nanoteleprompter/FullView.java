/*
 * Builds the whole prompter surface in code: an AutoScrollView holding the text, a ScrollBarView
 * on the right edge, a speed SeekBar with speed and text-size labels at the bottom, a time-left
 * card and an inflated control panel. The scroll view's userScrolling flag is the shared play
 * state: false means auto-scroll runs and true means paused. Taps, buttons, keys and the remote
 * flip it and cancel or restart scrollAnimator. The bar mirrors the scroll position inverted and
 * in tens of pixels, as (maxScroll - scrollY) / 10. A self-restarting one-second timer refreshes
 * the card and reports to the remote connection.
 */
package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.FullViewRunnable;
import ui.ScrollBarView;
import app.zalvalix.ui.ZalvalixSettings;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The full-screen zalvalix surface. It combines an auto-scrolling text view, a vertical scroll
 * bar, a speed seek bar, a time-left card and a control panel. It can run inside ScrollingActivity
 * or FloatingService.
 */
public class FullView extends FrameLayout {

    public TextView speedText;
    public TextView textSizeValue;
    View controlPanel;
    ImageView delayButton;
    ImageView hideButton;

    public SeekBar speedSeekBar;
    /**
     * Built by startCountdown; its onFinish restarts it, so it never stops on its own.
     */
    public CountDownTimer scrollTimer;
    TextView speedValue;

    public Context context;
    public AutoScrollView scrollView;
    ZalvalixSettings settings;
    public ScrollBarView scrollBar;
    public AppCompatTextView thumbBubble;
    public CardView speedCard;
    FrameLayout seekContainer;

    public int padding;
    public int margin;
    /**
     * Furthest scroll offset in pixels: content height minus the padded viewport, never below 0.
     * onScrolled and updateThumbState keep it current.
     */
    public int maxScroll;

    public FullView(Context context) {
        super(context);

        this.context = context;

        // getDimension returns pixels, truncated to int here.
        padding = (int) context.getResources().getDimension(R.dimen.viewbubblepadding);
        margin = (int) context.getResources().getDimension(R.dimen.viewbubblemargin);
        speedCard = new CardView(context);
        speedText = new TextView(context);

        scrollBar = new ScrollBarView(context);
        scrollBar.setThumbContainerCornerRadius((int) getResources().getDimension(R.dimen.playscrollthumbwidth));
        Drawable rows = getResources().getDrawable(R.drawable.rows);
        rows.setColorFilter(getResources().getColor(R.color.playscrollcolor), PorterDuff.Mode.SRC_IN);
        scrollBar.setThumbPlaceholderDrawable(rows);
        scrollBar.setProgress(0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controlPanel = inflater.inflate(R.layout.control_panel, null);

        hideButton = controlPanel.findViewById(R.id.hide);
        delayButton = controlPanel.findViewById(R.id.delay);
        scrollBar.setBarWidth((int) getResources().getDimension(R.dimen.playscrollbarwidth));
        scrollBar.setBarBackgroundStartColor(getResources().getColor(R.color.colorPrimary));
        scrollBar.setBarBackgroundEndColor(getResources().getColor(R.color.colorPrimary));
        scrollBar.setThumbContainerColor(Color.argb(255, 40, 40, 40));
        scrollBar.setBarProgressStartColor(getResources().getColor(R.color.colorPrimary));
        scrollBar.setBarProgressEndColor(getResources().getColor(R.color.colorPrimary));
        scrollBar.setShowThumb(false);
        // While paused with the thumb shown, the pressed bar value maps back to a scroll offset:
        // with maxScroll 5000, a value of 100 scrolls to 5000 - 1000 = 4000. The time-left text
        // refreshes on every press, even with the thumb hidden.
        scrollBar.setOnPressListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                if (scrollBar.getShowThumb())
                    scrollView.scrollTo(0, maxScroll - integer * 10);

                speedText.setText(" " + scrollView.formatTime(scrollView.getScrollTimeLeft()));
                return null;
            }
        });

        // Kept in the thumbParams field so layoutThumb and setControlsVisible can change its
        // margins later.
        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        thumbParams.topMargin = margin;
        thumbParams.gravity = Gravity.RIGHT;

        this.thumbParams = thumbParams;

        scrollView = new AutoScrollView(context) {
            @Override
            public void onTap() {
                // A tap on the text pauses or resumes through updateThumbState.
                updateThumbState();
                Log.e("enterrrrr", "enter");
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            final float baseValue = 0;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinching scales the size by the gesture factor, clamps it to 7..300 and
                // truncates it to two decimals: 20 × 1.05 gives 21.0, 299 × 1.1 gives 300, and
                // 12.3456 becomes 12.34. setTextSize reads the result as sp.
                textSize = detector.getScaleFactor() * textSize;
                textSize = textSize < 7 ? 7 : textSize;
                textSize = textSize > 300 ? 300 : textSize;
                textSize = ((int) (textSize * 100)) / 100f;
                FullView.this.setTextSize(textSize);
                return true;

            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Converts the pixel size back to sp by dividing by scaledDensity and saves it as
                // TEXT_SIZE when the pinch ends; commit writes synchronously.
                float size = (textView.getTextSize() / getResources().getDisplayMetrics().scaledDensity);
                prefsEditor.putFloat("TEXT_SIZE", size);
                prefsEditor.commit();
            }

            @Override
            public void onScrolled() {
                // With a 3000 px child, a 1000 px view and 100 px padding top and bottom,
                // maxScroll is 3000 - 800 = 2200. Progress is then 220 at the top and 0 at the
                // bottom.
                maxScroll = Math.max(0, scrollView.getChildAt(0).getMeasuredHeight() - (scrollView.getMeasuredHeight() - scrollView.getPaddingBottom() - scrollView.getPaddingTop()));
                scrollBar.setProgress((maxScroll - scrollView.getScrollY()) / 10);
            }

            @Override
            public void onTimerUpdate(int secondsLeft, int mode) {
                // A countdown freezes the text: it marks the view as user-controlled and stops the
                // running scroll animation.
                userScrolling = true;

                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                    scrollAnimator = null;
                }

                // Mode 1 opens the countdown bubble, a square of seven paddings centred over the
                // text.
                if (mode == 1) {
                    thumbBubble = new AppCompatTextView(context);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FullView.this.padding * 7, FullView.this.padding * 7);
                    lp.gravity = Gravity.CENTER;
                    thumbBubble.setTextColor(Color.WHITE);
                    thumbBubble.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    thumbBubble.setPadding(FullView.this.padding, FullView.this.padding, FullView.this.padding, FullView.this.padding);

                    FullView.this.addView(thumbBubble, lp);
                    thumbBubble.setBackgroundResource(R.drawable.bubble);
                }
                // Mode 0 removes the bubble and ends the countdown display; any other mode only
                // updates the bubble.
                if (mode == 0 && thumbBubble != null) {
                    FullView.this.removeView(thumbBubble);
                    thumbBubble = null;
                    return;
                }

                if (thumbBubble != null) {
                    // Shows the seconds one-based, so secondsLeft 2 displays "3".
                    thumbBubble.setText((secondsLeft + 1) + "");

                    // Each tick grows the number from 0 to 53 dip over 200 ms. The catch drops an
                    // update that arrives after the bubble has been removed and set to null.
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 53);
                    animator.setDuration(200);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            Object v = valueAnimator.getAnimatedValue();
                            float value = (float) v;
                            Log.e("TextSize", "value" + value);
                            try {
                                thumbBubble.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) value);
                            } catch (Exception e) {

                            }
                        }
                    });
                    animator.start();
                }
            }
        };
        // Runs before textSizeValue is created, so the setTextSize call inside it is skipped by
        // that method's null check.
        loadSettings();

        scrollView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Recomputes the scroll range after every layout change, sets the bar's maximum in
                // tens of pixels, then calls onScrolled to update the maxScroll field and the
                // bar's progress.
                int maxScroll = Math.max(0, scrollView.getChildAt(0).getMeasuredHeight() - (scrollView.getMeasuredHeight() - scrollView.getPaddingBottom() - scrollView.getPaddingTop()));
                scrollBar.setMaxValue(maxScroll / 10);
                scrollView.onScrolled();
            }
        });
        // With loop set to 1 and any host other than ScrollingActivity, the text starts a third of
        // the view's height down, once the view has a height.
        if (settings.getLoop() == 1 && !(context instanceof ScrollingActivity)) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollView.getHeight() / 3);
                }
            });
        }

        addView(scrollView);

        speedSeekBar = new SeekBar(context);
        FrameLayout.LayoutParams seekBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        seekBarParams.gravity = Gravity.BOTTOM;
        // The seek bar sits at the bottom inside seekContainer, which gets the dark card
        // background further down.
        seekBarParams.leftMargin = (int) ((float) padding * 1.5f);
        seekBarParams.rightMargin = (int) ((float) padding * 1.5f);
        seekBarParams.bottomMargin = padding;

        FrameLayout.LayoutParams seekFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        seekFrameParams.gravity = Gravity.BOTTOM;

        seekContainer = new FrameLayout(context);


        FrameLayout.LayoutParams speedCardLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        cardParams = speedCardLayout;
        // A negative right margin pushes the card 0.9 margins past the right edge. Its bottom
        // margin of 1.7 margins is the same value setControlsVisible restores when the controls
        // are shown.
        speedCardLayout.rightMargin = -(int) (margin * .9f);
        speedCardLayout.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        speedCardLayout.bottomMargin = (int) (margin * 1.7);


        speedCard.setCardElevation(12f);
        speedCard.setCardBackgroundColor(Color.parseColor("#262626"));
        speedCard.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics()));
        speedText.setTextColor(Color.WHITE);
        speedText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        FrameLayout.LayoutParams speedCardLayoutText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        speedText.setMaxLines(1);
        speedText.setPadding(0, 0, margin, 0);
        speedCard.addView(speedText, speedCardLayoutText);

        speedValue = new TextView(context);
        textSizeValue = new TextView(context);

        textSizeValue.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.font), null, null, null);
        speedValue.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.speed), null, null, null);
        FrameLayout.LayoutParams textSizeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams speedValueParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textSizeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        speedValueParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Both labels are centred at the bottom. The text-size label's right margin shifts it left
        // and the speed label's left margin shifts it right, so they sit side by side.
        textSizeParams.rightMargin = (speedValueParams.leftMargin = margin);

        // Pixel size divided by scaledDensity gives sp, truncated for display.
        int textSizeNum = (int) (scrollView.textView.getTextSize() / getResources().getDisplayMetrics().scaledDensity);

        textSizeValue.setText(" " + textSizeNum);
        textSizeValue.setTextColor(Color.WHITE);


        seekContainer.addView(speedSeekBar, seekBarParams);
        // Children added later draw on top, so the time card overlaps the seek bar area. The
        // scroll bar is not added here; layoutThumb adds it.
        addView(seekContainer, seekFrameParams);

        addView(speedValue, speedValueParams);
        addView(textSizeValue, textSizeParams);
        addView(speedCard, speedCardLayout);

        setupButtons();
        speedCard.post(new FullViewRunnable(this));
        speedSeekBar.setPadding(padding, padding, padding, (int) ((float) padding * 0.5f));
        seekContainer.setBackgroundResource(R.drawable.card_background_dark);
        // The range is 0..100, and the starting progress is set before the listener exists, so it
        // neither saves the speed nor resets the control timer.
        speedSeekBar.setMax(100);
        speedSeekBar.setProgress(scrollView.scrollSpeed);
        speedValue.setText(" " + scrollView.scrollSpeed);

        speedValue.setTextColor(Color.WHITE);
        speedSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        speedSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, from the user or from stepSpeed and setSpeedProgress,
                // goes through setScrollSpeed and is saved. In ScrollingActivity it also resets
                // the control timer, and any failure there is ignored.
                setScrollSpeed(progress);
                if (context instanceof ScrollingActivity) {
                    try {
                        ((ScrollingActivity) context).resetControlTimer();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        startCountdown();
    }

    FrameLayout.LayoutParams thumbParams;
    FrameLayout.LayoutParams cardParams;

    /**
     * Static entry to the private layoutThumb for callers outside the class.
     */
    public static void relayoutThumb(FullView view) {
        view.layoutThumb();
    }

    private void layoutThumb() {
        // Lifts the bar above the time card unless the timer is hidden. addView needs scrollBar to
        // have no parent, so this can run once per FullView; later margin changes go through
        // setControlsVisible.
        thumbParams.bottomMargin = (int) (margin * 1.7) + ((settings.isHideTimer() ? 0 : speedCard.getMeasuredHeight()));
        addView(scrollBar, thumbParams);
    }

    /**
     * Applies the speed, updates its label and saves it as SCROLL_SPEED in the "Text" preferences.
     * commit writes to disk synchronously on each change.
     */
    public void setScrollSpeed(int progress) {
        scrollView.setSpeed(progress);
        speedValue.setText(" " + progress);

        speedValue.setTextColor(Color.WHITE);
        SharedPreferences prefs = context.getSharedPreferences("Text", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("SCROLL_SPEED", progress);
        prefsEditor.commit();
    }

    public void setTextSize(float textSize) {
        // Skips everything until the scroll view, its text view and the label all exist.
        if (scrollView != null && scrollView.textView != null && textSizeValue != null) {
            scrollView.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textSizeValue.setText(" " + (int) textSize);
        }

    }

    /**
     * Shows or hides the seek bar and both labels. Hiding also moves the card down to margin / 5
     * and shrinks the scroll bar's top and bottom margins, which keep room for the card unless the
     * timer is hidden. With margin 40, the card's bottom margin is 68 when shown and 8 when
     * hidden.
     */
    public void setControlsVisible(boolean visible) {
        int state;
        if (visible)
            state = View.VISIBLE;
        else
            state = GONE;

        seekContainer.setVisibility(state);
        textSizeValue.setVisibility(state);
        speedValue.setVisibility(state);
        // updateViewLayout throws for a view that is not yet a child, such as scrollBar before
        // layoutThumb; the catch then drops the rest of the update.
        try {
            if (visible) {
                cardParams.bottomMargin = (int) (margin * 1.7);
                updateViewLayout(speedCard, cardParams);

            } else {
                cardParams.bottomMargin = margin / 5;
                updateViewLayout(speedCard, cardParams);
            }

            if (visible) {
                thumbParams.topMargin = margin;
                thumbParams.bottomMargin = (int) (margin * 1.7) + ((settings.isHideTimer() ? 0 : speedCard.getMeasuredHeight()));
                updateViewLayout(scrollBar, thumbParams);

            } else {
                thumbParams.topMargin = margin / 5;
                thumbParams.bottomMargin = (margin / 5) + ((settings.isHideTimer() ? 0 : speedCard.getMeasuredHeight()));
                updateViewLayout(scrollBar, thumbParams);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tells the host whether the scroll handle shows: a FloatingService directly or behind a
     * ContextThemeWrapper, or ScrollingActivity's indicator. Any other context does nothing.
     */
    public void notifyHandleVisibility(boolean visible) {
        if (context instanceof FloatingService) {
            Log.e("CONTEXTFLOATING", "FLOATING");
            ((FloatingService) context).updatePanelState(visible);
            return;
        }
        if (context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getBaseContext() instanceof FloatingService) {
            ((FloatingService) ((ContextThemeWrapper) context).getBaseContext()).updatePanelState(visible);
            return;
        }
        if (context instanceof ScrollingActivity) {
            ((ScrollingActivity) context).zalvalixView.indicator.setHandlerVisablilty(visible);
        }
    }

    /** Resumes auto-scroll after onStop, unless the user has paused it. */
    public void onStart() {
        if (!scrollView.userScrolling) scrollView.startAutoScroll();
    }

    /** Pauses auto-scroll, for example while the view is resized. */
    public void onStop() {
        if (scrollView.scrollAnimator != null) {
            scrollView.scrollAnimator.cancel();
            scrollView.scrollAnimator = null;
        }
    }

    /**
     * Acts on a tap only while no countdown bubble exists. When running, it pauses: it shows the
     * thumb, syncs the bar from laid-out heights, shows the panel unless tap-to-start is set, and
     * stops the animation. When paused, it resumes only in tap-to-start mode; otherwise
     * hideControls resumes.
     */
    void updateThumbState() {
        if (thumbBubble == null && !scrollView.userScrolling) {
            scrollBar.setShowThumb(true);
            notifyHandleVisibility(true);
            maxScroll = Math.max(0, scrollView.getChildAt(0).getHeight() - (scrollView.getHeight() - scrollView.getPaddingBottom() - scrollView.getPaddingTop()));

            scrollBar.setMaxValue(maxScroll / 10);
            scrollBar.setProgress((maxScroll - scrollView.getScrollY()) / 10);
            if (!settings.isTapToStart())
                controlPanel.setVisibility(View.VISIBLE);
            scrollView.userScrolling = true;

            if (scrollView.scrollAnimator != null) {
                scrollView.scrollAnimator.cancel();
                scrollView.scrollAnimator = null;
            }
        } else if (thumbBubble == null && scrollView.userScrolling) {
            if (settings.isTapToStart()) {
                scrollBar.setShowThumb(false);
                scrollView.userScrolling = false;
                notifyHandleVisibility(false);

                if (scrollView.scrollAnimator != null) {
                    scrollView.scrollAnimator.cancel();
                    scrollView.scrollAnimator = null;
                }

                scrollView.startAutoScroll();
            }
        }
    }


    /**
     * Ends a pending countdown. It clears the paused state but does not restart scrolling itself.
     */
    public void dismissThumbBubble() {
        if (scrollView.delayTimer != null)
            scrollView.delayTimer.cancel();
        if (thumbBubble != null) {
            removeView(thumbBubble);
            thumbBubble = null;
            scrollView.userScrolling = false;
        }
    }

    void setupButtons() {

        delayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delayScroll();
            }
        });
        hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideControls();
            }
        });

        // The panel sits at the top left, hidden until a pause shows it.
        FrameLayout.LayoutParams controlsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        controlsParams.gravity = Gravity.TOP | Gravity.LEFT;
        controlsParams.topMargin = padding * 2;
        controlPanel.setVisibility(View.GONE);
        addView(controlPanel, controlsParams);
    }

    /**
     * Can be called again to reapply changed settings to the panel, the time card and the scroll
     * view.
     */
    public void loadSettings() {
        settings = new ZalvalixSettings(context);
        setTextSize(settings.getTextSize());

        // Tap-to-start never shows the panel. Otherwise a reload shows it again only while paused
        // and with no countdown bubble.
        if (settings.isTapToStart()) {
            controlPanel.setVisibility(View.GONE);
        } else {
            if (scrollView.userScrolling) {
                if (controlPanel.getVisibility() == GONE && thumbBubble == null) {
                    controlPanel.setVisibility(View.VISIBLE);
                }
            }
        }
        if (settings.isHideTimer()) {
            speedCard.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
        } else {
            speedCard.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.VISIBLE);
        }
        CardView cardView = controlPanel.findViewById(R.id.container);
        cardView.setCardBackgroundColor(settings.getBackgroundColor());
        hideButton.setColorFilter(settings.getTextColor());
        delayButton.setColorFilter(settings.getTextColor());
        scrollView.applySettings();


    }

    public void startCountdown() {

        // A 50-second timer ticking each second whose onFinish restarts it, so the time-left text
        // updates indefinitely.
        scrollTimer = new
                CountDownTimer(50000, 1000) {
                    int secondsLeft;

                    public void onTick(long ms) {
                        // At the bottom of the text the estimate is no longer used; the tick
                        // counts down from the last estimate instead. With an estimate of 3,
                        // secondsLeft is stored as 2, then shows 2, 1 and 0 and stops once it
                        // reaches -1.
                        if ((scrollView.textView.getBottom() - (scrollView.getHeight() + scrollView.getScrollY())) == 0) {
                            if (secondsLeft > -0.5f)
                                speedText.setText(" " + scrollView.formatTime(secondsLeft--));
                        } else {
                            speedText.setText(" " + scrollView.formatTime(scrollView.getScrollTimeLeft()));
                            secondsLeft = scrollView.getScrollTimeLeft() - 1;

                        }
                        if (RemoteControlConnection.instance != null) {
                            // Sends the scrolled fraction as a percentage: a maximum of 220 with
                            // progress 55 gives 165 / 220 = 0.75, sent as 75.0. When no distance
                            // is left the division is skipped, which avoids 0 / 0 on short text.
                            float maxScroll = scrollBar.getMaxValue();
                            float scroll = maxScroll - scrollBar.getProgress();
                            if (scroll != 0)
                                scroll = scroll / maxScroll;

                            RemoteControlConnection.instance.sendMessage("!!proAndTime" + scroll * 100 + "!" + scrollView.formatTime(scrollView.getScrollTimeLeft()) + "!" + speedSeekBar.getProgress());
                        }

                    }

                    public void onFinish() {
                        start();
                    }
                }.

                        start();

    }

    /**
     * Resumes auto-scroll from any pause: it hides the panel and thumb and restarts the animation.
     */
    public void hideControls() {
        controlPanel.setVisibility(GONE);
        scrollBar.setShowThumb(false);
        notifyHandleVisibility(false);
        scrollView.userScrolling = false;

        if (scrollView.scrollAnimator != null) {
            scrollView.scrollAnimator.cancel();
            scrollView.scrollAnimator = null;
        }

        scrollView.startAutoScroll();
    }

    public void delayScroll() {
        controlPanel.setVisibility(GONE);
        scrollBar.setShowThumb(false);

        Log.e("DELAY", "d" + scrollView.delayMs);

        // A zero delay defaults to 3000 ms. This startCountdown belongs to the scroll view, not to
        // this class's timer method.
        if (scrollView.delayMs == 0)
            scrollView.delayMs = 3000;
        scrollView.startCountdown();
    }

    // The remote's and the keys' commands, which the floating window and the full-screen
    // prompter both pass on to their FullView.

    /** Set while a key or the remote scrolls the text, so repeated key-downs don't restart it. */
    public boolean keyScrolling;

    /**
     * A visible panel means paused, so it resumes; otherwise it acts like a tap on the text.
     */
    public void togglePlay() {
        if (controlPanel.getVisibility() == View.VISIBLE)
            hideControls();
        else scrollView.onTap();
    }

    public void stepSpeed(int step) {
        // SeekBar clamps the result to 0..100, so stepping beyond either end stays at that end.
        speedSeekBar.setProgress(speedSeekBar.getProgress() + step);
    }

    public void setSpeedProgress(int t) {
        // Accepts -1 through 100; SeekBar clamps -1 to 0.
        if (t >= -1 && t < 101) speedSeekBar.setProgress(t);
    }

    /**
     * From the panel it uses delayScroll; otherwise it starts the same countdown without touching
     * the panel.
     */
    public void delayOrCountdown() {
        if (controlPanel.getVisibility() == View.VISIBLE)
            delayScroll();
        else {
            scrollBar.setShowThumb(false);
            if (scrollView.delayMs == 0) scrollView.delayMs = 3000;
            scrollView.startCountdown();
        }
    }

    /**
     * Scrolls at the given speed while a key is held (the remote sensitivity, negative to go
     * back); endKeyScroll stops it.
     */
    public void keyScroll(int speed) {
        if (!keyScrolling) {
            keyScrolling = true;
            // Sets the field rather than calling setSpeed, so the seek bar, label and saved speed
            // keep the user's value; endKeyScroll restores it from the seek bar.
            scrollView.scrollSpeed = speed;
            // startAutoScroll drops the running animation first.
            scrollView.startAutoScroll();
        }
    }

    public void endKeyScroll() {
        // While playing, it returns to the seek bar speed through setSpeed. While paused or
        // counting down, it stops the key's animation, restores the speed and stays paused.
        if (thumbBubble == null && !scrollBar.getShowThumb()) {
            scrollView.setSpeed(speedSeekBar.getProgress());
        } else {
            if (scrollView.scrollAnimator != null) {
                scrollView.scrollAnimator.cancel();
                scrollView.scrollAnimator = null;
            }
            scrollView.scrollSpeed = speedSeekBar.getProgress();
            scrollView.userScrolling = true;
        }
        keyScrolling = false;
    }

    public void nextHeading() {
        // Searches from two lines below the visible top, so a heading already at the top is
        // skipped.
        int cursorP = scrollView.textView.getOffsetForPosition(0, scrollView.getScrollY()
                + scrollView.textView.getFirstBaselineToTopHeight() + scrollView.textView.getLineHeight() * 2);
        scrollToHeading(scrollView.textView.getText().toString().indexOf("#", cursorP));
    }

    /** The search starts one line above the visible top, so the previous "#" before it is found. */
    public void previousHeading() {
        int cursorP = scrollView.textView.getOffsetForPosition(0, scrollView.getScrollY()
                + scrollView.textView.getFirstBaselineToTopHeight() - scrollView.textView.getLineHeight());
        // Only the text before the cursor is searched.
        scrollToHeading(scrollView.textView.getText().toString().substring(0, cursorP).lastIndexOf("#"));
    }

    /** If no "#" was found (-1), nothing happens. */
    private void scrollToHeading(int headingIndex) {
        if (headingIndex == -1) return;
        if (scrollView.scrollAnimator != null) {
            scrollView.scrollAnimator.cancel();
            scrollView.scrollAnimator = null;
        }
        float headingY = scrollView.textView.getLayout().getLineForOffset(headingIndex)
                * scrollView.textView.getLineHeight();
        scrollView.scrollTo(0, (int) headingY);
        // Scrolling resumes after the jump unless the view was paused.
        if (!scrollView.userScrolling)
            scrollView.startAutoScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


}
