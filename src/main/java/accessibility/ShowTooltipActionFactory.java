/*
 * Returns the platform's built-in show-tooltip accessibility action constant through a static
 * method.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ShowTooltipActionFactory {
    public static AccessibilityNodeInfo.AccessibilityAction getShowTooltipAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP;
    }
}
