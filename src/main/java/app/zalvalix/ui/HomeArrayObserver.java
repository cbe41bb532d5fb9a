/*
 * Lifecycle observer that casts each emitted value to ArrayList and passes it to
 * Home.updateScripts; any other non-null value throws ClassCastException.
 */
package app.zalvalix.ui;

import androidx.lifecycle.Observer;

import com.ixmefen.nanoteleprompter.Home;

import java.util.ArrayList;

public final class HomeArrayObserver implements Observer {
    public final Home home;
    public HomeArrayObserver(Home home) {
        this.home = home;
    }
    @Override
    public final void onChanged(Object list) {
        Home.updateScripts(home, (ArrayList) list);
    }
}
