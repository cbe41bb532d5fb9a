/*
 * Returns the platform's built-in page-up accessibility action constant through a static method.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class PageUpActionFactory {
    public static AccessibilityNodeInfo.AccessibilityAction getPageUpAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP;
    }
}
