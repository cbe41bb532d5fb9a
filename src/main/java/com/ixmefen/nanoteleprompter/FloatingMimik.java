/*
 * Builds a half-screen prompter card, loads one saved script into it and walks the user through
 * its controls before handing off to the floating prompter. onCreate reads colors, opacity and
 * launch choices from the "Text" preferences, sizes the ActionButtonsCard and starts
 * LoadContentTask, which queries the script off the UI thread and then starts the scroll view's
 * countdown. onCreate then runs a TapTargetSequence tutorial over the card. When the tutorial
 * ends, proceedAfterPermission starts FloatingService and opens either a video camera or the
 * launcher. If notification permission is still pending, pendingPermissionRetry carries that step
 * over to onRequestPermissionsResult.
 */
package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.LanguagePrefs;
import app.zalvalix.ui.NotificationPermissionHelper;
import app.zalvalix.ui.ZalvalixSettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

public class FloatingMimik extends Activity {

   /**
    * Same preference file name that AutoScrollView's constructor opens, so both read the same
    * saved speed and script settings.
    */
   public static String TEXT_PREFS_NAME = "Text";
   /**
    * The saved value is an int script id, later passed as the "_id" selection argument.
    */
   public static String TEXT_KEY = "TEXT";
   private WindowManager windowManager;
    SharedPreferences prefs;
    FrameLayout.LayoutParams promptParams;
    ActionButtonsCard promptLayout;
    String loadedText;

    int launchMode;
    String cameraPackage;
    String cameraActivity;
    /**
     * Set only when proceedAfterPermission had to stop for a permission request;
     * onRequestPermissionsResult reads it and then clears it, so a later grant with nothing
     * pending launches nothing.
     */
    private boolean pendingPermissionRetry;

   @Override
   protected void attachBaseContext(Context newBase) {
      // Wrapping here, before any resource lookup, makes the tutorial strings from getString
      // resolve through the context LanguagePrefs returns.
      super.attachBaseContext(LanguagePrefs.wrapContext(newBase));
   }

   public void launchCamera() {
        String cameraIntentAction = "android.media.action.VIDEO_CAMERA";
        // The explicit camera choice is used only when both package and activity are saved; if
        // starting it throws, for example because that app is gone, the plain VIDEO_CAMERA action
        // lets the system pick a camera instead.
        if (ZalvalixSettings.hasText(cameraPackage) && ZalvalixSettings.hasText(cameraActivity)) {
            Intent intent = new Intent();
            intent.setAction(cameraIntentAction);
            intent.setClassName(cameraPackage, cameraActivity);
            try {
                startActivity(intent);
            } catch (Exception e) {
                startActivity(new Intent(cameraIntentAction));
            }
        } else
            startActivity(new Intent(cameraIntentAction));
    }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Only notification request codes are handled here; others go to the default handling.
      if (NotificationPermissionHelper.isNotificationRequestCode(requestCode)) {
         if (NotificationPermissionHelper.isPermissionGranted(grantResults)) {
            // The pending step is resumed only if it was actually interrupted; the activity
            // finishes right after the floating prompter and the next screen are started.
            if (pendingPermissionRetry) {
               proceedAfterPermission();
               finish();
            }
         } else {
            NotificationPermissionHelper.promptPermission(this);
         }
         pendingPermissionRetry = false;
      } else {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
   }

   public void proceedAfterPermission() {
      // A false result means permission isn't granted yet, so nothing is launched and the flag
      // lets the result callback finish this step.
      if (!NotificationPermissionHelper.ensureNotificationPermission(this)) {
         pendingPermissionRetry = true;
         return;
      }
      FloatingService.launchDefault(this);
      // The "LUANCH_CAMERA" preference defaults to 1, so with nothing saved the camera opens; any
      // other value returns to the launcher instead.
      if(launchMode==1)
         launchCamera();
      else
         Home.goToLauncher(this);
   }

    public void showTutorial() {
      // The tutorial needs views to point at, so two invisible 1x1 anchors are added: one centered
      // on the card and one at the left of the button layer, inset by the container padding. The
      // width and height set after construction override MATCH_PARENT and WRAP_CONTENT.
      View centerAnchor = new View(this);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      params.width = 1;
      params.height = 1;
      params.gravity = Gravity.CENTER;
      promptLayout.addView(centerAnchor, params);
      View controlsAnchor = new View(this);
      FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      params2.width = 1;
      params2.height = 1;
      final float containerPadding = getResources().getDimension(R.dimen.padding_container);
      params2.gravity = Gravity.LEFT;
      params2.leftMargin=(int)containerPadding;
      promptLayout.buttonLayer.addView(controlsAnchor, params2);
 final TapTargetSequence sequence = new TapTargetSequence(this);

 // Targets are shown in array order, seven in all; continueOnCancel with
 // considerOuterCircleCanceled lets a tap on the outer circle move on instead of stopping the
 // sequence.
 sequence.targets(new TapTarget[]{
         TapTarget.forView(centerAnchor, getString(R.string.welcome_ttv), getString(R.string.welcome_tt_d)).outerCircleColor(R.color.teal_300).textColor(R.color.white).titleTextSize(20).descriptionTextSize(15).drawShadow(true).targetRadius(40),

         TapTarget.forView(promptLayout.fullView.speedSeekBar, getString(R.string.speed_tt)).outerCircleColor(R.color.teal_300).targetCircleColor(R.color.lime_700).targetRadius(20).textColor(R.color.white).drawShadow(true),

         TapTarget.forView(controlsAnchor, getString(R.string.controls_tt)).outerCircleColor(R.color.teal_300).textColor(R.color.white).drawShadow(true).targetRadius(20),

         TapTarget.forView(promptLayout.defaultButton, getString(R.string.relaunch_tt)).outerCircleColor(R.color.teal_300).targetCircleColor(R.color.lime_700).textColor(R.color.white).drawShadow(true).targetRadius(20),

         TapTarget.forView(promptLayout.iconView, getString(R.string.show_hide_ff)).outerCircleColor(R.color.teal_300).targetCircleColor(R.color.lime_700).textColor(R.color.white).drawShadow(true).targetRadius(20),

         TapTarget.forView(promptLayout.leftButton, getString(R.string.pause_tt)).outerCircleColor(R.color.teal_300).targetCircleColor(R.color.lime_700).textColor(R.color.white).drawShadow(true).targetRadius(20),

         TapTarget.forView(promptLayout.centerButton, getString(R.string.rewind_tt)).outerCircleColor(R.color.teal_300).targetCircleColor(R.color.lime_700).textColor(R.color.white).drawShadow(true).targetRadius(20)
 }).continueOnCancel(true).considerOuterCircleCanceled(true).listener(new TapTargetSequence.Listener() {
    // Finishing or cancelling the tutorial both launch the floating prompter and close this
    // activity; while the notification permission is being asked for, it stays open for the
    // answer.
    @Override
    public void onSequenceFinish() {
       proceedAfterPermission();
       if (!pendingPermissionRetry) finish();
    }

    @Override
    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
    }

    @Override
    public void onSequenceCanceled(TapTarget lastTarget) {
       proceedAfterPermission();
       if (!pendingPermissionRetry) finish();
    }
 }).start();
    }
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);


      prefs = getSharedPreferences(
              TEXT_PREFS_NAME,
              MODE_PRIVATE);

      int startupDelay = prefs.getInt("DELAY", 3);

      // Keys must match the spellings used when the settings were saved; the defaults are opaque
      // white background, black text and opacity 100.
      int colorBack = prefs.getInt("BACGROUND_COLOLR", Color.WHITE),
              colorForground = prefs.getInt("TEXT_COLOLR", 0xFF000000),
              opacity = prefs.getInt("OPACITY", 100),
              mirrorState = prefs.getInt("MIRROR_STATE", 0),
              lineSpacing = prefs.getInt("LINE_SPACING", 3);
      launchMode = prefs.getInt("LUANCH_CAMERA", 1);
      cameraPackage = prefs.getString("CAMERA_APP_PACKAGE", "");
        cameraActivity = prefs.getString("CAMERA_APP_ACTIVITY", "");
      promptLayout =  new ActionButtonsCard(new ContextThemeWrapper(this, R.style.Theme_ZalvalixFlat));
      ColorDrawable backgroundColorDrawable = new ColorDrawable(colorBack);
      // The opacity value is applied as a 0 to 255 alpha, so the default 100 on white leaves the
      // card about 39% opaque.
      backgroundColorDrawable.setAlpha(opacity);
      promptLayout.setCardBackgroundColor(backgroundColorDrawable.getColor());
      // The query runs while the layout is still being built; the text and countdown are applied
      // later on the UI thread, once showContent runs.
      new LoadContentTask().execute(new String[]{String.valueOf(prefs.getInt(TEXT_KEY, 0))});

       promptLayout.fullView.scrollView.textView.setTextColor(colorForground);

      windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
      Point size = new Point();

      windowManager.getDefaultDisplay().getSize(size);
      int screenWidth = size.x;
      int screenHeight = size.y;
      int longerSide;
      // The 720 branch is never reached because the condition
      // already makes width the larger.
      if (screenHeight < screenWidth) longerSide = screenWidth >= screenHeight ? screenWidth : 720;
      else longerSide = screenHeight;

      // The card is half the display's width and height; its top margin is a sixteenth of the
      // longer side, e.g. 1920 by 1080 gives 120 px.
      promptParams = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels/2,getResources().getDisplayMetrics().heightPixels/2);
      promptParams.gravity = Gravity.TOP | Gravity.LEFT;
      promptParams.topMargin = (longerSide / 16);

      // The plain FrameLayout parent lets the gravity and top margin in promptParams take effect.
      ViewGroup enclosingBoundsLayer = new FrameLayout(this);
      enclosingBoundsLayer.addView(promptLayout, promptParams);
      setContentView(enclosingBoundsLayer);
      // The anchors exist only once the card is built, so the tutorial starts last.
      showTutorial();
   }

   @Override
   protected void onDestroy() { super.onDestroy();}

   @Override
    protected void onStop() {
        super.onStop();
       // Each step has its own try so a missing timer or view doesn't skip the ones after it;
       // onTap is the same callback AutoScrollView fires on a short tap.
       try
       {
          promptLayout.fullView.scrollTimer.cancel();
       }
       catch (Exception ex)
       {}
      try
      {
         promptLayout.fullView.dismissThumbBubble();
         promptLayout.fullView.scrollTimer=null;

         promptLayout.fullView.scrollView.onTap();
      }
      catch (Exception ex)
      {
      }
    }

    /**
     * A raw AsyncTask: doInBackground runs on a worker thread and onPostExecute on the UI thread,
     * and execute is given a String[] so the cast in doInBackground holds.
     */
    public class LoadContentTask extends AsyncTask {

      @Override
      protected Object doInBackground(Object[] params) {
         return queryContent((String[]) params);
      }

      @Override
      protected void onPostExecute(Object obj) {
         showContent((String) obj);
      }

      /**
       * With a null projection all columns come back; if several rows match, the last one wins,
       * and with none the previous loadedText, initially null, is returned.
       */
      protected String queryContent(String... id) {
         Uri scriptsUri = ZalvalixContract.ScriptsContract.scriptsUri;
         String[] projection = null;
         String selection = "_id=?";
         String[] selectionArgs = new String[]{
                 id[0]
         };
         Cursor data = getContentResolver().query(scriptsUri, projection, selection, selectionArgs, null);

         while (data.moveToNext()) {
            loadedText = data.getString(data.getColumnIndex("content"));
         }
         data.close();
         return loadedText;
      }

      protected void showContent(String content) {
         super.onPostExecute(content);
         // A null result shows a single space, replacing the "Loading content" placeholder set by
         // AutoScrollView, before startCountdown either waits out the delay or starts scrolling
         // after layout.
         if (content != null)
            promptLayout.fullView.scrollView.textView.setText(Html.fromHtml(content));
         else promptLayout.fullView.scrollView.textView.setText(Html.fromHtml(" "));
         //Start the AutoScrollView countdown
         promptLayout.fullView.scrollView.startCountdown();
      }
   }
}
