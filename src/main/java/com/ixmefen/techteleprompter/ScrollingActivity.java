package com.ixmefen.techteleprompter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen prompter that scrolls the text last stored by ScriptActivity.
 */
public class ScrollingActivity extends AppCompatActivity {
    int scrollPosition = 0;
    ScrollView scrollView;
    ScrollSettings settings;
 public final String settingsKey = "SETTINGS";
 public final String scrollPositionKey = "SCROLL_POSITION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // set theme
        setTheme(R.style.generalnotitle);

        setContentView(R.layout.activity_scrolling);


        // get settings
        if(getIntent().hasExtra(settingsKey)){
            // settings stays null without this extra, and the ScrollView construction below would
            // then throw.
            settings = getIntent().getExtras().getParcelable(settingsKey);
        }

        if(savedInstanceState != null){
            // Restores the scroll offset so rotation does not restart from the top.
            scrollPosition = savedInstanceState.getInt(scrollPositionKey);

        }

        Log.e("ssssssssss", "s" + scrollPosition);

        SharedPreferences prefs = getSharedPreferences(FloatingMimik.prefsName, Context.MODE_PRIVATE);
        // The fallback string is shown when no text has been saved yet.
        Spanned needText = Html.fromHtml(prefs.getString(FloatingMimik.textKey, getString(R.string.text_could_not_be_loaded)));
        scrollView = new ScrollView(this, needText, scrollPosition, settings.scrollSpeed, settings.textSize, settings.mirrored);
        FrameLayout layout = (FrameLayout)findViewById(R.id.scroll_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        layout.addView(scrollView, params);
        scrollView.content.textContainer.textView.setTextColor(settings.textColor);
        scrollView.content.textContainer.setBackgroundColor(settings.backgroundColor);
        scrollView.content.textContainer.textView.setPadding(10,10,10,10);
        //tutorial
        if(prefs.getBoolean("SCROLLING_TUTORIAL", true)){
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("SCROLLING_TUTORIAL", false);
            editor.commit();
            scrollView.content.prepareTutorial();
            new com.a.a.h()
                    .a(scrollView.content.firstTutorial)
                    .a(scrollView.content.secondTutorial)
                    .a(scrollView.thirdTutorial)
                    .a();


        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(scrollPositionKey, scrollView.getScrollY());

        super.onSaveInstanceState(outState);
    }
}
