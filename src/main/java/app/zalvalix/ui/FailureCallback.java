/*
 * Failure listener for a Play services task: when the task fails, the exception goes to
 * DriveManager.showAuthErrorFor with the manager, dialog flag, activity, context and pending task
 * captured at construction.
 */
package app.zalvalix.ui;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.ixmefen.nanoteleprompter.DriveManager;

public final class FailureCallback implements OnFailureListener {
    public final DriveManager owner;
    public final boolean showDialog;
    public final Activity activity;
    public final Context parent;
    /**
     * Held as Object and passed on unchanged; only DriveManager interprets it.
     */
    public final Object pendingTask;
    public FailureCallback(DriveManager owner, boolean showDialog, Activity activity, Context parent, Object pendingTask) {
        this.owner = owner;
        this.showDialog = showDialog;
        this.activity = activity;
        this.parent = parent;
        this.pendingTask = pendingTask;
    }
    @Override
    public final void onFailure(Exception error) {
        DriveManager.showAuthErrorFor(owner, showDialog, activity, parent, pendingTask, error);
    }
}
