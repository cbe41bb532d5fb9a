package app.zalvalix.ui;

import android.content.Context;

import com.ixmefen.nanoteleprompter.FullView;

/**
 * Prompter contract that the remote control and the settings drive: playback, speed, scrolling,
 * headings, settings and the floating window's moves.
 */
public interface ZalvalixView {
    void speedUp();

    Context getContext();

    FullView getFullView();

    void previousHeading();

    void closePrompter();

    /**
     * Updates the progress indicator with the given value.
     */
    void setProgress(int i);

    void togglePlay();

    void scrollBackward();

    void endKeyScroll();

    void moveOrResize(String command);

    void reloadFromDrive();

    void nextHeading();

    void applySettings();

    void scrollForward();

    void slowDown();

    void delayOrCountdown();
}
