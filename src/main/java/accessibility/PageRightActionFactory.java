/*
 * Returns the platform's built-in page-right accessibility action constant through a static
 * method.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class PageRightActionFactory {
    public static AccessibilityNodeInfo.AccessibilityAction getPageRightAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT;
    }
}
