/*
 * Returns the platform's built-in drag-start accessibility action constant through a static
 * method.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class DragStartActionFactory {
    public static AccessibilityNodeInfo.AccessibilityAction getDragStartAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START;
    }
}
