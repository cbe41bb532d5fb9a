/*
 * Assembles the prompter screen in the constructor and keeps the seek bars, the IndicatorLayout
 * and the text layout in sync through one ZalvalixSettings field. A seek bar change writes its
 * value into settings; for the margin bar, applyPrompterLayout then recomputes the text padding
 * and baseline gaps from settings and the indicator. loadSettings replaces settings with a fresh
 * instance, clamps the stored values and pushes them into the seek bars, indicator and FullView.
 * Because setProgress fires the listeners, settings and indicator must exist before loadSettings
 * runs. Several handlers cast the context to ScrollingActivity.
 */
package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.ZalvalixFragment;
import app.zalvalix.ui.ZalvalixSettings;

import com.ixmefen.nanoteleprompter.settingsviews.SettingsMenuView;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.github.ybq.android.spinkit.SpinKitView;

import kotlin.jvm.functions.Function1;

/**
 * Zalvalix screen: the scrolling text view, a top control bar with margin and highlight seek
 * bars, a draggable highlight indicator and a bottom settings panel.
 */
public class ControlPanelView extends FrameLayout {

    public ImageView backdropView;
    FullView fullView;
    public IndicatorLayout indicator;
    public SeekBar indicatorSeekBar;
    public SeekBar marginSeekBar;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    FrameLayout.LayoutParams indicatorParams;
    FrameLayout.LayoutParams settingsLayoutParams;
    public ImageView settingsToggle;
    public ImageView menuButton;
    public SpinKitView loadingIndicator;
    public ZalvalixFragment presenter;
    LinearLayout controlsLayout;
    ZalvalixSettings settings;
    public ControlPanelView(Context context) {
        super(context);
        prefs = context.getSharedPreferences(FloatingMimik.TEXT_PREFS_NAME, android.content.Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        fullView = new FullView(context);


        backdropView = new ImageView(context);

        backdropView.setBackground(getResources().getDrawable(R.drawable.scroll_border));
        backdropView.setClickable(true);

        // The panel reuses the text view's background, so the area around the controls matches the
        // prompter text.
        setBackground(fullView.scrollView.textView.getBackground());

        settingsPanel = new SettingsMenuView(context);
        settingsPanel.setVisibility(View.GONE);
        settingsPanel.findViewById(R.id.close_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsPanel.setVisibility(View.GONE);
            }
        });
        settingsLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        settingsLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // The indicator box is twice fullView.padding on each side, the same as the control bar
        // height set below.
        indicatorParams = new FrameLayout.LayoutParams(fullView.padding * 2, fullView.padding * 2);


        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with a null root, so the XML root's layout params are dropped and
        // the params passed to addView apply instead.
        controlsLayout = (LinearLayout) inflater.inflate(R.layout.zalvalix_controls, null);




        controlsLayout.setBackground(getResources().getDrawable(R.drawable.control_bar_background));

        ImageView backButton = controlsLayout.findViewById(R.id.backButton);

        marginSeekBar = controlsLayout.findViewById(R.id.marginValue);
        indicatorSeekBar = controlsLayout.findViewById(R.id.heightValue);

        menuButton = controlsLayout.findViewById(R.id.menuButton);
        loadingIndicator = controlsLayout.findViewById(R.id.loadingIndicator);
        settingsToggle = controlsLayout.findViewById(R.id.settings_toggle);
        // This cast throws ClassCastException if the view was built with a context that is not a
        // ScrollingActivity.
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ScrollingActivity) context).beginRemoteSession();
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ScrollingActivity) context).onBackPressed();
            }
        });


        // In right-to-left locales the bar is forced left-to-right, so the buttons and seek bars
        // keep the same order.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            controlsLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        FrameLayout.LayoutParams controlsLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) (fullView.padding * 2)

        );
        indicatorParams.gravity = Gravity.START | Gravity.TOP;

        // SeekBars setup

        indicatorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Width is progress plus 5, so progress 0 to 95 maps to the 5 to 100 range that
            // loadSettings clamps to. The timer reset is wrapped so that a non-ScrollingActivity
            // context does not crash the drag.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                indicator.setIndicatorWidth(progress + 5);
                settings.setHighlight(progress + 5);
                try {
                    ((ScrollingActivity) context).resetControlTimer();
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        marginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress is stored directly as a percent of screen width, and then the padding is
            // reapplied at once.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setMargin(progress);
                applyPrompterLayout();
                try {
                    ((ScrollingActivity) context).resetControlTimer();
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // FullView is stopped while the margin is dragged and started again on release, so
                // scrolling does not run while the layout changes.
                fullView.onStop();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                fullView.onStart();
            }
        });


        settingsToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingsPanel.getVisibility() == View.GONE) {
                    settingsPanel.setVisibility(View.VISIBLE);
                } else {
                    settingsPanel.setVisibility(View.GONE);
                }
            }
        });


        new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        addView(fullView);
        addView(controlsLayout, controlsLayoutParams);

        // The panel is a child of fullView rather than of this view, docked bottom-centre.
        fullView.addView(settingsPanel, settingsLayoutParams);


        indicator = new IndicatorLayout(context);
        indicator.setFocusable(false);
        // Function1 is raw, so invoke casts its argument to Integer before the position is stored
        // in settings.
        indicator.setSaveFunction(new Function1() {
            public Integer saveHighlightPosition(Integer integer) {
                settings.setHighlightPosition(integer);
                return 0;
            }

            @Override
            public Object invoke(Object o) {
                return saveHighlightPosition((Integer) o);
            }
        });

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // Index 1 places the indicator just above fullView's first child and below any children
        // added after it.
        fullView.addView(indicator, 1, frameLayoutParams);
        // This must follow the creation of the indicator: loadSettings uses the indicator, and the
        // setProgress calls it makes trigger listeners that use it too.
        loadSettings();
        // The margin is a percent of screen width, so a margin of 10 on a 1080 px screen puts the
        // indicator 108 px from the left.
        int x = (settings.getMargin() * getResources().getDisplayMetrics().widthPixels / 100);

        indicatorParams.leftMargin = x;

        // This loads again, making a fresh ZalvalixSettings instance.
        loadSettings();

        // Posting defers this until after construction, so the width is reapplied from the
        // progress that the second loadSettings set.
        post(new Runnable() {
            @Override
            public void run() {
                indicator.setIndicatorWidth(indicatorSeekBar.getProgress() + 5);
            }
        });

    }

    SettingsMenuView settingsPanel;

    public void loadSettings() {
        // Each call discards the previous settings object and reads the stored values afresh.
        settings = new ZalvalixSettings(getContext());
        // Any exception below is swallowed, so the values may be only partly applied if one step
        // fails.
        try {
            applyPrompterLayout();
            // The margin is clamped to 0 to 40 percent, so a stored 55 becomes 40 and a stored -3
            // becomes 0.
            int margin = settings.getMargin();
            if (margin > 40)
                margin = 40;
            if (margin < 0)
                margin = 0;

            int highlight = settings.getHighlight();
            if (highlight < 5)
                highlight = 5;
            if (highlight > 100)
                highlight = 100;

            // When the value changes, setProgress fires the listeners above, which write the
            // clamped values back to settings.
            indicatorSeekBar.setProgress(highlight - 5);
            marginSeekBar.setProgress(margin);

            indicator.setIndicatorPosition(settings.getHighlightPosition());
            indicator.positionDrag.setColorFilter(settings.getTextColor());

            fullView.loadSettings();
        } catch (Exception ignored) {

        }
    }

    public void applyPrompterLayout() {
        DisplayMetrics dm_ = getResources().getDisplayMetrics();
        // Both sides get the margin as a share of screen width, so 10 percent on 1080 px gives 108
        // px of padding on each side.
        fullView.scrollView.textView.setPadding(settings.getMargin() * dm_.widthPixels / 100, 0, settings.getMargin() * dm_.widthPixels / 100, 0);
        // The top gap starts at screen height divided by 1.8, so 1920 px gives 1066 px; both
        // branches below overwrite it.
        int viewHeight = (int) (dm_.heightPixels / 1.8);

        fullView.scrollView.textView.setFirstBaselineToTopHeight(viewHeight);

        // In loop mode both ends are padded by this view's height, so the text can scroll fully in
        // and out. The view then scrolls by the indicator's offset from its initial position,
        // scaled by getHightConst over 100. Otherwise the top and bottom gaps come from the
        // indicator's pixel edges.
        if (settings.getLoop() == 1) {

            fullView.scrollView.textView.setLastBaselineToBottomHeight(getHeight());
            fullView.scrollView.textView.setFirstBaselineToTopHeight(getHeight());

            fullView.scrollView.scrollBy(0, (indicator.getInitialPosition() - indicator.getIndicatorPosition()) * indicator.getHightConst() / 100);

        } else {
            fullView.scrollView.textView.setFirstBaselineToTopHeight(indicator.getBottomInPixel());
            fullView.scrollView.textView.setLastBaselineToBottomHeight(indicator.getTopInPixel());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            Log.e("LayoutChanged", "LayoutChanged");
        }
    }
}
