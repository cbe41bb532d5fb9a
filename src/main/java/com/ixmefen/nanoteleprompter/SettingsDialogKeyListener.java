/*
 * Dialog key listener that forwards each key event to SettingsItemClickListener.onDialogKey and
 * returns its result, which Android reads as whether the key was handled.
 */
package com.ixmefen.nanoteleprompter;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class SettingsDialogKeyListener implements DialogInterface.OnKeyListener {
    public final SettingsItemClickListener handler;

    public SettingsDialogKeyListener(SettingsItemClickListener handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return SettingsItemClickListener.onDialogKey(handler, dialog, keyCode, event);
    }
}
