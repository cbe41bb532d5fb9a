/*
 * Shows scripts as ScriptItemLayout cards, with ListAdapter diffing each new list, and reports
 * card, play and edit taps to the three callbacks as the row's position at the moment of the tap.
 */
package app.zalvalix.ui

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixmefen.nanoteleprompter.ScriptItemLayout
import com.ixmefen.nanoteleprompter.ScriptObject

class ScriptListAdapter(
    private val context:Context,
    val onScriptChecked:(position:Int)->Unit,
    val onEditScript:(position:Int)->Unit, //Called when edit icon is clicked
    val onShowScript:(position:Int)->Unit //Called when play icon is clicked
):ListAdapter<ScriptObject,ScriptListAdapter.ScriptViewHolder>(ScriptDiffCallback()) {


    override fun onBindViewHolder(holder: ScriptViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScriptViewHolder {
        return ScriptViewHolder(ScriptItemLayout(context))
    }

    inner class ScriptViewHolder(private val view:ScriptItemLayout):RecyclerView.ViewHolder(view){

        fun bind(position:Int){
            // Cards are built in code without layout params, so each bind gives them full width
            // and content height.
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
            view.card.setOnClickListener{
                // bindingAdapterPosition is read at tap time, so a row that moved since binding
                // reports its new place; it is NO_POSITION (-1) while the row is being removed.
                onScriptChecked.invoke(this.bindingAdapterPosition)
            }
            view.setActive(currentList[position].isSelected)
            view.setText(currentList[position].title)
            view.playButton.setOnClickListener {
                onShowScript.invoke(this.bindingAdapterPosition)
            }

            view.editButton.setOnClickListener{
                onEditScript.invoke(this.bindingAdapterPosition)
            }

        }
    }

    class ScriptDiffCallback : DiffUtil.ItemCallback<ScriptObject>(){
        override fun areItemsTheSame(
            oldItem: ScriptObject,
            newItem: ScriptObject
        ): Boolean {
            // Two rows are the same script when their ids match.
            return oldItem.scriptId == newItem.scriptId
        }

        override fun areContentsTheSame(
            oldItem: ScriptObject,
            newItem: ScriptObject
        ): Boolean {
            // Only title and isSelected, the fields bind shows, decide a rebind; changes to other
            // fields leave the card as it was drawn.
            return oldItem.scriptId == newItem.scriptId && oldItem.title==newItem.title && oldItem.isSelected==newItem.isSelected
        }

    }
}
