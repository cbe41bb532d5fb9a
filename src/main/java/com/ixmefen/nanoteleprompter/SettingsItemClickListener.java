/*
 * Handles taps on the remote-key list. A tap records the row as owner.selectedItem and opens a
 * dialog asking for a key. The dialog's key listener assigns the pressed key code, the positive
 * button clears the mapping, and the negative button dismisses. The static on... methods forward
 * to the private handlers so the separate dialog listener classes can reach them.
 */
package com.ixmefen.nanoteleprompter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import ui.RemoteSettingItem;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {

    final RemoteSettingsActivity owner;

    SettingsItemClickListener(RemoteSettingsActivity owner) {
        this.owner = owner;
    }

    public static void onResetClick(SettingsItemClickListener listener, DialogInterface dialog, int which) {
        listener.resetSelectedItem(dialog, which);
    }

    public static boolean onDialogKey(SettingsItemClickListener listener, DialogInterface dialog, int keyCode, KeyEvent event) {
        return listener.handleDialogKey(dialog, keyCode, event);
    }

    public static void onCancelClick(SettingsItemClickListener listener, DialogInterface dialog, int which) {
        listener.dismissDialog(dialog, which);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedItem = owner.items.get(position);

        owner.dialog = new MaterialAlertDialogBuilder(owner)
            .setTitle("")
            .setMessage(R.string.remote_press_key)
            .setPositiveButton(R.string.remote_clear_key, new SettingsDialogFirstClickListener(this))
            .setNegativeButton(R.string.cancel, new SettingsDialogSecondClickListener(this))
            .create();

        owner.dialog.setOnKeyListener(new SettingsDialogKeyListener(this));
        owner.dialog.show();
    }

    /**
     * Back returns false so the dialog handles it normally. The first other key event assigns the
     * code and dismisses the dialog, so a later event for the same press finds it not showing and
     * returns false.
     */
    private boolean handleDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;

        if ((owner.dialog != null && owner.dialog.isShowing()) && (owner.selectedItem != null)) {

            // clear this key from every other item that uses it
            for (RemoteSettingItem item : owner.items) {
                if (item != owner.selectedItem && item.getValue() == keyCode) {
                    item.setValue(-1000);
                    owner.prefsEditor.putInt(item.key, item.getValue());
                    owner.prefsEditor.commit();
                }
            }

            owner.selectedItem.setValue(keyCode);
            owner.prefsEditor.putInt(owner.selectedItem.key, owner.selectedItem.getValue());
            owner.prefsEditor.commit();
            owner.dialog.dismiss();
            owner.adapter.notifyDataSetChanged();
            RemoteSettingsActivity.updateListHeight(owner, owner.listView);
            return true;
        }

        return false;
    }

    private void dismissDialog(DialogInterface dialog, int which) {
        owner.dialog.dismiss();
    }

    /**
     * Only notifies the adapter; the activity's DataSetObserver then refits the list height.
     */
    private void resetSelectedItem(DialogInterface dialog, int which) {
        owner.selectedItem.setValue(-1000);
        owner.prefsEditor.putInt(owner.selectedItem.key, owner.selectedItem.getValue());
        owner.prefsEditor.commit();
        owner.adapter.notifyDataSetChanged();
    }
}
