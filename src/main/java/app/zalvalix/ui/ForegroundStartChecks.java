/*
 * Tests whether a caught throwable is the platform's refusal to start a foreground service.
 */
package app.zalvalix.ui;

import android.app.ForegroundServiceStartNotAllowedException;

/** Checks for foreground service start restrictions. */
public final class ForegroundStartChecks {
    /**
     * Null and every other type give false.
     */
    public static boolean isForegroundStartBlocked(Object throwable) {
        return throwable instanceof ForegroundServiceStartNotAllowedException;
    }
}
