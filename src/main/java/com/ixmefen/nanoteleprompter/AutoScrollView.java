package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.ZalvalixSettings;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class AutoScrollView extends ScrollView implements ScaleGestureDetector.OnScaleGestureListener, View.OnLongClickListener {

    public AppCompatTextView textView;
    public int delayMs;
    public float textSize;
    public int scrollSpeed = 1;
    public boolean reachedEnd = false;
    public final String textSizeKey = "TEXT_SIZE";
    public CountDownTimer delayTimer;
    float density;
    Boolean sizeReady;
    private ScaleGestureDetector gestureDetector;
    ValueAnimator scrollAnimator;
    float pixelsPerMs;
    long touchDownTime;
    float touchDownX;
    float touchDownY;
    boolean tapCandidate;
    ZalvalixSettings settings;
   boolean flinging;
   boolean userScrolling;


   private float pxToDp(float px) {
      return px / context.getResources().getDisplayMetrics().density;
   }

   private float distanceDp(float x1, float y1, float x2, float y2) {
      float dx = x1 - x2;
      float dy = y1 - y2;
      return pxToDp((float) Math.sqrt(dx*dx + dy*dy));
   }

    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

   private void attachContext(Context context) {
      super.setClickable(true);
      this.context = context;
   }

   public abstract void onScrolled();

   public abstract void onTap();

   public abstract void onTimerUpdate(int timeLeft,int percentage);

   public void startAutoScroll() {
      /*
       * Start animated auto-scroll.
       */

      /* Cancel any existing animations */
      if (scrollAnimator != null) {
         scrollAnimator.cancel();
         scrollAnimator = null;
      }
      /*
       * Clear user scrolling flag to proceed forward
       */
      userScrolling = false;
      // Speed in px per ms grows with |scrollSpeed| times 1.3, scaled by half the display density;
      // e.g. speed 15 at density 2 gives 19.5/65*0.3*1 = 0.09 px/ms. The constructor uses the same
      // rate.
      pixelsPerMs = ((float) Math.abs(scrollSpeed + (scrollSpeed * 0.3f)) / 65f) * 0.3f * density;

      /* Create animation from current position to the end */

         /*
          * Invert animation if negative
          */

      if (scrollSpeed < 0) {
         scrollAnimator = ValueAnimator.ofInt(getScrollY(), 0);
      }
      /*
       *  Animation definition and start
       */
      else if (scrollSpeed > 0) {
         scrollAnimator = ValueAnimator.ofInt(getScrollY(), textView.getHeight());
      } else {
         return;
      }
      /* Apply all properties to animator */
      scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animator) {
            //move scrollView to current animated position
            setScrollY((Integer) animator.getAnimatedValue());
         }
      });
      scrollAnimator.setInterpolator(new LinearInterpolator());
      // Duration comes from the remaining distance divided by pixelsPerMs, so the linear animation
      // keeps the same px/ms rate wherever it starts.
      scrollAnimator.setDuration(getScrollTimeLeftInMs());
      scrollAnimator.start();

   }



   @Override
   public void fling(int velocityY) {
      /*
       * Cancel if there is running ScrollAnimation
       */
      if (scrollAnimator != null) {
         scrollAnimator.cancel();
         scrollAnimator = null;
      }
      /*
       * Poor Man's listener that detects scrolling has stopped.
       * Will resume auto-scroll
       * Use a boolean to avoid concurrent threads
       */
      if (!flinging) {
         flinging = true;
         /* Create thread that checks if scrollY has changed, if not for 70ms
          * then its stopped moving */
         Thread t = new Thread(new Runnable() {
            // Starts at -100 so the first loop check always differs from a real scroll position
            // and the loop samples at least once.
            int lastScrollY = -100;

            @Override
            public void run() {
               // Scrolling counts as stopped once two samples 70 ms apart show the same scrollY.
               while (getScrollY() != lastScrollY) {
                  lastScrollY = getScrollY();
                  try {
                     /* 70ms */
                     Thread.sleep(70);
                  } catch (InterruptedException e) {
                  }
               }
               post(new Runnable() {
                  public void run() {
                     /* Executing on UI Thread, resume scroll if there
                      * no other ongoing movement */
                     if (!userScrolling) {
                        startAutoScroll();
                     }
                     flinging = false;
                  }
               });
            }
         });
         Log.e("Fling","flingStarted");
         t.start();
      }
      // With mirroring on and SDK level 28 only, the fling velocity is negated before being passed
      // on.
      if((settings.getMirrorState())==1&&Build.VERSION.SDK_INT==Build.VERSION_CODES.P)
      super.fling(-velocityY);
else      super.fling(velocityY);
   }

   public String formatTime(int time){
      // Minutes and seconds from a count of seconds, e.g. 125 becomes "02:05"; minutes are not
      // capped at 59.
      return String.format("%02d:%02d", time / 60, time % 60);
   }
   public int getScrollTimeLeft() {
      float timeLeftInS = (float) 0;
      /* Use calculated px per ms speed to determine time left of scroll
       *
       *
       * */

      int endY = 0;
      int currentY = 0;
      if(scrollSpeed==0)return 0;
      // The end point is the text bottom less 1.5 times the first line's top-to-baseline height,
      // so time left reaches zero before the last line leaves.
      endY = textView.getBottom() - (int)((textView.getFirstBaselineToTopHeight()*1.5));
      currentY = getScrollY();
      try {
         // A pixelsPerMs of zero gives infinity or NaN rather than an exception; negative results
         // are clamped to 0.
         timeLeftInS = ((float)(endY - currentY) /  (pixelsPerMs * (float)1000));
         if(timeLeftInS<0)timeLeftInS=0;

      }
      catch (Exception ex)
      {
      }
      return (int) timeLeftInS;
   }

   public int getScrollTimeLeftInMs() {
      if (scrollSpeed < 0) {
         // Time in ms to reach the top when scrolling upward, using the same rate the animator
         // runs at.
         return (int)(Math.abs(
                 (0)
                         -
                         getScrollY())
                 / (float) (pixelsPerMs));
      } else {

         return (int)(Math.abs(
                 (textView.getBottom())
                         -
                         getScrollY())
                 / (float) (pixelsPerMs));

      }
   }

   public void applySettings() {
      settings = new ZalvalixSettings(context);
      textSize = settings.getTextSize();
      //get seconds and convert to ms
      delayMs = settings.getDelay() * 1000;
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
      textView.setTextAlignment(settings.getAlignment());
      textView.setGravity(settings.getAlignment());
      // A stored spacing of 3 maps to a multiplier of 1.0; each step changes it by 0.1, e.g. 5
      // gives 1.2.
      float spacing=(float)(0.1 * ((int)settings.getLineSpacing()-3))+1;
      textView.setLineSpacing(0,spacing);
   }

   /* Call when done reading the file.
    *
    * will wait the delay time and tell the AutoScroller to start scrolling
    *
    */
   public void startCountdown() {
     /*
      *Check if delay is set to 0, if so just start scrolling
      *
      */
      if (delayMs == 0) {
         // A zero delay skips the countdown: the counter is reset, the floating panel is told
         // scrolling is live, and scrolling starts after the next layout.
         onTimerUpdate(0,0);
         reachedEnd = true;
         if(this.context instanceof FloatingService)
         {
            Log.e("CONTEXTFLOATING","FLOATING");
            FloatingService c = (FloatingService)this.context;
            c.updatePanelState(!reachedEnd);
         }
         else if (this.context instanceof ContextThemeWrapper && ((ContextThemeWrapper)this.context).getBaseContext() instanceof FloatingService) {
            FloatingService c = (FloatingService)((ContextThemeWrapper)this.context).getBaseContext();
            c.updatePanelState(false);
         }
         //Start scrolling once the view is laid out
         this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
               startAutoScroll();
               getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
         });
         return;

         /*
          * Cancel any existing timers and reset counter text
          *
          */
      } else if (delayTimer != null) {
         delayTimer.cancel();
         onTimerUpdate(0,0);
      }
      /*
       * Create the countdown Timer
       *
       */
      delayTimer = new CountDownTimer(delayMs, 1000) {
         /* Number of ticks so far */
         int tickCount = 0;

         @Override
         public void onFinish() {
            onTimerUpdate(0,0);
            // Any animation started while counting down is dropped before the real auto-scroll
            // starts.
            if (scrollAnimator != null) {
               scrollAnimator.cancel();
               scrollAnimator = null;
            }
            reachedEnd = true;
            userScrolling = false;
            startAutoScroll();
            if(context instanceof FloatingService)
            {
               Log.e("CONTEXTFLOATING","FLOATING");
               FloatingService c = (FloatingService)context;
               c.updatePanelState(!reachedEnd);
            }
            else if (context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getBaseContext() instanceof FloatingService) {
               FloatingService c = (FloatingService)((ContextThemeWrapper)context).getBaseContext();
               c.updatePanelState(false);
            }
            else if(context instanceof ScrollingActivity)
            {ScrollingActivity scr=(ScrollingActivity)context;
               scr.zalvalixView.indicator.setHandlerVisablilty(false);
            }

         }


         @Override
         public void onTick(long millisUntilFinished) {

            ++tickCount;
            onTimerUpdate((int)millisUntilFinished/1000,tickCount);

         }
      }.start();
   }


   @Override
 protected void onDraw(Canvas canvas) {
    /* Draw object, nothing fancy here. */
      super.onDraw(canvas);

   }

   /*
    * Restart the auto-scroll after a mouse wheel scroll
    */
   public boolean onGenericMotionEvent(MotionEvent event) {
      /*
       * Check if mouse/pointer input and applicable scroll event
       *
       * */

      if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {

         switch (event.getAction()) {
            case MotionEvent.ACTION_SCROLL:
               /*
                * See also callback onScrollChanged
                */
               if (scrollAnimator != null) {
                  scrollAnimator.cancel();
                  scrollAnimator = null;
               }
               // The wheel scrolls once here, and auto-scroll resumes from the new position.
               boolean handled = super.onGenericMotionEvent(event);
               if (!userScrolling) {

                  startAutoScroll();
               }
               return handled;
         }
      }
      return super.onGenericMotionEvent(event);
   }



   @Override
   public boolean onLongClick(View view) {
      return true;
   }

   @Override
   protected void onMeasure(int widthSpec, int heightSpec) {
      //Used for manual scaling logic
      synchronized (this) {
         // sizeReady is a Boolean set to false in the constructor; once true, the text view is
         // sized from the measure specs, with width and height specs swapped.
         if (sizeReady) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
            textView.setWidth(heightSpec);
            textView.setHeight(widthSpec);
         }
         super.onMeasure(widthSpec, heightSpec);
      }
   }

   @Override
   protected void onScrollChanged(int l, int t, int oldl, int oldt) {

      /*
       * onScrollChanged is called on each coordinate change during scroll.
       *
       */
      onScrolled();
         /*
          * Calculate the distance to the bottom of the screen.
          *
          */
      int distanceFromEnd = t + getHeight() - textView.getBottom();
      int viewHeight = getHeight();
      int finishThreshold = -viewHeight / 2;
      // The script counts as finished once the viewport bottom is within half a screen height of
      // the text end.
      if (distanceFromEnd > finishThreshold&&!settings.isFinishedScriptForRating()) {
         settings.setFinishedScriptForRating(true);
      }
      // In loop mode, reaching the top jumps to one pixel above the end and reaching the end jumps
      // to one pixel below the top, so neither edge fires again right away.
      if (settings.getLoop() == 1) {
         /*
          * Top
          * */
         if (t == 0) {
            scrollTo(0, textView.getBottom() - getHeight() - 1);
         } else
         /*
          * Bottom
          *
          * */ if ((distanceFromEnd == 0)) {
            scrollTo(0, 1);
            if (!userScrolling) {
               startAutoScroll();
            }
         }
      }
      /*
       * Pass the event on, mirrored coordinates when mirroring is on
       */

      if((settings.getMirrorState())==1)
         super.onScrollChanged(-l, -t, oldl, oldt);
      else      super.onScrollChanged(l, t, oldl, oldt);

   }

   @Override
   public boolean onTouchEvent(MotionEvent motionEvent) {
      /*
       * Handle touch events
       *
       */
      //Down press event
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
         if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
         }
         Log.e("texttttt","x" + motionEvent.getRawX() + " y" + motionEvent.getRawY());
         this.touchDownX = motionEvent.getRawX();
         this.touchDownY = motionEvent.getRawY();
         this.tapCandidate = true;
         this.touchDownTime = System.currentTimeMillis();
         if(this.context instanceof ScrollingActivity)
         {
            try
            {
               ((ScrollingActivity) this.context).resetControlTimer();
            }
            catch(Exception exception)
            {
            }


         }
      }
      if(motionEvent.getAction()==MotionEvent.ACTION_MOVE)
      {
         if(this.tapCandidate)
         {
            float moveDistance = distanceDp(touchDownX, touchDownY, motionEvent.getRawX(), motionEvent.getRawY());
            // A move of more than 15 dp from the press point turns the touch into a drag rather
            // than a tap.
            if(moveDistance>15)this.tapCandidate = false;
         }
      }
      //Up event
      if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
         Log.e("texttttt","x" + motionEvent.getRawX() + " y" + motionEvent.getRawY());
         // A tap is a press shorter than 1 second that never moved past the drag limit; any other
         // release restarts auto-scroll.
         if((System.currentTimeMillis()-this.touchDownTime)<1000&&this.tapCandidate)
         {
            this.onTap();
         }
         else if (!userScrolling) {
            startAutoScroll();
         }
      }

      gestureDetector.onTouchEvent(motionEvent);

       return super.onTouchEvent(motionEvent);

   }



   public void setMargins(int margins) {
      textView.setPadding(margins,0,margins,0);
   }

   public void setSpeed(int speed) {
      /*
       * Sets speed, restarts auto scroll
       *
       */
      this.scrollSpeed = speed;

      if (scrollAnimator != null) {
         scrollAnimator.cancel();
         scrollAnimator = null;
      }
      if (!userScrolling) {
         startAutoScroll();
      }
   }

   public AutoScrollView(Context context)
   {
      super(context);
      setSmoothScrollingEnabled(false);
      setVerticalScrollBarEnabled(false);
      setScrollbarFadingEnabled(false);
      setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
      try {
         // Replace the scrollbar thumb drawable through reflection
         Field f = View.class.getDeclaredField("mScrollCache");
         f.setAccessible(true);
         Object scrollCache = f.get(this);
         f = scrollCache.getClass().getDeclaredField("scrollBar");
         f.setAccessible(true);
         Object scrollBar = f.get(scrollCache);
         Method setThumbMethod = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
         setThumbMethod.setAccessible(true);
         setThumbMethod.invoke(scrollBar, getResources().getDrawable(R.drawable.scroll_thumb));
         //Catches accessing null/non public fields
      } catch (Exception e) {
      }

      attachContext(context);

      // Half the real density; this value feeds both pixelsPerMs formulas.
      density = getResources().getDisplayMetrics().density / 2;
      //Restore the saved scroll speed
      prefs = context.getSharedPreferences("Text", context.MODE_PRIVATE);
      scrollSpeed = prefs.getInt("SCROLL_SPEED", 15);
      prefsEditor = prefs.edit();
      this.sizeReady = false;
      textView = new AppCompatTextView(context);
      //Place holder bootstrap

      textView.setText("Loading content");
      addView(textView);
      gestureDetector = new ScaleGestureDetector(context, this);
      pixelsPerMs = ((float) Math.abs(scrollSpeed + (scrollSpeed * 0.3f)) / 65f) * 0.3f * density;
      //Force the animator duration scale to 1 when the system setting differs
      int ANIMATOR_DURATION_SCALE = 1;
      // When the system animator duration scale is not 1, it is set to 1 for ValueAnimator through
      // reflection so scroll timing stays tied to pixelsPerMs; failures are ignored.
      if (android.provider.Settings.Global.getFloat(
                      context.getContentResolver(),
              android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f) != ANIMATOR_DURATION_SCALE) {
            try {
               ValueAnimator.class.getMethod("setDurationScale", new Class[] { Float.TYPE }).invoke(null, (float) ANIMATOR_DURATION_SCALE);
            } catch(Exception ignore) {}
      }

      applySettings();

   }
}
