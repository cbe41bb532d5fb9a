/*
 * Fills list rows from a list of RemoteSettingItem by inflating remote_setting_item and writing
 * each item's title and subtitle into two TextViews. getView reuses a recycled row when given one.
 * It keeps that row's TextViews in an ItemViewHolder stored as the view tag, so findViewById runs
 * only when a row is first inflated. The click handler does nothing.
 */
package app.zalvalix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixmefen.nanoteleprompter.R;

import java.util.ArrayList;

import ui.RemoteSettingItem;

/**
 * List adapter showing each RemoteSettingItem as a title and subtitle row.
 */
public class LocaleItemAdapter extends ArrayAdapter<RemoteSettingItem> implements View.OnClickListener {
    Context context;
    private ArrayList<RemoteSettingItem> items;

    public LocaleItemAdapter(ArrayList<RemoteSettingItem> arrayList, Context context) {
        super(context, R.layout.remote_setting_item, arrayList);
        this.items = arrayList;
        this.context = context;
    }

    /**
     * Holds a row's two TextViews; it is stored as the row's tag so that recycled rows skip the
     * findViewById lookups.
     */
    private static class ItemViewHolder {
        TextView subtitle;
        TextView title;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemViewHolder itemViewHolder;
        // getItem reads from the ArrayAdapter's own list, which is the list handed to the
        // constructor.
        RemoteSettingItem item = getItem(position);
        if (view == null) {
            itemViewHolder = new ItemViewHolder();
            // attachToRoot is false because the parent list adds the row itself.
            view = LayoutInflater.from(getContext()).inflate(R.layout.remote_setting_item, viewGroup, false);
            itemViewHolder.title = view.findViewById(R.id.remoteItemTitle);
            itemViewHolder.subtitle = view.findViewById(R.id.remoteItemSubtitle);
            view.setTag(itemViewHolder);
        } else {
            // A recycled row must have been inflated by this method, so its tag is an
            // ItemViewHolder.
            itemViewHolder = (ItemViewHolder) view.getTag();
        }
        // Both texts are set on every call, which overwrites whatever a recycled row showed
        // before.
        itemViewHolder.subtitle.setText(item.subtitle);
        itemViewHolder.title.setText(item.title);
        return view;
    }
}
