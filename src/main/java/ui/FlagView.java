/*
 * A colour picker flag built on the library's flag view. The superclass inflates the given layout,
 * and each refresh writes the hex code and paints the swatch with the selected colour.
 */
package ui;

import android.content.Context;
import android.widget.TextView;

import com.ixmefen.nanoteleprompter.R;
import com.skydoves.colorpickerview.ColorEnvelope;

/**
 * The flag that follows the colour picker's selector and shows the colour under it.
 */
public class FlagView extends com.skydoves.colorpickerview.flag.FlagView {
    private final TextView colorCode;

    public FlagView(Context context, int layout) {
        super(context, layout);
        colorCode = findViewById(R.id.flagColorCode);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        // The code is prefixed with "#" for display.
        colorCode.setText("#" + colorEnvelope.getHexCode());
        findViewById(R.id.flagColorSwatch).setBackgroundColor(colorEnvelope.getColor());
    }

    /**
     * Left empty, so nothing inside the flag changes when the library flips it.
     */
    @Override
    public void onFlipped(Boolean isFlipped) {
    }
}
