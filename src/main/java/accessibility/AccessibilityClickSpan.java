package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span that forwards a tap to its host accessibility node as an action, tagged with this
 * span's id.
 */
public final class AccessibilityClickSpan extends ClickableSpan {
    private final int spanId;
    private final AccessibilityNode host;
    private final int action;

    public AccessibilityClickSpan(int spanId, AccessibilityNode host, int action) {
        this.spanId = spanId;
        this.host = host;
        this.action = action;
    }

    // Forwards the click to the host node as an action that carries this span's id.
    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        host.performAction(action, arguments);
    }
}
