/*
 * Returns the platform's built-in hide-tooltip accessibility action constant through a static
 * method.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class HideTooltipActionFactory {
    public static AccessibilityNodeInfo.AccessibilityAction getHideTooltipAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP;
    }
}
