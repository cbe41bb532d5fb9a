/*
 * Each AppChooserHost method is forwarded by a default method to the picker's own names. An
 * implementer therefore supplies only resetCheckBox, setAppInfo and getPickerContext.
 */
package ui;

import android.content.Context;
import android.content.pm.ResolveInfo;

/**
 * The camera-app chooser host role under the names AppPickerFragment implements.
 */
public interface AppPickerCallbacks extends AppChooserHost {
    void resetCheckBox();

    void setAppInfo(ResolveInfo info);

    Context getPickerContext();

    @Override
    default Context getHostContext() {
        return getPickerContext();
    }

    @Override
    default void onAppSelected(ResolveInfo resolveInfo) {
        setAppInfo(resolveInfo);
    }

    @Override
    default void uncheckAutoStart() {
        resetCheckBox();
    }
}
