/*
 * Shows a fixed preview of the prompter inside an ordinary activity and runs a guided tutorial
 * over its handles and buttons. The preview is built from the same stored text and style settings
 * that FloatingService reads. The tutorial's end callbacks finish the activity. onDestroy then
 * starts FloatingService so the overlay takes over, and may also open the video camera. The
 * preview's size and top offset match the overlay service's default geometry.
 */
package com.ixmefen.techteleprompter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.a.a.d;
import com.a.a.f;
import com.a.a.g;
import com.a.a.h;

public class FloatingMimik extends Activity {


    PrompterView prompter;
    SharedPreferences prefs;
    /**
     * LUANCH_CAMERA flag read in onCreate; 1, which is also the default, makes onDestroy open the
     * video camera.
     */
    int cameraLaunch;
    /**
     * Preference file name shared with FloatingService, which opens the same file to rebuild the
     * prompter.
     */
    static String prefsName="Text";
    FrameLayout.LayoutParams layoutParams;
    /**
     * Key of the stored prompter text, also read by FloatingService.
     */
    static String textKey = "TEXT";
    private WindowManager windowManager;


    public void showTutorial(){
        prompter.reader.reset();
        f startTarget =new f(this).a(getString(R.string.floating_tutorial)).a(getResources().getColor(R.color.accent))
                .b(getResources().getColor(R.color.primary))
                .c(15).a(getResources().getDrawable(R.drawable.drag)).a(prompter.moveHandle);
        f closeTarget =new f(this).a(getString(R.string.floating_tutorial2)).a(getResources().getColor(R.color.accent))
                .b(getResources().getColor(R.color.primary))
                .c(15).a(getResources().getDrawable(R.drawable.ic_touch_app_black_24dp)).a(prompter.closeButton);
        f moveTarget =new f(this).a(getString(R.string.floating_tutorial3)).a(getResources().getColor(R.color.accent))
                .b(getResources().getColor(R.color.primary))
                .c(15).a(getResources().getDrawable(R.drawable.drag)).a(prompter.resizeHandle);
        f rotateTarget =new f(this).a(getString(R.string.floating_tutorial4)).a(getResources().getColor(R.color.accent))
                .b(getResources().getColor(R.color.primary))
                .c(15).a(getResources().getDrawable(R.drawable.ic_touch_app_black_24dp)).a(prompter.rotateButton);

        // Any end of the tutorial closes this activity
        prompter.reader.tutorial.a(new g() {
            @Override
            public void a(d target) {
                finish();
            }

            @Override
            public void b(d target) {
                finish();
            }

            @Override
            public void c(d target) {
                finish();
            }

            @Override
            public void d(d target) {
                finish();
            }

        });

        // Chains the four handle and button targets above, then the reader's own startTarget and
        // tutorial, in that order.
        new h().a(startTarget).a(closeTarget).a(moveTarget).a(rotateTarget).a(prompter.reader.startTarget).a(prompter.reader.tutorial).a();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MODE_MULTI_PROCESS makes values written elsewhere under this file be reread here instead
        // of coming from a stale cache.
        prefs=getSharedPreferences(prefsName,MODE_MULTI_PROCESS);

        Spanned html= Html.fromHtml(prefs.getString(textKey,getString(R.string.text_could_not_be_loaded)));
        int delay=prefs.getInt("DELAY",3);
        // Keys are spelled as they are stored, and FloatingService reads the same spellings, so
        // renaming one here alone loses that setting.
        int color=prefs.getInt("BACGROUND_COLOLR",Color.WHITE);
        int alpha=prefs.getInt("OPACITY",100);
        int txtColor=prefs.getInt("TEXT_COLOLR",Color.BLACK);
        int mirrorState=prefs.getInt("MIRROR_STATE",0);
        int lineSpacing=prefs.getInt("LINE_SPACING",3);
        cameraLaunch=prefs.getInt("LUANCH_CAMERA",1);
        prompter=new PrompterView(FloatingMimik.this,Html.fromHtml(prefs.getString(textKey,getString(R.string.text_could_not_be_loaded))),0,delay,mirrorState,lineSpacing);
        // The drawable merges OPACITY into the stored color's alpha, and getColor returns that
        // combined value for the background.
        ColorDrawable draw=new ColorDrawable(color);
        draw.setAlpha(alpha);
        prompter.setBackgroundColor(draw.getColor());
        prompter.reader.scroller.textView.setTextColor(txtColor);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int screenWidth, screenHeight;
        // Both lines give the longer display side: when x < y the 720 is always replaced by
        // size.y, so a 1080 by 1920 portrait display yields 1920.
        screenWidth=size.x<size.y?720:size.x;
        screenWidth=size.y>=size.x?size.y:screenWidth;
        // Height equals width, so the preview is square.
        screenHeight=screenWidth;
        // A quarter of the longer side: a 1920 side gives a 480 by 480 window.
        int quarterWidth=screenWidth/4;
        int quarterHeight=screenHeight/4;
        layoutParams = new FrameLayout.LayoutParams(quarterWidth,quarterHeight);
        layoutParams.gravity=Gravity.TOP|Gravity.LEFT;
        // Same top offset as FloatingService's default FLOATING_Y, so the overlay first appears
        // where this preview sat; 1920 gives 120.
        layoutParams.topMargin=screenWidth/16;
        layoutParams.width=quarterWidth;
        layoutParams.height=quarterHeight;

        FrameLayout extraSpace = new FrameLayout(this);
        extraSpace.addView(prompter, layoutParams);
        setContentView(extraSpace);



        showTutorial();
    }



    @Override
    protected void onDestroy() {


        // The overlay service starts whenever this activity is destroyed, including after any
        // tutorial callback calls finish.
        startService(new Intent(FloatingMimik.this,FloatingService.class));


        if(cameraLaunch==1){
            startActivity(new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA));
        }
        super.onDestroy();
    }
}
