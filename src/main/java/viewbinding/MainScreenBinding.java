/*
 * Gives typed access to the views of a layout whose root is a MotionLayout, holding seventeen
 * child views. inflate builds the tree and passes its root to bind. bind looks up each child by
 * id, in the same order as the constructor parameters, and constructs the binding only when every
 * lookup succeeded. Binding stops at the first missing id with a NullPointerException naming it. A
 * view of the wrong class under an id throws ClassCastException from its cast.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmefen.nanoteleprompter.R;
import com.ixmefen.nanoteleprompter.TouchEventInterceptorLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;

public final class MainScreenBinding {
    /**
     * The view handed to bind, cast to MotionLayout; getRoot returns it unchanged.
     */
    @NonNull
    private final MotionLayout rootView;

    @NonNull
    public final ImageView coverImage;

    /**
     * Looked up under R.id.start_button.
     */
    @NonNull
    public final Button startButton;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView closeImage;

    /**
     * A LinearLayoutCompat under R.id.toolbar, so the cast fails if a widget of another class uses
     * that id.
     */
    @NonNull
    public final LinearLayoutCompat toolbar;

    /**
     * Material Chip; a plain view under R.id.chip fails the cast.
     */
    @NonNull
    public final Chip chip;

    /**
     * One of two RecyclerViews: this one comes from R.id.item_list, while listView comes from
     * R.id.list_view.
     */
    @NonNull
    public final RecyclerView itemList;

    /**
     * One of two TouchEventInterceptorLayout views: this one is bound from R.id.touch_layout, and
     * overlayLayout from R.id.overlay_layout.
     */
    @NonNull
    public final TouchEventInterceptorLayout touchLayout;

    @NonNull
    public final TextInputEditText inputText;

    /**
     * Looked up under R.id.action_button.
     */
    @NonNull
    public final Button actionButton;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final TouchEventInterceptorLayout overlayLayout;

    /**
     * radioOne and radioTwo come from R.id.radio_one and R.id.radio_two. This class does not group
     * them or track which one is checked.
     */
    @NonNull
    public final MaterialRadioButton radioOne;

    @NonNull
    public final MaterialRadioButton radioTwo;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private MainScreenBinding(@NonNull MotionLayout rootView, @NonNull ImageView coverImage,
                              @NonNull Button startButton, @NonNull ImageView iconImage,
                              @NonNull ConstraintLayout container, @NonNull ImageView closeImage,
                              @NonNull LinearLayoutCompat toolbar, @NonNull Chip chip,
                              @NonNull RecyclerView itemList,
                              @NonNull TouchEventInterceptorLayout touchLayout,
                              @NonNull TextInputEditText inputText, @NonNull Button actionButton,
                              @NonNull RecyclerView listView,
                              @NonNull TouchEventInterceptorLayout overlayLayout,
                              @NonNull MaterialRadioButton radioOne,
                              @NonNull MaterialRadioButton radioTwo,
                              @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.startButton = startButton;
        this.iconImage = iconImage;
        this.container = container;
        this.closeImage = closeImage;
        this.toolbar = toolbar;
        this.chip = chip;
        this.itemList = itemList;
        this.touchLayout = touchLayout;
        this.inputText = inputText;
        this.actionButton = actionButton;
        this.listView = listView;
        this.overlayLayout = overlayLayout;
        this.radioOne = radioOne;
        this.radioTwo = radioTwo;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public MotionLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so no parent supplies layout params for the
        // root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Inflates with parent only for layout params and attaches as a separate step, because
        // inflating with attach set would return the parent instead of the root that bind casts to
        // MotionLayout.
        View root = inflater.inflate(2131492927, parent, false);
        if (attachToParent) {
            // Precondition: parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainScreenBinding bind(@NonNull View rootView) {
        int id;
        // Every step sets id before searching, so a break leaves id on the first view not found
        // and the lookups after it never run. For example, if chip is absent, item_list and every
        // later id go unsearched.
        missingId: {
            id = R.id.cover_image;
            // findChildViewById searches below the root, not the root itself.
            ImageView coverImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.start_button;
            Button startButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (startButton == null) {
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

            id = R.id.close_image;
            ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeImage == null) {
                break missingId;
            }

            id = R.id.toolbar;
            LinearLayoutCompat toolbar = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.chip;
            Chip chip = (Chip) ViewBindings.findChildViewById(rootView, id);
            if (chip == null) {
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
            Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.list_view;
            RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.overlay_layout;
            TouchEventInterceptorLayout overlayLayout = (TouchEventInterceptorLayout) ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) {
                break missingId;
            }

            id = R.id.radio_one;
            MaterialRadioButton radioOne = (MaterialRadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioOne == null) {
                break missingId;
            }

            id = R.id.radio_two;
            MaterialRadioButton radioTwo = (MaterialRadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioTwo == null) {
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

            // Reached only after all seventeen lookups returned non-null; the arguments follow the
            // field order.
            return new MainScreenBinding((MotionLayout) rootView, coverImage, startButton, iconImage, container,
                    closeImage, toolbar, chip, itemList, touchLayout, inputText, actionButton, listView,
                    overlayLayout, radioOne, radioTwo, titleText, subtitleText);
        }
        // The message uses the resource name rather than the int id, e.g. ending in ":id/chip"
        // when the chip is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
