/*
 * Gives typed access to the views of a layout whose root is a FrameLayout. inflate creates the
 * tree and passes its root to bind. bind looks up ten required children by id in a fixed order and
 * builds the binding only when all of them are found. The first missing id ends binding with a
 * NullPointerException naming it. The root itself also fills the frameBottom field.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.ixmefen.nanoteleprompter.R;

public final class FramedCardBinding {
    /**
     * The view passed to bind, cast to FrameLayout; frameBottom refers to the same object.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Held as a plain View, so a view of any class under this id is accepted.
     */
    @NonNull
    public final View dividerTop;

    @NonNull
    public final FrameLayout frameTop;

    @NonNull
    public final View dividerBottom;

    @NonNull
    public final FrameLayout frameBottom;

    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final FrameLayout frameThree;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView imageThree;

    private FramedCardBinding(@NonNull FrameLayout rootView, @NonNull View dividerTop,
                              @NonNull FrameLayout frameTop, @NonNull View dividerBottom,
                              @NonNull FrameLayout frameBottom, @NonNull ImageView imageOne,
                              @NonNull FrameLayout frameOne, @NonNull ImageView imageTwo,
                              @NonNull FrameLayout frameTwo, @NonNull FrameLayout frameThree,
                              @NonNull CardView cardView, @NonNull ImageView imageThree) {
        this.rootView = rootView;
        this.dividerTop = dividerTop;
        this.frameTop = frameTop;
        this.dividerBottom = dividerBottom;
        this.frameBottom = frameBottom;
        this.imageOne = imageOne;
        this.frameOne = frameOne;
        this.imageTwo = imageTwo;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
        this.cardView = cardView;
        this.imageThree = imageThree;
    }

    @NonNull
    public static FramedCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Inflates with parent only for layout params and attaches afterwards, because inflating
        // with attach set returns the parent rather than the root that bind needs. parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(2131492934, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FramedCardBinding bind(@NonNull View rootView) {
        int id;
        // id is written before each lookup, so a break on null leaves it holding the first missing
        // id and skips the remaining lookups.
        missingId: {
            id = R.id.divider_top;
            // No cast here: the divider may be any View subclass.
            View dividerTop = ViewBindings.findChildViewById(rootView, id);
            if (dividerTop == null) {
                break missingId;
            }

            id = R.id.frame_top;
            FrameLayout frameTop = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameTop == null) {
                break missingId;
            }

            id = R.id.divider_bottom;
            View dividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (dividerBottom == null) {
                break missingId;
            }

            // Not looked up: the root view itself is taken and cast to FrameLayout, since
            // findChildViewById searches only below the root.
            FrameLayout frameBottom = (FrameLayout) rootView;

            id = R.id.image_one;
            ImageView imageOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.frame_one;
            FrameLayout frameOne = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameOne == null) {
                break missingId;
            }

            id = R.id.image_two;
            ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.frame_two;
            FrameLayout frameTwo = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameTwo == null) {
                break missingId;
            }

            id = R.id.frame_three;
            FrameLayout frameThree = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameThree == null) {
                break missingId;
            }

            id = R.id.card_view;
            // Each cast throws ClassCastException if the view under its id has a different class,
            // e.g. a non-CardView under card_view.
            CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.image_three;
            ImageView imageThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            return new FramedCardBinding((FrameLayout) rootView, dividerTop, frameTop, dividerBottom, frameBottom,
                    imageOne, frameOne, imageTwo, frameTwo, frameThree, cardView, imageThree);
        }
        // getResourceName turns the int id into its "package:id/name" text, e.g. ending in
        // "id/card_view" when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
