/*
 * Gives typed access to the views of the rating_sheet layout, whose root is a ConstraintLayout.
 * inflate creates the tree and passes its root to bind. bind looks up six children by id in
 * constructor order and builds the binding only when all of them are present. The first missing id
 * ends binding with a NullPointerException naming it.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ixmefen.nanoteleprompter.R;
import com.google.android.material.button.MaterialButton;

public final class RatingViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout, so binding a root of another class throws
     * ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    /**
     * Bound from R.id.rating_title; subtitleText likewise comes from R.id.rating_subtitle.
     */
    @NonNull
    public final TextView titleText;

    /**
     * A plain RatingBar; this class neither reads nor sets its rating.
     */
    @NonNull
    public final RatingBar ratingBar;

    @NonNull
    public final MaterialButton thirdButton;

    @NonNull
    public final TextView subtitleText;

    private RatingViewBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton firstButton,
                              @NonNull MaterialButton secondButton, @NonNull TextView titleText,
                              @NonNull RatingBar ratingBar, @NonNull MaterialButton thirdButton,
                              @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.titleText = titleText;
        this.ratingBar = ratingBar;
        this.thirdButton = thirdButton;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RatingViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so no parent supplies layout params for the
        // root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RatingViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // parent supplies only layout params here. Attaching happens afterwards so that the
        // returned view is the layout's root rather than parent. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.rating_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RatingViewBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so the break on the first null leaves id on that view and
        // skips the rest.
        missingId: {
            id = R.id.first_button;
            // The cast throws ClassCastException if the view under first_button is not a
            // MaterialButton.
            MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.second_button;
            MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.rating_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.rating_bar;
            RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(rootView, id);
            if (ratingBar == null) {
                break missingId;
            }

            id = R.id.third_button;
            MaterialButton thirdButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = R.id.rating_subtitle;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new RatingViewBinding((ConstraintLayout) rootView, firstButton, secondButton, titleText, ratingBar,
                    thirdButton, subtitleText);
        }
        // For example, with no rating_bar child the message ends in ":id/rating_bar".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
