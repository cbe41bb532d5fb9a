/*
 * Two handlers with empty bodies; calling either, with any argument including null, has no effect.
 */
package app.zalvalix.ui;

import com.ixmefen.nanoteleprompter.Home;
import com.ixmefen.nanoteleprompter.ScrollingActivity;

public class PlaceholderHandlers {
    public void handleHome(Home activity) { }
    public static void handleActivity(ScrollingActivity activity) { }
}
