/*
 * Callback contract for span clicks, where onSpanClick receives the widget and the clicked span.
 * The button, heading, image, link, list, text and URL span kinds are empty classes that all
 * extend the empty SpanBase.
 */
package accessibility;

import android.view.View;

public interface SpanClickListener {
    boolean onSpanClick(View widget, SpanBase span);

    public abstract class ButtonSpan extends SpanBase {
    }

    public abstract class HeadingSpan extends SpanBase {
    }

    public abstract class ImageSpan extends SpanBase {
    }

    public abstract class LinkSpan extends SpanBase {
    }

    public abstract class ListSpan extends SpanBase {
    }

    public abstract class TextSpan extends SpanBase {
    }

    public abstract class SpanBase {
    }

    public abstract class UrlSpan extends SpanBase {
    }
}
