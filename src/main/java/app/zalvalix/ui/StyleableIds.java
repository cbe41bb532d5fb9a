package app.zalvalix.ui;

import com.ixmefen.nanoteleprompter.R;

/** The app's declare-styleable attribute arrays; the custom views read their attrs by index. */
public final class StyleableIds {
    public static final int[] SettingsSlider = R.styleable.SettingsSlider;
    public static final int[] FlowSwitch = R.styleable.FlowSwitch;
    public static final int[] sortItem = R.styleable.SortItem;
    public static final int[] scriptItem = R.styleable.ScriptItemLayout;
    public static final int[] groupItemAttrs = R.styleable.GroupItemView;
}
