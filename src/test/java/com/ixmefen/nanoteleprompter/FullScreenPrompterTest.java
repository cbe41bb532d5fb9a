package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Full-screen prompter jobs, each started from Home's play action with the switch on full screen. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPrompterTest {
    static final String SHORT = "<p>Short line</p>";
    static final String LONG;
    static {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 60; i++) b.append("<p>Line ").append(i).append(" of the long script</p>");
        LONG = b.toString();
    }

    ActivityController<ScrollingActivity> controller;
    ScrollingActivity activity;
    AutoScrollView scroll;
    FullView full;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppTestSupport.app().getSharedPreferences("Text", 0).edit().putBoolean("SCROLLING_TUTORIAL", false).commit();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static ZalvalixSettings settings() {
        return new ZalvalixSettings(AppTestSupport.app());
    }

    /** Home with the switch on full screen: the card's play action stores the id and starts the prompter. */
    void play(String title, String html) {
        int id = AppTestSupport.addScript(title, html);
        Home home = AppTestSupport.startHome(true).get();
        if (home.flowSwitch.checked) home.flowSwitch.performClick();
        RecyclerView list = AppTestSupport.scriptList(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (((TextView) card.findViewById(R.id.title_text)).getText().toString().equals(title))
                card.findViewById(R.id.info_button).performClick();
        }
        assertEquals(id, AppTestSupport.app().getSharedPreferences("Text", 0).getInt("TEXT", -1));
        Intent intent = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(ScrollingActivity.class.getName(), intent.getComponent().getClassName());
        // Frames follow the clock from here on, so the scroll animation runs at its real pace.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(ScrollingActivity.class, intent).setup();
        idle(50);
        bind();
    }

    void bind() {
        activity = controller.get();
        full = activity.zalvalixView.fullView;
        scroll = full.scrollView;
    }

    int maxScroll() {
        return scroll.getChildAt(0).getHeight() - scroll.getHeight();
    }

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
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** A short touch on the screen at the given fraction of a view's size. */
    void tap(View target, float fx, float fy) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + fx * target.getWidth(), y = at[1] + fy * target.getHeight();
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
        idle(50);
        decor.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, y));
        idle(20);
    }

    void tapText() {
        tap(scroll, 0.5f, 0.5f);
    }

    @Test
    public void textShowsTheSavedSettings() {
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
        assertEquals(40f * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        assertEquals(Color.YELLOW, text.getCurrentTextColor());
        assertEquals(Color.BLUE, ((android.graphics.drawable.ColorDrawable) activity.zalvalixView.getBackground()).getColor());
        int margin = 10 * activity.getResources().getDisplayMetrics().widthPixels / 100;
        assertEquals(margin, text.getPaddingLeft());
        assertEquals(margin, text.getPaddingRight());
        assertEquals(1.2f, text.getLineSpacingMultiplier(), 0.001f);
        assertEquals(View.TEXT_ALIGNMENT_CENTER, text.getTextAlignment());
        assertEquals(-1f, scroll.getScaleX(), 0f);
        assertEquals(180f, scroll.getRotation(), 0f);
        IndicatorLayout band = activity.zalvalixView.indicator;
        assertEquals(20, band.getIndicatorWidth());
        assertEquals(30, band.getIndicatorPosition());
        // The first line starts below the band, and at the end the last line has reached it.
        Layout layout = text.getLayout();
        assertTrue(text.getTop() + text.getPaddingTop() + layout.getLineBaseline(0) > band.indicatorArea.getBottom());
        scroll.scrollTo(0, maxScroll());
        int lastBaseline = text.getTop() + text.getPaddingTop() + layout.getLineBaseline(layout.getLineCount() - 1) - scroll.getScrollY();
        assertTrue("last line at " + lastBaseline, lastBaseline <= band.indicatorArea.getBottom());
    }
}
