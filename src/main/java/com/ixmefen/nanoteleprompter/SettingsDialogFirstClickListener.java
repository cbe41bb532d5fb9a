package com.ixmefen.nanoteleprompter;

import android.content.DialogInterface;

/**
 * Positive-button adapter for the reset confirmation dialog; it forwards the click to
 * SettingsItemClickListener.onResetClick together with its handler.
 */
public final class SettingsDialogFirstClickListener implements DialogInterface.OnClickListener {
    public final RemoteSettingsActivity.SettingsItemClickListener handler;

    public SettingsDialogFirstClickListener(RemoteSettingsActivity.SettingsItemClickListener handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RemoteSettingsActivity.SettingsItemClickListener.onResetClick(handler, dialog, which);
    }
}
