package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.LocalizedActivity;
import app.zalvalix.ui.ZalvalixSettings;
import app.zalvalix.ui.ZalvalixView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * Full-screen prompter that scrolls the script whose id Home or the remote control stored in the
 * "Text" preferences under "TEXT". It hosts a ControlPanelView, keeps the scroll offset across
 * rotation and shows a short tutorial the first time. While it shows, the remote control's
 * commands come to its remoteView.
 */
public class ScrollingActivity extends LocalizedActivity {
    int scrollPosition = 0;
    public ControlPanelView zalvalixView;
    int scriptId;
    String uniqueId;
    boolean countdownStarted;
    /** Speed of a key-driven scroll, from the settings. */
    int sensitivity;
    DriveManager driveManager;
 public final String scrollPositionKey = "SCROLL_POSITION";
    /** The control bar hides itself this long after the last interaction. */
    static final int CONTROLS_TIMEOUT_MS = 4000;
    final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            zalvalixView.controlsLayout.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scrolling);

        if(savedInstanceState != null){
            // Restores the scroll offset so rotation does not restart from the top.
            scrollPosition = savedInstanceState.getInt(scrollPositionKey);

        }

        Log.e("ssssssssss", "s" + scrollPosition);

        SharedPreferences prefs = getSharedPreferences(FloatingMimik.TEXT_PREFS_NAME, Context.MODE_PRIVATE);
        scriptId = prefs.getInt(FloatingMimik.TEXT_KEY, 0);
        zalvalixView = new ControlPanelView(this);
        FrameLayout layout = (FrameLayout)findViewById(R.id.scroll_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        layout.addView(zalvalixView, params);
        RemoteControlConnection remote = RemoteControlConnection.instance;
        if (remote != null)
            remote.zalvalix = remoteView;
        // Keeps the prompter clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(layout, ScrollingActivity::applyWindowInsets);
        // onResume applies the settings; the space above and below the text comes from the
        // highlight band, whose size is known only after the first layout, so they are applied
        // once more then.
        zalvalixView.post(this::applySettings);
        reloadText();
        resetControlTimer();
        //tutorial
        if(prefs.getBoolean("SCROLLING_TUTORIAL", true)){
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("SCROLLING_TUTORIAL", false);
            editor.commit();
            new TapTargetSequence(this).targets(
                    TapTarget.forView(zalvalixView.fullView.speedSeekBar, getString(R.string.speed_tt)).outerCircleColor(R.color.teal_300).textColor(R.color.white).drawShadow(true).targetRadius(20),
                    TapTarget.forView(zalvalixView.settingsToggle, getString(R.string.settings_tt)).outerCircleColor(R.color.teal_300).textColor(R.color.white).drawShadow(true).targetRadius(20),
                    TapTarget.forView(zalvalixView.menuButton, getString(R.string.rewind_tt)).outerCircleColor(R.color.teal_300).textColor(R.color.white).drawShadow(true).targetRadius(20))
                    .continueOnCancel(true).start();


        }

    }

    /**
     * Pads the view by the system bars and display cutout, so no content sits below them.
     */
    public static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Shows the control bar and restarts the timer that hides it.
     */
    public void resetControlTimer() {
        if (zalvalixView == null) return;
        zalvalixView.controlsLayout.setVisibility(View.VISIBLE);
        zalvalixView.removeCallbacks(hideControls);
        zalvalixView.postDelayed(hideControls, CONTROLS_TIMEOUT_MS);
    }

    /**
     * Reapplies the stored settings: layout and text settings, speed, colours, mirroring and the screen
     * orientation (the stored orientation is the rotation in degrees of the button chosen).
     */
    public void applySettings() {
        // Settings saved while the panel is still being built come back here before it exists.
        if (zalvalixView == null || zalvalixView.fullView == null) return;
        ZalvalixSettings settings = new ZalvalixSettings(this);
        zalvalixView.loadSettings();
        AutoScrollView scrollView = zalvalixView.fullView.scrollView;
        zalvalixView.fullView.speedSeekBar.setProgress(settings.getScrollSpeed());
        zalvalixView.setBackgroundColor(settings.getBackgroundColor());
        scrollView.textView.setTextColor(settings.getTextColor());
        sensitivity = settings.getRemoteSensitivity();
        // Mirroring flips the text horizontally; without horizontal-only mirroring it is also
        // turned 180 degrees, which together gives a vertical flip.
        boolean mirrored = settings.getMirrorState() == 1;
        scrollView.setScaleX(mirrored ? -1.0f : 1.0f);
        scrollView.setRotation(mirrored && !settings.isMirrorHorizontal() ? 180.0f : 0.0f);
        switch (settings.getOrientation()) {
            case 0: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
            case 90: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); break;
            case 180: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT); break;
            case 270: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
            default: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); break;
        }
    }

    /**
     * The remote's commands, done on this prompter's FullView as the floating window does them.
     * Activity's own setProgress is final, so the activity can't be the ZalvalixView itself.
     */
    final ZalvalixView remoteView = new ZalvalixView() {
        @Override public Context getContext() { return ScrollingActivity.this; }
        @Override public FullView getFullView() { return zalvalixView != null ? zalvalixView.fullView : null; }
        @Override public void togglePlay() { zalvalixView.fullView.togglePlay(); }
        @Override public void slowDown() { zalvalixView.fullView.stepSpeed(-1); }
        @Override public void speedUp() { zalvalixView.fullView.stepSpeed(1); }
        @Override public void setProgress(int i) { zalvalixView.fullView.setSpeedProgress(i); }
        @Override public void delayOrCountdown() { zalvalixView.fullView.delayOrCountdown(); }
        @Override public void scrollForward() { zalvalixView.fullView.keyScroll(sensitivity); }
        @Override public void scrollBackward() { zalvalixView.fullView.keyScroll(-sensitivity); }
        @Override public void endKeyScroll() { zalvalixView.fullView.endKeyScroll(); }
        @Override public void nextHeading() { zalvalixView.fullView.nextHeading(); }
        @Override public void previousHeading() { zalvalixView.fullView.previousHeading(); }
        @Override public void applySettings() { ScrollingActivity.this.applySettings(); }
        @Override public void reloadFromDrive() { beginRemoteSession(); }
        @Override public void closePrompter() { finish(); }
        /** The floating window's move and resize commands have no window to work on here. */
        @Override public void moveOrResize(String command) { }
    };

    /**
     * Loads the script's text from the provider again and shows it.
     */
    public void reloadText() {
        new LoadTextTask().execute(scriptId);
    }

    /**
     * Starts reloading the script from its Google Drive document; the spinner replaces the button
     * until showPrimaryControls is called with the result.
     */
    public void beginRemoteSession() {
        zalvalixView.menuButton.setVisibility(View.INVISIBLE);
        zalvalixView.loadingIndicator.setVisibility(View.VISIBLE);
        if (driveManager != null) driveManager.cancelTask();
        driveManager = new DriveManager(getApplicationContext());
        driveManager.fetchDocument(scriptId, uniqueId, this);
    }

    public void showPrimaryControls() {
        zalvalixView.menuButton.setVisibility(View.VISIBLE);
        zalvalixView.loadingIndicator.setVisibility(View.GONE);
        resetControlTimer();
    }

    class LoadTextTask extends AsyncTask<Integer, Void, String> {
        @Override
        protected String doInBackground(Integer... ids) {
            String content = null;
            try (Cursor cursor = getContentResolver().query(ZalvalixContract.ScriptsContract.scriptsUri, null,
                    "_id=?", new String[]{String.valueOf(ids[0])}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                    uniqueId = cursor.getString(cursor.getColumnIndexOrThrow("UniqId"));
                }
            }
            return content;
        }

        @Override
        protected void onPostExecute(String content) {
            if (isDestroyed()) return;
            // The fallback string is shown when the script cannot be found.
            Spanned needText = Html.fromHtml(content != null ? content : getString(R.string.text_could_not_be_loaded));
            final AutoScrollView scrollView = zalvalixView.fullView.scrollView;
            scrollView.textView.setText(needText);
            if (scrollPosition > 0) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollPosition);
                    }
                });
            }
            // Only the first load starts the countdown; a reload from Drive keeps scrolling.
            if (!countdownStarted) {
                countdownStarted = true;
                scrollView.startCountdown();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings changed on the settings screen apply when the prompter comes back to the front.
        applySettings();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(scrollPositionKey, zalvalixView.fullView.scrollView.getScrollY());

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The time-left ticker restarts itself, so it and the other timers are stopped here.
        zalvalixView.removeCallbacks(hideControls);
        FullView fullView = zalvalixView.fullView;
        if (fullView.scrollTimer != null) fullView.scrollTimer.cancel();
        if (fullView.scrollView.delayTimer != null) fullView.scrollView.delayTimer.cancel();
        if (fullView.scrollView.scrollAnimator != null) fullView.scrollView.scrollAnimator.cancel();
        if (driveManager != null) driveManager.cancelTask();
        RemoteControlConnection remote = RemoteControlConnection.instance;
        if (remote != null && remote.zalvalix == remoteView)
            remote.zalvalix = null;
        super.onDestroy();
    }
}
