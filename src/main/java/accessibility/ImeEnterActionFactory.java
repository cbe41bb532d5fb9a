/*
 * Returns the platform's built-in IME-enter accessibility action constant through a static method.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ImeEnterActionFactory {
    public static AccessibilityNodeInfo.AccessibilityAction getImeEnterAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER;
    }
}
