/*
 * Gives typed access to the views of a layout whose root is a MotionLayout. inflate creates the
 * view tree and hands its root to bind. bind looks up each required child by id in a fixed order
 * and calls the private constructor only after that, so an instance exists only when all nine
 * children were found. The first id with no matching child ends binding with a
 * NullPointerException naming that id.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmefen.nanoteleprompter.R;
import com.ixmefen.nanoteleprompter.TouchEventInterceptorLayout;
import com.google.android.material.textfield.TextInputEditText;

public final class ControlPanelBinding {
    /**
     * Set from the view passed to bind, cast to MotionLayout, so binding a root of another class
     * throws ClassCastException.
     */
    @NonNull
    private final MotionLayout rootView;

    /**
     * Looked up under R.id.start_button, not an id named after this field.
     */
    @NonNull
    public final Button firstButton;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final TouchEventInterceptorLayout touchLayout;

    @NonNull
    public final TextInputEditText inputText;

    /**
     * Looked up under R.id.action_button.
     */
    @NonNull
    public final Button secondButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private ControlPanelBinding(@NonNull MotionLayout rootView, @NonNull Button firstButton,
                                @NonNull ImageView iconImage, @NonNull ConstraintLayout container,
                                @NonNull RecyclerView itemList,
                                @NonNull TouchEventInterceptorLayout touchLayout,
                                @NonNull TextInputEditText inputText, @NonNull Button secondButton,
                                @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.iconImage = iconImage;
        this.container = container;
        this.itemList = itemList;
        this.touchLayout = touchLayout;
        this.inputText = inputText;
        this.secondButton = secondButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public MotionLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so no parent supplies layout params for the
        // root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ControlPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // parent is passed only so the inflater can create layout params. Attaching is left to the
        // next step because inflating with attach set returns the parent, not the layout's root
        // that bind needs.
        View root = inflater.inflate(2131493003, parent, false);
        if (attachToParent) {
            // Precondition: parent must be non-null when attachToParent is true, or this call
            // throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ControlPanelBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so breaking out on the first null leaves id
        // naming exactly the missing view, and the later views are never searched.
        missingId: {
            id = R.id.start_button;
            // findChildViewById searches below the root, not the root itself. The cast throws
            // ClassCastException if the view found under the id has another class.
            Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.icon_image;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.container;
            ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.item_list;
            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = R.id.touch_layout;
            TouchEventInterceptorLayout touchLayout = (TouchEventInterceptorLayout) ViewBindings.findChildViewById(rootView, id);
            if (touchLayout == null) {
                break missingId;
            }

            id = R.id.inputText;
            TextInputEditText inputText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (inputText == null) {
                break missingId;
            }

            id = R.id.action_button;
            Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new ControlPanelBinding((MotionLayout) rootView, firstButton, iconImage, container, itemList,
                    touchLayout, inputText, secondButton, titleText, subtitleText);
        }
        // The message uses the resource name rather than the raw int, e.g. "Missing required view
        // with ID: <package>:id/title_text" when the title view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
