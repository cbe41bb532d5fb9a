/*
 * Robolectric tests of the floating prompter, from the play action on Home through FloatingService
 * and its overlay windows. Static helpers here are also used by FloatingPanelTest. They start Home
 * with a script, press play, turn the intent the app sent into a running service, and list, drag,
 * touch and key the windows the service adds. AsyncTask background work is held in BACKGROUND and
 * run only inside idle(), so each test chooses when worker results land before it advances the
 * main looper. Preferences in "Text", "SP_PARMETERS" and "REMOTE" carry state between Home, the
 * service and a restarted service.
 */
package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.getkeepsafe.taptargetview.TapTargetView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating prompter started from Home's play action: window, geometry, bubble, notification, keys. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPrompterTest {
    /**
     * Runs before each test, and by hand from FloatingPanelTest. It resets shared static state and
     * grants the overlay and notification permissions; tests that need a denial override them
     * afterwards.
     */
    @Before
    public void permissions() {
        // The list is static, so work left over from an earlier test must not run in this one.
        BACKGROUND.clear();
        FloatingService.instance = null; // a fresh process has no running prompter
        // AsyncTask background work is queued in BACKGROUND instead of being run, so idle()
        // controls when it happens.
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND::add);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Background work of AsyncTasks, run when the test lets it finish (after the main thread's queued work). */
    static final List<Runnable> BACKGROUND = new ArrayList<>();

    /**
     * Runs queued background work first, then advances the main looper by ms milliseconds.
     * remove(0) takes tasks in the order they were queued, and a task added while draining is run
     * in the same loop. Work queued by the main looper during this call waits for the next idle().
     */
    static void idle(long ms) {
        while (!BACKGROUND.isEmpty()) BACKGROUND.remove(0).run();
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE, the same file the app opens under that name.
        return AppTestSupport.app().getSharedPreferences(name, 0);
    }

    /** Home with the floating switch on: the user taps the card's play action. */
    static Home playFromHome(String title) {
        // The second paragraph starts with "#", which gives the script text that the prompter
        // tests look for.
        AppTestSupport.addScript(title, "<p>Line one</p><p># Part two</p>");
        Home home = AppTestSupport.startHome(true).get();
        // idle(0) runs queued background work and due main-looper tasks without moving the clock.
        idle(0);
        HomeListTest.idleUntil(() -> HomeListTest.titles(home).contains(title)); // the list loads on a worker thread
        // performClick toggles the switch, so it is clicked only while it is off.
        if (!home.flowSwitch.checked) home.flowSwitch.performClick();
        RecyclerView list = AppTestSupport.scriptList(home);
        // Only cards currently laid out as children are searched. Every card with the exact title
        // has its play action clicked, and none is clicked if no title matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (((TextView) card.findViewById(R.id.title_text)).getText().toString().equals(title))
                card.findViewById(R.id.info_button).performClick();
        }
        AppTestSupport.idle();
        return home;
    }

    /** The service as the host builds it from the intent the app sent. */
    static ServiceController<FloatingService> startedService() {
        // Takes the next service intent the app started and checks that it targets
        // FloatingService, which fails fast if play took another path.
        Intent start = shadowOf(AppTestSupport.app()).getNextStartedService();
        assertEquals(FloatingService.class.getName(), start.getComponent().getClassName());
        // The service is built with the app's own intent so its extras reach onStartCommand, which
        // is given flags 0 and startId 1; idling 100 ms lets its setup work finish.
        ServiceController<FloatingService> service = Robolectric.buildService(FloatingService.class, start).create().startCommand(0, 1);
        idle(100);
        return service;
    }

    /** A later play (walkthrough seen): straight to the service. */
    static ServiceController<FloatingService> startFloating(String title) {
        // With BROWSE_TUTORIAL false, play skips the FloatingMimik walkthrough and starts the
        // service directly.
        prefs("Text").edit().putBoolean("BROWSE_TUTORIAL", false).commit();
        playFromHome(title);
        return startedService();
    }

    /**
     * Every view added through the window manager, such as the prompter card, the bubble and the
     * settings sheet, is listed here.
     */
    static List<View> windows() {
        WindowManager wm = (WindowManager) AppTestSupport.app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    static View window(FloatingService s) {
        // The panel's parent is the root view added to the window manager, and its layout params
        // hold the window's position and size.
        return (View) s.panel.getParent();
    }

    static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The coordinates are given to the view as they are; the event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Uses a single move event, so the whole offset arrives in one step; the 10 ms idle lets the
     * window update and save.
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        idle(10);
    }

    static void key(View v, int code) {
        // A key press is sent as down then up, because some handlers act on the release.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * Depth-first search that returns the first TapTargetView found under v, or null.
     */
    static TapTargetView findTarget(View v) {
        if (v instanceof TapTargetView) return (TapTargetView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TapTargetView t = findTarget(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void firstPlayWalksThroughFloatingMimikThenStartsServiceAndCamera() {
        playFromHome("First float");
        Intent walkthrough = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(FloatingMimik.class.getName(), walkthrough.getComponent().getClassName());
        // The flag is already cleared on the first play, before the walkthrough has finished.
        assertFalse(prefs("Text").getBoolean("BROWSE_TUTORIAL", true));
        ActivityController<FloatingMimik> mimik = Robolectric.buildActivity(FloatingMimik.class, walkthrough).setup();
        idle(2000);
        // The walkthrough has seven targets; each is dismissed with BACK, and a 2 s idle lets the
        // next one appear.
        for (int step = 0; step < 7; step++) {
            key(findTarget(mimik.get().getWindow().getDecorView()), KeyEvent.KEYCODE_BACK);
            idle(2000);
        }
        assertTrue(mimik.get().isFinishing());
        // When the walkthrough ends, the video camera is opened, followed by the service start.
        assertEquals("android.media.action.VIDEO_CAMERA", shadowOf(AppTestSupport.app()).getNextStartedActivity().getAction());

        FloatingService service = startedService().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(windows().contains(window(service)));
        assertTrue(service.panel.fullView.scrollView.textView.getText().toString().contains("Line one"));
    }

    /**
     * Both permissions are withheld, so play must start neither the walkthrough nor the service.
     */
    @Test
    public void playWaitsForNotificationAndOverlayPermissions() {
        shadowOf(AppTestSupport.app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(false);
        Home home = playFromHome("Needs permissions");
        assertNull(shadowOf(AppTestSupport.app()).getNextStartedActivity());

        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A granted result is delivered straight to Home's permission callback for the request
        // code used here.
        home.onRequestPermissionsResult(1793, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(AppTestSupport.app()).getNextStartedActivity().getAction());
        // No service may start while overlays are still not allowed.
        assertNull(shadowOf(AppTestSupport.app()).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // Once overlays are allowed, play goes on to the walkthrough, since BROWSE_TUTORIAL still
        // has its default.
        AppTestSupport.scriptList(home).getChildAt(0).findViewById(R.id.info_button).performClick();
        assertEquals(FloatingMimik.class.getName(), shadowOf(AppTestSupport.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterPlayStartsServiceDirectlyScrollsAndOpensHomeScreen() {
        // With LUANCH_CAMERA at 0, play opens the home screen instead of the camera; DELAY is 1 so
        // scrolling has begun within the 4 s idle.
        prefs("Text").edit().putInt("LUANCH_CAMERA", 0).putInt("DELAY", 1).commit();
        FloatingService service = startFloating("Later float").get();
        Intent next = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        int before = service.panel.fullView.scrollView.getScrollY();
        idle(4000);
        assertTrue(service.panel.fullView.scrollView.getScrollY() > before);
    }

    @Test
    public void dragMovesWindowAndKeepsPosition() {
        FloatingService service = startFloating("Drag me").get();
        View root = window(service);
        int x = params(root).x, y = params(root).y;
        // The drag goes from (5, 5) to (45, 65), so the window must move by exactly 40 and 60
        // pixels.
        drag(service.panel.buttonLayer, 5, 5, 45, 65);
        assertEquals(x + 40, params(root).x);
        assertEquals(y + 60, params(root).y);
        // The new position is saved in SP_PARMETERS so a later start can restore it.
        assertEquals(x + 40, prefs("SP_PARMETERS").getInt("FLOATING_X", -1));
        assertEquals(y + 60, prefs("SP_PARMETERS").getInt("FLOATING_Y", -1));
    }

    @Test
    public void resizeHandleChangesWindowSizeAndKeepsIt() {
        FloatingService service = startFloating("Resize me").get();
        View root = window(service);
        int w = params(root).width, h = params(root).height;
        // iconView serves as the resize handle: dragging it by (100, 50) grows the window by that
        // much.
        drag(service.panel.iconView, 0, 0, 100, 50);
        assertEquals(w + 100, params(root).width);
        assertEquals(h + 50, params(root).height);
        assertEquals(w + 100, prefs("SP_PARMETERS").getInt("FLOATING_WIDTH", -1));
        assertEquals(h + 50, prefs("SP_PARMETERS").getInt("FLOATING_HEIGHT", -1));
    }

    @Test
    public void rotateButtonTurnsContentAndRestartRestoresIt() {
        ServiceController<FloatingService> controller = startFloating("Turn me");
        FloatingService service = controller.get();
        // Each click turns the content by -90 degrees modulo 360 and stores the turn count in
        // ROTATED: 0 becomes 270 with ROTATED 1, then 180 with ROTATED 2.
        service.panel.leftButton.performClick();
        assertEquals(270f, service.panel.rotatableView.getRotation(), 0f);
        // At 270 degrees the content is marked flipped.
        assertTrue(service.panel.rotatableView.flipped);
        assertEquals(1, prefs("SP_PARMETERS").getInt("ROTATED", -1));
        service.panel.leftButton.performClick();
        assertEquals(180f, service.panel.rotatableView.getRotation(), 0f);
        controller.destroy();

        // A new service built without an intent reads ROTATED and restores the 180-degree turn.
        FloatingService again = Robolectric.buildService(FloatingService.class).create().startCommand(0, 1).get();
        idle(100);
        assertEquals(180f, again.panel.rotatableView.getRotation(), 0f);
        assertEquals(2, prefs("SP_PARMETERS").getInt("ROTATED", -1));
    }

    @Test
    public void deviceRotationSwapsGeometryAndClampsWindowOnScreen() {
        FloatingService service = startFloating("Device turn").get();
        View root = window(service);
        // Moving the window 300 px right and down makes it likely to fall off the smaller
        // landscape screen.
        drag(service.panel.buttonLayer, 0, 0, 300, 300);
        // setQualifiers changes the resources only, so the service's onConfigurationChanged is
        // called by hand.
        RuntimeEnvironment.setQualifiers("w470dp-h300dp-land");
        service.onConfigurationChanged(AppTestSupport.app().getResources().getConfiguration());
        idle(200);
        WindowManager.LayoutParams p = params(root);
        int screenW = AppTestSupport.app().getResources().getDisplayMetrics().widthPixels;
        int screenH = AppTestSupport.app().getResources().getDisplayMetrics().heightPixels;
        // After clamping, the window's right and bottom edges lie inside the new screen, and the
        // clamped position is saved.
        assertTrue(p.x + p.width <= screenW);
        assertTrue(p.y + p.height <= screenH);
        assertEquals(p.x, prefs("SP_PARMETERS").getInt("FLOATING_X", -1));
        assertEquals(p.y, prefs("SP_PARMETERS").getInt("FLOATING_Y", -1));
        // ORIANTATION stores the Configuration orientation constant the window was laid out for.
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, prefs("SP_PARMETERS").getInt("ORIANTATION", -1));
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void backShrinksToBubbleTapRestoresAndDropOnStripStopsService() {
        FloatingService service = startFloating("Bubble").get();
        View root = window(service);
        // BACK replaces the card's window with a bubble, an ImageView, taken as the last ImageView
        // among the windows.
        key(root, KeyEvent.KEYCODE_BACK);
        idle(300);
        assertFalse(windows().contains(root));
        ImageView bubble = null;
        for (View v : windows()) if (v instanceof ImageView) bubble = (ImageView) v;
        assertNotNull(bubble);
        assertEquals(131, params(bubble).width);
        // A down and up at the same point count as a tap, which restores the card and removes the
        // bubble.
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bubble, MotionEvent.ACTION_UP, 10, 10);
        idle(300);
        assertTrue(windows().contains(root));
        assertFalse(windows().contains(bubble));
        // The same bubble object is used again after the second BACK, so the service reuses that
        // view.
        key(root, KeyEvent.KEYCODE_BACK);
        idle(300);

        int screenH = AppTestSupport.app().getResources().getDisplayMetrics().heightPixels;
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging the bubble down to the screen's bottom edge makes the service stop itself.
        touch(bubble, MotionEvent.ACTION_MOVE, 10, screenH);
        touch(bubble, MotionEvent.ACTION_UP, 10, screenH);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void notificationResetSizeKeepsServiceAndStopEndsIt() {
        ServiceController<FloatingService> controller = startFloating("Notified");
        FloatingService service = controller.get();
        // The window is moved first so that the reset has a position to undo.
        drag(service.panel.buttonLayer, 0, 0, 30, 40);
        Notification note = shadowOf(service).getLastForegroundNotification();
        assertEquals(2, note.actions.length);

        // The notification's second action carries RESET_SIZE and the first carries STOP_ME; each
        // saved intent is delivered through the controller with a new startId.
        Intent reset = shadowOf(note.actions[1].actionIntent).getSavedIntent();
        assertEquals("RESET_SIZE", reset.getAction());
        controller.withIntent(reset).startCommand(0, 2);
        idle(10);
        View root = window(service);
        // Reset puts the window at x = 0 with half the screen's width, for example 540 px on a
        // 1080 px wide screen.
        int half = AppTestSupport.app().getResources().getDisplayMetrics().widthPixels / 2;
        assertEquals(0, params(root).x);
        assertEquals(half, params(root).width);
        assertEquals(0, prefs("SP_PARMETERS").getInt("FLOATING_X", -1));
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Reset neither stops the service nor starts another one.
        assertNull(shadowOf(AppTestSupport.app()).getNextStartedService());

        Intent stop = shadowOf(note.actions[0].actionIntent).getSavedIntent();
        assertEquals("STOP_ME", stop.getAction());
        controller.withIntent(stop).startCommand(0, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void keysBoundInRemotePrefsReplaceTheDefaultKeys() {
        // F1 is bound to increase speed and F2 to scroll up; keys left unbound keep their
        // defaults.
        prefs("REMOTE").edit().putInt(RemoteSettingsActivity.increaseSpeedKey, KeyEvent.KEYCODE_F1)
                .putInt(RemoteSettingsActivity.scrollUpKey, KeyEvent.KEYCODE_F2).commit();
        FloatingService service = startFloating("Keys").get();
        View text = service.panel.fullView.scrollView.textView;
        SeekBar speed = service.panel.fullView.speedSeekBar;
        int start = speed.getProgress();
        key(text, KeyEvent.KEYCODE_F1);
        assertEquals(start + 1, speed.getProgress());
        // DPAD_RIGHT no longer raises the speed once F1 has taken its action, while DPAD_LEFT
        // still lowers it.
        key(text, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(start + 1, speed.getProgress());
        key(text, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(start, speed.getProgress());

        // Down and up are sent separately so the held state can be checked: while F2 is down, key
        // scrolling is on at speed 100, and releasing it ends it.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F2));
        assertTrue(service.panel.fullView.keyScrolling);
        assertEquals(100, service.panel.fullView.scrollView.scrollSpeed);
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F2));
        assertFalse(service.panel.fullView.keyScrolling);
    }

    @Test
    public void fontKeysChangeSizeByOneSpAndSaveIt() {
        FloatingService service = startFloating("Font").get();
        TextView text = service.panel.fullView.scrollView.textView;
        // Converts the pixel size to sp so the stored value can be compared in the same unit.
        float sp = text.getTextSize() / text.getResources().getDisplayMetrics().scaledDensity;
        // PLUS adds one sp and S takes one away; from 20 sp, for example, that gives 21 and then
        // 19 after two presses of S.
        key(text, KeyEvent.KEYCODE_PLUS);
        assertEquals(sp + 1, prefs("Text").getFloat("TEXT_SIZE", 0), 0.01f);
        key(text, KeyEvent.KEYCODE_S);
        key(text, KeyEvent.KEYCODE_S);
        assertEquals(sp - 1, prefs("Text").getFloat("TEXT_SIZE", 0), 0.01f);
        // The new size is applied to the card's text as well as stored.
        assertEquals(sp - 1, text.getTextSize() / text.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }
}

