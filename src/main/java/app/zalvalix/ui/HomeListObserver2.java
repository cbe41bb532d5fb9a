/*
 * Lifecycle observer that casts each emitted value to List and passes it to Home.updateScriptList
 * for the captured Home.
 */
package app.zalvalix.ui;

import androidx.lifecycle.Observer;

import com.ixmefen.nanoteleprompter.Home;

import java.util.List;

public final class HomeListObserver2 implements Observer {
    public final Home home;
    public HomeListObserver2(Home home) {
        this.home = home;
    }
    @Override
    public final void onChanged(Object list) {
        Home.updateScriptList(home, (List) list);
    }
}
