/*
 * Handles the result of the Credential Manager state clear that DriveManager.signOutAccount
 * starts. On success it removes the stored account and Drive clients through
 * DriveManager.signOutFor. Then, on the UI thread, it puts the Home navigation header back into
 * its connect-to-Drive state; a failure changes nothing. The manager's context must be a Home
 * activity for these casts.
 */
package com.ixmefen.nanoteleprompter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.ClearCredentialException;

class DriveSignOutCallback implements CredentialManagerCallback {

    final DriveManager manager;
    final ImageView thumbnailView;
    final ImageView iconView;
    final TextView titleView;
    final TextView subtitleView;

    /**
     * The views arrive in signOutAccount's order, so thumbnailView holds the header's sign-out
     * action icon. iconView holds the account picture, which gets the Drive icon back before it is
     * hidden.
     */
    DriveSignOutCallback(DriveManager manager, ImageView thumbnailView, ImageView iconView, TextView titleView, TextView subtitleView) {
        this.manager = manager;
        this.thumbnailView = thumbnailView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public void onSignOutDone(Void result) {
        DriveManager.signOutFor(manager);
        ((Activity) DriveManager.getContext(manager)).runOnUiThread(() -> hideAccount(thumbnailView, iconView, titleView, subtitleView));
    }

    public void onFailure(ClearCredentialException e) {
        // Failures are ignored
    }

    private void hideAccount(ImageView thumbnailView, ImageView iconView, TextView titleView, TextView subtitleView) {
        thumbnailView.setVisibility(View.GONE);
        com.squareup.picasso.Picasso.get()
                .load(R.drawable.ic_gdrive)
                .into(iconView);
        iconView.setVisibility(View.GONE);
        titleView.setText(R.string.MenuConnectDrive);
        ((Home) DriveManager.getContext(manager)).headerView.findViewById(R.id.AcNameAction).setVisibility(View.VISIBLE);
        subtitleView.setText("");
    }

    @Override
    public void onError(Object o) {
        onFailure((ClearCredentialException) o);
    }

    @Override
    public void onResult(Object o) {
        onSignOutDone((Void) o);
    }
}
