/*
 * Returns the platform's built-in move-window accessibility action constant through a static
 * method.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class MoveWindowActionFactory {
    public static AccessibilityNodeInfo.AccessibilityAction getMoveWindowAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW;
    }
}
