/*
 * Dialog click listener that forwards the dialog and the clicked button index, together with its
 * stored handler, to SettingsItemClickListener.onResetClick.
 */
package com.ixmefen.nanoteleprompter;

import android.content.DialogInterface;

public final class SettingsDialogFirstClickListener implements DialogInterface.OnClickListener {
    public final SettingsItemClickListener handler;

    public SettingsDialogFirstClickListener(SettingsItemClickListener handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsItemClickListener.onResetClick(handler, dialog, which);
    }
}
