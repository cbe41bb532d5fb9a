package ui;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixmefen.nanoteleprompter.Home;
import com.ixmefen.nanoteleprompter.R;

/**
 * Links Home's toolbar to its navigation drawer: the toolbar's menu icon opens and closes it.
 */
public class HomeHelper {
    public static String cacheKey;

    public HomeHelper(Home home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(home, drawer,
                (Toolbar) home.findViewById(R.id.toolbar), R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }
}
