package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixmefen.nanoteleprompter.FloatingService;

/**
 * Receiver component of the floating prompter: while the prompter runs, a broadcast sent to it
 * (for example with the STOP_ME or RESET_SIZE action) is handed on to FloatingService.
 */
public class FloatingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (FloatingService.instance != null) FloatingService.launchWithIntent(context, intent);
    }
}
