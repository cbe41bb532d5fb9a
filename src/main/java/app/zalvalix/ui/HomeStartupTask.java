/*
 * Runnable that, when run, calls Home's static updateHeaderHeightStatic for the captured Home, so
 * the update can be posted.
 */
package app.zalvalix.ui;

import com.ixmefen.nanoteleprompter.Home;

public final class HomeStartupTask implements Runnable {
    public final Home home;

    public HomeStartupTask(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        Home.updateHeaderHeightStatic(this.home);
    }
}
