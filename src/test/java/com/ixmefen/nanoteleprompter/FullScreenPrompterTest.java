/*
 * Runs the full-screen prompter end to end under Robolectric. Each test first writes settings
 * through ZalvalixSettings, then calls play, which adds a script, starts Home, clicks the flow
 * switch off if it is checked, clicks the matching card's info button and builds ScrollingActivity
 * from the intent that click started. The bind method then caches the activity, its FullView and
 * its AutoScrollView. Time advances only through idle, and play pauses the choreographer so that
 * frames follow that clock. Touches are built by event and tap and dispatched to the decor view,
 * so they pass through normal window dispatch.
 */
package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Layout;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.zalvalix.ui.ZalvalixSettings;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Full-screen prompter jobs, each started from Home's play action with the switch on full screen. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPrompterTest {
    /**
     * One paragraph, yet loopsAtTheEndOnlyWhenOn still expects it to have a scroll range above
     * zero.
     */
    static final String SHORT = "<p>Short line</p>";
    static final String LONG;
    static {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 60; i++) b.append("<p>Line ").append(i).append(" of the long script</p>");
        LONG = b.toString();
    }

    /**
     * Both controllers are kept so that tearDown and the next play can destroy whatever is still
     * running.
     */
    ActivityController<Home> home;
    ActivityController<ScrollingActivity> controller;
    ScrollingActivity activity;
    AutoScrollView scroll;
    FullView full;

    @Before
    public void setUp() {
        // Runs AsyncTask work inline on the calling thread, so background loads finish inside the
        // same looper step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Stores SCROLLING_TUTORIAL as false before any activity starts; commit writes
        // synchronously, so the value is there when the prompter reads it.
        AppTestSupport.app().getSharedPreferences("Text", 0).edit().putBoolean("SCROLLING_TUTORIAL", false).commit();
    }

    @After
    public void tearDown() {
        // Stops the scroll animation, so no frame callback outlives the test.
        if (controller != null) controller.pause().stop().destroy();
        // The prompter is torn down before Home, and then 100 ms of clock lets messages posted
        // during destruction run.
        if (home != null) home.pause().stop().destroy();
        idle(100);
    }

    /** Runs the clock on in frame-sized steps: an animation started within one step gets frames from the next. */
    static void idle(long ms) {
        // Steps of at most 16 ms: idle(40) runs 16, 16 and then 8.
        for (long step; ms > 0; ms -= step) {
            step = Math.min(ms, 16);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Built on the application context, so tests write through it before play and read it back
     * after UI actions to check what was saved.
     */
    static ZalvalixSettings settings() {
        return new ZalvalixSettings(AppTestSupport.app());
    }

    /** Home with the switch on full screen: the card's play action stores the id and starts the prompter. */
    void play(String title, String html) {
        // Unpaused, the choreographer runs frame callbacks as soon as they are posted, so Home's
        // list lays out without clock steps.
        ShadowChoreographer.setPaused(false);
        // The returned id is checked below against the id the card click stores.
        int id = AppTestSupport.addScript(title, html);
        if (home != null) home.pause().stop().destroy();
        home = AppTestSupport.startHome(true);
        Home home = this.home.get();
        // Full screen needs the switch unchecked, and a click toggles it.
        if (home.flowSwitch.checked) home.flowSwitch.performClick();
        HomeListTest.idleUntil(() -> HomeListTest.titles(home).contains(title)); // the list loads on a worker thread
        RecyclerView list = AppTestSupport.scriptList(home);
        // getChildAt only reaches cards that are currently laid out, so the script's card must be
        // on screen to be clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (((TextView) card.findViewById(R.id.title_text)).getText().toString().equals(title))
                card.findViewById(R.id.info_button).performClick();
        }
        // The -1 default makes the assertion fail if the click stored nothing under "TEXT".
        assertEquals(id, AppTestSupport.app().getSharedPreferences("Text", 0).getInt("TEXT", -1));
        // Robolectric records the launch but does not perform it, so the intent is taken here and
        // the activity is built from it.
        Intent intent = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(ScrollingActivity.class.getName(), intent.getComponent().getClassName());
        // Frames follow the clock from here on, so the scroll animation runs at its real pace.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(ScrollingActivity.class, intent).setup();
        // 50 ms lets layout and the first frames run before bind reads the views.
        idle(50);
        bind();
    }

    /**
     * Must run again after any new controller, as in scrollPositionSurvivesRotation, or the fields
     * keep pointing at destroyed views.
     */
    void bind() {
        activity = controller.get();
        full = activity.zalvalixView.fullView;
        scroll = full.scrollView;
    }

    /**
     * Content height minus viewport height is the largest scrollY: content 3000 and viewport 1000
     * give 2000.
     */
    int maxScroll() {
        return scroll.getChildAt(0).getHeight() - scroll.getHeight();
    }

    /**
     * xy is a flat list of x,y pairs, so n = length / 2 pointers with ids 0 to n-1, all as fingers
     * with pressure 1.
     */
    MotionEvent event(long downTime, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event time comes from uptime, which idle advances, so events separated by idle calls
        // carry real gaps.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** A short touch on the screen at the given fraction of a view's size. */
    void tap(View target, float fx, float fy) {
        // Window coordinates are used because the events go to the decor view, which routes them
        // by position.
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // For example, fx 0.5 on a view at window x 0 with width 1080 gives x = 540.
        float x = at[0] + fx * target.getWidth(), y = at[1] + fy * target.getHeight();
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
        // Down and up share one downTime and are 50 ms apart, and the final 20 ms lets work posted
        // by the up run.
        idle(50);
        decor.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, y));
        idle(20);
    }

    void tapText() {
        tap(scroll, 0.5f, 0.5f);
    }

    @Test
    public void textShowsTheSavedSettings() {
        // Settings are written before play, so the activity reads them when it is created.
        ZalvalixSettings s = settings();
        s.setTextSize(40f);
        s.setTextColor(Color.YELLOW);
        s.setBackgroundColor(Color.BLUE);
        s.setMargin(10);
        s.setLineSpacing(5);
        s.setAlignment(View.TEXT_ALIGNMENT_CENTER);
        s.setMirrorState(1);
        s.setHighlight(20);
        s.setHighlightPosition(30);
        play("Styled", LONG);
        TextView text = scroll.textView;
        assertTrue(text.getText().toString().startsWith("Line 0 of the long script"));
        // Size is stored in sp and shown in pixels: 40 sp at a scaledDensity of 2 would be 80 px.
        assertEquals(40f * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        assertEquals(Color.YELLOW, text.getCurrentTextColor());
        assertEquals(Color.BLUE, ((android.graphics.drawable.ColorDrawable) activity.zalvalixView.getBackground()).getColor());
        // The margin is a percentage of screen width with integer division: 10 on a 1080 px screen
        // gives 108 px per side.
        int margin = 10 * activity.getResources().getDisplayMetrics().widthPixels / 100;
        assertEquals(margin, text.getPaddingLeft());
        assertEquals(margin, text.getPaddingRight());
        assertEquals(1.2f, text.getLineSpacingMultiplier(), 0.001f);
        assertEquals(Layout.Alignment.ALIGN_CENTER, text.getLayout().getAlignment());
        assertEquals(-1f, scroll.getScaleX(), 0f);
        assertEquals(180f, scroll.getRotation(), 0f);
        IndicatorLayout band = activity.zalvalixView.indicator;
        assertEquals(20, band.getIndicatorWidth());
        assertEquals(30, band.getIndicatorPosition());
        // The first line starts below the band, and at the end the last line has reached it.
        Layout layout = text.getLayout();
        // The first baseline, in scroll-content coordinates, must sit below the band's bottom
        // before any scrolling.
        assertTrue(text.getTop() + text.getPaddingTop() + layout.getLineBaseline(0) > band.indicatorArea.getBottom());
        scroll.scrollTo(0, maxScroll());
        // Subtracting scrollY turns the content position into an on-screen position to compare
        // with the band.
        int lastBaseline = text.getTop() + text.getPaddingTop() + layout.getLineBaseline(layout.getLineCount() - 1) - scroll.getScrollY();
        assertTrue("last line at " + lastBaseline, lastBaseline <= band.indicatorArea.getBottom());
    }

    @Test
    public void tapPausesAndResumesOnlyAfterTheCountdown() {
        // A two-second delay makes the countdown bubble start at "2".
        settings().setDelay(2);
        play("Taps", LONG);
        assertEquals("2", full.thumbBubble.getText().toString());
        idle(1000);
        // A tap one second into the countdown keeps the bubble, hides the thumb and does not start
        // the scroll early.
        tapText();
        assertNotNull(full.thumbBubble);
        assertTrue(!full.scrollBar.getShowThumb());
        assertEquals(0, scroll.getScrollY());
        idle(1000);
        assertNull(full.thumbBubble);
        idle(1000);
        assertTrue(scroll.getScrollY() > 0);
        // A tap while scrolling pauses it: the thumb shows and the position holds for the next two
        // seconds.
        tapText();
        int paused = scroll.getScrollY();
        assertTrue(full.scrollBar.getShowThumb());
        idle(2000);
        assertEquals(paused, scroll.getScrollY());
        // A third tap resumes, and within two seconds the text moves on and the thumb is hidden
        // again.
        tapText();
        idle(2000);
        assertTrue(scroll.getScrollY() > paused);
        assertTrue(!full.scrollBar.getShowThumb());
    }

    @Test
    public void withoutTapToStartThePausePanelResumesOrRestartsTheCountdown() {
        // With tap-to-start off, a tap while scrolling opens the control panel, and a second tap
        // does not resume.
        settings().setTapToStart(false);
        settings().setDelay(0);
        play("Panel", LONG);
        idle(1000);
        tapText();
        int paused = scroll.getScrollY();
        assertEquals(View.VISIBLE, full.controlPanel.getVisibility());
        tapText();
        idle(1000);
        assertEquals(paused, scroll.getScrollY());
        // Hide closes the panel and scrolling resumes within a second.
        full.hideButton.performClick();
        idle(1000);
        assertEquals(View.GONE, full.controlPanel.getVisibility());
        assertTrue(scroll.getScrollY() > paused);
        tapText();
        paused = scroll.getScrollY();
        // Although the delay is 0, the delay button starts a countdown that holds the position
        // through 2920 ms, and scrolling follows within another second.
        full.delayButton.performClick();
        idle(20);
        assertNotNull(full.thumbBubble);
        idle(2900);
        assertEquals(paused, scroll.getScrollY());
        idle(1000);
        assertTrue(scroll.getScrollY() > paused);
    }

    @Test
    public void speedBarSetsTheRateAndIsSaved() {
        settings().setDelay(0);
        play("Speed", LONG);
        idle(1000);
        int y = scroll.getScrollY();
        idle(2000);
        // Distance covered over two seconds at the stored default speed.
        int atDefault = scroll.getScrollY() - y;
        // A tap near the right end sets progress to 100, and the value is saved at once.
        tap(full.speedSeekBar, 0.999f, 0.5f);
        assertEquals(100, full.speedSeekBar.getProgress());
        assertEquals(100, settings().getScrollSpeed());
        y = scroll.getScrollY();
        idle(2000);
        int atFull = scroll.getScrollY() - y;
        // Distance should scale with speed from a default of 15: 150 px at default predicts 1000
        // px at 100, with 3% tolerance.
        assertEquals(atDefault * 100 / 15f, atFull, atFull * 0.03f);
        // Progress 0 stops the motion completely.
        tap(full.speedSeekBar, 0.001f, 0.5f);
        assertEquals(0, settings().getScrollSpeed());
        y = scroll.getScrollY();
        idle(2000);
        assertEquals(y, scroll.getScrollY());
    }

    @Test
    public void pausedBarScrubsThePosition() {
        settings().setDelay(0);
        play("Scrub", LONG);
        idle(1000);
        tapText();
        int max = maxScroll();
        // While paused, the vertical position of a tap on the bar sets the scroll: its middle
        // gives half of max within 20 px, and its bottom gives max.
        tap(full.scrollBar, 0.5f, 0.5f);
        assertEquals(max / 2f, scroll.getScrollY(), 20);
        String middle = full.speedText.getText().toString().trim();
        tap(full.scrollBar, 0.5f, 0.999f);
        assertEquals(max, scroll.getScrollY());
        assertEquals("00:00", full.speedText.getText().toString().trim());
        // Zero-padded mm:ss strings compare correctly as text, so any time left sorts above
        // "00:00".
        assertTrue(middle.compareTo("00:00") > 0);
    }

    /**
     * Parses mm:ss into seconds, so "01:05" gives 65; any other format throws.
     */
    static int seconds(TextView t) {
        String[] mmss = t.getText().toString().trim().split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    @Test
    public void timeLeftAndProgressFollowThePosition() {
        settings().setScrollSpeed(60);
        play("Timing", LONG);
        // After 3 s the estimate must already read more than 10 s.
        idle(3000);
        int beforeStart = seconds(full.speedText);
        assertTrue(beforeStart > 10);
        idle(2500);
        // The estimate keeps the same rate once the scroll has started.
        assertEquals(beforeStart, seconds(full.speedText), 1);
        idle(5000);
        assertEquals(beforeStart - 5, seconds(full.speedText), 1);
        // The bar counts remaining distance in tens of pixels: 2345 px left gives progress 234,
        // and its maximum is maxScroll / 10.
        assertEquals((maxScroll() - scroll.getScrollY()) / 10, full.scrollBar.getProgress());
        assertEquals(maxScroll() / 10, full.scrollBar.getMaxValue());
        // Waits the remaining estimate plus 2 s, so the scroll must have reached the end.
        idle((beforeStart - 5) * 1000L + 2000);
        assertEquals(maxScroll(), scroll.getScrollY());
        assertEquals(0, full.scrollBar.getProgress());
        assertEquals("00:00", full.speedText.getText().toString().trim());
    }

    @Test
    public void loopsAtTheEndOnlyWhenOn() {
        settings().setDelay(0);
        play("Once", SHORT);
        // Thirty seconds carries the short script to its end, where it stays without looping.
        idle(30000);
        assertTrue(maxScroll() > 0);
        assertEquals(maxScroll(), scroll.getScrollY());
        // The first prompter is destroyed before play builds a second one and replaces the
        // controller field.
        controller.pause().stop().destroy();
        settings().setLoop(1);
        play("Loop", SHORT);
        int last = 0;
        boolean wrapped = false;
        // Samples every 500 ms for up to 40 s; a drop in scrollY marks the wrap back to the top.
        for (int i = 0; i < 80 && !wrapped; i++) {
            idle(500);
            wrapped = scroll.getScrollY() < last;
            last = scroll.getScrollY();
        }
        assertTrue(wrapped);
        // After wrapping, scrolling carries on.
        idle(1000);
        assertTrue(scroll.getScrollY() > last);
    }

    @Test
    public void pinchZoomsTheTextAndSavesTheSize() {
        play("Pinch", LONG);
        float before = scroll.textView.getTextSize();
        int[] at = new int[2];
        scroll.getLocationInWindow(at);
        float cx = at[0] + scroll.getWidth() / 2f, cy = at[1] + scroll.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // Two fingers start 200 px apart around the centre, and each of 8 moves spreads both by
        // 12.5 px, ending 400 px apart, twice the span, while the test only asks for more than 1.4
        // times the size.
        decor.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, cx - 100, cy));
        // Pointer index 1 is packed into the action bits so the second finger is reported as the
        // one going down.
        decor.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy, cx + 100, cy));
        for (int step = 1; step <= 8; step++) {
            idle(16);
            decor.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, cx - 100 - 12.5f * step, cy, cx + 100 + 12.5f * step, cy));
        }
        idle(16);
        // The second finger lifts first, then the first, both at their final spread.
        decor.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 200, cy, cx + 200, cy));
        decor.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, cx - 200, cy));
        idle(20);
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        assertTrue(scroll.textView.getTextSize() > before * 1.4f);
        // The saved size is in sp, and the label shows it truncated to an int after a leading
        // space.
        assertEquals(scroll.textView.getTextSize() / sp, settings().getTextSize(), 0.01f);
        assertEquals(" " + (int) (scroll.textView.getTextSize() / sp), full.textSizeValue.getText().toString());
    }

    @Test
    public void controlsHideAfterADelayAndReturnOnTap() {
        play("Controls", LONG);
        View bar = activity.zalvalixView.controlsLayout;
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar hides after CONTROLS_TIMEOUT_MS; a tap shows it again and restarts the timer, so
        // it is still visible 500 ms before the new timeout and gone 500 ms after.
        idle(ScrollingActivity.CONTROLS_TIMEOUT_MS + 100);
        assertEquals(View.GONE, bar.getVisibility());
        tapText();
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(ScrollingActivity.CONTROLS_TIMEOUT_MS - 500);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(1000);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void settingsButtonOpensThePanelAndTheSettingsScreen() {
        play("Settings", LONG);
        // Inside the opened panel, font_button and then topCheck are clicked, and afterwards the
        // text is expected to be mirrored.
        activity.zalvalixView.settingsToggle.performClick();
        View panel = activity.zalvalixView.settingsPanel;
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.font_button).performClick();
        panel.findViewById(R.id.topCheck).performClick();
        idle(20);
        assertEquals(-1f, scroll.getScaleX(), 0f);
        panel.findViewById(R.id.moreOptionsButton).performClick();
        // The settings screen is only recorded as started on the shadow activity, not launched.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // Back from the settings screen, the prompter shows what was chosen there.
        controller.pause().stop();
        ZalvalixSettings chosen = new ZalvalixSettings(Robolectric.buildActivity(SettingsActivity.class, next).get());
        chosen.setTextSize(50f);
        chosen.setScrollSpeed(40);
        controller.restart().resume();
        idle(20);
        assertEquals(50f * activity.getResources().getDisplayMetrics().scaledDensity, scroll.textView.getTextSize(), 0.01f);
        assertEquals(40, full.speedSeekBar.getProgress());
        // The scroll view's scrollSpeed field must follow the saved speed, not just the seek bar.
        assertEquals(40, scroll.scrollSpeed);
    }

    @Test
    public void scrollPositionSurvivesRotation() {
        settings().setDelay(1);
        play("Rotate", LONG);
        idle(4000);
        tapText();
        int y = scroll.getScrollY();
        assertTrue(y > 0);
        // A rotation: the state is saved, the screen rebuilt in landscape and the state handed back.
        Bundle state = new Bundle();
        // State is saved before teardown, and the +land qualifier applies to the activity that is
        // built next.
        controller.saveInstanceState(state).pause().stop().destroy();
        RuntimeEnvironment.setQualifiers("+land");
        // The new controller reuses the old intent and receives the saved bundle in setup.
        controller = Robolectric.buildActivity(ScrollingActivity.class, controller.getIntent()).setup(state);
        idle(50);
        bind();
        // The paused position comes back exactly, and scrolling goes on within three seconds.
        assertEquals(y, scroll.getScrollY());
        assertTrue(scroll.getWidth() > scroll.getHeight());
        idle(3000);
        assertTrue(scroll.getScrollY() > y);
    }

    @Test
    public void mouseWheelScrollsOneNotchAndAutoScrollGoesOn() {
        settings().setDelay(0);
        play("Wheel", LONG);
        idle(1000);
        tapText();
        int y = scroll.getScrollY();
        int[] at = new int[2];
        scroll.getLocationInWindow(at);
        // A mouse wheel event with AXIS_VSCROLL -1 is one notch that moves the text down by the
        // scaled vertical scroll factor.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        props[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = at[0] + 100;
        coords[0].y = at[1] + 100;
        coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, -1f);
        long now = SystemClock.uptimeMillis();
        MotionEvent wheel = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
        // Generic motion also goes through the decor view, so it reaches the scroll view by
        // position.
        activity.getWindow().getDecorView().dispatchGenericMotionEvent(wheel);
        int notch = Math.round(ViewConfiguration.get(activity).getScaledVerticalScrollFactor());
        assertEquals(y + notch, scroll.getScrollY());
        // The second tap resumes, and a notch during auto-scroll adds the same step without
        // stopping the scroll.
        tapText();
        y = scroll.getScrollY();
        activity.getWindow().getDecorView().dispatchGenericMotionEvent(wheel);
        assertEquals(y + notch, scroll.getScrollY());
        idle(1000);
        assertTrue(scroll.getScrollY() > y + notch);
    }
}
