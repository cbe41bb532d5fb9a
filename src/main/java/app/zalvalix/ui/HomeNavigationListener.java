/*
 * Navigation drawer listener that delegates each selected menu item to the captured Home's own
 * onNavigationItemSelected. It returns that answer, which tells NavigationView whether to show the
 * item as selected.
 */
package app.zalvalix.ui;

import android.view.MenuItem;

import com.ixmefen.nanoteleprompter.Home;
import com.google.android.material.navigation.NavigationView;

public final class HomeNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final Home home;

    public HomeNavigationListener(Home home) {
        this.home = home;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        return this.home.onNavigationItemSelected(menuItem);
    }
}
