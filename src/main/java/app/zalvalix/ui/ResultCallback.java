/*
 * Success listener for an authorization task: the result goes to DriveManager.handleAuthResultFor
 * together with the manager, dialog flag, activity, context, pending task and onConnected runnable
 * captured at construction. FailureCallback takes the same values except onConnected, so both
 * listeners can be built from one set of arguments for the same task.
 */
package app.zalvalix.ui;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixmefen.nanoteleprompter.DriveManager;

public final class ResultCallback implements OnSuccessListener {
    public final DriveManager owner;
    public final boolean showDialog;
    public final Activity activity;
    public final Context parent;
    public final Object pendingTask;
    public final Runnable onConnected;
    public ResultCallback(DriveManager owner, boolean showDialog, Activity activity, Context parent, Object pendingTask, Runnable onConnected) {
        this.owner = owner;
        this.showDialog = showDialog;
        this.activity = activity;
        this.parent = parent;
        this.pendingTask = pendingTask;
        this.onConnected = onConnected;
    }
    @Override
    public final void onSuccess(Object info) {
        // The incoming object is cast to AuthorizationResult; any other type throws ClassCastException here.
        DriveManager.handleAuthResultFor(owner, showDialog, activity, parent, pendingTask, onConnected, (AuthorizationResult) info);
    }
}
