/*
 * Keeps the prompter on screen as a system overlay window owned by a foreground service. The
 * prompter is rebuilt from the text and style preferences shared with FloatingMimik. Position,
 * size and quarter-turn rotation are kept in a second preferences file and restored on creation,
 * so the window reopens where it was left. Touch listeners on the move and resize handles edit the
 * shared layoutParams in place and push them to the WindowManager. The rotate button cycles the
 * rotation state and adjusts content offsets and button margins. onStartCommand renews the
 * foreground notification and resyncs the scroll speed.
 */
package com.ixmefen.techteleprompter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.NotificationCompat;

import java.util.Locale;

public class FloatingService extends Service {


    PrompterView prompter;
    /**
     * Live parameters of the overlay window; the listeners mutate them, pass them back through
     * updateViewLayout, and persist the final values on ACTION_UP.
     */
    WindowManager.LayoutParams layoutParams;
    SharedPreferences textPrefs;
    SharedPreferences paramPrefs;
    SharedPreferences.Editor paramEditor;
    private WindowManager windowManager;
    MotionEvent touchEvent;
    Point screenSize;
    /**
     * Quarter-turn state from 0 to 3: 0 upright, 1 at 270 degrees, 2 at 180, 3 at 90; states 1 and
     * 3 swap the content's axes.
     */
    int rotation=0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        startForeground(0,
                new Notification());
        textPrefs=getSharedPreferences(FloatingMimik.prefsName,MODE_MULTI_PROCESS);
        // Window geometry and rotation live in their own file, separate from the text and style
        // settings.
        paramPrefs=getSharedPreferences("SP_PARMETERS",MODE_MULTI_PROCESS);
        paramEditor=paramPrefs.edit();
        int delay=textPrefs.getInt("DELAY",3);
        int color=textPrefs.getInt("BACGROUND_COLOLR", Color.WHITE);
        int alpha=textPrefs.getInt("OPACITY",100);
        int txtColor=textPrefs.getInt("TEXT_COLOLR",Color.BLACK);
        int mirrorState=textPrefs.getInt("MIRROR_STATE",0);
        int lineSpacing=textPrefs.getInt("LINE_SPACING",3);
        prompter=new PrompterView(FloatingService.this,Html.fromHtml(textPrefs.getString(FloatingMimik.textKey,getString(R.string.text_could_not_be_loaded))),0,delay,mirrorState,lineSpacing);
        ColorDrawable draw=new ColorDrawable(color);
        draw.setAlpha(alpha);
        prompter.setBackgroundColor(draw.getColor());
        prompter.reader.scroller.textView.setTextColor(txtColor);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        int screenWidth;
        // Both lines yield the longer display side; when x < y the 720 is always overwritten by
        // screenSize.y.
        screenWidth=screenSize.x<screenSize.y?720:screenSize.x;
        screenWidth=screenSize.y>=screenSize.x?screenSize.y:screenWidth;



        // From Android O on, overlay windows use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        int LAYOUT_FLAG=0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The defaults match FloatingMimik's preview: a square a quarter of the longer side, so
        // 1920 gives 480 by 480. FLAG_NOT_FOCUSABLE leaves key input to the windows underneath,
        // and TRANSLUCENT allows the faded background.
        layoutParams
                = new WindowManager.LayoutParams(
                paramPrefs.getInt("FLOATING_WIDTH",screenWidth/4),
                paramPrefs.getInt("FLOATING_HEIGHT",screenWidth/4),
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity=Gravity.START|Gravity.TOP;
        layoutParams.x=paramPrefs.getInt("FLOATING_X",0);
        // A default y of screenWidth/16 matches the preview's top margin; 1920 gives 120.
        layoutParams.y=paramPrefs.getInt("FLOATING_Y",screenWidth/16);



        prompter.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping the service runs onDestroy, which removes the overlay window.
                stopService(new Intent(getBaseContext(), FloatingService.class));

            }
        });



        prompter.moveHandle.setOnTouchListener(new View.OnTouchListener() {
            private int originX;
            private int originY;
            private float downRawX;
            private float downRawY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchEvent=event;
                        // The window origin and the raw finger position are recorded together, so
                        // each move is an offset from this down point.
                        originX = layoutParams.x;
                        originY = layoutParams.y;
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Raw coordinates are screen based, so the delta is not disturbed by the
                        // window moving under the finger; with originX 40, a drag from raw x 100
                        // to 160 puts x at 100.
                        int dx = (int) (event.getRawX() - downRawX);
                        int dy = (int) (event.getRawY() - downRawY);
                        layoutParams.x = originX + dx;
                        layoutParams.y = originY + dy;
                        Point size = new Point();
                        windowManager.getDefaultDisplay().getSize(size);
                        windowManager.updateViewLayout(prompter,layoutParams);
                        return true;
                    }case MotionEvent.ACTION_UP: {
                        // Only the final position is saved, once per gesture; ACTION_UP then falls
                        // through to return false.
                        paramEditor.putInt("FLOATING_X",layoutParams.x);
                        paramEditor.putInt("FLOATING_Y",layoutParams.y);
                        paramEditor.commit();
                    }
                }

                return false;
            }
        });






        // Adds the prompter as a window with the restored size and position; removeView in
        // onDestroy undoes this.
        windowManager.addView(prompter,layoutParams);


        prompter.resizeHandle.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private float startHeight;
            private float startWidth;
            FrameLayout.LayoutParams dummyParams;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        // The down point is in the handle's own coordinates, not raw screen
                        // coordinates.
                        downX = event.getX();
                        dummyParams = new FrameLayout.LayoutParams(1,1);
                        downY = event.getY();
                        startWidth = layoutParams.width;
                        startHeight = layoutParams.height;

                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        {
                            // Each move adds the finger's offset from the down point to the
                            // current size; with width 480 and the finger 20 px right of that
                            // point, one event gives 500.
                            layoutParams.width = (int) (layoutParams.width + event.getX() - downX);
                            layoutParams.height = (int) (layoutParams.height + event.getY() - downY);

                            // Sizes are clamped to the prompter's minimums, so the window cannot
                            // shrink below them.
                            if (layoutParams.width < prompter.getMinimumWidth()) {
                                layoutParams.width = prompter.getMinimumWidth();
                            }

                            if (layoutParams.height < prompter.getMinimumHeight()) {
                                layoutParams.height = prompter.getMinimumHeight();
                            }

                            // In the sideways states the rotated content is shifted by half the
                            // difference between width and height; width 600 and height 400 give
                            // translationY -100 and translationX 100.
                            if(rotation==1||rotation==3){
                                prompter.content.setTranslationY((layoutParams.width-layoutParams.height)/-2);
                                prompter.content.setTranslationX((layoutParams.height-layoutParams.width)/-2);
                            }

                            windowManager.updateViewLayout(prompter, layoutParams);

                            return true;
                        }
                    }

                    case MotionEvent.ACTION_UP: {

                            // The size is persisted once per gesture for the next start.
                            paramEditor.putInt("FLOATING_WIDTH",layoutParams.width);
                            paramEditor.putInt("FLOATING_HEIGHT",layoutParams.height);
                            paramEditor.commit();
                        return true;
                    }}
                return false;
            }


        });


        prompter.rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click advances one step of the cycle 0 to 1 to 2 to 3 and back to 0,
                // setting the content's angle, its flipped flag for the sideways states and its
                // translation.
                if(rotation==1) {
                    rotation=2;
                    prompter.content.flipped=false;
                    prompter.content.setRotation(180);
                    prompter.updateViewLayout(prompter.content,prompter.content.getLayoutParams());
                    prompter.content.setTranslationY(0);
                    prompter.content.setTranslationX(0);
                }else {
                    if (rotation == 2) {
                        rotation = 3;
                        prompter.content.flipped=true;
                        prompter.content.setRotation(90);
                        prompter.updateViewLayout(prompter.content,prompter.content.getLayoutParams());
                        prompter.content.setTranslationY((layoutParams.width-layoutParams.height)/-2);
                        prompter.content.setTranslationX((layoutParams.height-layoutParams.width)/-2);
                    }else {
                        if (rotation == 3) {
                            rotation = 0;
                            prompter.content.flipped=false;
                            prompter.content.setRotation(0);
                            prompter.updateViewLayout(prompter.content,prompter.content.getLayoutParams());
                            prompter.content.setTranslationY(0);
                            prompter.content.setTranslationX(0);
                        } else {
                            if (rotation == 0) {
                                rotation = 1;
                                prompter.content.flipped=true;
                                prompter.content.setRotation(270);
                                prompter.updateViewLayout(prompter.content,prompter.content.getLayoutParams());
                                prompter.content.setTranslationY((layoutParams.width-layoutParams.height)/-2);
                                prompter.content.setTranslationX((layoutParams.height-layoutParams.width)/-2);
                            }
                        }
                    }
                }

                // An unknown rotation is left unchanged and not saved
                if (rotation >= 0 && rotation <= 3) {
                    paramEditor.putInt("ROTATED", rotation);
                    paramEditor.commit();
                }

                FrameLayout.LayoutParams params;
                // In state 3 the close and rotate buttons get right margins of 1.5 and 3 icon
                // sizes; every other state resets them to 0 and 1.5.
                if(rotation==3){
                    params=(FrameLayout.LayoutParams)prompter.closeButton.getLayoutParams();
                    ((FrameLayout.LayoutParams)prompter.closeButton.getLayoutParams()).rightMargin=(int)(prompter.iconSize*1.5);
                    ((FrameLayout.LayoutParams)prompter.rotateButton.getLayoutParams()).rightMargin=prompter.iconSize*3;

                }else {
                    ((FrameLayout.LayoutParams) prompter.closeButton.getLayoutParams()).rightMargin = 0;
                    ((FrameLayout.LayoutParams) prompter.rotateButton.getLayoutParams()).rightMargin = (int) (prompter.iconSize * 1.5);
                }

            }
        });

        // Step back one so the click below restores the saved rotation
        rotation=paramPrefs.getInt("ROTATED",0);
        if(rotation>0){
            rotation-=1;
        }else {
            rotation=3;
        }

        // Runs the listener once so the restored rotation is applied with its offsets and button
        // margins; a saved 2 was stepped back to 1, and the click returns it to 2 at 180 degrees.
        prompter.rotateButton.performClick();

        // When the resource configuration reports right-to-left, its layout direction is set from
        // an English locale, which is left-to-right.
        Configuration conf=getResources().getConfiguration();
        if(conf.getLayoutDirection()== View.LAYOUT_DIRECTION_RTL)
            conf.setLayoutDirection(new Locale("EN"));

    }
    @Override
    public void onDestroy() {
        // prompter is nulled right afterwards, so the window is removed only while it is still
        // set.
        if (prompter != null) windowManager.removeView(prompter);

        prompter = null;
        textPrefs = null;
        paramEditor=null;
        textPrefs = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android O on, a notification channel is created first and the notification is built
        // on it; earlier releases use a bare Notification.
        Notification notification=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "Channel human readable title", importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new NotificationCompat.Builder(FloatingService.this, "my_channel_01").setContentTitle("").setContentText("").build();
        }else {
             notification = new Notification();
        }

        // Promotes the service to the foreground with id 1 on every start command.
        startForeground(1, notification);


        try {
            // While the scroller's state is 0, its speed is resynced from the speed bar's
            // progress; any exception here is ignored, so the method still returns.
            if (prompter.reader.scroller.state==0)
                prompter.reader.scroller.setSpeed(prompter.reader.speedBar.getProgress());

        }catch (Exception e){
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

}
