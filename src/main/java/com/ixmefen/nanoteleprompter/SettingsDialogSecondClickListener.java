/*
 * Dialog click listener that forwards the dialog and the clicked button index, together with its
 * stored handler, to SettingsItemClickListener.onCancelClick.
 */
package com.ixmefen.nanoteleprompter;

import android.content.DialogInterface;

public final class SettingsDialogSecondClickListener implements DialogInterface.OnClickListener {
    public final SettingsItemClickListener handler;

    public SettingsDialogSecondClickListener(SettingsItemClickListener handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsItemClickListener.onCancelClick(handler, dialog, which);
    }
}
