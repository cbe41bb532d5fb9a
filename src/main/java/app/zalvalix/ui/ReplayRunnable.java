/*
 * Runnable that defers DriveManager.startDownloadFor: the manager, payload, picker tag and result
 * code are captured at construction and passed unchanged when run() is called, so the download can
 * be posted and started later.
 */
package app.zalvalix.ui;

import com.ixmefen.nanoteleprompter.DriveManager;

public final class ReplayRunnable implements Runnable {
    public final DriveManager owner;
    public final Object payload;
    public final String pickerTag;
    public final int resultCode;
    public ReplayRunnable(DriveManager owner, Object payload, String pickerTag, int resultCode) {
        this.owner = owner;
        this.payload = payload;
        this.pickerTag = pickerTag;
        this.resultCode = resultCode;
    }
    @Override
    public final void run() {
        DriveManager.startDownloadFor(owner, payload, pickerTag, resultCode);
    }
}
