/*
 * Robolectric start-up tests for Home. The first launches Home as the launcher would and finds
 * only the seeded welcome script in the grid, with the application class implementing
 * LifeCycleObserver. The second checks that LifeCycleObserver's static `started` flag follows Home
 * into the foreground and out again.
 */
package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    @Test
    public void launcherOpensHomeWithTheSeededWelcomeScript() {
        Home home = AppTestSupport.startHome(false).get();
        assertTrue(AppTestSupport.app() instanceof LifeCycleObserver);
        RecyclerView list = AppTestSupport.scriptList(home);
        // A fresh install holds exactly one script, the seeded welcome script.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.title_text);
        assertEquals("Welcome to Zalvalix", title.getText().toString());
    }

    /** The process lifecycle follows Home, so LifeCycleObserver sees the app start and stop. */
    @Test
    public void lifeCycleObserverFollowsHomeStartAndStop() {
        // A device creates the manifest's providers at process start, Robolectric only on demand;
        // androidx.startup's one starts the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<Home> home = AppTestSupport.startHome(true);
        assertTrue(LifeCycleObserver.started);
        home.pause().stop();
        // The process lifecycle reports a stop only after a delay, so the looper runs for a second
        // before the flag is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(LifeCycleObserver.started);
    }
}
