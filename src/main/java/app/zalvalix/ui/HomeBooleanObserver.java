/*
 * LiveData observer that casts each changed value to Boolean and hands it, with the captured Home,
 * to the static updateSortState.
 */
package app.zalvalix.ui;

import androidx.lifecycle.Observer;

import com.ixmefen.nanoteleprompter.Home;

public final class HomeBooleanObserver implements Observer {
    public final Home home;

    public HomeBooleanObserver(Home home) {
        this.home = home;
    }

    @Override
    public final void onChanged(Object obj) {
        Home.updateSortState(this.home, (Boolean) obj);
    }
}
