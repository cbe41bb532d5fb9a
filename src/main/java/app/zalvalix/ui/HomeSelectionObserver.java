/*
 * LiveData observer that casts each changed value to SelectionMode and hands it, with the captured
 * Home, to the static applySelectionMode.
 */
package app.zalvalix.ui;

import androidx.lifecycle.Observer;

import com.ixmefen.nanoteleprompter.Home;

public final class HomeSelectionObserver implements Observer {
    public final Home home;

    public HomeSelectionObserver(Home home) {
        this.home = home;
    }

    @Override
    public final void onChanged(Object obj) {
        Home.applySelectionMode(this.home, (SelectionMode) obj);
    }
}
