/*
 * Click listener that calls DriveManager.requestAccountDisplayFor with its captured manager, two
 * icons and two labels, passing the clicked view last as the anchor.
 */
package app.zalvalix.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmefen.nanoteleprompter.DriveManager;

public final class IconTextClickListener implements android.view.View.OnClickListener {
    public final DriveManager owner;
    /**
     * The views are fixed at construction; the handler gets both icons first, then both labels,
     * each in primary-then-secondary order.
     */
    public final ImageView primaryIcon;
    public final ImageView secondaryIcon;
    public final TextView primaryLabel;
    public final TextView secondaryLabel;
    public IconTextClickListener(DriveManager owner, ImageView primaryIcon, ImageView secondaryIcon, TextView primaryLabel, TextView secondaryLabel) {
        this.owner = owner;
        this.primaryIcon = primaryIcon;
        this.secondaryIcon = secondaryIcon;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
    }
    @Override
    public final void onClick(View anchor) {
        DriveManager.requestAccountDisplayFor(owner, primaryIcon, secondaryIcon, primaryLabel, secondaryLabel, anchor);
    }
}
