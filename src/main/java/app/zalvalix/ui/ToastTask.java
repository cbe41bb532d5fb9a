/*
 * Runnable that showToastOnMainThread posts to the main looper. It shows the captured string
 * resource as a long toast through showToast, which swallows errors.
 */
package app.zalvalix.ui;

import android.content.Context;

public final class ToastTask implements Runnable {
    public final Context context;
    public final int messageRes;

    public ToastTask(Context context, int messageRes) {
        this.context = context;
        this.messageRes = messageRes;
    }

    @Override
    public final void run() {
        NetworkUtils.showToast(this.context, this.messageRes);
    }
}
