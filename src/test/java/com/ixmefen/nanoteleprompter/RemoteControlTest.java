/*
 * Drives the app's remote-control server end to end under Robolectric. Each test starts Home,
 * which opens a listening port, and connects a RemoteClient socket to it. The services the app
 * asked the framework to start (RemoteControlConnection, then FloatingService) are then built by
 * hand from the recorded intents, and a full-screen prompter is built as a ScrollingActivity in
 * the same way. Commands go out as short text lines through client.send. Replies come back as
 * lines that await gathers into the shared pending list and matches by prefix, such as
 * "!!scripts". The server's threads post their work to the main looper, so until and await keep
 * idling that looper between checks, and tests move the clock only where a timer or an animation
 * must run.
 */
package com.ixmefen.nanoteleprompter;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import app.zalvalix.ui.ZalvalixSettings;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import remoteclient.RemoteClient;

/** The remote-control stand-in (stubs/remote-client) against the server that Home starts. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    /**
     * The text is long enough to scroll and has lines starting with "#" below the top, which the
     * next-heading command in the playback test has to reach from scroll position 0.
     */
    static final String TEXT = "<p>Intro</p><p>a</p><p>b</p><p># Two</p><p>c</p><p>d</p><p>e</p><p># Three</p>"
            + "<p>f</p><p>g</p><p>h</p><p>i</p><p>j</p><p>k</p><p>l</p><p>end</p>";
    /**
     * These fields are set by connect and openFloating. A test that destroys one of them itself
     * sets it to null so that closeAll does not destroy it a second time.
     */
    ActivityController<Home> home;
    RemoteClient client;
    ServiceController<RemoteControlConnection> remote;
    ServiceController<FloatingService> floating;
    /**
     * Lines read from the socket that did not match the prefix being awaited, kept in arrival
     * order so that a later await for another prefix still finds them.
     */
    final List<String> pending = new ArrayList<>();

    @Before
    public void deviceOnWifi() {
        // AsyncTask work runs inline on the calling thread, so the database loads have finished
        // before the next step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Overlay permission is granted by default; the overlay-permission tests take it away to
        // see the remote refused.
        ShadowSettings.setCanDrawOverlays(true);
        // INTERNET is needed for the socket server, and POST_NOTIFICATIONS for the foreground
        // notification that two tests read.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.POST_NOTIFICATIONS);
        AppTestSupport.onlineOverWifi();
    }

    @After
    public void closeAll() throws Exception {
        // The nested finally blocks make sure remote and Home are still destroyed even if closing
        // the client or destroying the floating service throws.
        try {
            if (client != null) client.close();
            if (floating != null) floating.destroy();
        } finally {
            try {
                if (remote != null) remote.destroy();
            } finally {
                if (home != null) home.pause().stop().destroy();
            }
        }
    }

    /**
     * Runs what the service's threads post to the main looper until done holds (bounded). The clock
     * stands still meanwhile; the tests move it where a timer or an animation has to run.
     */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        // A tick of 0 runs only main-looper tasks that are already due, so the clock never moves.
        return until(0, done);
    }

    /** The same, moving the clock tickMs a round, for animations under a paused Choreographer. */
    static boolean until(int tickMs, BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 1000 rounds. The 4 ms sleep in each round gives the server's
        // threads time to post, so a wait gives up after roughly four seconds plus idling.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(tickMs, MILLISECONDS);
            Thread.sleep(4);
        }
        // Checks once more, so a condition that became true on the last round still counts. False
        // means the bound ran out, and callers assert on the result.
        return done.getAsBoolean();
    }

    /** The first line from the app that starts with prefix, or null if none came within the bound. */
    String await(String prefix, int loops) throws InterruptedException {
        for (int i = 0; i < loops; i++) {
            // The pending list is checked before reading, so a line that arrived while waiting for
            // another prefix is not lost. Removing the match hands each line out once, and
            // returning right after the remove stops the loop from iterating over a list it has
            // just changed.
            for (String line : pending) {
                if (line.startsWith(prefix)) {
                    pending.remove(line);
                    return line;
                }
            }
            // Idling first lets main-looper tasks send their replies before the socket is read.
            AppTestSupport.idle();
            String line = client.next(4);
            // A null read adds nothing; the round still counts toward the bound.
            if (line != null) pending.add(line);
        }
        // Null once every round has passed without a match. Callers pass small bounds such as 20
        // or 40 with assertNull to show that no such reply came.
        return null;
    }

    String await(String prefix) throws InterruptedException {
        return await(prefix, 1000);
    }

    /** Home binds the server; the remote connects to the port it bound; the host starts the service the app asked for. */
    void connect() throws Exception {
        home = AppTestSupport.startHome(true);
        // localPort is read only after Home has started, because the port is bound when Home
        // starts.
        client = new RemoteClient("127.0.0.1", RemoteControlConnection.localPort);
        // Robolectric records startService calls instead of running them, and the service is asked
        // for only after a remote connects, so this polls for the request.
        assertTrue(until(() -> shadowOf(AppTestSupport.app()).peekNextStartedService() != null));
        // The service is built from the exact intent the app sent, with start flags 0 and startId
        // 1.
        remote = Robolectric.buildService(RemoteControlConnection.class,
                shadowOf(AppTestSupport.app()).getNextStartedService()).create().startCommand(0, 1);
    }

    /** The remote opens a script with ltf; the host builds the floating prompter the app started. */
    FloatingService openFloating() throws Exception {
        int id = AppTestSupport.addScript("Remote talk", TEXT);
        connect();
        // The script list arrives first on a new connection, so waiting for it before sending ltf
        // makes sure the connection is being served.
        assertNotNull(await("!!scripts"));
        // The command is "ltf" followed directly by the script's id, for example "ltf3".
        client.send("ltf" + id);
        assertTrue(until(() -> shadowOf(AppTestSupport.app()).peekNextStartedService() != null));
        Intent start = shadowOf(AppTestSupport.app()).getNextStartedService();
        assertEquals(FloatingService.class.getName(), start.getComponent().getClassName());
        floating = Robolectric.buildService(FloatingService.class, start).create().startCommand(0, 1);
        // Advances the clock by 6000 ms so that delayed work queued while the prompter starts has
        // run before the test looks at it.
        ShadowLooper.idleMainLooper(6000, MILLISECONDS);
        return floating.get();
    }

    @Test
    public void connectSendsScriptListSettingsAndColoursAndTheListAgainOnG() throws Exception {
        int id = AppTestSupport.addScript("Remote talk", TEXT);
        connect();
        // The reply is the prefix followed by a JSON array, so the prefix is cut off before
        // parsing.
        JSONArray scripts = new JSONArray(await("!!scripts").substring("!!scripts".length()));
        boolean listed = false;
        for (int i = 0; i < scripts.length(); i++) {
            JSONObject s = scripts.getJSONObject(i);
            // The |= keeps the flag true once any entry matches both the id and the title.
            listed |= s.getInt("ID") == id && s.getString("Title").equals("Remote talk");
        }
        assertTrue(listed);
        JSONObject settings = new JSONObject(await("!!settings").substring("!!settings".length()));
        assertEquals(new ZalvalixSettings(AppTestSupport.app()).getDelay(), settings.getInt("DELAY"));
        assertTrue(await("!!colors").contains("\"BG1\""));
        Notification shown = shadowOf(remote.get()).getLastForegroundNotification();
        assertEquals(AppTestSupport.app().getString(R.string.remote_control_started), shown.extras.getString(Notification.EXTRA_TITLE));

        // "g" asks for the list again; substring(9) cuts off "!!scripts", which is nine characters
        // long.
        client.send("g");
        assertEquals(scripts.length(), new JSONArray(await("!!scripts").substring(9)).length());
    }

    @Test
    public void withoutOverlayPermissionTheRemoteIsRefusedAndThePermissionPageOffered() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        home = AppTestSupport.startHome(true);
        // The first port is kept so that the test can show the server has bound a new one after
        // refusing this remote.
        int port = RemoteControlConnection.localPort;
        client = new RemoteClient("127.0.0.1", port);
        // With the overlay permission missing, the connection is closed, and await returns the
        // client's CLOSED marker line.
        assertEquals(RemoteClient.CLOSED, await(RemoteClient.CLOSED));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button must open the system overlay-permission page for this
        // package, and no service may be started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        Intent page = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", page.getAction());
        assertEquals("package:" + AppTestSupport.app().getPackageName(), page.getDataString());
        assertNull(shadowOf(AppTestSupport.app()).peekNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // After the refusal the server listens on a different port and keeps its NSD registration.
        // Once the permission is back, a new remote gets its service started.
        assertTrue(RemoteControlConnection.localPort != port);
        assertNotNull(shadowOf(RemoteControlConnection.nsdManager).getRegisteredServiceInfo(RemoteControlConnection.registrationListener));
        client = new RemoteClient("127.0.0.1", RemoteControlConnection.localPort);
        assertTrue(until(() -> shadowOf(AppTestSupport.app()).peekNextStartedService() != null));
    }

    @Test
    public void aServiceStartedWithoutOverlayPermissionStopsCleanly() throws Exception {
        home = AppTestSupport.startHome(true);
        client = new RemoteClient("127.0.0.1", RemoteControlConnection.localPort);
        assertTrue(until(() -> shadowOf(AppTestSupport.app()).peekNextStartedService() != null));
        // The permission is revoked between the service request and the service's creation.
        // Destroying the service must then leave no live instance behind.
        ShadowSettings.setCanDrawOverlays(false);
        remote = Robolectric.buildService(RemoteControlConnection.class,
                shadowOf(AppTestSupport.app()).getNextStartedService()).create().startCommand(0, 1);
        remote.destroy();
        remote = null;
        assertNull(RemoteControlConnection.instance);
    }

    @Test
    public void aRemoteWhoseConnectionIsResetIsLetGo() throws Exception {
        home = AppTestSupport.startHome(true);
        // A plain Socket is used here instead of RemoteClient, so the test controls how the
        // connection ends.
        Socket broken = new Socket("127.0.0.1", RemoteControlConnection.localPort);
        assertTrue(until(() -> shadowOf(AppTestSupport.app()).peekNextStartedService() != null));
        remote = Robolectric.buildService(RemoteControlConnection.class,
                shadowOf(AppTestSupport.app()).getNextStartedService()).create().startCommand(0, 1);
        Thread reader = remote.get().readerThread;
        // Lingering with a timeout of 0 makes close send a TCP reset instead of a normal close.
        // The reader thread must still end within the 2000 ms join.
        broken.setSoLinger(true, 0);
        broken.close();
        reader.join(2000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void ltfOpensTheScriptFloatingAndLtiFullScreen() throws Exception {
        FloatingService f = openFloating();
        // The connection's zalvalix field points at the floating service that was just built.
        assertTrue(RemoteControlConnection.instance.zalvalix == f);
        assertTrue(f.panel.fullView.scrollView.textView.getText().toString().startsWith("Intro"));

        int other = AppTestSupport.addScript("Other talk", "<p>Second script</p>");
        client.send("lti" + other);
        // lti opens the script in ScrollingActivity, and the floating prompter stops itself.
        assertTrue(until(() -> shadowOf(AppTestSupport.app()).peekNextStartedActivity() != null));
        Intent full = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(ScrollingActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(until(() -> shadowOf(f).isStoppedBySelf()));
        ActivityController<ScrollingActivity> fullScreen = Robolectric.buildActivity(ScrollingActivity.class, full).setup();
        ScrollingActivity screen = fullScreen.get();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals("Second script", screen.zalvalixView.fullView.scrollView.textView.getText().toString().trim());
        floating.destroy();
        floating = null;
        // No line starts with "none", so this drains 20 rounds of replies into pending, and they
        // are then discarded.
        await("none", 20); // what the closed floating prompter sent is dropped
        pending.clear();
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        // After the clock moves 1500 ms, the full-screen prompter sends "!!proAndTime", which ends
        // with "!" and its speed seek bar's progress.
        assertTrue(await("!!proAndTime").endsWith("!" + screen.zalvalixView.fullView.speedSeekBar.getProgress()));

        // The remote's later commands go to the full-screen prompter, and the replies follow.
        AutoScrollView text = screen.zalvalixView.fullView.scrollView;
        ShadowLooper.idleMainLooper(6000, MILLISECONDS);
        // Each "a" toggles playback, so userScrolling goes to true and then back to false.
        client.send("a");
        assertTrue(until(() -> text.userScrolling));
        client.send("a");
        assertTrue(until(() -> !text.userScrolling));
        client.send("sp77");
        assertTrue(until(() -> screen.zalvalixView.fullView.speedSeekBar.getProgress() == 77));
        // The 100 rounds soak up the replies sent so far, so the next "!!proAndTime" matched
        // reflects speed 77.
        await("none", 100); // the replies sent before are dropped
        pending.clear();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(await("!!proAndTime").endsWith("!77"));
        fullScreen.pause().stop().destroy();
        // Destroying the full-screen prompter clears the connection's reference to it.
        assertNull(RemoteControlConnection.instance.zalvalix);
    }

    @Test
    public void playPauseSpeedPositionWindAndNextHeadingFollowTheRemote() throws Exception {
        FloatingService f = openFloating();
        AutoScrollView text = f.panel.fullView.scrollView;
        SeekBar speed = f.panel.fullView.speedSeekBar;
        client.send("a");
        assertTrue(until(() -> text.userScrolling));
        // sp40 sets the speed to 40, b raises it by one to 41, and c lowers it again to 40.
        client.send("sp40");
        assertTrue(until(() -> speed.getProgress() == 40));
        client.send("b");
        assertTrue(until(() -> speed.getProgress() == 41));
        client.send("c");
        assertTrue(until(() -> speed.getProgress() == 40));
        client.send("pro50");
        // pro50 scrolls to half of maxScroll, within 2 px; pro0 goes back to the top; nh then
        // moves down from 0.
        assertTrue(until(() -> text.getScrollY() > 0 && Math.abs(text.getScrollY() - f.panel.fullView.maxScroll / 2) <= 2));
        client.send("pro0");
        assertTrue(until(() -> text.getScrollY() == 0));
        client.send("nh");
        assertTrue(until(() -> text.getScrollY() > 0));

        client.send("d");
        // d sets the scroll speed to 100 with an animator running, and e returns to the seek bar's
        // 40 and ends the animator. f sets the scroll speed to -100.
        assertTrue(until(() -> text.scrollSpeed == 100 && text.scrollAnimator != null));
        client.send("e");
        assertTrue(until(() -> text.scrollSpeed == 40 && text.scrollAnimator == null));
        client.send("f");
        assertTrue(until(() -> text.scrollSpeed == -100));
        // None of these commands brings back a script list.
        assertNull(await("!!scripts", 40));
        client.send("e");
        // e restores speed 40 while playback, started by the first "a", continues.
        assertTrue(until(() -> text.userScrolling && text.scrollSpeed == 40));
        client.send("a");
        assertTrue(until(() -> !text.userScrolling));
    }

    @Test
    public void pushedSettingsAreStoredAndShownByTheOpenPrompter() throws Exception {
        FloatingService f = openFloating();
        JSONObject pushed = ZalvalixSettings.exportSettingsJson(AppTestSupport.app());
        // The keys must be spelled exactly as exportSettingsJson writes them, or the push would
        // not reach these settings.
        pushed.put("MIRROR_STATE", 1).put("TEXT_COLOLR", 0xFFFFFF00).put("REMOTE_SENSETIVITY", 60);
        client.send("!!settings" + pushed);
        // A MIRROR_STATE of 1 shows up as a horizontal scale of -1 on the scroll view.
        assertTrue(until(() -> f.panel.fullView.scrollView.getScaleX() == -1f));
        assertEquals(0xFFFFFF00, f.panel.fullView.scrollView.textView.getCurrentTextColor());
        ZalvalixSettings stored = new ZalvalixSettings(AppTestSupport.app());
        assertEquals(1, stored.getMirrorState());
        assertEquals(60, stored.getRemoteSensitivity());
        client.send("d");
        // d now winds at the pushed sensitivity of 60, where the playback test saw 100.
        assertTrue(until(() -> f.panel.fullView.scrollView.scrollSpeed == 60));

        // A push that lacks a required key stores none of its values; the list asked for after it marks it handled.
        pushed.put("REMOTE_SENSETIVITY", 20).remove("TEXT_SIZE");
        // Commands are handled in order on one connection, so receiving the list asked for by g
        // means the earlier push has already been handled.
        client.send("!!settings" + pushed);
        client.send("g");
        assertNotNull(await("!!scripts"));
        assertEquals(60, new ZalvalixSettings(AppTestSupport.app()).getRemoteSensitivity());
    }

    @Test
    public void layoutCommandsMoveResizeAndTurnTheFloatingWindowAndSaveIt() throws Exception {
        FloatingService f = openFloating();
        // With the Choreographer paused, animations advance only as the looper clock moves, here 1
        // ms for each until round.
        ShadowChoreographer.setPaused(true);
        SharedPreferences saved = AppTestSupport.app().getSharedPreferences("SP_PARMETERS", 0);
        int y = f.floatingParams.y;
        // The command ending in "s" starts motionAnimator. Twenty 16 ms frames, 320 ms in all, let
        // it run before the command ending in "f" ends it.
        client.send("LayoutFloatingmfds");
        assertTrue(until(1, () -> f.motionAnimator != null));
        for (int frame = 0; frame < 20; frame++) ShadowLooper.idleMainLooper(16, MILLISECONDS);
        client.send("LayoutFloatingmfdf");
        assertTrue(until(1, () -> f.motionAnimator == null));
        assertTrue(f.floatingParams.y > y + 20);
        // The final y is saved under FLOATING_Y; the height test that follows saves under
        // FLOATING_HEIGHT in the same way.
        assertEquals(f.floatingParams.y, saved.getInt("FLOATING_Y", 0));

        int height = f.panelParams.height;
        client.send("LayoutFloatingrfds");
        assertTrue(until(1, () -> f.motionAnimator != null));
        for (int frame = 0; frame < 20; frame++) ShadowLooper.idleMainLooper(16, MILLISECONDS);
        client.send("LayoutFloatingrfdf");
        assertTrue(until(1, () -> f.motionAnimator == null));
        assertTrue(f.panelParams.height > height + 20);
        assertEquals(f.panelParams.height, saved.getInt("FLOATING_HEIGHT", 0));

        int turn = f.rotation;
        client.send("RotateF");
        // The rotation advances by one modulo 4, so 3 becomes 0, and the new value is saved under
        // ROTATED.
        assertTrue(until(1, () -> f.rotation == (turn + 1) % 4));
        assertEquals(f.rotation, saved.getInt("ROTATED", -1));
    }

    @Test
    public void remoteSaysDisconnectThenTheAppIgnoresItAndServesTheNextRemote() throws Exception {
        connect();
        assertNotNull(await("!!scripts"));
        client.send("Disconnect");
        client.send("g");
        // After "Disconnect" the app ignores this remote, so g gets no list within 40 rounds.
        assertNull(await("!!scripts", 40));
        client.close();
        pending.clear();
        client = new RemoteClient("127.0.0.1", RemoteControlConnection.localPort);
        assertNotNull(await("!!scripts"));
        // The next remote is served by the same service instance, with no new start.
        assertTrue(RemoteControlConnection.instance == remote.get());
    }

    @Test
    public void notificationDisconnectTellsTheRemoteAndStopsTheService() throws Exception {
        connect();
        assertNotNull(await("!!scripts"));
        Notification shown = shadowOf(remote.get()).getLastForegroundNotification();
        assertEquals(AppTestSupport.app().getString(R.string.disconnect), shown.actions[0].title.toString());
        // Sending the notification's first action starts the service again with STOP_ME. That
        // intent is fed to the running controller as startId 2.
        shown.actions[0].actionIntent.send();
        Intent stop = shadowOf(AppTestSupport.app()).getNextStartedService();
        assertEquals("STOP_ME", stop.getAction());
        remote.withIntent(stop).startCommand(0, 2);
        // The remote is told "Disconnect" and its connection is closed. The service stops itself
        // and clears its instance.
        assertEquals("Disconnect", await("Disconnect"));
        assertEquals(RemoteClient.CLOSED, await(RemoteClient.CLOSED));
        assertTrue(shadowOf(remote.get()).isStoppedBySelf());
        assertNull(RemoteControlConnection.instance);
        // Stopping must not leave the test's own thread interrupted.
        assertFalse(Thread.currentThread().isInterrupted());
    }
}
