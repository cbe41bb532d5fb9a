package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    @Test
    public void launcherOpensHomeWithTheSeededWelcomeScript() {
        Home home = AppTestSupport.startHome(false).get();
        assertTrue(AppTestSupport.app() instanceof LifeCycleObserver);
        RecyclerView list = AppTestSupport.scriptList(home);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.title_text);
        assertEquals("Welcome to Zalvalix", title.getText().toString());
    }
}
