package app.zalvalix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ui.RemoteSettingItem;

/**
 * List adapter showing each RemoteSettingItem as a title and subtitle row.
 */
public class LocaleItemAdapter extends ArrayAdapter<RemoteSettingItem> implements View.OnClickListener {
    Context context;
    private ArrayList<RemoteSettingItem> items;

    public LocaleItemAdapter(ArrayList<RemoteSettingItem> arrayList, Context context) {
        // The same layout resource is inflated in getView.
        super(context, 2131493006, arrayList);
        this.items = arrayList;
        this.context = context;
    }

    private static class ItemViewHolder {
        TextView subtitle;
        TextView title;
    }

    /**
     * Intentionally empty; row taps are not handled here.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder itemViewHolder;
        RemoteSettingItem item = getItem(i);
        // Views are recycled: only a new row inflates and caches its TextViews in the tag.
        if (view == null) {
            itemViewHolder = new ItemViewHolder();
            view = LayoutInflater.from(getContext()).inflate(2131493006, viewGroup, false);
            itemViewHolder.title = (TextView) view.findViewById(2131296798);
            itemViewHolder.subtitle = (TextView) view.findViewById(2131296799);
            view.setTag(itemViewHolder);
        } else {
            // A recycled row's tag is always the holder set when it was inflated.
            itemViewHolder = (ItemViewHolder) view.getTag();
        }
        itemViewHolder.subtitle.setText(item.subtitle);
        itemViewHolder.title.setText(item.title);
        return view;
    }
}
