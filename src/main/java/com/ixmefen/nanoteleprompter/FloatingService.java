/*
 * Runs the teleprompter as a foreground service that draws overlay windows: a root window holding
 * the ActionButtonsCard panel, a hint strip along the bottom, a draggable bubble shown while the
 * panel is minimized, and an optional settings sheet. The static launch method starts the service
 * or sends an intent to the running one, and reports back through StartListener callbacks that
 * onCreate fires once the notification, the overlay permission and the window are in place. Script
 * text comes from a content-provider query in LoadContentTask, and key presses, ZalvalixView calls
 * and touch drags all drive the same panel.fullView. Window size, position, rotation and
 * orientation live in the SP_PARMETERS preferences, and setTouchable rebuilds the window
 * parameters from them, so a moved position must be saved before it is called or it is lost.
 */
package com.ixmefen.nanoteleprompter;

import ui.FloatingReceiver;
import app.zalvalix.ui.ForegroundStartChecks;
import app.zalvalix.ui.LanguagePrefs;
import app.zalvalix.ui.NotificationChannelFactory;
import app.zalvalix.ui.ZalvalixSettings;
import app.zalvalix.ui.ZalvalixView;
import com.google.android.material.color.DynamicColors;
import com.ixmefen.nanoteleprompter.settingsviews.SettingsMenuView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class FloatingService extends Service implements ZalvalixView {


    /**
     * Size of the panel inside root. setTouchable copies its width and height into the window
     * size, and the resize paths change it in place and then call panel.setLayoutParams.
     */
    FrameLayout.LayoutParams panelParams;
    /**
     * Layout of the root overlay window, with x and y in pixels from the top-left corner.
     * setTouchable replaces the whole object rather than editing it, and reads x and y back from
     * preferences.
     */
    WindowManager.LayoutParams floatingParams;
    TextView hintView;
    /**
     * Layout of the bubble window, 50 scaled pixels square, placed by its own drag handler and
     * clamped to screenSize after configuration changes.
     */
    WindowManager.LayoutParams bubbleParams;
    /**
     * Layout of the hint strip: full screen width, 25 dp tall, pinned to the bottom. Its width
     * follows screenSize after each configuration change.
     */
    WindowManager.LayoutParams hintParams;
    /**
     * Display size from the default display, read in onCreate and again after each configuration
     * change. The drag, resize and bubble clamps measure against it.
     */
    Point screenSize;

    /**
     * Set while the shrink animation runs, so a second back press during those 200 ms does not
     * start another one.
     */
    boolean minimizing=false;


    private WindowManager windowManager;

    private ImageView bubbleIcon;
    /**
     * Scroll offset captured before the panel shrinks to the bubble and put back by expandPanel.
     */
    int savedScroll;
    /**
     * True from the moment launch requests a new start until one of the notify methods runs. It is
     * volatile so that any thread reading this static flag sees the latest write.
     */
    private static volatile boolean startPending = false;
    /**
     * Callbacks waiting for the outcome of a pending start. Both notify methods clear the list
     * after calling it, so each registration is answered once. The copy-on-write list lets launch
     * add entries while a notify loop is iterating.
     */
    private static final CopyOnWriteArrayList<StartListener> listeners=new CopyOnWriteArrayList<>();
    /**
     * Rotation step of the panel content, 0 to 3, advanced by the left button: 0 is 0°, 1 is 270°,
     * 2 is 180° and 3 is 90°. Steps 1 and 3 turn the content sideways, which is why many paths
     * swap width and height or shift rotatableView when rotation is 1 or 3.
     */
    int rotation=0;
    /**
     * Key codes chosen in the remote settings and read from the REMOTE preferences in onCreate.
     * -1000 is the stored default when no key was chosen, and the key listener then falls back to
     * built-in keys for that action.
     */
    int keyPlayPause;
    int keyScrollForward;
    int keyScrollBackward;
    int keySpeedUp;
    int keySpeedDown;
    int keyFontUp;
    int keyFontDown;
    int keyNextHeading;
    int keyPrevHeading;
    int keyReload;
    /**
     * Step passed to keyScroll. onCreate reads it from REMOTE_SENSETIVITY with a default of 100,
     * and applySettings later replaces it with settings.getRemoteSensitivity().
     */
    int sensitivity;

    public static String liteAppPackage="com.ixmefen.nanoteleprompterlitee";
    FrameLayout root;
    /**
     * The running service. onStartCommand sets it and onDestroy clears it, and launch checks it to
     * choose between starting a new service and sending an intent to this one.
     */
    public static FloatingService instance=null;
    /**
     * Result of a launch request. onStartFailed follows a null context, a failing start call, a
     * failed foreground promotion, a missing overlay permission or a failure to add the window.
     * onStarted follows the window being added, or comes at once when a service is already
     * running.
     */
    public interface StartListener {
        public void onStartFailed();
        public void onStarted();
    }
    /**
     * Both shortcuts go through launch without a listener; launchWithIntent lets the caller pass
     * an action such as RESET_SIZE or STOP_ME to onStartCommand.
     */
    public static void launchDefault(Context c){
        launch(c,null,null);
    }
    public static void launchWithIntent(Context c,Intent i){
        launch(c,i,null);
    }
    /**
     * TYPE_APPLICATION_OVERLAY on Android 8.0 and later, TYPE_PHONE before that; every overlay
     * window this service adds uses it.
     */
    int overlayType;

    MotionEvent lastEvent;
    /**
     * Starts the service when no instance is running, or sends the intent to the running one. On
     * the start path the listener is answered only later, from onCreate or the catch below; on the
     * running path it is answered at once.
     */
    public static void launch(Context c, Intent i, StartListener listener){

        // With no context nothing can be started, so only this listener is told and nothing is
        // queued.
        if(c==null){ if(listener!=null ) listener.onStartFailed();return;}

        if(instance==null){

            // The listener waits in the shared list until onCreate finishes or fails, since the
            // outcome is not known when this call returns.
            if(listener!=null)
                listeners.add(listener);

            startPending = true;

            Context app = c.getApplicationContext();

            // The caller's intent is copied so that setClass does not change it, and setClass
            // points the copy at this service whatever component it named before.
            Intent serviceIntent = (i != null) ? new Intent(i) : new Intent(app, FloatingService.class);
            serviceIntent.setClass(app, FloatingService.class);
            try {
                // On Android 8.0 and later startForegroundService allows the start, and the
                // service must then promote itself with startForeground soon after, which onCreate
                // does before anything else.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    ContextCompat.startForegroundService(app, serviceIntent);
                } else {
                    app.startService(serviceIntent);
                }
            } catch(Exception e) {
                Log.e("NT_BUTTON_LISTNER", "Failed to start foreground service", e);
                startPending = false;
                notifyStartFailed();
            }

        }else{

            // A service is already running, so startService only delivers the intent to its
            // onStartCommand; no new service is created.
            Context app = c.getApplicationContext();
            Intent serviceIntent = (i != null) ? new Intent(i) : new Intent(app, FloatingService.class);
            serviceIntent.setClass(app, FloatingService.class);
            try {
                app.startService(serviceIntent);
            } catch(Exception e) {
                Log.e("NT_BUTTON_LISTNER", "Failed to send intent to running service", e);
            }
            if(listener!=null)
                listener.onStarted();
        }

    }
    /**
     * Calls each queued listener inside its own try block so one throwing listener does not stop
     * the rest, then empties the list and clears the pending flag.
     */
    private static void notifyStartFailed(){
        for(StartListener l:listeners){
            try{
                l.onStartFailed();
            }catch(Exception e){
                Log.e("NT_BUTTON_LISTNER","Error notifying listener", e);
            }
        }
        listeners.clear();
        startPending=false;
    }
    /**
     * Success counterpart of notifyStartFailed, with the same per-listener isolation, clearing and
     * flag reset.
     */
    private static void notifyStarted(){
        for(StartListener l:listeners){
            try{
                l.onStarted();
            }catch(Exception e){
                Log.e("NT_BUTTON_LISTNER","Error notifying listener", e);
            }
        }
        listeners.clear();
        startPending=false;
    }
    /**
     * Removes a view only while it is attached, and swallows any throwable so onDestroy can go on
     * with the rest of its teardown.
     */
    private void removeFromWindow(View v) {
        if (windowManager != null && v != null) {
            try {
                if (v.isAttachedToWindow()) windowManager.removeView(v);
            } catch (Throwable ignored) {}
        }
    }
    /**
     * Re-applies the saved orientation after the panel returns from the bubble. A right-to-left
     * layout direction on the shared configuration is replaced by the direction for the EN locale
     * before it is used.
     */
    private void restoreOrientation() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            configuration.setLayoutDirection(new Locale("EN"));
        }
        // Loads the last saved orientation, so onConfigurationChanged sees a mismatch and swaps
        // the panel's sides if the device turned while the bubble was shown.
        orientation = settingsPrefs.getInt("ORIANTATION", configuration.orientation);
        onConfigurationChanged(configuration);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 25 dp gives 2.75 × 25 + 0.5 = 69.25, which
     * truncates to 69.
     */
    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }

    /**
     * Loads a script's text off the main thread and shows it in the panel. The id arrives as a
     * string in params[0], and the result lands in the service fields noteContent and noteUniqueId
     * as well as in the text view.
     */
    public class LoadContentTask extends AsyncTask<String, Void, String> {
        /**
         * Scroll offset read just before the text is replaced, so a looped script can return to
         * the same place.
         */
        int scrollBefore;

        protected String loadContent(String... params) {
            String gID = params[0];
            // Looks up the script row whose _id equals the given id, through the scripts URI of
            // ZalvalixContract.
            Cursor cursor = getContentResolver().query(ZalvalixContract.ScriptsContract.scriptsUri, null, "_id=?", new String[]{gID}, null);

            // When several rows match, the last one read wins. When none match, noteContent keeps
            // its earlier value and that value is returned.
            while (cursor.moveToNext()) {
                noteContent=cursor.getString(cursor.getColumnIndex("content"));
                noteUniqueId=cursor.getString(cursor.getColumnIndex("UniqId"));
                // A row whose title is the marker !!toBeDeleted is read once and then deleted
                // through its id URI.
                if( cursor.getString(cursor.getColumnIndex("title")).equals("!!toBeDeleted")){
                    ContentResolver deletor=getContentResolver();
                    deletor.delete(ContentUris.withAppendedId(ZalvalixContract.ScriptsContract.scriptsUri,
                            Integer.parseInt(gID))
                            ,"where title = '!!toBeDeleted'", null);
                }
            }
            cursor.close();
            return noteContent;
        }

        @Override
        protected String doInBackground(String... params) {
           // Runs on the AsyncTask background thread; only the query and the field updates happen
           // here, never view work.
           return loadContent(params);
        }

        /**
         * Runs on the main thread from onPostExecute and puts the loaded text into the panel. It
         * does nothing to the text view when the panel or its fullView is missing.
         */
        protected void onContentLoaded(String result) {
            super.onPostExecute(result);
            if (result != null && panel != null && panel.fullView != null) {
                // The watcher is added before setText below, so beforeTextChanged captures the old
                // scroll position and afterTextChanged sizes the padding for the new text.
                panel.fullView.scrollView.textView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable editable) {
                        int top;
                        int bottom ;
                        // Loop mode 1 uses the full panel sides as the space above and below the
                        // text; otherwise two thirds of them. For a 900 × 600 panel outside loop
                        // mode, top is 600 and bottom is 400.
                        if (settings.getLoop() == 1){
                            top = panelParams.width;
                            bottom = panelParams.height;
                        }else {
                            top =(int) (panelParams.width/1.5);
                            bottom = (int) (panelParams.height/1.5);
                        }
                        try{
                            // Sideways rotations 1 and 3 use the value taken from the panel width,
                            // since the text runs along that side, and the other rotations use the
                            // value taken from the height. Any exception from the baseline setters
                            // is swallowed.
                            if(rotation == 1 || rotation == 3 ){
                                panel.fullView.scrollView.textView.setFirstBaselineToTopHeight(top);
                                panel.fullView.scrollView.textView.setLastBaselineToBottomHeight(top);
                            }else {
                                panel.fullView.scrollView.textView.setFirstBaselineToTopHeight(bottom);
                                panel.fullView.scrollView.textView.setLastBaselineToBottomHeight(bottom);
                            }}catch (Exception e){}

                        // In loop mode the scroll is restored after layout through post. With no
                        // earlier position it starts at one third of the scroll view height, for
                        // example 400 for a 1200-pixel view.
                        if (settings.getLoop() == 1) {
                            panel.fullView.scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (scrollBefore != 0)
                                        getService().panel.fullView.scrollView.scrollTo(0, scrollBefore);
                                    else
                                        getService().panel.fullView.scrollView
                                                .scrollTo(0, getService().panel.fullView.scrollView.getHeight() / 3);
                                }
                            });
                        }
                        // Focus goes back to the text view because the key listener set up in
                        // onCreate is attached to it.
                        panel.fullView.scrollView.textView.requestFocus();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Records the scroll offset before the new text is set, for the loop-mode
                        // restore in afterTextChanged.
                        scrollBefore = getService().panel.fullView.scrollView.getScrollY();
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                });
                // Parses the script as HTML; setting the text fires the watcher registered above.
                panel.fullView.scrollView.textView.setText(Html.fromHtml(result));
            } else {
                // A missing result still replaces any old text, with a single space.
                if (panel != null && panel.fullView != null)
                    panel.fullView.scrollView.textView.setText(Html.fromHtml(" "));
            }

            // jumpOnLoad is set in onStartCommand, so only the first load after a start command
            // begins the countdown; it is cleared once the countdown has been started.
            if (jumpOnLoad) {
                if (panel != null && panel.fullView != null) {
                    panel.fullView.scrollView.startCountdown();
                    jumpOnLoad = false;
                }
            }
        }
        @Override
        protected void onPostExecute(String result) {
            // AsyncTask calls this on the main thread, and all the view work is handed to
            // onContentLoaded.
            onContentLoaded(result);
        }
        /**
         * Gives the anonymous watcher classes a handle to the enclosing service.
         */
        FloatingService getService(){
            return FloatingService.this;
        }
    }

    /**
     * Text of the last loaded script, written on the background thread by LoadContentTask.
     */
    String noteContent;
    /**
     * Id read from the UniqId column of the loaded row and passed to fetchDocument by showMimik.
     */
    public String noteUniqueId;
    /**
     * The running move or resize animation from moveOrResize, if any. Only one runs at a time,
     * because each call cancels the previous one first.
     */
    ValueAnimator motionAnimator;
    public void updatePanelState(boolean enabled){
        // This does nothing until the first countdown has ended and scrolling has started. If
        // hiding controls is turned off, the panel is always expanded.
        if (panel == null || !panel.fullView.scrollView.reachedEnd) return;
        if (!settings.isHideControls()) {
            panel.setExpanded(true);
            return;
        }
        panel.setExpanded(enabled);
    }
    /**
     * Orientation the panel geometry was last laid out for. onConfigurationChanged compares it
     * with the new configuration to decide whether to swap width with height and x with y.
     */
    public  int orientation;
    /**
     * Undoes the visibility change showMimik makes: the center button returns and the loading
     * indicator is hidden.
     */
    public void restoreControls(){ panel.centerButton.setVisibility(View.VISIBLE); panel.loadingIndicator.setVisibility(View.GONE);}
    @Override
    public void closePrompter(){ stopSelf(); }
    /**
     * Cancelled and cleared in onDestroy.
     */
    public CountDownTimer timer;
    ActionButtonsCard panel;

    /**
     * A new instance is created by each showMimik call; onDestroy cancels its task.
     */
    DriveManager mimikController;
    /**
     * Reloads the script whose id is stored under FloatingMimik.TEXT_KEY, with 0 when none is
     * stored.
     */
    public void reloadContent(){
        new LoadContentTask().execute(String.valueOf(prefs.getInt(FloatingMimik.TEXT_KEY, 0)));

    }


    @Override
    public void speedUp() {
        // Raises the speed by one step; slowDown below lowers it by one.
        panel.fullView.stepSpeed(1);
    } @Override
    public void slowDown() {
        panel.fullView.stepSpeed(-1);
    }

    @Override
    public void togglePlay() {
        panel.fullView.togglePlay();
    }

    @Override
    public void endKeyScroll() {
        panel.fullView.endKeyScroll();
    }

    @Override
    public void delayOrCountdown() {
        panel.fullView.delayOrCountdown();
    }

    @Override
    public void reloadFromDrive() {
        showMimik();
    }

    /**
     * Re-reads every display setting and applies it to the live panel. It does nothing until the
     * panel exists, which is why onCreate calls it only after creating the panel.
     */
    @Override
    public void applySettings() {
        if (panel != null) {
            // A fresh ZalvalixSettings is built on each call so changes saved elsewhere are picked
            // up, and an existing session is pointed at it.
            settings = new ZalvalixSettings(this);
            if (session != null) session.setHost(settings);
            setProgress(settings.getScrollSpeed());
            // setAlpha folds the opacity into the color returned by getColor, so the card gets the
            // background color at the chosen opacity.
            ColorDrawable background = new ColorDrawable(settings.getBackgroundColor());
            background.setAlpha(settings.getOpacity());
            panel.setCardBackgroundColor(background.getColor());
            panel.fullView.scrollView.textView.setTextColor(settings.getTextColor());
            panel.fullView.loadSettings();
            sensitivity = settings.getRemoteSensitivity();
            // Mirror state 1 flips the text left to right with scaleX -1. When the mirror is not
            // horizontal, the extra 180° turn combined with that flip leaves an upside-down mirror
            // image.
            if (settings.getMirrorState() == 1) {
                if (!settings.isMirrorHorizontal())
                    panel.fullView.scrollView.setRotation(180.0f);
                else
                    panel.fullView.scrollView.setRotation(0.0f);
                panel.fullView.scrollView.setScaleX(-1.0f);
                panel.fullView.scrollView.setScaleY(1.0f);
            } else {
                panel.fullView.scrollView.setRotation(0.0f);
                panel.fullView.scrollView.setScaleX(1.0f);
                panel.fullView.scrollView.setScaleY(1.0f);
            }
            // While the user is scrolling, the panel is left as it is; otherwise it collapses when
            // hiding controls is on and expands when it is off.
            if (settings.isHideControls() && !panel.fullView.scrollView.userScrolling) {
                updatePanelState(false);
                return;
            }
            if (!settings.isHideControls() && !panel.fullView.scrollView.userScrolling)
                updatePanelState(true);
        }
    }

    @Override
    public void nextHeading() {
        panel.fullView.nextHeading();
    }

    @Override
    public void scrollForward(){
        // The scroll speed is the remote sensitivity, with a default of 100.
        panel.fullView.keyScroll(sensitivity);
    }
    /**
     * Animates a move or resize of the window by four pixels per animation frame. The command must
     * end in s, and the rest names the motion: codes starting with r resize the panel and codes
     * starting with m move the window, each in one of four directions.
     */
    @Override
    public void moveOrResize(String x){
        // Any call first stops a running motion, which fires onAnimationCancel and saves the
        // geometry reached so far.
        if(motionAnimator!=null && motionAnimator.isRunning()) {
            motionAnimator.cancel();
            motionAnimator=null;
        }
        // A command ending in f only stops the running motion, and a command ending in neither f
        // nor s does nothing more.
        if(!x.endsWith("f")){
            Display display = windowManager.getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            // A window reaching from the panel's position to the far screen edges gives the panel
            // room to grow. On a 1080 × 2400 screen with the panel at (100, 200) it is 980 × 2200.
            final WindowManager.LayoutParams full = new WindowManager.LayoutParams(size.x-floatingParams.x,size.y-floatingParams.y,overlayType,1074004128,PixelFormat.TRANSLUCENT);
            full.x=floatingParams.x;
            full.y=floatingParams.y;

            if(x.trim().endsWith("s")){
                // Strips the s, so rfrs becomes rfr for the switch below.
                final String amount=x.replace("s","");
                motionAnimator = ValueAnimator.ofFloat(0f, 1.0f);
                // The repeat never ends by itself; the motion stops only when a bound is hit or
                // another call cancels it.
                motionAnimator.setRepeatCount(ValueAnimator.INFINITE);
                motionAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Saves the reached size and position, clears the margins, then lets
                        // resetTouchable shrink the window back to the panel's size at the saved
                        // position.
                        super.onAnimationCancel(animation);
                        prefsEditor.putInt("FLOATING_WIDTH", panelParams.width);
                        prefsEditor.putInt("FLOATING_HEIGHT", panelParams.height);
                        prefsEditor.putInt("FLOATING_X", floatingParams.x);
                        prefsEditor.putInt("FLOATING_Y", floatingParams.y);
                        prefsEditor.commit();
                        panelParams.topMargin=0;
                        panelParams.setMarginStart(0);

                        resetTouchable();

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Enlarges the window before the first frame so the panel can grow past
                        // its old bounds.
                        windowManager.updateViewLayout(root,full);
                    }
                });
                motionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        switch (amount) {
                            case "rfr":
                                // rfr grows the width, or the height when the content is sideways,
                                // and stops once it reaches the enlarged window.
                                if(rotation==1 || rotation==3 ){
                                    if ((panelParams.height += 4) > full.height) { panelParams.height =full.height; motionAnimator.cancel();}
                                    // Shifts the sideways content by half the difference between
                                    // the sides. For an 800 × 500 panel, Y becomes -150 and X
                                    // becomes 150.
                                    panel.rotatableView.setTranslationY((panelParams.width - panelParams.height) / -2);
                                    panel.rotatableView.setTranslationX((panelParams.height - panelParams.width) / -2);
                                }else  if ((panelParams.width += 4) > full.width) {panelParams.width = full.width;motionAnimator.cancel(); }

                                panel.setLayoutParams(panelParams);
                                break;
                            // rfl shrinks the same side as rfr and stops at the panel's minimum
                            // size.
                            case "rfl":
                                if(rotation==1 || rotation==3 ){
                                    if ((panelParams.height -= 4) < panel.getMinimumHeight()) {panelParams.height = panel.getMinimumHeight(); motionAnimator.cancel();}
                                    panel.rotatableView.setTranslationY((panelParams.width - panelParams.height) / -2);
                                    panel.rotatableView.setTranslationX((panelParams.height - panelParams.width) / -2);
                                }else if ((panelParams.width -= 4) < panel.getMinimumWidth()) {panelParams.width = panel.getMinimumWidth();motionAnimator.cancel();}

                                panel.setLayoutParams(panelParams);
                                break;
                            // rfd grows the height, or the width when the content is sideways; rfu
                            // below shrinks that side down to the minimum.
                            case "rfd":
                                if(rotation==1 || rotation==3 ){
                                    if ((panelParams.width += 4) > full.width) { panelParams.width = full.width;motionAnimator.cancel();}
                                    panel.rotatableView.setTranslationY((panelParams.width - panelParams.height) / -2);
                                    panel.rotatableView.setTranslationX((panelParams.height - panelParams.width) / -2);
                                }else if ((panelParams.height += 4) > full.height) {panelParams.height = full.height;motionAnimator.cancel(); }

                                panel.setLayoutParams(panelParams);
                                break;
                            case "rfu":

                                if(rotation==1 || rotation==3 ){
                                    if ((panelParams.width -= 4) < panel.getMinimumWidth()) { panelParams.width = panel. getMinimumWidth();motionAnimator.cancel();}
                                    panel.rotatableView.setTranslationY((panelParams.width - panelParams.height) / -2);
                                    panel.rotatableView.setTranslationX((panelParams.height - panelParams.width) / -2);
                                }else if ((panelParams.height -= 4) < panel. getMinimumHeight()) {panelParams.height = panel. getMinimumHeight(); motionAnimator.cancel();}

                                panel.setLayoutParams(panelParams);
                                break;
                            // The m codes move the window. When the content is sideways the axes
                            // swap, so a move that looks rightward to the reader changes y.
                            case "mfr":
                                if(!(rotation==1 || rotation==3 )) {
                                    // Keeps the panel on screen: on a 1080-pixel-wide screen with
                                    // a 500-pixel panel, x stops at 580.
                                    if ((floatingParams.x += 4) + panelParams.width > size.x)
                                        floatingParams.x = size.x - panelParams.width;
                                }else {
                                    if ((floatingParams.y += 4) + panelParams.height > size.y)
                                        floatingParams.y = size.y - panelParams.height;
                                }
                                windowManager.updateViewLayout(root, floatingParams);
                                break;
                            // The leftward and upward moves stop at zero instead.
                            case "mfl":
                                if(!(rotation==1 || rotation==3 )) {
                                    if ((floatingParams.x -= 4) < 0) floatingParams.x = 0;
                                }else {
                                    if ((floatingParams.y -= 4) < 0) floatingParams.y = 0;
                                }
                                windowManager.updateViewLayout(root, floatingParams);
                                break;
                            case "mfd":
                                if(!(rotation==1 || rotation==3 )) {
                                    if ((floatingParams.y += 4) + panelParams.height > size.y)
                                        floatingParams.y = size.y - panelParams.height;
                                }else {
                                    if ((floatingParams.x += 4) + panelParams.width > size.x)
                                        floatingParams.x = size.x - panelParams.width;
                                }
                                windowManager.updateViewLayout(root, floatingParams);
                                break;
                            case "mfu":
                                if(!(rotation==1 || rotation==3 )) {
                                    if ((floatingParams.y -= 4) < 0) floatingParams.y = 0;
                                }else {
                                    if ((floatingParams.x -= 4) < 0) floatingParams.x = 0;
                                }
                                windowManager.updateViewLayout(root, floatingParams);
                                break;
                        }
                    }
                });

                // One second is one pass from 0 to 1; with infinite repeats the update listener
                // simply keeps firing each frame.
                motionAnimator.setDuration(1000);
                motionAnimator.setInterpolator(new LinearInterpolator());

                motionAnimator.start();
            }}
    }

    @Override
    public void scrollBackward() {
        // This is the same as scrollForward, but with a negative speed, so the text scrolls the
        // other way.
        panel.fullView.keyScroll(-sensitivity);
    }

    @Override
    public void previousHeading(){
        panel.fullView.previousHeading();
    }
    @Override
    public void setProgress(int t){
        panel.fullView.setSpeedProgress(t);
    }
    ComponentName componentName;
    /**
     * Preferences named by FloatingMimik.TEXT_PREFS_NAME; TEXT_KEY inside it holds the id of the
     * script to show.
     */
    SharedPreferences prefs;
    /**
     * Editor on settingsPrefs. onDestroy sets it to null, which is why several paths check it
     * first.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Preferences SP_PARMETERS, holding the window size, position, rotation step and last
     * orientation.
     */
    SharedPreferences settingsPrefs;
    /**
     * Built in onCreate from the script id and settings, and saved in onDestroy.
     */
    public ScriptSettings session;
    private GestureDetector gestureDetector;
    boolean jumpOnLoad;
    /**
     * Reports single taps on the bubble, so the bubble touch handler can tell a tap, which expands
     * the panel, from a drag.
     */
    private class SingleTapConsumer extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * Settings sheet added as its own overlay window by the right button and removed by its close
     * button.
     */
    SettingsMenuView settingsPanel;

    /**
     * Current display settings, replaced each time applySettings runs.
     */
    ZalvalixSettings settings;

    @Override
    public Context getContext(){
        return this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguagePrefs.wrapContext(base));
    }

    @Override
    public FullView getFullView(){
        return panel!=null?panel.fullView:null;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The panel is clamped against the visible frame of root, while the bubble is
                // clamped against the full display size.
                Rect visibleFrame = new Rect();
                root.getWindowVisibleDisplayFrame(visibleFrame);

                int height = visibleFrame.height();
                int width = visibleFrame.width();

                Log.e("UIVISABILITY CHANGED","CONFIGARATION CHANGED");
                screenSize = new Point();
                windowManager.getDefaultDisplay().getSize(screenSize);
                hintParams.width = screenSize.x;
                Log.e("UIVISABILITY CHANGED","CONFIGARATION CHANGED");
                // When the orientation flips, the panel keeps its look by swapping sides and
                // coordinates: 540 × 1200 at (0, 150) in portrait becomes 1200 × 540 at (150, 0).
                if(orientation !=newConfig.orientation ) {
                    int x=panelParams.width;
                    panelParams.width=panelParams.height;
                    panelParams.height=x;

                    x=floatingParams.x;
                    floatingParams.x=floatingParams.y;
                    floatingParams.y=x;
                    orientation =newConfig.orientation;
                    if(prefsEditor!=null) {
                        prefsEditor.putInt("FLOATING_X", floatingParams.x);
                        prefsEditor.putInt("FLOATING_Y", floatingParams.y);
                    }
                }
                Log.e("ORIANTATIN",""+orientation +newConfig.orientation);
                // Pulls each window back inside its bounds: a panel at x 1000 and 540 wide on a
                // 1080-pixel frame moves to x 540.
                if (bubbleParams.x + bubbleParams.width > screenSize.x) {
                    bubbleParams.x = screenSize.x - bubbleParams.width;
                }if (bubbleParams.y + bubbleParams.height > screenSize.y) {
                    bubbleParams.y = screenSize.y - bubbleParams.height;
                }  if (floatingParams.x + panelParams.width > width) {
                    floatingParams.x = width - panelParams.width;
                }if (floatingParams.y + panelParams.height > height) {
                    floatingParams.y  = height- panelParams.height;
                } if(prefsEditor!=null){

                    // The new orientation is committed so that onCreate and restoreOrientation can
                    // detect a rotation that happened while the service was stopped. The clamped
                    // position is saved too, because resetTouchable below rereads it.
                    prefsEditor.putInt("ORIANTATION",newConfig.orientation);
                    prefsEditor.putInt("FLOATING_X", floatingParams.x);
                    prefsEditor.putInt("FLOATING_Y", floatingParams.y);
                    prefsEditor.commit();
                }if (hintView != null) {
                    try{windowManager.updateViewLayout(hintView, hintParams);}catch(Exception ignore){}
                }
                // The bubble window is updated only while it is shown, since it is detached
                // otherwise.
                if(bubbleIcon != null && bubbleIcon.getVisibility()==View.VISIBLE)
                    windowManager.updateViewLayout(bubbleIcon, bubbleParams);


                if(panel!=null && root!=null){
                    // Re-centres sideways content for the new panel sides, as the rotation button
                    // does.
                    if(rotation==1|| rotation==3){
                        panel.rotatableView.setTranslationY((panelParams.width - panelParams.height) / -2);
                        panel.rotatableView.setTranslationX((panelParams.height - panelParams.width) / -2);
                    }
                }
                // Rebuilds the window parameters from the position saved just above and applies
                // them.
                resetTouchable();

            }
        }, 100);

    }



    /**
     * Builds the notification and foreground state, checks the overlay permission, then creates
     * the panel, windows and listeners. The foreground promotion comes first because a start
     * through startForegroundService has to reach startForeground soon; any failure before the
     * window is shown answers the listeners with onStartFailed and stops the service.
     */
    @Override public void onCreate() { super.onCreate();

        // Two actions sent back to onStartCommand from the notification buttons.
        Intent stopSelf = new Intent(this, FloatingService.class);
        stopSelf.setAction("STOP_ME");

        Intent resize = new Intent(this, FloatingService.class);
        resize.setAction("RESET_SIZE");
        // Both pending intents use request code 0 but carry different actions, so the system keeps
        // them as separate pending intents.
        PendingIntent pendingResize = PendingIntent.getService(this, 0, resize, PendingIntent.FLAG_IMMUTABLE );
        PendingIntent pendingStop = PendingIntent.getService(this, 0, stopSelf, PendingIntent.FLAG_IMMUTABLE );

        // Create a Notification Channel for Android 8.0+
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id has to match the one given to the notification builder below.
            String channelId = "floating_widget_channel";

            CharSequence channelName = "Nano Zalvalix Floating Widget";

            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = NotificationChannelFactory.createChannel(channelId, channelName, importance);


            // Disable sound and vibration directly on the channel
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null); // Explicitly mutes it
            channel.setDescription("Keeps the floating zalvalix running silently");

            // Register the channel with the Android OS
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        // Build the Notification
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "floating_widget_channel")
                        .setContentTitle("Nano Zalvalix")
                        .setSmallIcon(R.drawable.ic_launcher_background)
                        .setContentText("")
                        .setOngoing(true)
                        .addAction(R.drawable.rounded2, getResources().getString( R.string.stop_button), pendingStop)
                        .addAction(R.drawable.restore, getResources().getString( R.string.reset_size_position), pendingResize);

        // Promote the Service to a Foreground Service
        try {
            // Notification id 1 with the special-use type. Listeners are not told anything on
            // success yet.
            ServiceCompat.startForeground(
                    this,
                    1,
                    builder.build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            );
            // Listeners are told the service started once its window is shown; a missing overlay
            // permission or a window error tells them it failed.
        } catch (Exception e) {
            Log.e("NT_BUTTON_LISTNER", "Failed to start foreground service", e);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ForegroundStartChecks.isForegroundStartBlocked(e)) {
                Log.e("NT_BUTTON_LISTNER", "ForegroundServiceStartNotAllowedException - app may have gone to background");
            }
            notifyStartFailed();
            stopSelf();
            return;
        }

        // Check if overlay permission is granted before creating the window
        if (!Settings.canDrawOverlays(this)) {
            Log.e("NT_BUTTON_LISTNER", "Overlay permission not granted - cannot create floating window");
            notifyStartFailed();
            stopSelf();
            return;
        }
        // Releasing the back key shrinks the panel to the bubble, and the event is still passed
        // on.
        root=new FrameLayout(this){
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    shrinkToBubble();
                    return super.dispatchKeyEvent(event);
                }
                return super.dispatchKeyEvent(event);
            }
        };
        // Hands this service to an existing remote connection as its zalvalix.
        RemoteControlConnection remote= RemoteControlConnection.instance;
        if(remote!=null)
            remote.zalvalix =this;


        SharedPreferences sharedPreferencesRemote=getSharedPreferences("REMOTE", Context.MODE_PRIVATE);
        // Starting orientation; it is replaced by the saved value at the end of onCreate.
        orientation=getResources().getConfiguration().orientation;
        keyPlayPause =sharedPreferencesRemote.getInt(RemoteSettingsActivity.pauseResumeKey,-1000);
        keyScrollForward =sharedPreferencesRemote.getInt(RemoteSettingsActivity.scrollUpKey,-1000);
        keyScrollBackward =sharedPreferencesRemote.getInt(RemoteSettingsActivity.scrollDownKey,-1000);
        keySpeedUp =sharedPreferencesRemote.getInt(RemoteSettingsActivity.increaseSpeedKey,-1000);
        keySpeedDown =sharedPreferencesRemote.getInt(RemoteSettingsActivity.decreaseSpeedKey,-1000);
        keyFontUp =sharedPreferencesRemote.getInt(RemoteSettingsActivity.increaseFontKey,-1000);
        keyFontDown =sharedPreferencesRemote.getInt(RemoteSettingsActivity.decreaseFontKey,-1000);
        keyNextHeading =sharedPreferencesRemote.getInt(RemoteSettingsActivity.nextParagraphKey,-1000);
        keyPrevHeading =sharedPreferencesRemote.getInt(RemoteSettingsActivity.previousParagraphKey,-1000);
        sensitivity=sharedPreferencesRemote.getInt("REMOTE_SENSETIVITY",100);
        keyReload =sharedPreferencesRemote.getInt(RemoteSettingsActivity.reloadFromDriveKey,-1000);


        SharedPreferences sharedThemePreferences = getSharedPreferences("THEME", Context.MODE_PRIVATE);

        // Theme 2 selects the dark style, here and for the wrapped contexts of the settings sheet
        // and the panel.
        int selectedTheme = sharedThemePreferences.getInt("SELECTED_THEME",1);

        if(selectedTheme==2)
            setTheme(R.style.Base_Theme_Dashboard_Dark);

        RemoteControlConnection.noOp();

        settingsPanel=new SettingsMenuView(DynamicColors.wrapContextIfAvailable(new ContextThemeWrapper(getContext(),
                selectedTheme!=2? R.style.Base_Theme_Dashboard: R.style.Base_Theme_Dashboard_Dark)));

        componentName = new ComponentName(this, FloatingReceiver.class);

        // The bubble starts hidden; its visibility is also how onConfigurationChanged and
        // onDestroy know whether it is attached.
        bubbleIcon = new ImageView(this);bubbleIcon.setVisibility(View.INVISIBLE);

        hintView= new TextView(this);
        prefs=getSharedPreferences(FloatingMimik.TEXT_PREFS_NAME, Context.MODE_PRIVATE);

        settingsPrefs=getSharedPreferences("SP_PARMETERS",Context.MODE_PRIVATE);

        prefsEditor=settingsPrefs.edit();



        // The panel must exist before applySettings, which skips everything while it is null.
        panel = new ActionButtonsCard(new ContextThemeWrapper(getContext(),selectedTheme!=2?R.style.Base_Theme_Dashboard:R.style.Base_Theme_Dashboard_Dark)) {
        };
        applySettings();
        int scriptIdPlaceHolder= prefs.getInt(FloatingMimik.TEXT_KEY, 0);
        // session is built after applySettings so it receives the settings object that call
        // created.
        session = new ScriptSettings(scriptIdPlaceHolder,settings);
        // Starts the first content load; its result arrives on the main thread after onCreate
        // returns.
        new LoadContentTask().execute(String.valueOf(prefs.getInt(FloatingMimik.TEXT_KEY, 0)));


        panel.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));screenSize=new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        int width = screenSize.x;
        int height = screenSize.y;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            overlayType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Saved panel size, or half the display on each side when none is saved, for example 540 ×
        // 1200 on 1080 × 2400.
        panelParams =new FrameLayout.LayoutParams(
                settingsPrefs.getInt("FLOATING_WIDTH", getResources().getDisplayMetrics().widthPixels/2),
                settingsPrefs.getInt("FLOATING_HEIGHT", getResources().getDisplayMetrics().heightPixels/2)
        );

        panelParams.gravity= Gravity.LEFT;

        // Creates floatingParams, which the bubble and the window add below depend on. root is not
        // attached yet, so the updateViewLayout inside fails and its catch swallows the error.
        resetTouchable();


        // The first button of the top row closes the prompter.
        panel.defaultButton.setOnClickListener(new View.OnClickListener(){ @Override public void onClick(View v) { stopService(new Intent(getBaseContext(),FloatingService.class)); }
        });

        // The hint strip ignores focus so it never takes key events from the panel.
        hintParams= new WindowManager.LayoutParams(screenSize.x, dpToPx(25),  overlayType,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
         hintParams.gravity=Gravity.BOTTOM;

        bubbleIcon.setBackground(getResources().getDrawable(R.drawable.ic_launcher_background));
        // The bubble is 50 scaled pixels, for example 137 pixels at a scaled density of 2.75.
        int bubbleSize=(int) (getResources().getDisplayMetrics().scaledDensity * 50);
        bubbleParams = new WindowManager.LayoutParams(
                bubbleSize,
                bubbleSize,
                overlayType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        bubbleParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The bubble appears at the height of the panel window; x stays 0.
        bubbleParams.y=floatingParams.y;
        gestureDetector = new GestureDetector(this, new SingleTapConsumer());


        // Drags the bubble, expands the panel on a tap, and closes the service when the bubble is
        // dropped on the bottom strip.
        bubbleIcon.setOnTouchListener(new View.OnTouchListener() {
            private int startX, startY;
            private float touchX, touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A confirmed single tap expands the panel and ends handling before the drag logic
                // runs.
                if (gestureDetector.onTouchEvent(event)) { expandPanel(); return true;}

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the window and finger positions at touch-down so each move is
                        // measured from them.
                        lastEvent = event;
                        startX = bubbleParams.x;
                        startY = bubbleParams.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        hintView.setVisibility(View.VISIBLE);
                        // The bubble follows the finger by the raw screen distance travelled:
                        // starting at (0, 150), a drag of (+40, +300) puts it at (40, 450).
                        bubbleParams.x = startX + (int) (event.getRawX() - touchX);
                        bubbleParams.y = startY + (int) (event.getRawY() - touchY);
                        windowManager.updateViewLayout(bubbleIcon, bubbleParams);
                        return true;
                    case MotionEvent.ACTION_UP:

                        Point size = new Point();
                        windowManager.getDefaultDisplay().getSize(size);
                        // dropping the bubble onto the bottom hint strip closes the service
                        if(bubbleParams.y+bubbleParams.height>screenSize.y-dpToPx(25))
                            stopSelf();
                        // The strip is hidden again on every release, whether or not the service
                        // is closing.
                        hintView.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
        // Dragging the control bar moves the window.
        panel.buttonLayer.setOnTouchListener(new View.OnTouchListener() {
            private int startX, startY;
            private float touchX, touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastEvent = event;
                        // As with the bubble, each move is measured from the position at
                        // touch-down.
                        startX = floatingParams.x;
                        startY = floatingParams.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        floatingParams.x = startX + (int) (event.getRawX() - touchX);
                        floatingParams.y = startY + (int) (event.getRawY() - touchY);

                        Point size = new Point();
                        windowManager.getDefaultDisplay().getSize(size);
                        // The window is kept fully on screen; floatingParams has the same size as
                        // the panel after setTouchable.
                        if(floatingParams.x+floatingParams.width>screenSize.x)
                            floatingParams.x=screenSize.x-floatingParams.width;
                        if(floatingParams.y+floatingParams.height>screenSize.y)
                            floatingParams.y=screenSize.y-floatingParams.height;
                        if(floatingParams.x<0) floatingParams.x=0; if(floatingParams.y<0) floatingParams.y=0;
                        windowManager.updateViewLayout(root, floatingParams);

                        return true;
                    case MotionEvent.ACTION_UP:
                        // Saves the final position, since the next setTouchable call reads it
                        // back.
                        if(prefsEditor!=null) {
                            prefsEditor.putInt("FLOATING_X", floatingParams.x);
                            prefsEditor.putInt("FLOATING_Y", floatingParams.y);
                            prefsEditor.commit();
                        }
                        break;
                }
                return false;
            }
        });

        // The panel goes into root before root is added as a window.
        root.addView(panel,panelParams);

        try{
        // The hint strip is added before root, and any failure to add either one ends the start
        // with onStartFailed.
        windowManager.addView(hintView, hintParams);
        hintView.setVisibility(View.GONE);
        hintView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        hintView.setTextColor(Color.WHITE);
        hintView.setText(R.string.swipe_here_to_close);
        hintView.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.floating_hint_bg));
        windowManager.addView(root, floatingParams);}
        catch(WindowManager.BadTokenException e) {
            Log.e("NT_BUTTON_LISTNER", "BadTokenException when adding window - permission may have been revoked", e);
            notifyStartFailed();
            this.stopSelf(); return;
        } catch(Exception e) {
            Log.e("NT_BUTTON_LISTNER", "Exception when adding window", e);
            notifyStartFailed();
            this.stopSelf(); return;
        }
        // All windows are in place, so every queued listener is told the start succeeded.
        notifyStarted();
        // Closing the sheet removes its window; the right button adds it again on demand.
        settingsPanel.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {

            windowManager.removeView(settingsPanel);
        }
        });
        // The text view receives key events through the listener below only while it holds focus.
        panel.fullView.scrollView.textView.setFocusable(true);
        panel.fullView.scrollView.textView.requestFocus();
        panel.fullView.scrollView.textView.setFocusableInTouchMode(true);
        // Maps hardware and remote keys to prompter actions on key down, and ends key scrolling on
        // key up.
        panel.fullView.scrollView.textView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {

                if(panel==null) return false;
                SharedPreferences.Editor editor = panel.fullView.scrollView.prefsEditor;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Ctrl+N toggles play but does not return, so the chain below still runs for
                    // the same key.
                    if (((event.getMetaState() & KeyEvent.META_CTRL_ON) != 0) && keyCode == KeyEvent.KEYCODE_N) {
                        togglePlay();
                    }
                        // Custom keys are checked first; a built-in key applies only when its
                        // action has no custom key, that is when the stored value is -1000. The
                        // first matching branch wins.
                        if(keyPlayPause ==keyCode){
                            togglePlay();
                        return true;
                    }else if(keySpeedDown ==keyCode){
                            slowDown();

                            return true;
                    }else if(keySpeedUp ==keyCode){
                            speedUp();                          return true;
                    }else if((keyScrollForward !=-1000) &&(keyCode==KeyEvent.KEYCODE_PAGE_UP || keyCode==KeyEvent.KEYCODE_DPAD_UP)
                            && (keyScrollForward !=KeyEvent.KEYCODE_PAGE_UP && keyScrollForward !=KeyEvent.KEYCODE_DPAD_UP)){
                            // default up keys are swallowed while a custom scroll key is set
                            return true;
                        }else if((keyScrollBackward !=-1000) &&(keyCode==KeyEvent.KEYCODE_PAGE_DOWN || keyCode==KeyEvent.KEYCODE_DPAD_DOWN)
                            && (keyScrollBackward !=KeyEvent.KEYCODE_PAGE_DOWN && keyScrollBackward !=KeyEvent.KEYCODE_DPAD_DOWN)){
                            // default down keys are swallowed while a custom scroll key is set
                            return true;
                        }else if(keyScrollForward ==keyCode){
                            scrollForward();

                        return true;
                    }else if(keyScrollBackward ==keyCode){
                            scrollBackward();

                            return true;
                    }else if(keyFontUp ==keyCode){
                            increaseFontSize();
                            return true;
                    }else if(keyFontDown ==keyCode){
                            decreaseFontSize();
                            return true;
                    }else if(keyNextHeading ==keyCode){
                            nextHeading();
                            return true;
                    }else if(keyPrevHeading ==keyCode){
                            previousHeading();
                            return true;
                        }else if(keyReload ==keyCode){
                            showMimik();
                            return true;
                        }else if (keyPlayPause ==-1000 && (keyCode==KeyEvent.KEYCODE_ENTER
                            || keyCode==KeyEvent.KEYCODE_SPACE
                            || keyCode==KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode==KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                            || keyCode==KeyEvent.KEYCODE_MEDIA_PLAY
                            || keyCode==KeyEvent.KEYCODE_MEDIA_PAUSE
                            || keyCode==KeyEvent.KEYCODE_HEADSETHOOK
                            || keyCode==KeyEvent.KEYCODE_BUTTON_START
                            || keyCode==KeyEvent.KEYCODE_BUTTON_SELECT
                            || keyCode==KeyEvent.KEYCODE_BUTTON_A) ){
                            // Enter, space, media keys and gamepad buttons toggle play only while
                            // no custom play key is set.
                            togglePlay();

                            return true;
                    }else if(keySpeedDown ==-1000 && (keyCode==KeyEvent.KEYCODE_DPAD_LEFT)
                           ){
                            slowDown();

                            return true;
                    }else if (keySpeedUp ==-1000 && (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)
                            ){
                            speedUp();

                            return true;
                    } else if (keyScrollForward == -1000 && (keyCode==KeyEvent.KEYCODE_PAGE_UP
                            || keyCode==KeyEvent.KEYCODE_DPAD_UP)) {
                            scrollForward();
                            return true;
                    }else if (keyScrollBackward == -1000 && (keyCode==KeyEvent.KEYCODE_PAGE_DOWN
                            || keyCode==KeyEvent.KEYCODE_DPAD_DOWN)) {
                            scrollBackward();

                            return true;
                    }else if (keyFontUp==-1000 && (keyCode==KeyEvent.KEYCODE_PLUS
                            ||keyCode==KeyEvent.KEYCODE_A
                            ||keyCode==KeyEvent.KEYCODE_BUTTON_B
                                )) {
                            increaseFontSize();
                            return true;
                    }else if (keyFontDown==-1000 && (keyCode==KeyEvent.KEYCODE_MINUS
                            ||keyCode==KeyEvent.KEYCODE_S
                            ||keyCode==KeyEvent.KEYCODE_BUTTON_C
                    )) {
                            decreaseFontSize();

                            return true;
                    }else if (keyNextHeading==-1000 && (keyCode==KeyEvent.KEYCODE_COMMA)) {
                            nextHeading();
                            return true;
                    }else if (keyPrevHeading==-1000 && (keyCode==KeyEvent.KEYCODE_PERIOD)) {
                            previousHeading();

                            return true;
                    }else if (keyReload==-1000 && (keyCode==KeyEvent.KEYCODE_R)) {
                            showMimik();

                            return true;
                    }else if (keyCode==KeyEvent.KEYCODE_VOLUME_UP) {
                        // Either volume key switches the window to FLAG_NOT_FOCUSABLE for one
                        // second, after which resetTouchable restores the usual flags.
                        setTouchable( true);
                        root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetTouchable();
                            }
                        }, 1000);

                        return true;
                    }else if (keyCode==KeyEvent.KEYCODE_VOLUME_DOWN) {
                        setTouchable( true);
                        root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetTouchable();
                            }
                        }, 1000);

                        return true;
                    }
                }
                // Releasing a scroll key ends the key-driven scroll. endKeyScroll restores the
                // speed from the seek bar and clears keyScrolling.
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    // Releasing a custom or built-in scroll key ends the scroll; any other release
                    // returns false so other handlers can see it.
                    if(keyScrollForward ==keyCode   ||keyScrollBackward ==keyCode ){
                        endKeyScroll();

                        return true;

                    }else if((keyScrollForward ==-1000)&&(keyCode==KeyEvent.KEYCODE_PAGE_UP || keyCode==KeyEvent.KEYCODE_DPAD_UP) ){
                        endKeyScroll();

                        return true;
                    }else if((keyScrollBackward ==-1000)&&(keyCode==KeyEvent.KEYCODE_PAGE_DOWN || keyCode==KeyEvent.KEYCODE_DPAD_DOWN) ){
                        endKeyScroll();

                        return true;
                    }
                    return false;

                } return false;

            }});

        // Dragging the bottom-right corner icon resizes the panel.
        panel.iconView.setOnTouchListener(new View.OnTouchListener() {
            // Handler for the corner icon, which resizes the panel under the finger.
            private float startX, startY;
            private float touchX, touchY;
            FrameLayout.LayoutParams startParams;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The window first grows to reach the edges of the visible frame, with its
                        // own fixed flag value, so the panel can expand inside it during the drag.
                        Rect visibleFrame = new Rect();
                        root.getWindowVisibleDisplayFrame(visibleFrame);
                        WindowManager.LayoutParams notePadParams = new WindowManager.LayoutParams(visibleFrame.width()-floatingParams.x,
                                visibleFrame.height()-floatingParams.y,overlayType,1074004096,PixelFormat.TRANSLUCENT);
                        notePadParams.x=floatingParams.x;
                        notePadParams.y=floatingParams.y;
                        windowManager.updateViewLayout(root, notePadParams);
                        startX = event.getX();
                        startParams=new FrameLayout.LayoutParams(1,1);
                        startY = event.getY();

                        touchX = panelParams.width;
                        touchY = panelParams.height;

                        // The full view is stopped during the drag and started again on release.
                        panel.fullView.onStop();
                        Log.e("ACTION_DOWN","DOWN");
                        return true;
                    }

                    case MotionEvent.ACTION_MOVE:

                        // A hidden icon gives no resizing.
                        if(panel.iconView.getVisibility()==View.GONE) return false;

                        // getX is relative to the icon, which moves with the panel, so each move
                        // adds the finger's offset from the first touch: width 600, startX 40,
                        // getX 55 gives 615.
                        panelParams.width = (int)( panelParams.width+  event.getX() -startX);

                        panelParams.height = (int)( panelParams.height + event.getY() -startY);

                        // Size is held between the panel's minimum and the screen edge measured
                        // from the panel's place in root, so a height of 2500 at y 0 on a
                        // 2400-pixel screen becomes 2400.
                        if(panelParams.width <panel.getMinimumWidth())
                            panelParams.width=panel.getMinimumWidth();
                        if(panelParams.height<panel.getMinimumHeight())
                            panelParams.height=panel.getMinimumHeight();
                        if(panelParams.height+panel.getY()>screenSize.y)
                            panelParams.height=(int) (screenSize.y-panel.getY());
                        if(panelParams.width+panel.getX()>screenSize.x)
                            panelParams.width=(int) (screenSize.x-panel.getX());
                        if(rotation==1|| rotation==3 ){
                        panel.rotatableView.setTranslationY((panelParams.width-panelParams.height)/-2);
                        panel.rotatableView.setTranslationX((panelParams.height - panelParams.width) / -2);}

                        panel.setLayoutParams(panelParams);

                        return true;
                    case MotionEvent.ACTION_UP:
                        // Saves the new size and lets resetTouchable shrink the window back to the
                        // panel.
                        prefsEditor.putInt("FLOATING_WIDTH", panelParams.width);
                        prefsEditor.putInt("FLOATING_HEIGHT", panelParams.height);
                        prefsEditor.commit();
                        panelParams.topMargin=0;
                        panelParams.setMarginStart(0);

                        resetTouchable();

                        panel.fullView.onStart();
                        return true;
                }
                return false;
            }
        });

        panel.centerButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The center button starts a fetch of the current script through showMimik.
                showMimik();
            }

        });
        panel.rightButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Any sheet already shown is removed first, because adding a view that is already
                // attached throws.
                try{windowManager.removeView(settingsPanel);}catch(Exception e){}
                WindowManager.LayoutParams settingsParams=new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, overlayType,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
                settingsParams.gravity= Gravity.BOTTOM;
                windowManager.addView(settingsPanel,settingsParams);
            }

        });

        panel.leftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Each press moves one step through 0, 1, 2, 3 and back to 0, turns rotatableView
                // to the matching angle, offsets it when sideways, and saves the step under
                // ROTATED.
                if(rotation==1){
                    rotation=2;
                    panel.fullView.scrollBar.setRotation(2);
                    panel.rotatableView.flipped=false; panel.rotatableView.setRotation(180.0f);panel.updateViewLayout(panel.rotatableView,panel.rotatableView.getLayoutParams());
                    panel.rotatableView.setTranslationY(0); panel.rotatableView.setTranslationX(0);
                    prefsEditor.putInt("ROTATED", rotation);
                    prefsEditor.commit();

                }else if(rotation==2){
                    rotation=3;
                    panel.fullView.scrollBar.setRotation(3);
                    panel.rotatableView.flipped=true;  panel.rotatableView.setRotation(90.0f);panel.updateViewLayout(panel.rotatableView,panel.rotatableView.getLayoutParams());
                    panel.rotatableView.setTranslationY((panelParams.width-panelParams.height)/-2);
                    panel.rotatableView.setTranslationX((panelParams.height-panelParams.width)/-2);
                    prefsEditor.putInt("ROTATED", rotation);
                    prefsEditor.commit();
                }
                else if(rotation==3){
                    rotation=0;
                    panel.fullView.scrollBar.setRotation(0);
                    panel.rotatableView.flipped=false; panel.rotatableView.setRotation(0.0f);panel.updateViewLayout(panel.rotatableView,panel.rotatableView.getLayoutParams());
                    panel.rotatableView.setTranslationY(0); panel.rotatableView.setTranslationX(0);
                    prefsEditor.putInt("ROTATED", rotation);
                    prefsEditor.commit();
                }
                else if(rotation==0){
                    rotation=1;
                    panel.fullView.scrollBar.setRotation(1);
                    panel.rotatableView.flipped=true; panel.rotatableView.setRotation(270.0f);panel.updateViewLayout(panel.rotatableView,panel.rotatableView.getLayoutParams());
                    panel.rotatableView.setTranslationY((panelParams.width-panelParams.height)/-2);
                    panel.rotatableView.setTranslationX((panelParams.height-panelParams.width)/-2);
                    prefsEditor.putInt("ROTATED", rotation);
                    prefsEditor.commit();
                }
                // Step 3 pushes every top-row button further in by one and a half button sizes:
                // with a size of 100 the margins go from 0, 150, 300, 450 to 150, 300, 450, 600.
                if (rotation==3){
                    ((FrameLayout.LayoutParams) panel.defaultButton.getLayoutParams()).rightMargin =(int) (panel.buttonSize *1.5);
                    ((FrameLayout.LayoutParams) panel.leftButton.getLayoutParams()).rightMargin =panel.buttonSize *3;
                    ((FrameLayout.LayoutParams) panel.centerButton.getLayoutParams()).rightMargin =(int) (panel.buttonSize *4.5);
                    ((FrameLayout.LayoutParams) panel.rightButton.getLayoutParams()).rightMargin =panel.buttonSize*6;
                }else {
                    ((FrameLayout.LayoutParams) panel.defaultButton.getLayoutParams()).rightMargin =0;
                    ((FrameLayout.LayoutParams) panel.leftButton.getLayoutParams()).rightMargin =(int) (panel.buttonSize *1.5);
                    ((FrameLayout.LayoutParams) panel.centerButton.getLayoutParams()).rightMargin =panel.buttonSize *3;
                    ((FrameLayout.LayoutParams) panel.rightButton.getLayoutParams()).rightMargin =(int) (panel.buttonSize*4.5);

                }
            }
        });
        // step back one position so that the click below restores the saved rotation
        rotation=settingsPrefs.getInt("ROTATED",0);rotation=rotation>0?(rotation-1):3;panel.fullView.scrollBar.setRotation(rotation); panel.leftButton.performClick();

        // A right-to-left layout direction on the shared configuration is replaced by the
        // direction for the EN locale, as in restoreOrientation.
        Configuration configuration = getResources().getConfiguration();
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            configuration.setLayoutDirection(new Locale("EN"));

        }
        // If the device turned while the service was stopped, the panel's sides are swapped the
        // same way a live rotation would swap them.
        orientation=settingsPrefs.getInt("ORIANTATION",configuration.orientation);
        if(orientation !=configuration.orientation) {

            onConfigurationChanged(configuration);
        }
    }

    /**
     * Rebuilds floatingParams from the panel size and the saved position and applies it to root.
     * touchable true gives FLAG_NOT_FOCUSABLE alone; false, used by resetTouchable, gives the
     * fixed flag value.
     */
    private void setTouchable(boolean touchable){
        // The larger side of the display, used below for the default top offset: on 1080 × 2400 it
        // is 2400, which puts a first window at y 150.
        int longSide = screenSize.y < screenSize.x ? (screenSize.x >= screenSize.y ? screenSize.x : 720) : screenSize.y;
        Rect visibleFrame = new Rect();
        root.getWindowVisibleDisplayFrame(visibleFrame);

        int height = visibleFrame.height();
        int width = visibleFrame.width();
        SharedPreferences remotePrefs=getSharedPreferences("REMOTE",MODE_PRIVATE);
        int flag;

        if(touchable) {
            Log.e("TOUCHABLE","not touchable ");
            flag=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }else{
            Log.e("TOUCHABLE","touchable ");
            flag=1074004128;
        }

        // The panel is clamped to the visible frame first, so the window built below gets the
        // clamped size too. For example, a saved height of 2000 on a 1800-pixel visible frame is
        // stored back as 1800.
        if (panelParams.height > height )  panelParams.height = height;
        if (panelParams.width > width )  panelParams.width =width;
        floatingParams = new WindowManager.LayoutParams(
                panelParams.width,
                panelParams.height,
                overlayType,
                flag,
                PixelFormat.TRANSLUCENT
        );
        floatingParams.gravity = Gravity.TOP | Gravity.START;
        // Position always comes from preferences, so an unsaved change to floatingParams is
        // dropped here.
        floatingParams.x = settingsPrefs.getInt("FLOATING_X", 0);
        floatingParams.y = settingsPrefs.getInt("FLOATING_Y", longSide/16);

            // Saves the clamped size, but never a zero side.
            if(prefsEditor!=null && panelParams.width!=0 && panelParams.height!=0) {
                prefsEditor.putInt("FLOATING_WIDTH", panelParams.width);
                prefsEditor.putInt("FLOATING_HEIGHT", panelParams.height);
                prefsEditor.commit();
            }

        // A zero side falls back to half the display, for example 540 × 1200 on 1080 × 2400.
        if (floatingParams.width ==0 || floatingParams.height ==0){
            floatingParams.width = getResources().getDisplayMetrics().widthPixels/2;
            floatingParams.height=getResources().getDisplayMetrics().heightPixels/2;
        }
        Log.e("DIMENTIONS","x="+floatingParams.x+" y="+floatingParams.y+" Height="+floatingParams.height+" width="+floatingParams.width);

        // Errors are swallowed here, for example when root is not attached yet or has been removed
        // for the bubble.
        try{
        windowManager.updateViewLayout(root, floatingParams);
        }catch(Exception e){

        }

    }



    /**
     * The usual window state, with the fixed flag value instead of FLAG_NOT_FOCUSABLE.
     */
    private void resetTouchable(){
        setTouchable(false);

    }


    /**
     * Shrinks the panel over 200 ms to a tenth of its size, then swaps the root window for the
     * bubble window.
     */
    private void shrinkToBubble (){
        if(minimizing) return;
        minimizing=true;
        // The scroll position and the stopped scroll animator are what expandPanel later restores.
        savedScroll = panel.fullView.scrollView.getScrollY() ;
        if(panel.fullView.scrollView.scrollAnimator!=null){
            panel.fullView.scrollView.scrollAnimator.cancel();
            panel.fullView.scrollView.scrollAnimator=null;
        }
        // Scale down animation
        root.animate()
                .scaleX(0.1f)
                .scaleY(0.1f)
                .withEndAction(new Runnable() { @Override public void run() {
                    // The swap runs when the animation ends, and any failure is swallowed so
                    // minimizing is still cleared below.
                    try{
                    windowManager.removeView(root); root.setVisibility(View.INVISIBLE);
                    windowManager.addView(bubbleIcon, bubbleParams);
                    bubbleIcon.setVisibility(View.VISIBLE);

                    }
                    catch(Exception e){
                    }
                   minimizing=false; }
                })
                .setDuration(200)
                .start()
        ;
    }
    /**
     * Replaces the bubble with the root window, restores its geometry and scale, and resumes
     * scrolling where it stopped.
     */
    private void expandPanel(){ windowManager.removeView(bubbleIcon);
            bubbleIcon.setVisibility(View.INVISIBLE);
            root.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            // restoreOrientation swaps the panel's sides if the device turned while the bubble was
            // shown.
            try {windowManager.addView(root, floatingParams); restoreOrientation();
            }catch(Exception e){}
            // Reapplies the panel size and rebuilds the window parameters from the saved position.
            root.updateViewLayout(panel,panelParams);resetTouchable(); windowManager.updateViewLayout(root,floatingParams);
            root.animate()
                    .scaleX(1.0f)
        .scaleY(1.0f)
        .setDuration(200)
        .start()
                ;
        panel.fullView.scrollView.setScrollY(savedScroll);
        // Auto scrolling restarts only when the user was not scrolling by hand.
        if(!panel.fullView.scrollView.userScrolling)
            panel.fullView.scrollView.startAutoScroll();
    }

    /**
     * Hides the center button behind a loading indicator and starts a fetch for the current script
     * id and noteUniqueId through a new DriveManager, passing this service as the third argument.
     */
    private void showMimik(){

        mimikController = new DriveManager(getApplicationContext());
        panel.centerButton.setVisibility(View.INVISIBLE);
        panel.loadingIndicator.setVisibility(View.VISIBLE);
        mimikController.fetchDocument(prefs.getInt(FloatingMimik.TEXT_KEY, 0), noteUniqueId,this);


    }
    /**
     * Saves the session, clears instance, removes the windows, cancels timers and animators, and
     * drops the references to the panel and preferences.
     */
    @Override public void onDestroy() {
        if(session!=null) session.save(); instance=null;
        // The bubble and root are removed only when visible, since their visibility marks which
        // one is attached.
        if (bubbleIcon!=null && bubbleIcon.getVisibility() == View.VISIBLE ) { removeFromWindow(bubbleIcon); }
        if(settingsPanel!=null)
            removeFromWindow(settingsPanel);
        removeFromWindow(hintView);

        bubbleIcon = null; if(timer!=null) timer.cancel();timer = null;

        prefs = null;


        if(mimikController!=null) mimikController.cancelTask();
        if(panel!=null) {

            if(panel.fullView!=null) {
                if(panel.fullView.scrollTimer!=null){
                    panel.fullView.scrollTimer.cancel(); panel.fullView.scrollTimer=null;
                }

                if(panel.fullView.scrollView!=null) {
                    if(panel.fullView.scrollView.delayTimer!=null) panel.fullView.scrollView.delayTimer.cancel();
                    panel.fullView.scrollView.onTap();
                    if(panel.fullView.scrollView.scrollAnimator!=null) panel.fullView.scrollView.scrollAnimator.cancel(); panel.fullView.scrollView.scrollAnimator=null;

                }
            }
        }panel=null;
        prefs = null;
        prefsEditor = null;

        if (root != null && (root.getVisibility() == View.VISIBLE )) { removeFromWindow(root); }
        // The remote connection is shut down here only while LifeCycleObserver.started is false.
        if(!LifeCycleObserver.started){
            RemoteControlConnection.shutdown();
        }
        super.onDestroy();
    }
    /**
     * Handles the STOP_ME and RESET_SIZE actions, restores the scroll speed and registers this
     * service as instance.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            if ("STOP_ME".equals(intent.getAction())) {
                stopSelf();
                return Service.START_NOT_STICKY;
            }else if ("RESET_SIZE".equals(intent.getAction())) {

                // Same larger-side rule as in setTouchable: on 1080 × 2400 the reset puts a 540 ×
                // 1200 panel at (0, 150).
                int height = screenSize.y < screenSize.x ? (screenSize.x >= screenSize.y ? screenSize.x : 720) : screenSize.y;
                panelParams =new FrameLayout.LayoutParams(
                         getResources().getDisplayMetrics().widthPixels/2 ,
                        getResources().getDisplayMetrics().heightPixels/2
                );
                // resetTouchable rebuilds the window at the new size with the old saved position,
                // which the next lines then overwrite with the default.
                resetTouchable();
                panelParams.gravity= Gravity.LEFT;
                floatingParams.x = 0;
                floatingParams.y =  height/16;
                prefsEditor.putInt("FLOATING_WIDTH", panelParams.width);
                prefsEditor.putInt("FLOATING_HEIGHT", panelParams.height);
                prefsEditor.putInt("FLOATING_X", 0);
                prefsEditor.putInt("FLOATING_Y", floatingParams. y);
                prefsEditor.commit();
                // The live layout is updated only while root is shown; otherwise expandPanel
                // applies the saved values later.
                if(root.getVisibility()==View.VISIBLE){
                  if(root!=null && panel!=null) { root.updateViewLayout(panel,panelParams);windowManager.updateViewLayout(root,floatingParams); }
                }
            }
        }
        // When there is no start delay the speed is taken from the seek bar. The catch covers a
        // service whose onCreate stopped before the panel existed.
        try{
        if(panel.fullView.scrollView.delayMs==0)
        panel.fullView.scrollView.setSpeed(panel.fullView.speedSeekBar.getProgress());}catch(Exception e){}
        // A second start command while an instance is already registered stops this service and
        // launches a fresh one, except RESET_SIZE, which only resets the running window. It then
        // sets instance and jumpOnLoad, so the first content load after a start begins the
        // countdown.
        if(instance!=null && !(intent!=null && "RESET_SIZE".equals(intent.getAction()))) {stopSelf(); launchDefault(this);}instance=this;jumpOnLoad=true;
        // If the system kills the service, it restarts it and delivers the last intent again.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Converts the current size from pixels to scaled pixels and adds one: 55 px at a scaled
     * density of 2.75 is 20 sp, so the text becomes 21 sp. The new size is saved as TEXT_SIZE and
     * shown in the size label.
     */
    public void increaseFontSize(){
        float size;
        AutoScrollView scrollView=panel.fullView.scrollView ;
        AppCompatTextView textView=scrollView
                .textView;
        SharedPreferences.Editor editor=scrollView.prefsEditor;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size=textView.getTextSize()/ metrics.scaledDensity+1);
        editor.putFloat("TEXT_SIZE", size);
        panel.fullView.textSizeValue.setText(" "+(int) size);
        editor.commit();
    }
    /**
     * Same as increaseFontSize, but subtracts one scaled pixel, so 20 sp becomes 19 sp.
     */
    public void decreaseFontSize(){
        float size;        AutoScrollView scrollView=panel.fullView.scrollView ;
        AppCompatTextView textView=scrollView
                .textView;
        SharedPreferences.Editor editor=scrollView.prefsEditor;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size=textView.getTextSize()/ metrics.scaledDensity-1);
        editor.putFloat("TEXT_SIZE", size);
        panel.fullView.textSizeValue.setText(" "+(int) size);
        editor.commit();
    }

}
