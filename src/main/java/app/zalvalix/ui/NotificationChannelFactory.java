/*
 * Puts notification channel creation behind a single static call.
 */
package app.zalvalix.ui;

import android.app.NotificationChannel;

/** Small compatibility helpers for notifications. */
public abstract class NotificationChannelFactory {
    /**
     * NotificationChannel exists only from API level 26, so callers must check the SDK version
     * before calling this.
     */
    public static NotificationChannel createChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
