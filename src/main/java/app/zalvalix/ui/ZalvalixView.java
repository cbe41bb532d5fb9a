package app.zalvalix.ui;

import android.content.Context;

import com.ixmefen.nanoteleprompter.FullView;

/**
 * Screen contract used to drive the zalvalix UI: paging, progress and messages.
 */
public interface ZalvalixView {
    void showThirdPage();

    Context getContext();

    FullView getFullView();

    void hideProgress();

    void resetView();

    /**
     * Updates the progress indicator with the given value.
     */
    void setProgress(int progress);

    void showFirstPage();

    void showJumpPage();

    void showLastPage();

    void showMessage(String message);

    void showMiddlePage();

    void showNextPage();

    void showOpenPage();

    void showProgress();

    void showSecondPage();

    void showUpdatePage();
}
