/*
 * Shows scripts in a RecyclerView through ListAdapter, which diffs each submitted list by script
 * id and sameContentAs. ItemFilter narrows allItems and submits; onCurrentListChanged then copies
 * the committed list into visibleItems, which bind and the tag chip index by binding position.
 * Each holder observes selectionMode once to switch between checkbox and info/tag views, and its
 * checkbox listener keeps the script's flag, the card's look and selectedIds in step.
 * selectionMode must be set before the first bind, selectedIds before any checkbox change, and
 * context must be a Home.
 */
package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.SelectionMode;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchableListAdapter extends ListAdapter<ScriptObject, SearchableListAdapter.ItemViewHolder> {

    /**
     * Each gets a binding position; onItemClick and onItemAction are skipped instead of being
     * called with -1.
     */
    private final ItemClickListener clickListener;
    private final ItemLongClickListener longClickListener;
    private final ItemActionListener actionListener;

    /**
     * Never assigned in this class. Each checkbox change edits the current list, then posts an
     * ArrayList copy with setValue, so observers get a list object apart from the one edited.
     */
    public androidx.lifecycle.MutableLiveData<List<Integer>> selectedIds;
    /*package*/ androidx.lifecycle.MutableLiveData selectionMode;
    /*package*/ boolean exactMatch;

    /**
     * All available items. It is the source of any and all filtering actions.
     */
    List<ScriptObject> allItems = new ArrayList<>();

    /*package*/ List<ScriptObject> visibleItems = Collections.emptyList();

    /**
     * Current filter query.
     */
    private String query = "";
    /*package*/ ArrayList<ScriptObject> pendingItems = new ArrayList<>();
    private int itemCount;
    /**
     * Cast to Home for observing selectionMode, opening the group sheet and ItemFilter's scroll
     * reset, so it must be a Home.
     */
    Context context;
    int selectedColor,  elevatedColor;

    // a: same content, b: same script id
    private final static DiffUtil.ItemCallback<ScriptObject> diffCallback = new DiffUtil.ItemCallback<ScriptObject>() {

        @Override
        public boolean areContentsTheSame(ScriptObject oldItem, ScriptObject newItem) {
            return oldItem.sameContentAs(newItem);
        }

        // Identity is the script id, so an edited script keeps its row and shows as a change, not
        // a removal plus insertion.
        @Override
        public boolean areItemsTheSame(ScriptObject oldItem, ScriptObject newItem) {
            return oldItem.getScriptId() == newItem.getScriptId();
        }

    };

    public SearchableListAdapter(ItemClickListener clickListener, ItemLongClickListener longClickListener, ItemActionListener actionListener, Context context) {
        super(diffCallback);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.actionListener = actionListener;
        this.context = context;

        // One TypedValue serves both lookups, since each resolveAttribute overwrites data, which
        // is read right after.
        TypedValue value = new TypedValue();
        Resources.Theme theme = this.context.getTheme();
        theme.resolveAttribute(R.attr.colorAltSurface, value, true);
        selectedColor = value.data;
        theme.resolveAttribute(R.attr.colorSurfaceElevated, value, true);
        elevatedColor = value.data;
    }

    static String getQuery(SearchableListAdapter adapter) {
        return adapter.query;
    }

    static void setQuery(SearchableListAdapter adapter, String query) {
        adapter.query = query;
    }

    /**
     * Returns a new ItemFilter each call; an empty groupFilter passes every script through the
     * group step, and resetOnPublish decides whether the list returns to the top after commit.
     */
    public Filter getFilter(ArrayList groupFilter, boolean resetOnPublish) {
        return new ItemFilter(this, groupFilter, resetOnPublish);
    }

    /**
     * getQuantityString picks the plural form by the count and formats it in, e.g. in English 1
     * takes the singular form and 5 the plural.
     */
    private String formatCount(ScriptObject item) {
            int wordCount = item.getWordCount();
            return (context).getResources().getQuantityString(
                            R.plurals.num_of_words_format,
                            wordCount,
                            wordCount);
    }

    private void bindItem(ItemViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_single_item, parent, false);
        return new ItemViewHolder(view);


    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onCurrentListChanged(List<ScriptObject> previousList, List<ScriptObject> currentList) {
        super.onCurrentListChanged(previousList, currentList);

        // visibleItems changes only here, after the differ commits, so bind and the tag chip index
        // the list the RecyclerView is showing.
        visibleItems = currentList;
        itemCount = visibleItems.size();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface ItemActionListener {
        void onItemAction(int position);
    }

    /**
     * Holders are recycled across scripts, so bind reattaches the checkbox, info and chip
     * listeners each time.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        final SearchableListAdapter getAdapter(){
            return SearchableListAdapter.this;
        }

        CheckBox selectCheckBox;
        TextView titleView, countView, descriptionView;
        /**
         * Taken from the card on its first bind and restored whenever its checkbox is unchecked.
         */
        float defaultElevation;
        ColorStateList defaultCardColor;
        CardView cardView;
        ImageButton infoButton;
        Chip tagChip;
        SelectionObserver selectionObserver;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title_text);
            descriptionView = itemView.findViewById(R.id.description_text);
            countView = itemView.findViewById(R.id.count_text);
            cardView = itemView.findViewById(R.id.relative_layout);
            infoButton = itemView.findViewById(R.id.info_button);
            tagChip = itemView.findViewById(R.id.tag_chip);

            itemView.findViewById(R.id.relative_layout).setOnClickListener(this);
            itemView.findViewById(R.id.relative_layout).setOnLongClickListener(this);
            selectCheckBox = itemView.findViewById(R.id.item_select_checkbox);
        }

        public static void setMode(ItemViewHolder holder, SelectionMode value) {
            holder.updateSelectionViews(value);
        }

        /**
         * Selection shows the checkbox and hides info and chip; any other mode does the reverse
         * and unchecks, which clears a checked script's flag, styling and id through the checkbox
         * listener.
         */
        private final void updateSelectionViews(SelectionMode mode) {
            if (mode == SelectionMode.Selection) {
                selectCheckBox.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);
                tagChip.setVisibility(View.GONE);
            } else {
                selectCheckBox.setVisibility(View.GONE);
                infoButton.setVisibility(View.VISIBLE);
                tagChip.setVisibility(View.VISIBLE);
                selectCheckBox.setChecked(false);
            }
        }

        void bind(int position) {
            final ScriptObject script = visibleItems.get(position);
            String description = "";

            if(script.getContent()!=null)
            {
                // Caps the preview before HTML parsing, e.g. 5000 characters of content keep only
                // the first 1000; null content gives an empty preview.
                description = script.getContent().length() > 1000 ? script.getContent().substring(0,1000) : script.getContent();
            }
            else
            {
                description = new String();
            }



            titleView.setText(script.getTitle());
            tagChip.setText(script.getGroups().size() + "");

            Spanned spanned = Html.fromHtml(description);
            descriptionView.setText(spanned);
            if(countView!=null) countView.setText(formatCount(script));

            // Runs once per holder, before the checkbox listener can elevate or recolor the card,
            // so the layout's own look is captured.
            if (defaultCardColor == null) {
                defaultCardColor = cardView.getCardBackgroundColor();
                defaultElevation = cardView.getCardElevation();
            }

            // Select the selectCheckBox and elevate the cardView for selected items.
            Log.e("s","ss");

            // Adds the holder's one observer on its first bind, tied to the Home lifecycle;
            // context must therefore be a Home.
            if (selectionObserver == null) {
                selectionObserver = new SelectionObserver(this);
                // LiveData gives a new observer the current mode once Home is started and a mode
                // is set, so a fresh holder shows the right views at once.
                selectionMode.observe(((Home)context), selectionObserver);
            }

            // This callbacks will be resetted anyway for each view modification made by this class.
            selectCheckBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Writes to the script captured at this bind; a later bind replaces
                            // the listener, so a recycled holder writes to its new script.
                            script.setSelected(b);
                            if(b){
                                cardView.setCardElevation(defaultElevation + 20);
                                cardView.setCardBackgroundColor(((ItemViewHolder.this.getAdapter()).selectedColor));
                            } else {
                                cardView.setCardElevation(defaultElevation);
                                cardView.setCardBackgroundColor(defaultCardColor);
                            }

                            if(b) {
                                // Adds the id only if absent, e.g. [3, 7] checking 9 posts a new
                                // [3, 7, 9], while a script whose id is already present posts
                                // nothing.
                                Boolean contains = false;
                                for (Integer i : selectedIds.getValue()) {
                                    if (i == script.getScriptId()) {
                                        contains = true;
                                        break;
                                    }
                                }
                                if (!contains) {
                                    selectedIds.getValue().add(script.getScriptId());
                                    selectedIds.setValue(new ArrayList(selectedIds.getValue()));
                                }
                            } else {
                                for (Integer i : selectedIds.getValue()) {
                                    if (i == script.getScriptId()) {
                                        // remove(Object) drops the first equal entry; the break
                                        // right after leaves the loop before the edited list's
                                        // iterator advances, which would throw
                                        // ConcurrentModificationException.
                                        selectedIds.getValue().remove(i);
                                        selectedIds.setValue(new ArrayList(selectedIds.getValue()));
                                        break;
                                    }
                                }
                            }
                        }
                    });

            // Runs after the listener is set, so a state change restyles the card and updates
            // selectedIds for this script; an unchanged state fires nothing.
            selectCheckBox.setChecked(script.isSelected());

            // Listener for the info button
            infoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, e.g. while the item is being removed, so the
                    // tap is dropped.
                    if(getBindingAdapterPosition() == -1){
                        return;
                    }
                    int position = getBindingAdapterPosition();
                    actionListener.onItemAction(position);
                }
            });

            tagChip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(getBindingAdapterPosition() == -1){
                        return;
                    }
                    int position = getBindingAdapterPosition();
                    ((Home)context).openGroupSheet(visibleItems.get(position));
                }
            });

        }


        @Override
        public void onClick(View v) {
            if (getBindingAdapterPosition() == -1) {
                return;
            }

            int position = getBindingAdapterPosition();
            // Any mode other than Normal, null included, toggles the checkbox, whose listener does
            // the selection bookkeeping.
            if (selectionMode.getValue() == SelectionMode.Normal) {
                // Normal mode: forward the click to the listener.
                clickListener.onItemClick(position);
            } else {
                // User wants to select an item, so toggle the current checkbox state.
                selectCheckBox.setChecked(!selectCheckBox.isChecked());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The listener hears of the long press before this card is checked; returning true
            // consumes it, so no click follows on release.
            int position = getBindingAdapterPosition();
            longClickListener.onItemLongClick(position);
            selectCheckBox.setChecked(true);
            return true;
        }

    }

}
