/*
 * LiveData observer that casts each changed value to a raw List and passes it, with the captured
 * Home, to Home's static updateSelectionList.
 */
package app.zalvalix.ui;

import androidx.lifecycle.Observer;

import com.ixmefen.nanoteleprompter.Home;

import java.util.List;

public final class HomeListObserver implements Observer {
    public final Home home;

    public HomeListObserver(Home home) {
        this.home = home;
    }

    @Override
    public final void onChanged(Object obj) {
        Home.updateSelectionList(this.home, (List) obj);
    }
}
