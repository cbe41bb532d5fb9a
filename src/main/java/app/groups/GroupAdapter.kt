/*
 * Shows a list of GroupObject rows in a RecyclerView, each drawn by a GroupItemView built in code.
 * ListAdapter diffs every submitted list through GroupDiffCallback, and the view holder copies the
 * title, selection state and script count from currentList into its view. Taps on the card,
 * delete, edit and script-count controls go back to the four constructor callbacks as adapter
 * positions, so the caller maps each position to its own data.
 */
package app.groups

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class GroupAdapter(private val context: Context, val onItemDelete: (Int) -> Unit,
                   val onEditItem: (Int) -> Unit,
                   val onCardClicked: (Int) -> Unit,
                   val onShowScripts: (Int) -> Unit) :
        ListAdapter<GroupObject, GroupAdapter.GroupViewHolder>(GroupDiffCallback()) {

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * The item view is created without a parent, so its layout params are set later, in bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder =
            GroupViewHolder(GroupItemView(context))


    class GroupDiffCallback : DiffUtil.ItemCallback<GroupObject>() {
        // compares id, order, title and selection
        override fun areContentsTheSame(oldItem: GroupObject, newItem: GroupObject): Boolean {
            Log.e("diferrun",newItem.title+newItem.order)
            // Scripts are not compared, so a change only in a group's script list does not rebind
            // its row, and the count chip keeps its old number.
            return oldItem.id == newItem.id
                    && oldItem.order == newItem.order
                    && oldItem.title == newItem.title
                    && oldItem.selected == newItem.selected
        }

        // compares ids only
        override fun areItemsTheSame(oldItem: GroupObject, newItem: GroupObject): Boolean = oldItem.id == newItem.id
    }

    inner class GroupViewHolder(private val view: GroupItemView) : RecyclerView.ViewHolder(view) {

        // the callbacks receive the holder's position
        fun bind(position: Int) {
            view.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Listeners read bindingAdapterPosition at click time instead of capturing position,
            // so a row that moved after binding still reports its current index; the value is
            // NO_POSITION while the holder is not bound.
            view.card.setOnClickListener { onCardClicked(bindingAdapterPosition) }
            view.text=currentList[position].title
            view.active =currentList[position].selected
            view.deleteButton.setOnClickListener { onItemDelete(bindingAdapterPosition) }
            view.editButton.setOnClickListener { onEditItem(bindingAdapterPosition) }
            view.scriptCountTv.setOnClickListener { onShowScripts(bindingAdapterPosition) }
            view.scriptCountTv.text=currentList[position].scripts.size.toString()
            // A recycled holder may keep the expanded state of an earlier row, so each bind
            // collapses the item.
            view.expanded = false
        }
    }
}
