/*
 * Returns the platform's built-in show-text-suggestions accessibility action constant through a
 * static method.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ShowTextSuggestionsActionFactory {
    public static AccessibilityNodeInfo.AccessibilityAction getShowTextSuggestionsAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS;
    }
}
