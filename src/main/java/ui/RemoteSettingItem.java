package ui;

import android.view.KeyEvent;

/**
 * A row of the key-binding list (LocaleItemAdapter): an action title, the key bound to it as the
 * subtitle, and the "REMOTE" preference key it is saved under. -1000 means no key is bound.
 */
public class RemoteSettingItem {
    public String title;
    public String subtitle;
    public String key;
    private int value;

    public RemoteSettingItem(String title, int value, String key) {
        this.title = title;
        this.key = key;
        setValue(value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        this.subtitle = value == -1000 ? "" : KeyEvent.keyCodeToString(value);
    }
}
