package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import remoteclient.RemoteClient;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    static String await(RemoteClient c, String prefix) throws Exception {
        for (int i = 0; i < 300; i++) {
            AppTestSupport.idle();
            String line = c.next(20);
            if (line != null) System.out.println("GOT " + line);
            if (line != null && line.startsWith(prefix)) return line;
        }
        return null;
    }

    @Test
    public void probe() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Home home = AppTestSupport.startHome(true).get();
        System.out.println("PORT " + RemoteControlConnection.localPort);
        RemoteClient c = new RemoteClient("127.0.0.1", RemoteControlConnection.localPort);
        for (int i = 0; i < 100 && RemoteControlConnection.acceptedSocket == null; i++) Thread.sleep(10);
        AppTestSupport.idle();
        Intent svc = shadowOf(home).getNextStartedService();
        System.out.println("SVC " + svc);
        org.robolectric.Robolectric.buildService(RemoteControlConnection.class, svc).create().startCommand(0, 1);
        System.out.println(await(c, "!!scripts"));
    }
}
