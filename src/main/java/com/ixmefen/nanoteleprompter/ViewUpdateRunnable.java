/*
 * Runnable that captures a DriveSignOutCallback with two image views and two text views, and
 * passes them all to DriveSignOutCallback.hideAccountFor when it runs. Capturing the views at
 * construction lets the update be posted and run later without further arguments.
 */
package com.ixmefen.nanoteleprompter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewUpdateRunnable implements Runnable {
    public final DriveSignOutCallback handler;
    public final ImageView thumbnailView;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;

    public ViewUpdateRunnable(DriveSignOutCallback handler, ImageView thumbnailView, ImageView iconView, TextView titleView, TextView subtitleView) {
        this.handler = handler;
        this.thumbnailView = thumbnailView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    public final void run() {
        DriveSignOutCallback.hideAccountFor(handler, thumbnailView, iconView, titleView, subtitleView);

    }
}
