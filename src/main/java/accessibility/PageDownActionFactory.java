/*
 * Returns the platform's built-in page-down accessibility action constant through a static method.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class PageDownActionFactory {
    public static AccessibilityNodeInfo.AccessibilityAction getPageDownAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN;
    }
}
